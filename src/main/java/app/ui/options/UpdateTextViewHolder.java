/*
 * Holds the text view of one update entry row, found once so UpdateAdapter can set its text
 * directly on each bind.
 */
package app.ui.options;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class UpdateTextViewHolder extends v1 {

    public final TextView textView;

    public UpdateTextViewHolder(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.text);
    }
}
