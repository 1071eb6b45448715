/*
 * Shows a list of FileItem entries with two row kinds: folders, recognized by two special mimetype
 * strings, and regular files. getItemViewType, onCreateViewHolder and onBindViewHolder must agree
 * on that split, because binding casts the holder to the class created for the item's type. Clicks
 * go through the ItemMoveListener handed to every holder; viewMode only decides whether file rows
 * show their separator.
 */
package app.ui.lists;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.media.MimeTypes;
import data.DatabaseUtils;
import app.model.FileItem;
import androidx.recyclerview.widget.ListAdapter;
import k1.v1;

import com.belvetia.firedown.pro.R;

import java.text.DateFormat;

public final class FileListAdapter extends ListAdapter<Object, v1> {

    /**
     * -2 hides the separator on file rows; any other value shows it.
     */
    public final int viewMode;

    public final ItemMoveListener itemListener;

    public FileListAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener, int viewMode) {
        super(diffCallback);
        this.itemListener = listener;
        this.viewMode = viewMode;
    }

    /**
     * Returns the item's id, or 0 when getItem yields null; items are cast to FileItem, so the
     * list must hold only FileItem instances.
     */
    @Override
    public final long getItemId(int position) {
        FileItem fileItem = (FileItem) getItem(position);
        return fileItem != null ? fileItem.id : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        FileItem fileItem = (FileItem) getItem(position);
        String type = fileItem.mimetype;
        // Type 1 is for the folder and empty-folder mimetypes and 0 for everything else, so a file
        // with mimetype "image/png" gets 0.
        return type.equals("aaaaa.local-files.folder") || type.equals("aaaaa.local-files.folder.empty") ? 1 : 0;
    }

    @Override
    public final v1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 builds a file row; every other value, which here is only 1, builds a folder
        // row.
        if (viewType == 0) {
            View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_file_select_item, parent, false);
            return new FileItemViewHolder(view, itemListener);
        } else {
            View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_file_select_folder_item, parent, false);
            return new FolderViewHolder(view, itemListener);
        }
    }

    @Override
    public final void onBindViewHolder(v1 holder, int position) {
        FileItem fileItem = (FileItem) getItem(position);
        String type = fileItem.mimetype;
        // These cases must match getItemViewType, or the cast below meets the other holder class
        // and throws ClassCastException.
        switch (type) {
            case "aaaaa.local-files.folder":
            case "aaaaa.local-files.folder.empty":
                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                folderViewHolder.folderIcon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                String folderName = fileItem.name;
                folderViewHolder.folderName.setText(folderName);
                break;
            default:
                FileItemViewHolder fileViewHolder = (FileItemViewHolder) holder;
                int mimeIcon = MimeTypes.getIconResource(fileItem.mimetype);
                fileViewHolder.icon.setBackgroundResource(mimeIcon);
                String fileName = fileItem.name;
                fileViewHolder.fileName.setText(fileName);
                // getDateInstance uses the default locale's date style, so the same timestamp
                // reads differently depending on the device locale.
                DateFormat format = DateFormat.getDateInstance();
                String date = format.format(fileItem.lastModified);
                fileViewHolder.date.setText(date);
                String fileSize = DatabaseUtils.formatSize(fileItem.size);
                fileViewHolder.fileSize.setText(fileSize);
                // With viewMode -2 the separator is GONE and takes no space; any other mode keeps
                // it VISIBLE.
                int visibility = viewMode == -2 ? View.GONE : View.VISIBLE;
                fileViewHolder.separator.setVisibility(visibility);
                break;
        }
    }


}
