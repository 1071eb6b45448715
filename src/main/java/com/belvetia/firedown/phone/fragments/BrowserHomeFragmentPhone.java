/*
 * Builds the phone home screen: a list of mixed rows (history, bookmark, popular and onboarding
 * rows) shown by a HomeAdapter under an address bar, and turns events from those rows into
 * navigation. C creates the adapter and list, B creates the two view models, and O subscribes
 * HomeObserver instances to both of them, so B must run before O. The item callbacks,
 * onConfigurationChanged and onFocusChange all use the adapter and list fields that C sets and E
 * clears. Screens receive their data through Bundle keys, which must match what those screens
 * read.
 */
package com.belvetia.firedown.phone.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.breadcrumbs.BreadcrumbDiffCallback;
import app.breadcrumbs.ItemMoveListener;

import app.browser.phone.HomeObserver;
import app.browser.phone.PhoneNavFragment;
import app.browser.phone.SearchFragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.ui.AddressBar;
import com.belvetia.firedown.ui.NoScrollGridLayoutManager;

import androidx.navigation.NavController;

import app.model.BookmarkEntry;
import entity.FileEntity;
import entity.FileSeenEntity;
import app.model.HistoryEntry;
import app.model.HomeRow;

import androidx.recyclerview.widget.SimpleItemAnimator;
import k1.v1;

import app.ui.lists.HomeAdapter;
import app.ui.lists.PopularHolder;

import app.database.repository.HomeHolder;
import app.database.repository.HomeRepository;
import app.database.repository.OnBoardingHolder;
import app.database.repository.OnBoardingRepository;

import app.task.RunnableTask;

import app.log.AppUtils;

import app.viewmodel2.HomeViewModel;
import app.viewmodel2.ResultViewModel;

public class BrowserHomeFragmentPhone extends PhoneNavFragment implements ItemMoveListener, View.OnFocusChangeListener {


    public static final int DEFAULT_SECTION;

    static {
        DEFAULT_SECTION = 0;
    }

    /**
     * Created in C and set to null in E; every item callback indexes into its current list, so
     * they rely on C having run.
     */
    public HomeAdapter adapter;

    /**
     * Scoped to phoneActivity in B, so the same instance is shared with other fragments of that
     * activity.
     */
    public ResultViewModel homeViewModel;

    /**
     * Scoped to this fragment in B, so a new instance comes with each new fragment.
     */
    public HomeViewModel popularViewModel;

    public AddressBar addressBar;

    @Override
    public final View C(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The view is inflated without attaching it to viewGroup; the caller attaches the returned
        // view.
        View view = layoutInflater.inflate(R.layout.fragment_browser_home, viewGroup, false);
        addressBar = view.findViewById(R.id.address_bar);
        addressBar.setOnFocusChangeListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        phoneActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The fragment passes itself as the ItemMoveListener that HomeAdapter takes.
        adapter = new HomeAdapter(new BreadcrumbDiffCallback(5), this);
        recyclerView = view.findViewById(R.id.recycler_view_home);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes rows that are updated in place redraw directly
        // instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public final void E() {
        P = true;
        adapter = null;
        recyclerView = null;
    }


    @Override
    public final void K() {
        P = true;
        // Unlike M, K also calls refreshIfStale on the shared HomeHolder instance; both then
        // select bottom navigation item 3.
        HomeHolder.instance.refreshIfStale();
        selectBottomNavItem(3);
    }


    @Override
    public final void M() {
        P = true;
        selectBottomNavItem(3);
    }


    @Override
    public final void O(View view) {
        setPhoneIndex(R.color.flare_green);
        // The two observers differ only in their second argument, 0 or 1, so one observer class
        // serves both streams.
        popularViewModel.items.e(s(), new HomeObserver(this, 0));
        homeViewModel.resultLiveData.e(s(), new HomeObserver(this, 1));
    }


