/*
 * Holds the title view of the update list's header row, found once so UpdateAdapter can set the
 * title directly on bind.
 */
package app.ui.options;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class UpdateTitleViewHolder extends v1 {

    public final TextView titleView;

    public UpdateTitleViewHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
    }
}
