/*
 * Binds DownloadItem entries into DownloadItemViewHolder rows: g inflates the row layout and
 * passes on the shared listener, and f fills in the name, URL, a readable type description, the
 * thumbnail, optional metadata and a summary of the item's variants. The diff callback is handed
 * to the superclass constructor. The image loader is fetched once from ImageLoaderProvider and
 * reused for every row.
 */
package app.ui.options;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import model.DownloadItem;
import stream.FileVariant;
import image.ImageConstants;
import image.ImageLoader;
import image.ImageLoaderProvider;

import java.util.List;

import k1.m0_2;
import k1.v1;

public final class DownloadOptionsAdapter extends m0_2 {

    public final ItemMoveListener listener;

    /**
     * One loader shared by every row's thumbnail loadImage call.
     */
    public final ImageLoader downloadHelper;

    public DownloadOptionsAdapter(BreadcrumbDiffCallback diff,
                                  ItemMoveListener listener) {
        super(diff);
        this.listener = listener;
        // static read, makes sure the class is initialised
        int size = ImageConstants.size;
        this.downloadHelper = ImageLoaderProvider.INSTANCE.imageLoader;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_dialog_browser_options_item, parent, false);
        return new DownloadItemViewHolder(itemView, listener);
    }

    @Override
    public void f(v1 apListViewHolder, int position) {

        // The cast means every entry in this adapter must be a DownloadItem; anything else throws
        // ClassCastException.
        DownloadItem item = (DownloadItem) k(position);

        String fileName = item.fileName;
        String url = item.url;
        String imageUrl = item.thumbnailUrl;
        String info = item.metadata;
        String mimeType = item.mimeType;
        List<FileVariant> variants = item.variants;

        // static read, makes sure the class is initialised
        List types = MimeTypes.TYPES;

        // Generic types that say nothing about the content (both octet-stream forms and plain
        // text, with or without the utf-8 charset) are replaced by a type taken from the URL. Any
        // other value, null included, is kept as is. The match is exact, so
        // "text/plain;charset=utf-8" without the space is not replaced.
        final String sanitizedMime = (mimeType != null
                && (mimeType.equals("application/octet-stream")
                || mimeType.equals("binary/octet-stream")
                || mimeType.equals("text/plain")
                || mimeType.equals("text/plain; charset=utf-8"))) ?
                MimeTypes.getMimeFromUrl(url) : mimeType;

        DownloadItemViewHolder holder = (DownloadItemViewHolder) apListViewHolder;

        holder.fileNameView.setText(fileName);

        holder.fileUrlView.setText(url);

        holder.mimeView.setText(MimeTypes.getDescription(sanitizedMime));

        // Error and default images are set before loading, so a missing or failing thumbnail URL
        // shows the fallback drawable.
        holder.thumbnail.setErrorImageResId(R.drawable.ill_fallback_audio_grey);

        holder.thumbnail.setDefaultImageResId(R.drawable.ill_fallback_audio_grey);

        holder.thumbnail.loadImage(downloadHelper, imageUrl);

        holder.downloadMoreView.setVisibility(variants == null || variants.isEmpty() ? View.GONE : View.VISIBLE);

        // The metadata view is hidden for null or empty info and shown otherwise, so a reused
        // holder never keeps another item's text.
        if(!TextUtils.isEmpty(info)){
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(info);
        }else{
            holder.infoView.setVisibility(View.GONE);
        }

        // Only the first variant decides the stream label, and videoOnly is checked first, so a
        // variant flagged both ways shows the video-only text.
        if(variants != null && !variants.isEmpty()) {

            holder.qualityView.setVisibility(View.VISIBLE);

            int size = variants.size();

            FileVariant variant = variants.get(0);

            // With several variants the quality label shows the adaptive text and the more-options
            // view stays visible so one can be chosen. With exactly one variant, the label shows
            // that variant's name and more-options is hidden. Example: two variants whose first is
            // audio-only show the audio-only label, the adaptive label and the more button.
            if(size > 1){
                if(variant.videoOnly) {
                    holder.streamView.setVisibility(View.VISIBLE);
                    holder.streamView.setText(App.instance.getText(R.string.download_video_only));
                } else if(variant.audioOnly) {
                    holder.streamView.setVisibility(View.VISIBLE);
                    holder.streamView.setText(App.instance.getText(R.string.download_audio_only));
                } else {
                    holder.streamView.setVisibility(View.GONE);
                }
                holder.qualityView.setText(App.instance.getText(R.string.download_adaptative));
                holder.downloadMoreView.setVisibility(View.VISIBLE);
            }else{
                if(variant.videoOnly) {
                    holder.streamView.setVisibility(View.VISIBLE);
                    holder.streamView.setText(App.instance.getText(R.string.download_video_only));
                } else if(variant.audioOnly) {
                    holder.streamView.setVisibility(View.VISIBLE);
                    holder.streamView.setText(App.instance.getText(R.string.download_audio_only));
                } else {
                    holder.streamView.setVisibility(View.GONE);
                }
                holder.qualityView.setText(variant.name);
                holder.downloadMoreView.setVisibility(View.GONE);
            }
        }else {
            // With no variants, the quality, more-options and stream views are all hidden.
            holder.qualityView.setVisibility(View.GONE);
            holder.downloadMoreView.setVisibility(View.GONE);
            holder.streamView.setVisibility(View.GONE);
        }

    }

}
