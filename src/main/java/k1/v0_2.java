// R8 name of androidx.recyclerview.widget.RecyclerView.Adapter: maps the adapter callbacks to g (onCreateViewHolder), f (onBindViewHolder), a (getItemCount), b (getItemId), c (getItemViewType), and d, e, i, j to the notify and observer calls.
package k1;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This adapter holds no list of its own, so a subclass keeps the data and supplies g, f and a. The
 * final overrides route RecyclerView's callbacks to those hooks.
 */
public abstract class v0_2 extends RecyclerView.Adapter<v1> {

    @NonNull
    @Override
    public final v1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView passes itself as the parent, which is why this cast holds.
        return g((RecyclerView) parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull v1 holder, int position) {
        f(holder, position);
    }

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final long getItemId(int position) {
        return b(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return c(position);
    }

    public abstract v1 g(RecyclerView parent, int viewType);

    public abstract void f(v1 holder, int position);

    /**
     * Unlike the ListAdapter variant, a has no default here, since there is no submitted list to
     * count.
     */
    public abstract int a();

    public long b(int position) {
        // By default this returns RecyclerView.NO_ID (-1). Stable ids need an override of b and
        // also setHasStableIds(true).
        return super.getItemId(position);
    }

    public int c(int position) {
        return super.getItemViewType(position);
    }

    public final void d(int position) {
        notifyItemChanged(position);
    }

    public final void e(int itemCount) {
        // Rebinds positions 0 through itemCount-1; for example, e(4) covers rows 0 to 3.
        notifyItemRangeChanged(0, itemCount);
    }

    public final void i(@NonNull RecyclerView.AdapterDataObserver observer) {
        registerAdapterDataObserver(observer);
    }

    public final void j(@NonNull RecyclerView.AdapterDataObserver observer) {
        unregisterAdapterDataObserver(observer);
    }
}
