/*
 * Builds the browser home screen as one list of HomeRow items, whose type field is the view type:
 * headers, a popular grid, history rows, a bookmark pager, onboarding cards and filler rows. In
 * the constructor it creates a BookmarkPagerAdapter and a TVFragment, which all bookmark pager and
 * popular rows share. Binding those rows pushes new lists into these nested adapters rather than
 * into the holder. onCurrentListChanged stores the latest list in data.rows so code outside the
 * adapter can look entries up.
 */
package app.ui.lists;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;
import app.collections.ListWrapper;
import app.images.ImageConstants;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.model.HomeRow;
import app.model.HomeSection;

import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.List;

import k1.v1;

public final class HomeAdapter extends k1.m0_2<app.model.HomeRow> {

    public final ItemMoveListener itemListener;

    /**
     * Shared by every PopularHolder, so all popular rows show whatever list was pushed to it last.
     */
    public final TVFragment popularAdapter;

    /**
     * Shared in the same way by every BookmarkPagerHolder this adapter creates.
     */
    public final BookmarkPagerAdapter pagerAdapter;

    public final ImageLoader imageLoader;

    /** The rows now shown; the home screen's action handlers look the tapped entry up in it. */
    public final Rows data = new Rows();

    /** Holder of the current row list (kept by onCurrentListChanged). */
    public static final class Rows {
        /**
         * Starts as an empty list, and the field is reassigned to the new list reference each time
         * the list changes.
         */
        public List rows = new ArrayList();
    }

    public HomeAdapter(@NonNull BreadcrumbDiffCallback diffCallback, ItemMoveListener itemListener) {
        super(diffCallback);
        this.itemListener = itemListener;
        // Reading this field makes sure ImageConstants is initialised before the loader is fetched.
        int imageState = ImageConstants.STATE;
        this.imageLoader = ImageLoaderProvider.INSTANCE.imageLoader;
        this.pagerAdapter = new BookmarkPagerAdapter(new BreadcrumbDiffCallback(1), itemListener);
        this.popularAdapter = new TVFragment(new BreadcrumbDiffCallback(6), itemListener);
    }

    @Override
    public void onCurrentListChanged(@NonNull List previousList, @NonNull List currentList) {
        // Stores the reference handed in, so data.rows points at the current list itself.
        data.rows = currentList;
    }

    @Override
    public int c(int position) {
        HomeRow homeRow = (HomeRow) k(position);
        return homeRow.type;
    }

