/*
 * Shows cloud transfers in a list whose row layout follows each CloudTransfer's fileStatus. c
 * reports that status as the view type, g inflates the matching layout and builds its holder, and
 * f casts the holder back by the same status and fills in name, URL, cloud icon and the progress,
 * size or error text for that status. Because g and f both switch on the status, the cases of the
 * two switches must stay paired, or the casts in f fail.
 */
package app.ui.lists;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.pro.R;

import app.model.CloudTransfer;

import java.util.Locale;

import k1.m0_2;
import k1.v1;

import database.DatabaseUtils;

import app.log.AppUtils;

/**
 * Every holder built here gets the same clickListener, so clicks from all row kinds reach one
 * listener.
 */
public final class CloudUploadAdapter extends m0_2 {

    /**
     * Passed unchanged to every holder g creates; the holders check it for null before forwarding
     * a click.
     */
    public final ItemMoveListener clickListener;

    public CloudUploadAdapter(BreadcrumbDiffCallback itemInfoDiffUtil, ItemMoveListener clickListener) {
        super(itemInfoDiffUtil);
        this.clickListener = clickListener;
    }

    @Override
    public int c(int position) {
        // The item's fileStatus doubles as the view type: 0, 1, 2, 3 and -1 each get their own
        // layout in g.
        return ((CloudTransfer) k(position)).fileStatus;
    }

    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        // Status 1 is the finished layout, 3 a clear row built as DownloadItem with 1, 2 queued
        // and -1 error; 0 and any unlisted status use the running layout. Where default sits among
        // the cases does not affect matching, so -1 still reaches its own case.
        switch (viewType) {
            case 1:
                // Passing parent with attachToRoot false gives the row the parent's layout params
                // without adding it to the parent.
                View finishedFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upload_item_finished,parent, false);
                return new UploadFinishedViewHolder(finishedFile, clickListener);
            case 3:
                View clearFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upload_item_clear,parent, false);
                return new DownloadItem(clearFile, clickListener, 1);
            case 2:
                View queuedFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upload_item_queued,parent, false);
                return new UploadQueuedViewHolder(queuedFile, clickListener);
            case 0:
            default:
                View runningView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upload_item,parent, false);
                return new UploadItemViewHolder(runningView, clickListener);
            case -1:
                View errorFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upload_item_error,parent, false);
                return new UploadErrorViewHolder(errorFile, clickListener);
        }
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        CloudTransfer downloadItem = (CloudTransfer) k(position);
        c(position);
        // Binding switches on the status again, so each case casts holder to the class g built for
        // that status. Status 3 has no case here, so clear rows keep their inflated content.
        switch (c(position)) {
            case 0:
                UploadItemViewHolder uploadViewHolder = (UploadItemViewHolder) holder;
                uploadViewHolder.fileName.setText(downloadItem.fileName);
                uploadViewHolder.fileUrl.setText(downloadItem.fileUrl);
                // Locale.US keeps ASCII digits whatever the device locale; a fileProgress of 42
                // shows "42%" and sets the bar to 42.
                String progress = String.format(Locale.US, "%d%%", downloadItem.fileProgress);
                uploadViewHolder.progressText.setText(progress);
                uploadViewHolder.progressBar.setProgress(downloadItem.fileProgress);
                // fileType 16 gets ic_cloud_drive_normal and any other value gets
                // ic_cloud_upload_normal; the same choice repeats in every case.
                uploadViewHolder.fileCloud.setBackgroundResource(downloadItem.fileType == 16 ?
                        R.drawable.ic_cloud_drive_normal :  R.drawable.ic_cloud_upload_normal);
                break;
            case 1:
                UploadFinishedViewHolder uploadFinishedViewHolder = (UploadFinishedViewHolder) holder;
                uploadFinishedViewHolder.fileName.setText(downloadItem.fileName);
                uploadFinishedViewHolder.fileUrl.setText(downloadItem.fileUrl);
                // fileSize is turned into display text by DatabaseUtils.formatSize before it is
                // shown.
                String size = DatabaseUtils.formatSize(downloadItem.fileSize);
                uploadFinishedViewHolder.fileSize.setText(size);
                uploadFinishedViewHolder.fileCloud.setBackgroundResource(downloadItem.fileType == 16 ?
                        R.drawable.ic_cloud_drive_normal :  R.drawable.ic_cloud_upload_normal);
                break;
            case -1:
                UploadErrorViewHolder errorViewHolder = (UploadErrorViewHolder) holder;
                errorViewHolder.fileName.setText(downloadItem.fileName);
                errorViewHolder.fileUrl.setText(downloadItem.fileUrl);
                errorViewHolder.fileCloud.setBackgroundResource(downloadItem.fileType == 16 ?
                        R.drawable.ic_cloud_drive_normal :  R.drawable.ic_cloud_upload_normal);
                // errorMessageRes maps the stored fileErrorMessage to a string resource id, which
                // setText(int) resolves to text.
                int error = AppUtils.errorMessageRes(downloadItem.fileErrorMessage);
                errorViewHolder.errorText.setText(error);
                break;
            case 2:
                UploadQueuedViewHolder uploadQueuedViewHolder = (UploadQueuedViewHolder) holder;
                uploadQueuedViewHolder.fileName.setText(downloadItem.fileName);
                uploadQueuedViewHolder.fileUrl.setText(downloadItem.fileUrl);
                uploadQueuedViewHolder.fileCloud.setBackgroundResource(downloadItem.fileType == 16 ?
                        R.drawable.ic_cloud_drive_normal :  R.drawable.ic_cloud_upload_normal);
        }
    }

}
