/*
 * Shows Drive entries held as CloudFile items in two row kinds: items whose mimeType is the upload
 * marker become progress rows, all others regular rows. Regular rows are styled per mimeType, with
 * folders, shortcuts, empty folders and the upload-folder entry hiding the date and more button,
 * while other files show a MimeTypes icon and a modified-date line from a localized format string.
 * Progress rows take their icon and progress from the item's CloudTransfer.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.model.CloudFile;
import app.model.CloudTransfer;
import k1.m0_2;
import k1.v1;

public final class CloudGdriveAdapter extends m0_2 {

    public final ItemMoveListener listener;

    /**
     * Loaded once at construction from the cloud_modified string and used as a String.format
     * pattern with modifiedDate as its single argument.
     */
    public final String modifiedFormat;

    public CloudGdriveAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback);
        this.listener = listener;
        this.modifiedFormat = App.instance.getString(R.string.cloud_modified);
    }

    @Override
    public int c(int position) {
        CloudFile item = (CloudFile) k(position);
        // Returns 1 only for the exact upload mimeType and 0 otherwise, the same numbers g
        // switches on; a null mimeType throws here before any holder is chosen.
        return item.mimeType.equals("application/vnd.google-apps.file.upload") ? 1 : 0;
    }

    @Override
    public void f(v1 holder, int position) {
        CloudFile item = (CloudFile) k(position);
        int type = c(position);
        if(type == 0) {
            CloudGdriveHolder itemHolder = (CloudGdriveHolder) holder;
            // Every case sets the date and more button visibility explicitly because holders are
            // recycled between folder and file rows.
            switch (item.mimeType) {
                case "application/vnd.google-apps.folder":
                    itemHolder.name.setText(item.name);
                    itemHolder.date.setVisibility(View.GONE);
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                    itemHolder.moreButton.setVisibility(View.GONE);
                    break;
                case "application/vnd.google-apps.shortcut":
                    itemHolder.name.setText(item.name);
                    itemHolder.date.setVisibility(View.GONE);
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_shortcut_24);
                    itemHolder.moreButton.setVisibility(View.GONE);
                    break;
                case "application/vnd.google-apps.folder.empty":
                    itemHolder.name.setText(item.name);
                    itemHolder.date.setVisibility(View.GONE);
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                    itemHolder.moreButton.setVisibility(View.GONE);
                    break;
                case "application/vnd.google-apps.folder.upload":
                    // The upload entry ignores item.name and always shows a fixed localized label.
                    itemHolder.name.setText(App.instance.getString(R.string.cloud_storage_upload));
                    itemHolder.date.setVisibility(View.GONE);
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_cloud_upload_24);
                    itemHolder.moreButton.setVisibility(View.GONE);
                    break;
                default:
                    int icon = MimeTypes.getIcon(item.mimeType);
                    itemHolder.name.setText(item.name);
                    itemHolder.date.setVisibility(View.VISIBLE);
                    // modifiedDate is passed unformatted into the pattern, so the pattern's own
                    // specifier decides how the date renders.
                    itemHolder.date.setText(String.format(modifiedFormat, item.modifiedDate));
                    itemHolder.icon.setBackgroundResource(icon);
                    itemHolder.moreButton.setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            CloudGdriveProgressHolder itemHolder = (CloudGdriveProgressHolder) holder;
            // Progress rows need a non-null transfer; its fileMimeType picks the icon and
            // fileProgress is set directly as the bar's progress value.
            CloudTransfer transfer = item.transfer;
            int icon = MimeTypes.getIcon(transfer.fileMimeType);
            itemHolder.icon.setBackgroundResource(icon);
            itemHolder.name.setText(item.name);
            itemHolder.progress.setProgress(transfer.fileProgress);
        }
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_gdrive_item_progress, parent, false);
            return new CloudGdriveProgressHolder(view, listener);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_gdrive_item, parent, false);
            return new CloudGdriveHolder(view, listener);
        }
    }

}
