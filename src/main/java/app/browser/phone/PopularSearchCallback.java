/*
 * Observes one of two kinds of update, chosen by the type given at construction. With type 0, each
 * update is a Resource holding a list of popular items: its status decides between showing
 * content, an empty or error state, or a loading spinner, and the list is handed to the fragment's
 * search adapter. With any other type, each update is a DownloadAction from a tapped row or
 * button: it opens, reports, likes or shares the PopularItem at the action's position in the
 * adapter's current list. Apart from the fragment and the type, it keeps no state, so every
 * position lookup reads whatever list the adapter holds at that moment.
 */
package app.browser.phone;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.PopularSearchFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.database.Resource;
import enums.EnumOrdinals;
import model.DownloadAction;
import model.PopularItem;
import popular.PopularActions;

import java.io.IOException;
import java.util.List;

public final class PopularSearchCallback implements Observer {

    /**
     * Picks the branch in onChanged: 0 means Resource list updates, and any other value means
     * DownloadAction events.
     */
    public final int type;

    public final PopularSearchFragmentPhone fragment;

    public PopularSearchCallback(PopularSearchFragmentPhone fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data) {
        switch (type) {
            case 0:
                Resource listResource = (Resource) data;
                List list = (List) listResource.data;
                // The status ordinal picks the branch: 1 shows the list, 2 reports an error, and 3
                // shows loading. Any other ordinal leaves the views unchanged.
                int state = EnumOrdinals.ordinal(listResource.status);
                switch (state){
                    case 1:
                        // A null list skips the view-state change but is still submitted below, so
                        // the adapter receives null as well.
                        if(list != null) {
                            if (list.isEmpty()) {
                                // An empty result sets the filter-specific empty text and uses the
                                // delayed loading state rather than showing content.
                                fragment.lceeRecyclerView.showLoadingDelayed();
                                fragment.lceeRecyclerView.setEmptyText(R.string.empty_list_popular_filter);
                            } else {
                                fragment.lceeRecyclerView.showContent();
                            }
                        }
                        fragment.searchAdapter.submitList(list);
                        break;
                    case 2:
                        // Network failures arrive as IOException and get the connection message;
                        // any other error gets the generic message. Both use the info icon and
                        // pink colour.
                        if(listResource.error instanceof IOException){
                            fragment.updatePhoneState(R.string.error_check_internet_connection,
                                    R.drawable.ic_info_24, R.color.pink);
                        }else{
                            fragment.updatePhoneState(R.string.error_unknown, R.drawable.ic_info_24,
                                    R.color.pink);
                        }
                        // The full error view appears only when the adapter has nothing to show,
                        // so items loaded earlier stay visible after a failed refresh.
                        if(fragment.searchAdapter.getCurrentList().isEmpty()){
                            fragment.lceeRecyclerView.showError();
                        }
                        break;
                    case 3:
                        fragment.lceeRecyclerView.showLoading();
                        break;
                }
                break;
            default:
                // In this branch the payload must be a DownloadAction, or the cast throws
                // ClassCastException.
                DownloadAction action1 = (DownloadAction)data;
                int itemAction = action1.actionId;
                if(itemAction == R.id.item_popular_origin){
                    int position = action1.position;
                    // get(position) throws IndexOutOfBoundsException if the list has changed and
                    // no longer reaches the action's position.
                    PopularItem link = (PopularItem) fragment.searchAdapter.getCurrentList().get(position);
                    String rUrl = link.url;
                    String rPageUrl = link.url;
                    Bundle bundle = new Bundle();
                    // Passes the item's url to the browser destination under the open-url key.
                    bundle.putString("com.mom.firedown.open.url", TextUtils.isEmpty(rUrl) ? rPageUrl : rUrl);
                    fragment.navHostFragment.getNavController().navigate(R.id.action_popular_search_to_browser, bundle, null);
                }else if(itemAction == R.id.item_popular_report){
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.mom.firedown.keys.list.position", action1.position);
                    // Only the list position travels to the report sheet; the report buttons
                    // handled below look the item up again by that position.
                    fragment.navHostFragment.getNavController().navigate(R.id.popular_bottom_report, bundle, null);
                }else if(itemAction == R.id.button_report_adult ||
                        itemAction == R.id.button_report_violence ||
                        itemAction == R.id.button_report_copyright ||
                        itemAction == R.id.button_report_link ||
                        itemAction == R.id.button_report_other){
                    // This local variable hides the type field inside this block. Each report
                    // button maps to one category string, and any unmatched id falls through to
                    // OTHER.
                    String type;
                    int position = action1.position;
                    if(itemAction == R.id.button_report_adult) {
                        type = "ADULT";
                    }else if(itemAction == R.id.button_report_violence) {
                        type = "VIOLENCE";
                    }else if(itemAction == R.id.button_report_copyright) {
                        type="COPYRIGHT";
                    }else if(itemAction == R.id.button_report_link) {
                        type = "LINK";
                    }else{
                        type = "OTHER";
                    }
                    PopularItem item = (PopularItem) fragment.searchAdapter.getCurrentList().get(position);
                    // A new PopularActions is created for every report; no instance is kept
                    // between events.
                    PopularActions popularActions = new PopularActions();
                    popularActions.report(item, type);
                    // Icon 0 is passed, and the confirmation uses the green snackbar colour
                    // instead of the error styling.
                    fragment.updatePhoneState(R.string.popular_list_report_message, 0,
                            R.color.green_snackbar);
                }else if (itemAction == R.id.item_popular_like){
                    int position = action1.position;
                    PopularItem item = (PopularItem) fragment.searchAdapter.getCurrentList().get(position);
                    PopularActions popularActions = new PopularActions();
                    popularActions.like(item);
                    fragment.updatePhoneState(R.string.popular_list_like_message, 0,
                            R.color.green_snackbar);
                }else if(itemAction == R.id.item_popular_share){
                    int position = action1.position;
                    PopularItem item = (PopularItem) fragment.searchAdapter.getCurrentList().get(position);
                    // Opens the system share chooser with the item's url as plain text, titled
                    // with the share_url string.
                    ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(fragment.phoneActivity);
                    shareBuilder.setType("text/plain");
                    shareBuilder.setChooserTitle(fragment.r(R.string.share_url));
                    shareBuilder.setText(item.url);
                    shareBuilder.startChooser();
                }
                break;
        }
    }
}
