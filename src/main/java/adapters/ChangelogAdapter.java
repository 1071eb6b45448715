package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.options.UpdateTextViewHolder;

import com.belvetia.firedown.pro.R;

import java.util.List;

/**
 * Changelog lines of an update, one text row each (the update_item_layout row of the update
 * dialogs). Mode 1 is the TV screen: its rows take focus so the remote can scroll through them.
 */
public final class ChangelogAdapter extends RecyclerView.Adapter<UpdateTextViewHolder> {

    public final List<String> lines;

    public final int mode;

    public ChangelogAdapter(List<String> lines, int mode) {
        this.lines = lines;
        this.mode = mode;
    }

    @NonNull
    @Override
    public UpdateTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_item_layout, parent, false);
        if (mode == 1) {
            itemView.setFocusable(true);
        }
        return new UpdateTextViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateTextViewHolder holder, int position) {
        holder.textView.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
