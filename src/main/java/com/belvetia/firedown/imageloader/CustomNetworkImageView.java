package com.belvetia.firedown.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.images.ImageLoader;

/**
 * An ImageView that shows an image loaded by URL or path through the app's ImageLoader. Until the
 * image arrives it shows the default image; when the load fails, the error image. A holder that is
 * bound again drops the result of its earlier load, so a recycled row never shows another row's
 * image. A local bitmap can be shown instead of a URL.
 */
public class CustomNetworkImageView extends AppCompatImageView {

    private String url;

    private int defaultImageId;

    private int errorImageId;

    private boolean failed;

    private ImageLoader.ImageRequest request;

    private ImageLoader loader;

    /** A load was dropped on detach and starts again on attach. */
    private boolean reloadOnAttach;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows url (http(s), path, file:, content: or data:), loaded through loader. */
    public void setImageUrl(ImageLoader loader, String url) {
        cancelRequest();
        this.url = url;
        this.loader = loader;
        failed = false;
        if (TextUtils.isEmpty(url) || loader == null) {
            showDefault();
            return;
        }
        Bitmap cached = loader.getCached(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        showDefault();
        final String requested = url;
        request = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (requested.equals(CustomNetworkImageView.this.url)) {
                    request = null;
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError() {
                if (requested.equals(CustomNetworkImageView.this.url)) {
                    request = null;
                    failed = true;
                    showError();
                }
            }
        });
    }

    /** The same as setImageUrl. */
    public void loadImage(ImageLoader loader, String url) {
        setImageUrl(loader, url);
    }

    /**
     * The image shown while nothing is loaded. Setting it starts a new binding: an earlier load is
     * dropped and the default shows until setImageUrl/loadImage or setLocalImageBitmap is called.
     */
    public void setDefaultImageResId(int defaultImage) {
        cancelRequest();
        url = null;
        failed = false;
        defaultImageId = defaultImage;
        showDefault();
    }

    /** The image shown when the load fails; shown at once if the current load already failed. */
    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
        if (failed) {
            showError();
        }
    }

    /** Shows bitmap instead of a loaded image. */
    public void setLocalImageBitmap(Bitmap bitmap) {
        cancelRequest();
        url = null;
        failed = false;
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A load still running for a detached view is dropped, and started again if the view is
        // attached again without a new bind.
        if (request != null) {
            cancelRequest();
            reloadOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach) {
            setImageUrl(loader, url);
        }
    }

    private void cancelRequest() {
        reloadOnAttach = false;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void showDefault() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageDrawable(null);
        }
    }

    private void showError() {
        if (errorImageId != 0) {
            setImageResource(errorImageId);
        } else {
            showDefault();
        }
    }
}
