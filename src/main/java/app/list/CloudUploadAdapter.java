/*
 * Lists local FileItem entries for upload, splitting them into folder rows and file rows by
 * mimetype. c and g share one mapping, the two folder mimetypes giving type 1 and an
 * UploadFolderHolder and everything else type 0 and an UploadItemHolder, and f casts the holder by
 * the same mimetype test, so the three must change together. File rows show a MimeTypes icon, the
 * last-modified date, formatted size metadata and an upload icon whose visibility depends on mode.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.text.DateFormat;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import app.model.FileItem;
import app.utils.DatabaseUtils;
import k1.m0_2;
import k1.v1;

public final class CloudUploadAdapter extends m0_2 {

    public final ItemMoveListener listener;
    /**
     * Fixed at construction; -2 hides the upload icon on every file row, any other value shows it.
     */
    public final int mode;

    public CloudUploadAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener, int mode) {
        super(diffCallback);
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public long b(int position) {
        FileItem file = (FileItem) k(position);
        // The stable id is the item's id field, or 0 for a null item.
        return file != null ? file.id : 0;
    }

    @Override
    public void f(v1 holder, int position) {
        FileItem file = (FileItem) k(position);
        switch (file.mimetype) {
            case "aaaaa.local-files.folder": {
                UploadFolderHolder itemHolder = (UploadFolderHolder) holder;
                itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                itemHolder.name.setText(file.name);
                break;
            }
            case "aaaaa.local-files.folder.empty": {
                UploadFolderHolder itemHolder = (UploadFolderHolder) holder;
                itemHolder.name.setText(file.name);
                itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                break;
            }
            default: {
                UploadItemHolder itemHolder = (UploadItemHolder) holder;
                int icon = MimeTypes.getIcon(file.mimetype);
                itemHolder.icon.setBackgroundResource(icon);
                itemHolder.name.setText(file.name);
                // Formatted with the default locale's date-only style; DateFormat reads a numeric
                // value as epoch milliseconds.
                itemHolder.url.setText(DateFormat.getDateInstance().format(file.lastModified));
                itemHolder.metadata.setText(DatabaseUtils.formatMetadata(file.size));
                // Set both ways on every bind so a recycled row never keeps an earlier visibility.
                itemHolder.uploadIcon.setVisibility(mode != -2 ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    @Override
    public int c(int position) {
        String mimeType = ((FileItem) k(position)).mimetype;
        // Returns 1 for either folder mimetype and 0 otherwise; a null mimetype throws
        // NullPointerException.
        return mimeType.equals("aaaaa.local-files.folder") || mimeType.equals("aaaaa.local-files.folder.empty") ? 1 : 0;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_upload_item, parent, false);
            return new UploadItemHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_upload_folder_item, parent, false);
            return new UploadFolderHolder(view, listener);
        }
    }

}
