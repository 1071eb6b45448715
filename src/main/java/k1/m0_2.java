// R8 name of androidx.recyclerview.widget.ListAdapter: maps the adapter callbacks to g (onCreateViewHolder), f (onBindViewHolder), a (getItemCount), b (getItemId), c (getItemViewType), k to getItem (public, as R8 left it), l to submitList, and d, e, i, j to the notify and observer calls.
package k1;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ListAdapter keeps the current list and diffs each submitted list against it with diffCallback
 * off the main thread. The final overrides route RecyclerView's adapter calls to the short-named
 * hooks. Subclasses must supply g and f.
 */
public abstract class m0_2<T> extends ListAdapter<T, v1> {

    protected m0_2(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public final v1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast holds because RecyclerView passes itself as the parent when it asks for a new
        // holder.
        return g((RecyclerView) parent, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull v1 holder, int position) {
        f(holder, position);
    }

    @Override
    public final int getItemCount() {
        // By default this is the size of the list last submitted through l, and 0 before any list
        // is submitted.
        return a();
    }

    @Override
    public final long getItemId(int position) {
        // Unless b is overridden, this is RecyclerView.NO_ID (-1), so rows have no stable ids.
        return b(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return c(position);
    }

    public abstract v1 g(RecyclerView parent, int viewType);

    public abstract void f(v1 holder, int position);

    public int a() {
        return super.getItemCount();
    }

    public long b(int position) {
        return super.getItemId(position);
    }

    public int c(int position) {
        return super.getItemViewType(position);
    }

    /**
     * getItem is widened to public so that code outside a subclass can read rows by position
     * through k.
     */
    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    public final T k(int position) {
        return getItem(position);
    }

    public final void l(List<T> list) {
        // The diff result is applied asynchronously. Passing the same list instance again is
        // ignored, so a changed list must be a new instance.
        submitList(list);
    }

    public final void d(int position) {
        notifyItemChanged(position);
    }

    /**
     * Marks positions 0 to itemCount-1 as changed, so e(3) rebinds rows 0, 1 and 2.
     */
    public final void e(int itemCount) {
        notifyItemRangeChanged(0, itemCount);
    }

    /**
     * Observers such as o1_2 register here to react to inserts and changes.
     */
    public final void i(@NonNull RecyclerView.AdapterDataObserver observer) {
        registerAdapterDataObserver(observer);
    }

    public final void j(@NonNull RecyclerView.AdapterDataObserver observer) {
        unregisterAdapterDataObserver(observer);
    }
}
