/*
 * Shows popular items as list rows: each element is cast to PopularItem, wrapped in a PopularRow
 * and bound to one fixed row layout. Each row gets a tinted type icon, the title, a zero-padded
 * rank, formatted counts, a file name with an emphasized leading highlight, and a thumbnail. The
 * thumbnail is loaded from its URL through the shared image loader or, when there is no URL,
 * picked by position from six local illustrations.
 */
package app.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.Locale;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;
import androidx.core.content.ContextCompat;
import format.FormatUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import image.ImageLoader;
import image.ImageLoaderProvider;
import app.media.MimeTypes;
import model.PopularItem;
import androidx.recyclerview.widget.ListAdapter;
import k1.v1;
import androidx.core.content.res.ResourcesCompat;

public final class PopularAdapter extends ListAdapter<Object, v1> {

    public final ItemMoveListener listener;

    /**
     * Set to null by the only constructor and handed on unchanged to each holder.
     */
    public final ItemRemoveListener menuListener;

    /**
     * Shared loader taken from ImageLoaderProvider when the adapter is built, used only for rows
     * that have a thumbnail URL.
     */
    public final ImageLoader imageLoader;

    public PopularAdapter(BreadcrumbDiffCallback callback, ItemMoveListener listener) {
        super(callback);
        this.listener = listener;
        this.menuListener = null;
        imageLoader = ImageLoaderProvider.INSTANCE.imageLoader;
    }


    @Override
    public final void onBindViewHolder(v1 baseViewHolder, int position) {
        // Every item in the list must be a PopularItem; any other type makes this cast throw
        // ClassCastException.
        PopularRow popularItem = new PopularRow((PopularItem) getItem(position));
        // An empty or null stored type falls back to a type guessed from the URL.
        String mimeType = TextUtils.isEmpty(popularItem.mimeType) ? MimeTypes.getMimeType(popularItem.url) : popularItem.mimeType;
        PopularViewHolder popularViewHolder = (PopularViewHolder) baseViewHolder;
        int resId = MimeTypes.getIconResId(mimeType);
        Drawable drawable = ContextCompat.getDrawable(App.instance, resId);
        if (drawable != null) {
            // Wrapping gives a drawable that accepts tinting on older API levels too, before the
            // dark grey tint is applied.
            Drawable drawableRes = DrawableCompat.wrap(drawable);
            int color = ResourcesCompat.getColor(App.instance.getResources(), R.color.grey_dark, null);
            DrawableCompat.setTint(drawableRes, color);
            popularViewHolder.mimeIcon.setBackgroundDrawable(drawableRes);
        } else {
            popularViewHolder.mimeIcon.setBackgroundResource(resId);
        }
        popularViewHolder.titleView.setText(popularItem.title);
        // Pads to two digits, so rank 7 shows as 07 while 123 stays 123; the same text is set
        // again on positionView below.
        String num = String.format(Locale.US, "%02d", popularItem.rank);
        popularViewHolder.rankView.setText(num);
        String downloads = FormatUtils.formatCount(popularItem.downloads);
        popularViewHolder.downloadsView.setText(downloads);
        String likes = FormatUtils.formatCount(popularItem.likes);
        popularViewHolder.likesView.setText(likes);
        num = String.format(Locale.US, "%02d", popularItem.rank);
        popularViewHolder.positionView.setText(num);
        //Emphasize the highlighted part at the start of the shown text
        String title = TextUtils.isEmpty(popularItem.fileName) ? popularItem.url : popularItem.fileName;
        String fraction = FormatUtils.extractHighlight(title);
        String fractionPercentage = FormatUtils.formatHighlight(fraction);
        // The shown text starts at the first occurrence of the formatted highlight, so anything
        // before it is dropped; the highlight must occur in title, because indexOf returning -1
        // would make substring throw.
        SpannableString spannableString =  new SpannableString(title.substring(title.indexOf(fractionPercentage)));
        RelativeSizeSpan relativeSizeSpan =  new RelativeSizeSpan(1.1f);
        // Both spans cover the first fractionPercentage.length() characters, which after the
        // substring are exactly the highlight, making it 10% larger and a lighter grey.
        spannableString.setSpan(relativeSizeSpan, 0, fractionPercentage.length(),  0);
        int color = App.instance.getResources().getColor(R.color.grey_dark_light);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, fractionPercentage.length(),  0);
        popularViewHolder.fileNameView.setText(spannableString);
        // Rows without a thumbnail URL get the local illustration and keep the rank overlay; rows
        // with one load the remote image, fall back to the same illustration on error, and hide
        // the rank.
        if(TextUtils.isEmpty(popularItem.thumbnailUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(App.instance.getResources(), getThumbnailResId(position));
            popularViewHolder.thumbnailView.setLocalImageBitmap(bitmap);
            popularViewHolder.rankView.setVisibility(View.VISIBLE);
        } else {
            popularViewHolder.thumbnailView.setErrorImageResId(getThumbnailResId(position));
            popularViewHolder.thumbnailView.loadImage(imageLoader, popularItem.thumbnailUrl);
            popularViewHolder.rankView.setVisibility(View.GONE);
        }
    }

    /**
     * Cycles through six illustrations by position: 0 gives ill_thumb_02, 5 gives ill_thumb_01,
     * and 7 wraps to 7 % 6 = 1, giving ill_thumb_03; a negative position leaves a negative
     * remainder and lands in default.
     */
    public static int getThumbnailResId(int position) {
        switch (position % 6) {
            case 0:
                return R.drawable.ill_thumb_02;
            case 1:
                return R.drawable.ill_thumb_03;
            case 2:
                return R.drawable.ill_thumb_04;
            case 3:
                return R.drawable.ill_thumb_05;
            case 4:
                return R.drawable.ill_thumb_06;
            default:
                return R.drawable.ill_thumb_01;
        }
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View view;
        view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_popular_item, recyclerView, false);
        return new PopularViewHolder(view, listener, menuListener);
    }
}
