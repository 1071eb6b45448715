/*
 * Shows downloads in a list whose row layout follows each DownloadItem2's fileStatus. c reports
 * that status as the view type, g inflates the layout and builds its holder, and f wraps the item
 * in a DownloadRow and fills the holder. Inside a case, f branches again on the row's status
 * field, with separate handling for 2 and 3 (magnet and torrent texts) and 21 (MP3 save). Finished
 * rows load thumbnails through the shared imageLoader and fall back to images from placeholders.
 * updateItem redraws the one row whose uid matches.
 */
package app.ui.lists;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.log.AppUtils;

import bootstrap.AppBootstrap;

import com.belvetia.firedown.App;
import com.belvetia.firedown.imageloader.CustomNetworkImageView;
import com.belvetia.firedown.pro.R;

import app.media.MimeTypes;
import common.PlaceholderProvider;

import model.DownloadItem2;
import app.list.DownloadRow;

import placeholder.PlaceholderSet;

import images.ImageConstants;
import images.ImageLoader;
import images.ImageLoaderProvider;

import java.util.Locale;

import k1.m0_2;
import k1.v1;

public final class DownloadListAdapter extends m0_2 {

    /**
     * Passed unchanged to every holder g creates; the holders check it for null before forwarding
     * a click.
     */
    public final ItemMoveListener clickListener;

    /**
     * Taken from ImageLoaderProvider.INSTANCE at construction and used only to load the icons of
     * finished rows.
     */
    public final ImageLoader imageLoader;

    /**
     * Supplies the MP3 placeholder bitmap and the errorImageIds array used by finished rows.
     */
    public final PlaceholderSet placeholders;

    public DownloadListAdapter(BreadcrumbDiffCallback itemInfoDiffUtil, ItemMoveListener clickListener) {
        super(itemInfoDiffUtil);
        this.clickListener = clickListener;
        int defaultValue = ImageConstants.DEFAULT_VALUE;
        this.imageLoader = ImageLoaderProvider.INSTANCE.imageLoader;
        this.placeholders = PlaceholderProvider.placeholders;
    }

