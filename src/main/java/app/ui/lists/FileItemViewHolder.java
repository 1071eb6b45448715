package app.ui.lists;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v1;

/**
 * A file row of the local file picker: type icon, name, date, size and a separator line. The whole
 * row reports taps (as R.id.item).
 */
public final class FileItemViewHolder extends v1 implements View.OnClickListener {

    public final ItemMoveListener listener;

    public final AppCompatImageView icon;

    public final TextView fileName;

    public final TextView date;

    public final TextView fileSize;

    public final View separator;

    public FileItemViewHolder(View view, ItemMoveListener listener) {
        super(view);
        this.listener = listener;
        icon = view.findViewById(R.id.mime_icon);
        fileName = view.findViewById(R.id.file_name);
        date = view.findViewById(R.id.file_date);
        fileSize = view.findViewById(R.id.file_size);
        separator = view.findViewById(R.id.separator);
        view.findViewById(R.id.item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemMoved(c(), v.getId());
        }
    }
}
