/*
 * Holds a trail of folder crumbs running from the external storage root down to a chosen folder,
 * and binds each crumb to a label styled by whether it is the selected one. buildFromPath builds
 * the whole trail and truncateTo cuts it back; both copy into a new list, set selectedIndex to its
 * last position and pass the list to l. Binding reads selectedIndex and interactive each time.
 * selectLast and setInteractive change those fields and then call e.
 */
package app.breadcrumbs;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k1.m0_2;
import k1.v1;

public final class BreadcrumbAdapter extends m0_2<Breadcrumb> {


    /**
     * Handed to every view holder made in g, which reports label taps to it.
     */
    public final ItemMoveListener listener;

    /**
     * Both colors are resolved once, in the constructor, from the App instance's resources.
     */
    public final int selectedColor;

    public final int unselectedColor;


    /**
     * Position drawn in the selected style. truncateTo and selectLast set it to size - 1, which is
     * -1 for an empty list and so matches no position.
     */
    public int selectedIndex;

    /**
     * When false, every label is bound non-focusable and non-clickable.
     */
    public boolean interactive = false;


    public BreadcrumbAdapter(BreadcrumbDiffCallback breadcrumbDiffCallback, ItemMoveListener listener){
        super(breadcrumbDiffCallback);
        this.listener = listener;
        selectedColor = App.instance.getResources().getColor(R.color.white);
        unselectedColor = App.instance.getResources().getColor(R.color.grey_dark_dark);
    }





    @Override
    public final void f(v1 holder, int position) {
        Breadcrumb breadcrumb = (Breadcrumb) k(position);
        BreadcrumbViewHolder breadcrumbViewHolder = (BreadcrumbViewHolder) holder;
        breadcrumbViewHolder.label.setText(breadcrumb.label);
        breadcrumbViewHolder.label.setFocusable(interactive);
        breadcrumbViewHolder.label.setClickable(interactive);
        // Color and background both key on selectedIndex, so a holder reused at another position
        // is restyled on every bind.
        breadcrumbViewHolder.label.setTextColor(position == selectedIndex ? selectedColor : unselectedColor);
        breadcrumbViewHolder.label.setBackgroundResource(position == selectedIndex
                ? R.drawable.breadcrumb_selected_selector
                : R.drawable.breadcrumb_selector);
    }

    @Override
    public final v1 g(RecyclerView parent, int viewType) {
        View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_breadcrumbs_item, parent, false);
        return new BreadcrumbViewHolder(view, listener);
    }


    // Builds the crumbs from the external storage root down to the given directory
    public final void buildFromPath(final String path){
        new File(path).getAbsolutePath();
        int ignored = z2.a_2.i;
        // The walk below stops only when currentPath equals this string exactly, so path must be
        // in the same absolute form to stop there.
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<Breadcrumb> newList = new ArrayList<Breadcrumb>();
        String currentPath = new File(path).getAbsolutePath();
        // E.g. root /storage/emulated/0 and path /storage/emulated/0/Download/a: crumbs for a,
        // then Download are added, and the loop stops at the root. Reversal then gives [root,
        // Download, a] with selectedIndex 2.
        while (!currentPath.equals(rootPath)) {
            File file = new File(currentPath);
            // A path that is not a directory, such as a file, gets no crumb, but the walk still
            // moves on to its parent.
            if(file.isDirectory()) {
                Breadcrumb item = new Breadcrumb();
                item.label = file.getName();
                item.path = file.getAbsolutePath();
                item.pathHash = file.getAbsolutePath().hashCode();
                newList.add(item);
            }
            int lastSlashIndex = currentPath.lastIndexOf("/");
            // A path outside the root is cut down to the empty string. lastIndexOf then returns -1
            // and the loop breaks, so every directory ancestor stays in the trail.
            if (lastSlashIndex >= 0) {
                currentPath = currentPath.substring(0, lastSlashIndex);
            } else { break; }
        }
        // The root crumb always gets the fixed string resource as its label instead of the folder
        // name. It is added last, so after the reversal it is first.
        File root = new File(rootPath);
        Breadcrumb item = new Breadcrumb();
        item.label = App.instance.getString(R.string.external_storage);
        item.path = root.getAbsolutePath();
        item.pathHash = root.getAbsolutePath().hashCode();
        newList.add(item);
        Collections.reverse(newList);
        selectedIndex = newList.size() - 1;
        l(newList);
    }



    public final void truncateTo(int index) {

        // The copy is edited and passed to l, so the list returned by getCurrentList is not
        // changed in place.
        List<Breadcrumb> newList = new ArrayList<>(getCurrentList());


        // Clears entries from index + 1 up to a(), and only when that range holds at least one
        // element. E.g. index 2 with a() of 5 clears positions 3 and 4, while an index at or past
        // the end leaves the copy as it is.
        if (a() - 1 >= index + 1) {
            newList.subList(index + 1, a()).clear();
        }


        // The selection follows the new last position whatever index was passed.
        selectedIndex = newList.size() - 1;


        l(newList);
    }



    /** Registers or removes a data observer (the phone folder picker's trail scroller). */
    public final void addListener(RecyclerView.AdapterDataObserver observer) {
        registerAdapterDataObserver(observer);
    }

    public final void removeListener(RecyclerView.AdapterDataObserver observer) {
        unregisterAdapterDataObserver(observer);
    }

    public final void selectLast() {
        // Unlike buildFromPath and truncateTo, this hands no new list to l. It only moves the
        // selection and passes the current size to e.
        int size = getCurrentList().size();
        selectedIndex = size - 1;
        e(size);
    }


    /** selectLast under its short name (the pickers call m() once a folder has loaded). */
    public final void m() {
        selectLast();
    }

    public final void setInteractive(boolean interactive) {
        // Stored before e is called, so the binds that follow see the new value.
        this.interactive = interactive;
        e(a());
    }


}
