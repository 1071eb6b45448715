package com.belvetia.firedown.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;

import app.images.ImageLoader;

/**
 * An ImageView that shows an image loaded by URL or path through the app's (Volley) ImageLoader.
 * Until the image arrives it shows the default image; when the load fails, the error image. A
 * holder that is bound again drops the result of its earlier load, so a recycled row never shows
 * another row's image. A local bitmap can be shown instead of a URL.
 */
public class CustomNetworkImageView extends AppCompatImageView {

    private String url;

    private int defaultImageId;

    private int errorImageId;

    private boolean failed;

    private ImageContainer request;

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
        // Volley answers from its memory cache before get returns (isImmediate), else shows the
        // default and answers later; a cancelled request is answered no more.
        ImageContainer container = loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    request = null;
                    setImageBitmap(response.getBitmap());
                } else if (isImmediate) {
                    showDefault();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
                failed = true;
                showError();
            }
        }, ImageLoader.THUMBNAIL_SIZE, ImageLoader.THUMBNAIL_SIZE);
        request = container.getBitmap() == null ? container : null;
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
            request.cancelRequest();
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
