/*
 * Lists folder entries for picking a destination, binding each FileItem to the same
 * CloudFolderSelectHolder and styling it by its mimetype string. Plain and empty folder entries
 * show a folder background with no image or tint, while the select entry shows a pink-tinted move
 * icon. Every row reports clicks through the shared ItemMoveListener.
 */
package app.list;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.model.FileItem;
import androidx.core.widget.ImageViewCompat;
import k1.m0_2;
import k1.v1;
import androidx.core.content.ContextCompat;

public final class CloudFolderSelectAdapter extends m0_2 {

    public final ItemMoveListener listener;

    public CloudFolderSelectAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @Override
    public long b(int position) {
        FileItem file = (FileItem) k(position);
        return file != null ? file.id : 0;
    }

    @Override
    public void f(v1 holder, int position) {
        FileItem file = (FileItem) k(position);
        CloudFolderSelectHolder itemHolder = (CloudFolderSelectHolder) holder;
        // A mimetype matching none of the three cases leaves the recycled row as last bound; a
        // null mimetype throws NullPointerException from the string switch.
        switch (file.mimetype) {
            case "aaaaa.local-files.folder": {
                // Image and tint are cleared first so a row recycled from a select entry does not
                // keep the tinted move icon over the folder background.
                itemHolder.icon.setImageDrawable(null);
                ImageViewCompat.setImageTintList(itemHolder.icon, null);
                itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                itemHolder.name.setText(file.name);
                break;
            }
            case "aaaaa.local-files.folder.select": {
                itemHolder.name.setText(file.name);
                itemHolder.icon.setImageResource(R.drawable.ic_drive_file_move_24px);
                // The tint color is resolved through the App.instance context rather than the
                // parent view's context.
                ImageViewCompat.setImageTintList(itemHolder.icon, ColorStateList.valueOf(ContextCompat.getColor(App.instance, R.color.pink)));
                break;
            }
            case "aaaaa.local-files.folder.empty":
                itemHolder.icon.setImageDrawable(null);
                ImageViewCompat.setImageTintList(itemHolder.icon, null);
                itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_folder_24);
                itemHolder.name.setText(file.name);
                break;
        }
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_cloud_file_select_folder_item, parent, false);
        return new CloudFolderSelectHolder(view, listener);
    }


}
