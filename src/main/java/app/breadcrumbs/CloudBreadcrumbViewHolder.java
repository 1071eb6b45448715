/*
 * Holds the label of one cloud crumb made by CloudBreadcrumbAdapter.g. Each tap on it is sent to
 * the shared listener with the value of c() and the tapped view's id.
 */
package app.breadcrumbs;

import android.view.View;
import android.widget.TextView;

import com.belvetia.firedown.pro.R;

import k1.v1;

public final class CloudBreadcrumbViewHolder extends v1 implements View.OnClickListener {

    public final TextView label;
    public final ItemMoveListener listener;


    public CloudBreadcrumbViewHolder(View itemView, ItemMoveListener listener){
        super(itemView);
        this.listener = listener;
        label = itemView.findViewById(R.id.breadcrumb);
        label.setOnClickListener(this);
    }


    @Override
    public final void onClick(View v) {
        int position = c();
        // With a null listener a tap does nothing.
        if(listener != null){
            listener.onItemMoved(position, v.getId());
        }
    }


}