    @NonNull
    @Override
    public v1 g(@NonNull RecyclerView parent, int viewType) {
        // Each row type maps to a layout and a holder. Types 3, 1 and 9 are the popular, recent
        // and bookmark header layouts, built as HomeHeaderHolder with header types 2, 1 and 0.
        // Type 4 is the popular grid, 2 a history row, 8 the bookmark pager, 10 an onboarding card
        // and 6 the final filler. Any other type falls through to the empty filler layout.
        if (viewType == 3) {
            View popularHeaderItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_popular_header, parent, false);
            return new HomeHeaderHolder(popularHeaderItem, itemListener, 2);
        } else if (viewType == 1) {
            View recentHeaderItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_recent_header, parent, false);
            return new HomeHeaderHolder(recentHeaderItem, itemListener, 1);
        } else if (viewType == 4) {
            View popularItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_popular, parent, false);
            return new PopularHolder(popularItem, popularAdapter);
        } else if (viewType == 2) {
            View webHistoryItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_web_history, parent, false);
            return new WebHistoryHolder(webHistoryItem, itemListener);
        } else if (viewType == 6) {
            View emptyItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_item_final, parent, false);
            return new EmptyHolder(emptyItem);
        } else if (viewType == 9) {
            View bookmarkHeaderItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_bookmark_header, parent, false);
            return new HomeHeaderHolder(bookmarkHeaderItem, itemListener, 0);
        } else if (viewType == 8) {
            View bookmarkItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_bookmark_pager, parent, false);
            return new BookmarkPagerHolder(bookmarkItem, pagerAdapter);
        } else if (viewType == 10) {
            View bookmarkItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_onboarding, parent, false);
            return new OnboardingHolder(bookmarkItem, itemListener);
        }
        View emptyItem = android.support.v4.media.b_2.b(parent, R.layout.fragment_browser_home_item_empty, parent, false);
        return new EmptyHolder(emptyItem);
    }

    @Override
    public void f(@NonNull v1 holder, int position) {
        // Only types 4, 8, 2 and 10 bind data. Headers and filler rows have nothing to fill.
        int viewType = c(position);
        switch (viewType) {
            case 4:
                HomeRow homePopularItem = (HomeRow) k(position);
                // The popular list goes to the shared popularAdapter, not to the holder, so
                // binding any popular row replaces the content of the grid.
                popularAdapter.l(homePopularItem.popularLiveData);
                break;
            case 8:
                HomeRow homeBookmarkItem = (HomeRow) k(position);
                List<HomeSection> homeSections = new ArrayList<>();
                ArrayList sectionItems = homeBookmarkItem.refLiveData;
                // A null list stops binding here with a NullPointerException before ListWrapper
                // receives it.
                if (sectionItems == null) {
                    throw new NullPointerException("List must not be null");
                }
                // Each chunk of the wrapped list becomes one pager page.
                ListWrapper pages = new ListWrapper(sectionItems);
                for (int i = 0; i < pages.size(); i++) {
                    // Page i becomes HomeSection(i, ...). That index later becomes the page's view
                    // type and, times 8, its item offset. Example: three pages get indexes 0, 1
                    // and 2, and offsets 0, 8 and 16.
                    HomeSection homeSection = new HomeSection(i, (List) pages.get(i));
                    homeSections.add(homeSection);
                }
                // The section list is rebuilt from scratch on each bind of a pager row and handed
                // to the shared pagerAdapter.
                pagerAdapter.l(homeSections);
                break;
            case 2:
                HomeRow homeItem = (HomeRow) k(position);
                WebHistoryHolder webHistoryHolder = (WebHistoryHolder) holder;
                webHistoryHolder.fileName.setText(homeItem.historyItem.title);
                webHistoryHolder.fileUrl.setText(homeItem.historyItem.url);
                // This uses the same icon rule as the bookmark and history list adapters. An empty
                // or null icon shows fileIconBack. Otherwise the network image shows, with
                // ic_web_grey_24 as its error image, and both visibilities are always set.
                if(!TextUtils.isEmpty(homeItem.historyItem.icon)){
                    webHistoryHolder.fileIcon.setImageUrl(imageLoader, homeItem.historyItem.icon);
                    webHistoryHolder.fileIcon.setErrorImageResId(R.drawable.ic_web_grey_24);
                    webHistoryHolder.fileIcon.setVisibility(View.VISIBLE);
                    webHistoryHolder.fileIconBack.setVisibility(View.GONE);
                }else{
                    webHistoryHolder.fileIcon.setVisibility(View.GONE);
                    webHistoryHolder.fileIconBack.setVisibility(View.VISIBLE);
                }
                break;
            case 10:
                HomeRow onboardingItem = (HomeRow) k(position);
                OnboardingHolder onboardingHolder = (OnboardingHolder) holder;
                // The onboarding uid picks the icon, illustration and title together. A uid other
                // than 0, 1 or 2 sets none of them here.
                switch (onboardingItem.onBoardingDataItem.uid) {
                    case 0:
                        onboardingHolder.iconButton.setBackgroundResource(R.drawable.ic_baseline_download_24);
                        onboardingHolder.frameView.setBackgroundResource(R.drawable.ill_thumb_01);
                        onboardingHolder.titleText.setText(R.string.info_welcome);
                        break;
                    case 1:
                        onboardingHolder.iconButton.setBackgroundResource(R.drawable.ic_baseline_favorite_24);
                        onboardingHolder.frameView.setBackgroundResource(R.drawable.ill_thumb_03);
                        onboardingHolder.titleText.setText(R.string.info_popular);
                        break;
                    case 2:
                        onboardingHolder.iconButton.setBackgroundResource(R.drawable.ic_baseline_cloud_24);
                        onboardingHolder.frameView.setBackgroundResource(R.drawable.ill_thumb_05);
                        onboardingHolder.titleText.setText(R.string.info_cloud);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
