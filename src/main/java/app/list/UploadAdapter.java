/*
 * Shows cloud transfers as list rows whose layout follows each transfer's fileStatus.
 * getItemViewType returns that status, and onCreateViewHolder inflates the matching layout and
 * holder for it. onBindViewHolder reads the same status again, so its cast to the holder class
 * matches what was created. Every holder gets the same listener, and finished rows show their date
 * through one shared date format.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui.lists.ActionViewHolder;
import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import db.DatabaseUtils;
import app.media.MimeTypes;
import app.model.CloudTransfer;
import androidx.recyclerview.widget.ListAdapter;
import k1.v1;
import app.log.AppUtils;

public final class UploadAdapter extends ListAdapter<Object, v1> {

    public final ItemMoveListener listener;

    /**
     * Date-only format in the device's default locale, created once and reused for every finished
     * row.
     */
    public final DateFormat dateFormat;

    public UploadAdapter(BreadcrumbDiffCallback callback, ItemMoveListener listener) {
        super(callback);
        this.listener = listener;
        this.dateFormat = DateFormat.getDateInstance();
    }


    /**
     * The raw fileStatus is the view type, so each list element must be a CloudTransfer and its
     * status must be one of the values handled in onCreateViewHolder.
     */
    @Override
    public final int getItemViewType(int position) {
        return ((CloudTransfer) getItem(position)).fileStatus;
    }

    @Override
    public final void onBindViewHolder(v1 baseViewHolder, int position) {
        UploadRow cloudTransfer = new UploadRow((CloudTransfer) getItem(position));
        // Status values with no case below, including 3, leave the row as it was inflated.
        int viewType = getItemViewType(position);
        int mImgResource = MimeTypes.getIconResId(cloudTransfer.mimeType);
        // View types: -1 error, 0 in progress, 1 finished, 2 queued; state 16 shows the drive icon
        switch (viewType) {
            case 0:
                UploadProgressHolder uploadProgressHolder =
                        (UploadProgressHolder) baseViewHolder;
                uploadProgressHolder.fileNameView.setText(cloudTransfer.fileName);
                uploadProgressHolder.fileUrlView.setText(cloudTransfer.fileUrl);
                uploadProgressHolder.mimeIcon.setBackgroundResource(mImgResource);
                // Progress 42 becomes 42%; the doubled percent sign prints a literal one.
                String progress = String.format(Locale.US, "%d%%", cloudTransfer.progress);
                uploadProgressHolder.progressText.setText(progress);
                uploadProgressHolder.progressBar.setProgress(cloudTransfer.progress);
                // State 16 picks the drive icon and any other state the upload icon; the same
                // choice is repeated in each case.
                int backdrawable = cloudTransfer.state == 16 ? R.drawable.ic_cloud_drive_normal : R.drawable.ic_cloud_upload_normal;
                uploadProgressHolder.cloudIcon.setBackgroundResource(backdrawable);
                break;
            case 2:
                UploadQueuedHolder uploadQueuedHolder =
                        (UploadQueuedHolder) baseViewHolder;
                uploadQueuedHolder.fileName.setText(cloudTransfer.fileName);
                uploadQueuedHolder.fileUrl.setText(cloudTransfer.fileUrl);
                uploadQueuedHolder.mimeIcon.setBackgroundResource(mImgResource);
                int chosenDrawable = cloudTransfer.state == 16 ? R.drawable.ic_cloud_drive_normal : R.drawable.ic_cloud_upload_normal;
                uploadQueuedHolder.cloudIcon.setBackgroundResource(chosenDrawable);
                break;
            case 1:
                UploadFinishedHolder uploadFinishedHolder =
                        (UploadFinishedHolder) baseViewHolder;
                uploadFinishedHolder.fileName.setText(cloudTransfer.fileName);
                // The stored date is read as milliseconds since the epoch.
                Date date = new Date(cloudTransfer.date);
                // Finished rows show the date in the URL field in place of the URL.
                uploadFinishedHolder.fileUrl.setText(dateFormat.format(date));
                uploadFinishedHolder.mimeIcon.setBackgroundResource(mImgResource);
                uploadFinishedHolder.fileSize.setText(DatabaseUtils.formatSize(cloudTransfer.fileSize));
                chosenDrawable = cloudTransfer.state == 16 ? R.drawable.ic_cloud_drive_normal : R.drawable.ic_cloud_upload_normal;
                uploadFinishedHolder.cloudIcon.setBackgroundResource(chosenDrawable);
                break;
            case -1:
                UploadErrorHolder uploadErrorHolder =
                        (UploadErrorHolder) baseViewHolder;
                uploadErrorHolder.fileName.setText(cloudTransfer.fileName);
                uploadErrorHolder.fileUrl.setText(cloudTransfer.fileUrl);
                uploadErrorHolder.mimeIcon.setBackgroundResource(mImgResource);
                chosenDrawable = cloudTransfer.state == 16 ? R.drawable.ic_cloud_drive_normal : R.drawable.ic_cloud_upload_normal;
                uploadErrorHolder.cloudIcon.setBackgroundResource(chosenDrawable);
                // The stored error code is turned by AppUtils into the text shown under the file.
                uploadErrorHolder.errorText.setText(AppUtils.errorMessageRes(cloudTransfer.errorRes));
                break;
        }
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View view;
        // Each case inflates without attaching to the parent, since RecyclerView adds the row
        // itself.
        switch (viewType) {
            case -1: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item_error, recyclerView, false);
                return new UploadErrorHolder(view, listener);
            }
            case 1: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item_finished, recyclerView, false);
                return new UploadFinishedHolder(view, listener);
            }
            case 0: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item, recyclerView, false);
                return new UploadProgressHolder(view, listener);
            }
            case 2: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item_queued, recyclerView, false);
                return new UploadQueuedHolder(view, listener);
            }
            case 3: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item_clear, recyclerView, false);
                // Status 3 gets a clear row backed by ActionViewHolder, built with 4 as its extra
                // argument.
                return new ActionViewHolder(view, listener, 4);
            }
            // Unknown statuses fall back to the in-progress layout and holder.
            default: {
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.fragment_upload_item, recyclerView, false);
                return new UploadProgressHolder(view, listener);
            }
        }
    }

}
