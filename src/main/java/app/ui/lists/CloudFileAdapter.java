/*
 * Shows a listing of cloud files, choosing for each CloudFile between a normal row and an
 * upload-progress row by its mimeType. c maps the upload mime string to view type 1 and every
 * other string to 0. g builds a GdriveProgressViewHolder or a GdriveItemViewHolder to match, and f
 * binds by calling c again. The modified-date format is read once from resources in the
 * constructor and used for each plain file row.
 */
package app.ui.lists;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.model.CloudFile;
import app.model.CloudTransfer;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import k1.v1;

public final class CloudFileAdapter extends k1.m0_2 {
    public final ItemMoveListener itemListener;
    /**
     * A format pattern from the cloud_modified string, filled with the file's modifiedDate through
     * String.format.
     */
    public final String modifiedFormat;

    public CloudFileAdapter(@NonNull BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
        this.modifiedFormat = App.instance.getString(R.string.cloud_modified);
    }

    // Files being uploaded use the progress row (type 1), everything else the normal row (type 0).
    @Override
    public int c(int position) {
        final CloudFile cloudFile = (CloudFile) k(position);
        // mimeType must not be null, since equals is called on it directly.
        if (cloudFile.mimeType.equals("application/vnd.google-apps.file.upload")) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        if(viewType == 1) {
            View gdriveProgressItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_gdrive_item_progress, parent, false);
            return new GdriveProgressViewHolder(gdriveProgressItem, itemListener);
        }else{
            View gdriveItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_gdrive_item, parent, false);
            return new GdriveItemViewHolder(gdriveItem, itemListener);
        }
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        CloudFile cloudFile = (CloudFile) k(position);
        // Recomputing the type from the same item keeps the cast below matched to the holder g
        // built for that item.
        int viewType = c(position);
        if(viewType == 0) {
            GdriveItemViewHolder viewHolder = (GdriveItemViewHolder) holder;
            int iconResource = -1;
            // Each special mime string below sets the name, hides the date and sets a fixed icon,
            // then breaks out so the more button gets hidden. The upload folder shows the
            // cloud_storage_upload string instead of the file name. Empty and plain folders use
            // the same folder icon.
            switch (cloudFile.mimeType) {
                case "application/vnd.google-apps.folder.empty":
                    viewHolder.fileName.setText(cloudFile.name);
                    viewHolder.fileDate.setVisibility(View.GONE);
                    iconResource = R.drawable.ic_baseline_folder_24;
                    viewHolder.mimeIcon.setBackgroundResource(iconResource);
                    break;
                case "application/vnd.google-apps.shortcut":
                    viewHolder.fileName.setText(cloudFile.name);
                    viewHolder.fileDate.setVisibility(View.GONE);
                    iconResource = R.drawable.ic_baseline_shortcut_24;
                    viewHolder.mimeIcon.setBackgroundResource(iconResource);
                    break;
                case "application/vnd.google-apps.folder.upload":
                    viewHolder.fileName.setText(App.instance.getString(R.string.cloud_storage_upload));
                    viewHolder.fileDate.setVisibility(View.GONE);
                    iconResource = R.drawable.ic_cloud_upload_24;
                    viewHolder.mimeIcon.setBackgroundResource(iconResource);
                    break;
                case "application/vnd.google-apps.folder":
                    viewHolder.fileName.setText(cloudFile.name);
                    viewHolder.fileDate.setVisibility(View.GONE);
                    iconResource = R.drawable.ic_baseline_folder_24;
                    viewHolder.mimeIcon.setBackgroundResource(iconResource);
                    break;
                default:
                    // Regular files take their icon from MimeTypes and show the formatted date and
                    // the more button. They return early, so the GONE after the switch does not
                    // apply to them.
                    iconResource = MimeTypes.getIconResource(cloudFile.mimeType);
                    viewHolder.fileName.setText(cloudFile.name);
                    viewHolder.fileDate.setVisibility(View.VISIBLE);
                    viewHolder.fileDate.setText(String.format(modifiedFormat, cloudFile.modifiedDate));
                    viewHolder.mimeIcon.setBackgroundResource(iconResource);
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                    return;
            }
            // Reached only through the breaks above. The visibility is set explicitly because a
            // recycled holder may have shown the button for a regular file.
            viewHolder.moreButton.setVisibility(View.GONE);
        }else{
            GdriveProgressViewHolder progressViewHolder = (GdriveProgressViewHolder) holder;
            // The progress row takes its icon from the transfer's fileMimeType, since the file's
            // own mimeType is the upload marker that chose this row.
            CloudTransfer cloudTransfer = cloudFile.transfer;
            int iconResource = MimeTypes.getIconResource(cloudTransfer.fileMimeType);
            progressViewHolder.mimeIcon.setBackgroundResource(iconResource);
            progressViewHolder.fileName.setText(cloudFile.name);
            int progress = cloudTransfer.fileProgress;
            // fileProgress goes straight to setProgress, so its range has to match the progress
            // bar's range.
            progressViewHolder.fileProgress.setProgress(progress);
        }
    }
}