    /** Rebinds the row of the download with this uid, when it is in the list. */
    public final void updateItem(int uid) {
        java.util.List list = getCurrentList();
        // This is a linear scan over the current list. Only the first row with a matching uid is
        // refreshed, and a uid that is not found changes nothing.
        for (int i = 0; i < list.size(); i++) {
            if (((DownloadItem2) list.get(i)).uid == uid) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public long b(int position) {
        DownloadItem2 downloadItem = (DownloadItem2) k(position);
        // Returns the download's uid, or 0 when k yields null for this position.
        return downloadItem != null ? downloadItem.uid : 0;
    }

    @Override
    public int c(int position) {
        // fileStatus selects the layout in g: 0 running, 1 finished, 2 queued, 4 history and -1
        // failed.
        return ((DownloadItem2) k(position)).fileStatus;
    }

    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        // default shares the running layout with 0, so an unknown status still gets a
        // DownloadViewHolder; the order of the cases does not affect matching.
        switch (viewType) {
            case 0:
            default:
                View runningView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_download_item,parent, false);
                return new DownloadViewHolder(runningView, clickListener);
            case 4:
                View finishedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_download_item_history,parent, false);
                // History rows reuse DownloadItem with 0, the same class CloudUploadAdapter builds
                // with 1 for its clear rows.
                return new DownloadItem(finishedView, clickListener, 0);
            case 1:
                View finishedFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_download_item_finished,parent, false);
                return new FinishedViewHolder(finishedFile, clickListener);
            case 2:
                View queuedFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_download_item_queued,parent, false);
                return new QueuedDownloadViewHolder(queuedFile, clickListener);
            case -1:
                View errorFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_download_item_error,parent, false);
                return new FileViewHolder(errorFile, clickListener);
        }
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        // The MIME label is computed once here and shared by every case below.
        DownloadRow downloadItem = new DownloadRow((DownloadItem2) k(position));
        String label = MimeTypes.getLabel(downloadItem.mimeType);
        // The case chosen must match the holder class g built for the same status, or the casts
        // below fail.
        switch (c(position)) {
            case -1: {
                FileViewHolder fileViewHolder = (FileViewHolder) holder;
                fileViewHolder.mimeText.setText(label);
                // With an empty name, the fallback text depends on status: 3 shows
                // unknown_torrent, 2 unknown_magnet, and anything else unknown_file. A non-empty
                // name is shown as it is.
                CharSequence currentTextName = TextUtils.isEmpty(downloadItem.name) ?
                        downloadItem.status == 3 ? App.instance.getText(R.string.unknown_torrent) :
                                downloadItem.status == 2 ? App.instance.getText(R.string.unknown_magnet) :
                                        App.instance.getText(R.string.unknown_file) : downloadItem.name;
                fileViewHolder.fileName.setText(currentTextName);
                fileViewHolder.fileUrl.setText(downloadItem.url);
                // errorCode is mapped to a string resource id through AppUtils.errorMessageRes.
                int error = AppUtils.errorMessageRes(downloadItem.errorCode);
                fileViewHolder.errorText.setText(error);
                // A failed MP3 save (21) has no source to fetch again: it is saved again from its video's row
                fileViewHolder.itemView.findViewById(R.id.item_download_restart).setVisibility(downloadItem.status == 21 ? View.GONE : View.VISIBLE);
            }
                break;
            case 0:
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
                downloadViewHolder.mimeText.setText(label);
                boolean indeterminate = downloadItem.indeterminate;
                boolean paused = downloadItem.paused;
                // Every branch sets the tint, the indeterminate state, the name and the URL, so a
                // recycled holder keeps none of these from its previous item.
                switch (downloadItem.status) {
                    default:
                        downloadViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(App.instance.getResources().getColor(R.color.orange)));
                        // A paused row shows a determinate bar even when the size is unknown; only
                        // an indeterminate row that is not paused spins.
                        downloadViewHolder.progressBar.setIndeterminate(indeterminate && !paused);
                        downloadViewHolder.fileName.setText(downloadItem.name);
                        downloadViewHolder.fileUrl.setText(downloadItem.url);
                        break;
                    case 3:
                        // Statuses 3 and 2 spin whenever they are indeterminate, even when paused,
                        // and show a retrieving text in place of the name until that state ends.
                        downloadViewHolder.progressBar.setIndeterminate(indeterminate);
                        downloadViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(App.instance.getResources().getColor(R.color.orange)));
                        downloadViewHolder.fileName.setText(!indeterminate ? downloadItem.name : App.instance.getText(R.string.download_retrieving_torrent));
                        downloadViewHolder.fileUrl.setText(downloadItem.url);
                        break;
                    case 2:
                        downloadViewHolder.progressBar.setIndeterminate(indeterminate);
                        downloadViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(App.instance.getResources().getColor(R.color.orange)));
                        downloadViewHolder.fileName.setText(!indeterminate ? downloadItem.name : App.instance.getText(R.string.download_retrieving_magnet));
                        downloadViewHolder.fileUrl.setText(downloadItem.url);
                        break;
                    case 21:
                        // Saving as MP3
                        downloadViewHolder.progressBar.setIndeterminate(false);
                        downloadViewHolder.progressBar.setProgressTintList(ColorStateList.valueOf(App.instance.getResources().getColor(R.color.brand_blue)));
                        downloadViewHolder.fileName.setText(downloadItem.name);
                        downloadViewHolder.fileUrl.setText(App.instance.getText(R.string.download_saving_mp3));
                        break;
                }
                // An indeterminate row shows the formatted eta instead of a percentage; for
                // example, progress 73 with indeterminate false gives "73%". The bar's progress is
                // set either way, although an indeterminate bar does not display it.
                String eta = indeterminate ? AppBootstrap.formatEta(downloadItem.eta) : String.format(Locale.US, "%d%%", downloadItem.progress);
                downloadViewHolder.progressText.setText(eta);
                downloadViewHolder.progressBar.setProgress(downloadItem.progress);
                // Paused rows show the play icon and all others the pause icon.
                downloadViewHolder.pauseResumeButton
                        .setImageResource(downloadItem.paused ? R.drawable.ic_baseline_play_arrow_24 : R.drawable.ic_baseline_pause_24);
                break;
            case 1:
                FinishedViewHolder finishedViewHolder = (FinishedViewHolder) holder;
                finishedViewHolder.mimeText.setText(label);
                finishedViewHolder.fileName.setText(downloadItem.name);
                finishedViewHolder.fileUrl.setText(downloadItem.url);
                String iconPath = downloadItem.iconPath;
                // MP3 saves get the blue finished label, the blue audio fallback and the
                // placeholders' mp3 bitmap; no network image is loaded for them.
                if (downloadItem.status == 21) {
                    finishedViewHolder.finishedText.setText(App.instance.getText(R.string.download_mp3_finished));
                    finishedViewHolder.finishedText.setBackgroundResource(R.drawable.background_rounded_blue_mp3_finished);
                    finishedViewHolder.image.setDefaultImageResId(R.drawable.ill_fallback_audio_blue);
                    finishedViewHolder.image.setLocalImageBitmap((Bitmap) placeholders.mp3Image);
                } else {
                    finishedViewHolder.finishedText.setText(App.instance.getText(R.string.download_finished));
                    finishedViewHolder.finishedText.setBackgroundResource(R.drawable.background_rounded_orange_download_finished);
                    // The error image cycles through errorImageIds by position: with 3 ids,
                    // position 7 uses index 7 % 3 = 1. The array must not be empty, since the
                    // modulo would then divide by zero.
                    int[] errorImageIds = (int[]) placeholders.errorImageIds;
                    finishedViewHolder.image.setErrorImageResId(errorImageIds[position % errorImageIds.length]);
                    // Without an iconPath only the default image is set; otherwise imageLoader
                    // fetches iconPath into the view.
                    if (TextUtils.isEmpty(iconPath)) {
                        finishedViewHolder.image.setDefaultImageResId(R.drawable.ill_fallback_file_orange);
                    } else {
                        finishedViewHolder.image.loadImage(imageLoader, iconPath);
                    }
                }
                break;
            case 2:
                // Queued rows show only the label, name and URL.
                QueuedDownloadViewHolder queuedDownloadViewHolder = (QueuedDownloadViewHolder) holder;
                queuedDownloadViewHolder.mimeText.setText(label);
                queuedDownloadViewHolder.fileName.setText(downloadItem.name);
                queuedDownloadViewHolder.fileUrl.setText(downloadItem.url);
        }
    }

}
