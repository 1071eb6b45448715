/*
 * Supplies a list with one fixed cloud sign-in row: g inflates the login layout and hands the
 * shared listener to a CloudLoginViewHolder, which reports the clicks, while f binds nothing
 * because the row has no per-item data.
 */
package app.ui.options;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import app.breadcrumbs.ItemMoveListener;
import k1.v0_2;
import k1.v1;

public final class CloudLoginAdapter extends v0_2 {

    public final ItemMoveListener listener;

    public CloudLoginAdapter( ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recycler_lcee_cloud_login_layout, parent, false);
        return new CloudLoginViewHolder(itemView, listener);
    }

    @Override
    public void f(v1 holder, int position) {

    }

    @Override
    public int a() {
        // The count is fixed at one, which matches CloudLoginViewHolder reporting a hard-coded
        // position of 0.
        return 1;
    }

}
