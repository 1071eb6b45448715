package app.ui.lists;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.Locale;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.media.PlaceholderProvider;
import bootstrap.AppBootstrap;
import entity.FileEntity;
import imagecache.ImageLoader;
import imagecache.ImageLoaderProvider;
import k1.m0_2;
import k1.v1;
import placeholder.PlaceholderImages;

/**
 * The phone home screen's popular grid: the server's most downloaded files of the week
 * (entity.FileEntity rows of home_popular) as tiles in the popular list's layout, with place,
 * type, name, host, downloads, likes and thumbnail (or a stand-in picture). A tap on a tile or its
 * more button reports the tile's position with R.id.item / R.id.item_more; a long press reports
 * R.id.item as a swap.
 */
public final class TVFragment extends m0_2 {

    public final ItemMoveListener itemListener;

    public final ImageLoader imageLoader;

    public final PlaceholderImages placeholders;

    public TVFragment(BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
        this.imageLoader = ImageLoaderProvider.instance.loader;
        this.placeholders = PlaceholderProvider.images;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_popular_item, parent, false);
        return new PopularViewHolder(view, itemListener);
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        FileEntity entry = (FileEntity) k(position);
        PopularViewHolder tile = (PopularViewHolder) holder;
        tile.fileName.setText(entry.fileName);
        tile.mimeText.setText(MimeTypes.getTypeLabel(entry.fileMimeType));
        String place = String.format(Locale.US, "%02d", entry.position);
        tile.number.setText(place);
        tile.numberText.setText(place);
        tile.countText.setText(AppBootstrap.formatCount(entry.count));
        tile.likeText.setText(AppBootstrap.formatCount(entry.likeCount));
        String host = TextUtils.isEmpty(entry.url) ? null : AppBootstrap.parseHost(entry.url);
        tile.fileUrl.setText(TextUtils.isEmpty(host) ? entry.url : AppBootstrap.simplifyHost(host));
        if (TextUtils.isEmpty(entry.fileImg)) {
            ArrayList bitmaps = placeholders.bitmaps;
            tile.image.setLocalImageBitmap((android.graphics.Bitmap) bitmaps.get(position % bitmaps.size()));
            tile.number.setVisibility(View.VISIBLE);
        } else {
            int[] errorIcons = placeholders.errorIcons;
            tile.image.setErrorImageResId(errorIcons[position % errorIcons.length]);
            tile.image.setImageUrl(imageLoader, entry.fileImg);
            tile.number.setVisibility(View.GONE);
        }
    }
}
