/*
 * Binds download entries to list rows, choosing one of five row layouts from each entry's
 * fileStatus. getItemViewType returns that status, and onCreateViewHolder turns it into a matching
 * holder that carries the shared listeners. onBindViewHolder then casts the holder back to that
 * class and fills it from a DownloadRow made from the same entry. The casts hold only because both
 * switches key on the same status value, so a new status must be added to both. Every holder
 * reports its clicks to clickListener with the row position and the tapped view's id.
 */
package app.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.Locale;

import app.bootstrap.AppBootstrap;
import model.DownloadItem2;

import app.log.AppUtils;
import app.media.MimeTypes;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.breadcrumbs.ItemRemoveListener;

import androidx.recyclerview.widget.ListAdapter;
import k1.v1;

public final class DownloadAdapter extends ListAdapter<Object, v1> {

    /**
     * Receives the row clicks that this adapter's holders report, as a position plus the id of the
     * clicked view.
     */
    public final ItemMoveListener clickListener;

    /**
     * Always null here, since the only constructor sets it so; holders created by this adapter
     * therefore drop focus changes.
     */
    public final ItemRemoveListener focusListener;

    public DownloadAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener clickListener) {
        super(diffCallback);
        this.clickListener = clickListener;
        this.focusListener = null;
    }

    @Override
    public final long getItemId(int position) {
        DownloadItem2 item = (DownloadItem2) getItem(position);
        return item != null ? item.uid : 0;
    }

    @Override
    public final int getItemViewType(final int position) {
        DownloadItem2 item = (DownloadItem2) getItem(position);
        return item.fileStatus;
    }

    @Override
    public final void onBindViewHolder(v1 holder, int pos) {
        // Each bind wraps the entry anew. The icon resource comes from the MIME type before the
        // switch so that all four bound row kinds share it.
        DownloadRow item = new DownloadRow((DownloadItem2) getItem(pos));
        int drawable = MimeTypes.getIconRes(item.mimeType);
        // A status of 4, or any value not listed below, matches no case, so such rows keep
        // whatever their layout or an earlier bind left in them.
        final int viewType = getItemViewType(pos);
        // View types: -1 error, 0 downloading, 1 finished, 2 queued.
        // Request types: 3 torrent, 2 magnet.
        switch (viewType) {
            case -1:
                DownloadErrorViewHolder downloadErrorViewHolder = (DownloadErrorViewHolder) holder;
                downloadErrorViewHolder.mimeIcon.setBackgroundResource(drawable);
                // With a null or empty name, the placeholder follows requestType: 3 shows the
                // unknown torrent text, 2 the unknown magnet text and anything else the unknown
                // file text.
                downloadErrorViewHolder.fileName.setText(TextUtils.isEmpty(item.fileName) ?
                        App.instance.getText(
                                item.requestType == 3 ?
                                        R.string.unknown_torrent : (item.requestType == 2 ?
                                        R.string.unknown_magnet : R.string.unknown_file)) : item.fileName);
                downloadErrorViewHolder.fileUrl.setText(item.fileUrl);
                downloadErrorViewHolder.errorText.setText(AppUtils.errorMessageRes(item.errorCode));
                // A failed MP3 save (21) has no source to fetch again: it is saved again from its video's row
                downloadErrorViewHolder.itemView.findViewById(R.id.item_download_restart).setVisibility(item.requestType == 21 ? View.GONE : View.VISIBLE);
                break;
            case 0:
                DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder) holder;
                downloadItemViewHolder.mimeIcon.setBackgroundResource(drawable);
                CharSequence newFileName = item.fileName;
                // Only indeterminate items get a retrieval label: type 2 counts as grabbing a
                // magnet and type 3 as retrieving a torrent.
                boolean grabbingTorrent = item.indeterminate && item.requestType == 2;
                boolean retrivingTorrent = item.indeterminate && item.requestType == 3;
                // Inside both branches indeterminate is already true, so the bar spins and the
                // name is replaced by the retrieval text while the real name is unknown.
                if (retrivingTorrent) {
                    downloadItemViewHolder.progressBar.setIndeterminate(item.indeterminate);
                    newFileName = !item.indeterminate ? item.fileName : App.instance.getText(R.string.download_retrieving_torrent);
                } else if (grabbingTorrent) {
                    downloadItemViewHolder.progressBar.setIndeterminate(item.indeterminate);
                    newFileName = !item.indeterminate ? item.fileName : App.instance.getText(R.string.download_retrieving_magnet);
                } else {
                    // Other items spin only when the size is unknown and the item is not paused,
                    // so a paused item of unknown size shows a still bar.
                    downloadItemViewHolder.progressBar.setIndeterminate(item.indeterminate && !item.paused);
                }
                downloadItemViewHolder.fileName.setText(newFileName);
                downloadItemViewHolder.fileUrl.setText(item.fileUrl);
                // An unknown size shows the downloaded amount formatted by AppBootstrap. Otherwise
                // it shows a whole percentage in the US locale: progress 42 gives "42%", because
                // the doubled percent sign prints a literal percent.
                String progress  = (item.indeterminate ? AppBootstrap.formatProgress(item.downloadedSize) : String.format(
                        Locale.US, "%d%%", item.progress));
                downloadItemViewHolder.progressText.setText(progress);
                // Change progress bar level
                downloadItemViewHolder.progressBar.setProgress(
                        item.progress);
                // A paused item offers play and a running one offers pause; the icon is set on
                // every bind because holders are reused across rows.
                int pauseResumeButton = item.paused ? R.drawable.ic_baseline_play_arrow_24 :
                        R.drawable.ic_baseline_pause_24;
                downloadItemViewHolder.pauseResumeButton.setImageResource(pauseResumeButton);
                break;
            // Queued and finished rows show only icon, name and URL, with no placeholder when the
            // name is empty.
            case 2:
                DownloadQueuedViewHolder downloadQueuedViewHolder = (DownloadQueuedViewHolder) holder;
                downloadQueuedViewHolder.mimeIcon.setBackgroundResource(drawable);
                downloadQueuedViewHolder.fileName.setText(item.fileName);
                downloadQueuedViewHolder.fileUrl.setText(item.fileUrl);
                break;
            case 1:
                DownloadFinishedViewHolder downloadFinishedViewHolder = (DownloadFinishedViewHolder) holder;
                downloadFinishedViewHolder.mimeIcon.setBackgroundResource(drawable);
                downloadFinishedViewHolder.fileName.setText(item.fileName);
                downloadFinishedViewHolder.fileUrl.setText(item.fileUrl);
                break;
        }
    }

    @Override
    @NonNull
    public final v1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @LayoutRes
        int layout;
        // Each status maps to its own layout and holder class. Status 4 gets a holder here even
        // though binding has no case for it.
        switch (viewType) {
            case -1:
                layout = R.layout.fragment_download_item_error;
                return new DownloadErrorViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(layout, parent, false),
                        clickListener, focusListener);
            case 0:
                layout = R.layout.fragment_download_item;
                return new DownloadItemViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(layout, parent, false),
                        clickListener, focusListener);
            case 2:
                layout = R.layout.fragment_download_item_queued;
                return new DownloadQueuedViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(layout, parent, false),
                        clickListener, focusListener);
            case 1:
                layout = R.layout.fragment_download_item_finished;
                return new DownloadFinishedViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(layout, parent, false),
                        clickListener, focusListener);
            case 4:
                layout = R.layout.fragment_download_item_history;
                return new DownloadHistoryViewHolder(LayoutInflater
                        .from(parent.getContext()).inflate(layout, parent, false),
                        clickListener, focusListener);
        }
        // Any status not listed above falls back to the in-progress layout and holder.
        layout = R.layout.fragment_download_item;
        return new DownloadItemViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(layout, parent, false),
                clickListener, focusListener);
    }

}
