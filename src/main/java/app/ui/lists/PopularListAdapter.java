/*
 * Binds PopularItem entries into PopularViewHolder rows: name, type label, two-digit rank,
 * formatted counts, a url with its host highlighted, and an image. Rows with an image url load it
 * through the shared ImageLoader with a rotating error icon; rows without one show a rotating
 * local placeholder bitmap with the rank number on top. The placeholders and the loader come from
 * process-wide providers in the constructor and are reused for every row.
 */
package app.ui.lists;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.Locale;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.media.PlaceholderProvider;
import bootstrap.AppBootstrap;
import imagecache.ImageCacheConfig;
import imagecache.ImageLoader;
import imagecache.ImageLoaderProvider;
import model.PopularItem;
import placeholder.PlaceholderImages;
import androidx.recyclerview.widget.ListAdapter;
import k1.v1;

public final class PopularListAdapter extends ListAdapter<Object, v1> {

    public final ItemMoveListener itemListener;
    public final ImageLoader imageCache;
    public final PlaceholderImages placeholders;

    public PopularListAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
        placeholders = PlaceholderProvider.images;
        int cacheSize = ImageCacheConfig.size;
        imageCache = ImageLoaderProvider.instance.loader;
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, since getItemViewType is not overridden.
        View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_popular_item, parent, false);
        return new PopularViewHolder(view, itemListener);
    }

    @Override
    public final void onBindViewHolder(v1 holder, int position) {
        PopularItem popularItem = (PopularItem) getItem(position);
        String mimeType = popularItem.mimeType;
        // An empty or null mimeType is guessed from the url instead.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeTypes.getMimeType(popularItem.url);
        }
        PopularViewHolder popularViewHolder = (PopularViewHolder) holder;
        String fileName = popularItem.url;
        String url = popularItem.url;
        String name = popularItem.name;
        popularViewHolder.fileName.setText(name);
        String mime = MimeTypes.getTypeLabel(mimeType);
        popularViewHolder.mimeText.setText(mime);
        // Locale.US keeps ASCII digits, and %02d pads, so rank 7 shows "07" while 12 stays "12".
        // The same text goes into number and numberText.
        String number = String.format(Locale.US, "%02d", popularItem.position);
        popularViewHolder.number.setText(number);
        String numberText = String.format(Locale.US, "%02d", popularItem.position);
        popularViewHolder.numberText.setText(numberText);
        String countText = AppBootstrap.formatCount(popularItem.value);
        popularViewHolder.countText.setText(countText);
        String likeText = AppBootstrap.formatCount(popularItem.likes);
        popularViewHolder.likeText.setText(likeText);
        if (TextUtils.isEmpty(fileName)) {
            fileName = url;
        }
        String extension = AppBootstrap.parseHost(fileName);
        extension = AppBootstrap.simplifyHost(extension);
        int position2 = fileName.indexOf(extension);
        String suffix = fileName.substring(position2);
        SpannableString s = new SpannableString(suffix);
        // Both spans cover only the first extension.length() characters, so the host part is drawn
        // 1.1 times larger in grey_dark and the rest keeps the default style.
        RelativeSizeSpan span = new RelativeSizeSpan(1.1f);
        s.setSpan(span, 0, extension.length(), 0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(App.instance.getResources().getColor(R.color.grey_dark));
        s.setSpan(colorSpan, 0, extension.length(), 0);
        popularViewHolder.fileUrl.setText(s);
        String imageUrl = popularItem.image;
        if (TextUtils.isEmpty(imageUrl)) {
            ArrayList placeholders = (ArrayList) this.placeholders.bitmaps;
            // Positions below the list size index directly and larger ones wrap around, so with 5
            // bitmaps position 3 uses index 3 and position 7 uses 7 % 5 = 2.
            int index = placeholders.size() > position ? position : position % placeholders.size();
            popularViewHolder.image.setLocalImageBitmap((Bitmap) placeholders.get(index));
            // The rank number is shown over the placeholder only; a row that loads a real image
            // hides it.
            popularViewHolder.number.setVisibility(View.VISIBLE);
        } else {
            // The error icon for a failed load is chosen by the same wrap-around rule, from
            // errorIcons instead of the bitmaps.
            int[] placeholders = (int[]) this.placeholders.errorIcons;
            int index = placeholders.length > position ? position : position % placeholders.length;
            popularViewHolder.image.setErrorImageResId(placeholders[index]);
            popularViewHolder.image.setImageUrl(imageCache, imageUrl);
            popularViewHolder.number.setVisibility(View.GONE);
        }

    }


}
