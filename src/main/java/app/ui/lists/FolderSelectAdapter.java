/*
 * Lists folders for a folder picker, building every row from one layout and a
 * FolderSelectViewHolder. b reports each FileItem's id, g ignores the view type, and f picks the
 * icon, tint and name from the item's mimetype string. Taps on a row go from its holder to the
 * shared clickListener.
 */
package app.ui.lists;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.model.FileItem;

import androidx.core.widget.ImageViewCompat;

import k1.m0_2;
import k1.v1;

import androidx.core.content.ContextCompat;

public final class FolderSelectAdapter extends m0_2 {

    public final ItemMoveListener clickListener;

    public FolderSelectAdapter(BreadcrumbDiffCallback itemInfoDiffUtil, ItemMoveListener clickListener) {
        super(itemInfoDiffUtil);
        this.clickListener = clickListener;
    }

    @Override
    public long b(int position) {
        FileItem fileItem = (FileItem) k(position);
        // Returns the item's id, or 0 when k yields null for this position.
        return fileItem != null ? fileItem.id : 0;
    }

    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        // viewType is ignored, so every row uses this same layout and holder class.
        View normalFile = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_file_select_folder_item,parent, false);
        return new FolderSelectViewHolder(normalFile, clickListener);
    }


    @Override
    public void f(@NonNull v1 holder, int position) {
        FolderSelectViewHolder normalFileViewHolder = (FolderSelectViewHolder) holder;
        FileItem fileItem = (FileItem) k(position);
        // A switch on a String throws NullPointerException when the string is null, so every item
        // needs a mimetype.
        switch (fileItem.mimetype) {
            // Plain folder: the folder icon tinted grey_dark.
            case "aaaaa.local-files.folder":
                normalFileViewHolder.mimeIcon.setImageResource(R.drawable.ic_baseline_folder_24);
                normalFileViewHolder.fileName.setText(fileItem.name);
                ImageViewCompat.setImageTintList(normalFileViewHolder.mimeIcon, ColorStateList.valueOf(
                        ContextCompat.getColor(App.instance, R.color.grey_dark)));
                break;
            // Move icon tinted pink.
            case "aaaaa.local-files.folder.select":
                normalFileViewHolder.mimeIcon.setImageResource(R.drawable.ic_drive_file_move_24px);
                normalFileViewHolder.fileName.setText(fileItem.name);
                ImageViewCompat.setImageTintList(normalFileViewHolder.mimeIcon, ColorStateList.valueOf(
                        ContextCompat.getColor(App.instance, R.color.pink)));
                break;
            // Looks the same as a plain folder, then falls through to default, which only breaks.
            case "aaaaa.local-files.folder.empty":
                normalFileViewHolder.mimeIcon.setImageResource(R.drawable.ic_baseline_folder_24);
                normalFileViewHolder.fileName.setText(fileItem.name);
                ImageViewCompat.setImageTintList(normalFileViewHolder.mimeIcon, ColorStateList.valueOf(
                        ContextCompat.getColor(App.instance, R.color.grey_dark)));
            // Any other mimetype sets nothing, so a recycled holder keeps the icon, tint and name
            // from its last bind.
            default:
                break;
        }
    }


}