    @Override
    public final void onItemMoved(int actionId, int viewId) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1) for an item no longer in the
        // list, are ignored.
        if (actionId < 0) {
            return;
        }
        NavController tracker = null;
        if (viewId == R.id.item_web_bookmark_final) {
            tracker = AppUtils.findNavController(phoneActivity);
            tracker.navigate(R.id.action_home_to_bookmark, null, null);
        } else if (viewId == R.id.item_web_history) {
            // For a history row, actionId is a position in the home list itself.
            HistoryEntry entry = adapter.getCurrentList().get(actionId).historyItem;
            String url = entry.url;
            Bundle bundle = new Bundle();
            // The browser destination reads the URL under this key; onItemSwapped uses different
            // keys for its options screen.
            bundle.putString("com.mom.firedown.open.url", url);
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.browser, bundle, null);
        } else if (viewId == R.id.item_web_bookmark) {
            // For a bookmark, actionId is a position inside the first row of type 8, not in the
            // home list. For example, actionId 2 opens the third bookmark of that row. If there is
            // no type-8 row, nothing happens.
            for (HomeRow row : adapter.getCurrentList()) {
                if (row.type == 8) {
                    BookmarkEntry entry = (BookmarkEntry) row.refLiveData.get(actionId);
                    String url = entry.url;
                    Bundle bundle = new Bundle();
                    bundle.putString("com.mom.firedown.open.url", url);
                    tracker = navHostFragment.getNavController();
                    tracker.navigate(R.id.browser, bundle, null);
                    break;
                }
            }
        } else if (viewId == R.id.item_more) {
            Bundle bundle = new Bundle();
            // The position is passed on unchanged so the options screen can find the same entry.
            bundle.putInt("com.mom.firedown.keys.list.position", actionId);
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.popular_bottom_options, bundle, null);
        } else if (viewId == R.id.item_popular_final) {
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.action_home_to_popular, null, null);
        } else if (viewId == R.id.show_history_button) {
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.action_home_to_history, null, null);
        } else if (viewId == R.id.show_popular_button) {
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.action_home_to_popular, null, null);
        } else if (viewId == R.id.show_bookmark_button) {
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.action_home_to_bookmark, null, null);
        } else if (viewId == R.id.item) {
            // Popular files work like bookmarks: actionId indexes the popularLiveData list of the
            // first row of type 4.
            for (HomeRow row : adapter.getCurrentList()) {
                if (row.type == 4) {
                    FileEntity entity = (FileEntity) row.popularLiveData.get(actionId);
                    String fileUrl = entity.url;
                    String filePath = entity.filePath;
                    Bundle bundle = new Bundle();
                    // TextUtils.isEmpty is true for both null and "", so a file with no URL opens
                    // its filePath instead. For example, url "" and a set filePath send the path.
                    bundle.putString("com.mom.firedown.open.url", TextUtils.isEmpty(fileUrl) ? filePath : fileUrl);
                    tracker = navHostFragment.getNavController();
                    tracker.navigate(R.id.action_home_to_browser, bundle, null);
                    break;
                }
            }
        } else if (viewId == R.id.item_onboarding || viewId == R.id.item_onboarding_frame) {
            // The onboarding item's uid chooses the action: 0 opens a fixed web page, 1 the
            // popular screen and 2 the cloud screen. Any other uid does nothing.
            int type = adapter.getCurrentList().get(actionId).onBoardingDataItem.uid;
            switch (type) {
                case 0 -> {
                    openUrlInBrowser("https://twitter.com/Tesla/status/1642162058258001920", null);
                }
                case 1 -> {
                    tracker = navHostFragment.getNavController();
                    tracker.navigate(R.id.popular, null, null);
                }
                case 2 -> {
                    tracker = navHostFragment.getNavController();
                    tracker.navigate(R.id.cloud, null, null);
                }
            }
        } else if (viewId == R.id.item_onboarding_remove) {
            FileSeenEntity holder = adapter.getCurrentList().get(actionId).onBoardingDataItem;
            OnBoardingRepository repository = OnBoardingHolder.instance;
            // The removal runs on the repository's background executor, not on the thread that
            // delivered the event.
            repository.executors.backgroundExecutor.execute(new RunnableTask(repository, 11, holder));
        }
    }

    @Override
    public final void onItemSwapped(int actionId, int viewId) {
        // The same negative-position guard as in onItemMoved applies here.
        if (actionId < 0) {
            return;
        }
        NavController tracker = null;
        // The options screen gets the bookmark's id, its position within the type-8 row and its
        // URL, all read from the first type-8 row as in onItemMoved.
        if (viewId == R.id.item_web_bookmark) {
            for (HomeRow row : adapter.getCurrentList()) {
                if (row.type == 8) {
                    BookmarkEntry entry = (BookmarkEntry) row.refLiveData.get(actionId);
                    int itemId = entry.id;
                    String url = entry.url;
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.mom.firedown.item.id", itemId);
                    bundle.putInt("com.mom.firedown.keys.list.position", actionId);
                    bundle.putString("com.mom.firedown.keys.share.url", url);
                    tracker = navHostFragment.getNavController();
                    tracker.navigate(R.id.action_web_options, bundle, null);
                    break;
                }
            }
        } else if (viewId == R.id.item_web_history) {
            HistoryEntry entry = adapter.getCurrentList().get(actionId).historyItem;
            int itemId = entry.id;
            String url = entry.url;
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.item.id", itemId);
            bundle.putInt("com.mom.firedown.keys.list.position", actionId);
            bundle.putString("com.mom.firedown.keys.share.url", url);
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.action_web_options, bundle, null);
        } else if (viewId == R.id.item) {
            Bundle bundle = new Bundle();
            bundle.putInt("com.mom.firedown.keys.list.position", actionId);
            tracker = navHostFragment.getNavController();
            tracker.navigate(R.id.popular_bottom_options, bundle, null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        P = true;
        // The span count comes from a resource, so it can differ by configuration, for example by
        // orientation.
        int span = q().getInteger(R.integer.web_popular_span);
        for (int i = 0; i < adapter.getCurrentList().size(); i++) {
            HomeRow row = adapter.getCurrentList().get(i);
            // Only the first row of type 4 is handled, because the loop breaks after it.
            if (row.type != 4) {
                continue;
            }
            // The holder is null when that row is not currently laid out.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof PopularHolder) {
                // The local recyclerView is the popular row's inner grid; it hides the field only
                // inside this branch.
                RecyclerView recyclerView = ((PopularHolder) holder).itemView.findViewById(R.id.recycler_view);
                NoScrollGridLayoutManager layoutManager = (NoScrollGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.setSpanCount(span);
                }
            } else {
                // With no bound holder, the outer list's adapter is set again so the row is built
                // afresh later.
                recyclerView.setAdapter(adapter);
            }
            break;
        }

    }


    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        String name = v.getId() + "";
        name = q().getResourceEntryName(id);
        // Only the address bar gaining focus reacts; losing focus does nothing.
        if (id == R.id.address_bar && hasFocus) {
            FragmentManager fragmentManager = phoneActivity.getSupportFragmentManager();
            // A SearchFragment that was added before is looked up by its class-name tag and
            // reused, so only one is created per fragment manager.
            SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
            if (searchFragment == null) {
                searchFragment = new SearchFragment();
            }
            //Dont attach if its already attached!
            if (searchFragment.y()) {
                return;
            }
            // The search screen starts from whatever URL the address bar currently holds.
            searchFragment.searchEngineUrl = addressBar.getUrl();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame_search, searchFragment, SearchFragment.class.getName());
            // Adding to the back stack lets the back key take the search screen away again.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        // The superclass runs first; the view models are created afterwards so they exist before O
        // subscribes to them.
        super.B(savedInstanceState);
        homeViewModel = new ViewModelProvider(phoneActivity).get(ResultViewModel.class);
        popularViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
    }

}
