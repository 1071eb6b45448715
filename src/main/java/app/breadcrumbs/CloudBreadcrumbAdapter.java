/*
 * Keeps a trail of cloud folder crumbs: appendCrumb adds one at the end and popUntilPath cuts back
 * to a given path. Each change copies the current list and passes the new copy to l. Binding
 * styles position 0 as the home crumb, with a tinted cloud icon, selected colors and clickability.
 * Every later crumb is bound plain, with no icon, and is not clickable.
 */
package app.breadcrumbs;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.List;

import k1.m0_2;
import k1.v1;

public class CloudBreadcrumbAdapter extends m0_2 {

    public final ItemMoveListener listener;


    /**
     * One drawable is shared by every bind of position 0. If it is null, the home label gets no
     * icon.
     */
    public final Drawable homeIcon;

    public final int selectedColor;

    public final int unselectedColor;



    public CloudBreadcrumbAdapter(BreadcrumbDiffCallback breadcrumbDiffCallback, ItemMoveListener listener){
        super(breadcrumbDiffCallback);
        this.listener = listener;
        selectedColor = App.instance.getResources().getColor(R.color.white);
        unselectedColor = App.instance.getResources().getColor(R.color.grey_dark_dark);
        Resources resources = App.instance.getResources();
        homeIcon = androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.ic_cloud_drive_24, null);
    }



    public final void appendCrumb(String label, String path) {
        List<Breadcrumb> newList = new ArrayList<>(getCurrentList());
        Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.label = label;
        breadcrumb.path = path;
        // pathHash comes from path, so a null path throws here before anything is added.
        breadcrumb.pathHash = path.hashCode();
        newList.add(breadcrumb);
        l(newList);
    }



    // Removes crumbs from the end until the one with the given path, which is removed too when inclusive;
    // the first crumb is always kept
    public final void popUntilPath(String path, boolean inclusive) {
        List<Breadcrumb> newList = new ArrayList<>(getCurrentList());
        // Walks back from the end and never reaches index 0. E.g. with [root, A, B, C] and A's
        // path, C and B are removed and A is kept, or also removed when inclusive. If no crumb
        // after the first has the path, every crumb but the first is removed.
        for (int crumb = newList.size() - 1; crumb >= 1; crumb--) {
            if(!newList.get(crumb).path.equals(path)){
                newList.remove(crumb);
            }else{
                if(inclusive){
                    newList.remove(crumb);
                }
                break;
            }
        }
        l(newList);
    }


    @Override
    public final void f(v1 holder, int position) {
        Breadcrumb breadcrumb = (Breadcrumb) k(position);
        CloudBreadcrumbViewHolder breadcrumbViewHolder = (CloudBreadcrumbViewHolder) holder;
        // Here the selected look is tied to position 0, not to a stored index.
        int color = position == 0 ? selectedColor : unselectedColor;
        if(position == 0) {
            if(homeIcon != null){
                androidx.core.graphics.drawable.DrawableCompat.setTint(homeIcon, position == 0 ? selectedColor : unselectedColor);
            }
            breadcrumbViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(
                    homeIcon, null, null, null
            );
            breadcrumbViewHolder.label.setText(breadcrumb.label);
            breadcrumbViewHolder.label.setFocusable(true);
            breadcrumbViewHolder.label.setClickable(true);
        }else{
            // Zero resource ids clear any icon a reused holder still carries from position 0.
            breadcrumbViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            breadcrumbViewHolder.label.setText(breadcrumb.label);
            breadcrumbViewHolder.label.setFocusable(false);
            breadcrumbViewHolder.label.setClickable(false);
        }
        breadcrumbViewHolder.label.setTextColor(color);
        breadcrumbViewHolder.label.setBackgroundResource(position == 0 ? R.drawable.breadcrumb_selected_selector: R.drawable.breadcrumb_selector);
    }

    @Override
    public final v1 g(RecyclerView parent, int viewType) {
        View view = android.support.v4.media.b_2.b(parent, R.layout.fragment_cloud_breadcrumbs_item, parent, false);
        return new CloudBreadcrumbViewHolder(view, listener);
    }

}
