/*
 * Builds the browser home list from HomeRow values, where each row's type field picks both the
 * layout that g inflates and the binding that f applies. Type 2 shows a history entry with a
 * favicon, type 8 hosts a bookmark pager fed through one shared WebBookmarkAdapter2, type 10 shows
 * one of three onboarding cards, types 1 and 9 get header holders, and any other type falls back
 * to an empty layout. The same ItemMoveListener is handed to the row holders and to the nested
 * bookmark adapter.
 */
package app.list;

import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.images.ImageConstants;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.model.BookmarkEntry;
import app.model.HistoryEntry;
import app.model.HomeRow;
import app.ui.lists.ActionViewHolder;
import app.ui.lists.BookmarkPagerHolder;
import app.ui.lists.EmptyHolder;
import k1.m0_2;
import k1.v1;

public final class BrowserHomeAdapter extends m0_2 {

    public final ItemMoveListener listener;
    public final ImageLoader imageLoader;
    /**
     * One nested adapter is built per home adapter and handed to every bookmark pager holder this
     * adapter creates, so each type 8 bind gives the row's bookmark list to this same instance.
     */
    public final WebBookmarkAdapter2 bookmarkAdapter;

    public BrowserHomeAdapter(BreadcrumbDiffCallback diffCallback, ItemMoveListener listener) {
        super(diffCallback);
        this.listener = listener;
        int mode = ImageConstants.MODE;
        this.imageLoader = ImageLoaderProvider.instance.imageLoader;
        this.bookmarkAdapter = new WebBookmarkAdapter2(new BreadcrumbDiffCallback(11), listener);
    }

    @Override
    public int c(int position) {
        // The view type is the row's own type field, so f and g must agree with the numbers the
        // rows carry; an item that is not a HomeRow throws ClassCastException here.
        HomeRow file = (HomeRow) k(position);
        return file.type;
    }

    @Override
    public void f(v1 holder, int position) {
        int viewType = c(position);
        if (viewType == 2) {
            HistoryEntry item = ((HomeRow) k(position)).historyItem;
            WebHistoryHolder itemHolder = (WebHistoryHolder) holder;
            itemHolder.title.setText(item.title);
            itemHolder.url.setText(item.url);
            // Both branches set both visibilities because rows are recycled: an empty or null icon
            // URL hides the network image and shows the plain icon background, otherwise the
            // reverse.
            String imageURL = item.icon;
            //Web url, fetch icons
            if (!TextUtils.isEmpty(imageURL)) {
                itemHolder.icon.setImageUrl(imageLoader, imageURL);
                itemHolder.icon.setErrorImageResId(R.drawable.ic_web_grey_24);
                itemHolder.icon.setVisibility(View.VISIBLE);
                itemHolder.iconBackground.setVisibility(View.GONE);
            } else {
                itemHolder.icon.setVisibility(View.GONE);
                itemHolder.iconBackground.setVisibility(View.VISIBLE);
            }
        }else if(viewType == 8){
            ArrayList<BookmarkEntry> item = ((HomeRow) k(position)).refLiveData;
            // Only the shared nested adapter is updated for this row; nothing is set on the pager
            // holder itself.
            bookmarkAdapter.l(item);
        }else if(viewType == 10){
            int viewId = ((HomeRow) k(position)).onBoardingDataItem.uid;
            OnboardingHolder itemHolder = (OnboardingHolder) holder;
            View item = itemHolder.onboardingItem;
            // Starts at the welcome text, though every case below sets it again.
            int id = R.string.info_welcome;
            // uid 0, 1 and 2 each pick a text, an icon and an illustration; any other uid returns
            // before setText, so a recycled holder keeps whatever it showed last.
            switch (viewId) {
                case 0:
                    id = R.string.info_welcome;
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_download_24);
                    item.setBackgroundResource(R.drawable.ill_thumb_01);
                    break;
                case 1:
                    id = R.string.info_popular;
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_favorite_24);
                    item.setBackgroundResource(R.drawable.ill_thumb_03);
                    break;
                case 2:
                    id = R.string.info_cloud;
                    itemHolder.icon.setBackgroundResource(R.drawable.ic_baseline_cloud_24);
                    item.setBackgroundResource(R.drawable.ill_thumb_05);
                    break;
                default:
                    return;
            }
            itemHolder.text.setText(id);
        }
    }

    @Override
    public v1 g(RecyclerView parent, int viewType) {
        // Types 1 and 9 both use ActionViewHolder, with different layouts and a third argument of
        // 3 or 2; any type not listed here, 0 included, gets EmptyHolder.
        if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_web_history, parent, false);
            return new WebHistoryHolder(view, listener);
        }else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_recent_header, parent, false);
            return new ActionViewHolder(view, listener, 3);
        }else if(viewType == 8){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_bookmark_pager, parent, false);
            return new BookmarkPagerHolder(view, bookmarkAdapter);
        }else if(viewType == 9){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_bookmark_header, parent, false);
            return new ActionViewHolder(view, listener, 2);
        }else if(viewType == 10){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_onboarding, parent, false);
            return new OnboardingHolder(view, listener);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_browser_home_item_empty, parent, false);
            return new EmptyHolder(view);
        }
    }
}
