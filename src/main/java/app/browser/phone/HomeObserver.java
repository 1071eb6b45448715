/*
 * Observes LiveData for the phone home screen in one of two roles chosen by mode. With mode 0 each
 * emitted value is a list submitted to the home adapter; otherwise each value is a DownloadAction
 * whose action ID selects what to do with an entry of the popular section. Popular actions find
 * the entry by scanning the adapter rows for the first row of type 4 and reading its popular data
 * at the action's position, then open it in the browser, open the report sheet, file a report or a
 * like in the background, or share its URL. A search action closes any open search fragment and
 * navigates to the browser.
 */
package app.browser.phone;

import androidx.core.app.ShareCompat;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.BrowserHomeFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.jobs.ActionTask;
import app.logic.PopularActions;
import model.DownloadAction;
import entity.FileEntity;
import app.model.HomeRow;
import app.ui.ExecutorsHolder;

import java.util.List;

public final class HomeObserver implements Observer {

    /**
     * 0 treats emitted values as adapter lists; any other value treats them as DownloadAction
     * events.
     */
    public final int mode;
    public final BrowserHomeFragmentPhone home;

    public HomeObserver(BrowserHomeFragmentPhone home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public void onChanged(Object value) {
        if (mode == 0) {
            List newEntries = (List) value;
            home.adapter.submitList(newEntries);
        } else {
            DownloadAction downloadAction = (DownloadAction) value;
            BrowserHomeFragmentPhone homeFragment = home;
            // Computed once up front so the five report buttons share a single branch below.
            boolean isAnyReport = downloadAction.actionId == R.id.button_report_adult ||
                    downloadAction.actionId == R.id.button_report_violence ||
                    downloadAction.actionId == R.id.button_report_copyright ||
                    downloadAction.actionId == R.id.button_report_link ||
                    downloadAction.actionId == R.id.button_report_other;
            if (downloadAction.actionId == R.id.item_popular_origin) {
                int popularPosition = downloadAction.position;
                // Only the first row of type 4 is used, since each popular branch returns or
                // breaks after it; when no such row exists, origin, report and like return without
                // acting.
                for (Object row : homeFragment.adapter.data.rows) {
                    HomeRow section = (HomeRow) row;
                    if (section.type != 4) {
                        continue;
                    }
                    FileEntity entry = (FileEntity) section.popularLiveData.get(popularPosition);

                    String url = entry.url;
                    String fallbackLink = entry.fileOriginUrl;

                    Bundle homeBundle = new Bundle();
                    // A non-empty entry URL wins; a null or empty one falls back to the origin
                    // URL, which may itself be null.
                    String resolvedUrl = (url != null && !url.isEmpty()) ? url : fallbackLink;
                    homeBundle.putString(
                            "com.mom.firedown.open.url",
                            resolvedUrl);
                    homeFragment.navigation
                            .getNavigator()
                            .navigate(
                                    R.id.action_home_to_browser,
                                    homeBundle,
                                    null);
                    return;
                }
                return;
            }
            // Only the position goes into the bundle here; the entry is not looked up in this
            // branch.
            if (downloadAction.actionId == R.id.item_popular_report) {
                int popularPosition = downloadAction.position;
                Bundle homeBundle = new Bundle();
                homeBundle.putInt(
                        "com.mom.firedown.keys.list.position",
                        popularPosition);
                homeFragment.navigation
                        .getNavigator()
                        .navigate(
                                R.id.popular_bottom_report,
                                homeBundle,
                                null);
                return;
            }
            // Because isAnyReport limits the IDs that reach this branch, the final else is taken
            // only by button_report_other.
            if (isAnyReport) {
                String category;
                if (downloadAction.actionId == R.id.button_report_adult) {
                    category = "ADULT";
                } else if (downloadAction.actionId == R.id.button_report_violence) {
                    category = "VIOLENCE";
                } else if (downloadAction.actionId == R.id.button_report_copyright) {
                    category = "COPYRIGHT";
                } else if (downloadAction.actionId == R.id.button_report_link) {
                    category = "LINK";
                } else {
                    category = "OTHER";
                }
                int reportPosition = downloadAction.position;
                for (Object row : homeFragment.adapter.data.rows) {
                    HomeRow section = (HomeRow) row;
                    if (section.type != 4) {
                        continue;
                    }
                    FileEntity entry = (FileEntity) section.popularLiveData.get(reportPosition);
                    final FileEntity finalEntry = entry;
                    final String reportCategory = category;
                    // The report is handed to the background executor with the entry, the category
                    // and the code 19, and the confirmation snackbar is shown right away without
                    // waiting for that work to finish.
                    ExecutorsHolder.executors.backgroundExecutor.execute(
                            new ActionTask(
                                    new PopularActions(),
                                    finalEntry,
                                    reportCategory,
                                    19));
                    homeFragment.showSnackbar(
                            R.string.popular_list_report_message,
                            0,
                            R.color.green_snackbar);
                    break;
                }
                return;
            }
            if (downloadAction.actionId == R.id.item_popular_like) {
                int likePosition = downloadAction.position;
                for (Object row : homeFragment.adapter.data.rows) {
                    HomeRow section = (HomeRow) row;
                    if (section.type != 4) {
                        continue;
                    }
                    FileEntity entry = (FileEntity) section.popularLiveData.get(likePosition);
                    final FileEntity finalEntry = entry;
                    // A like goes through the same background executor as reports, in a job
                    // holding a new PopularActions, the code 23 and the entry, and is confirmed at
                    // once.
                    ExecutorsHolder.executors.backgroundExecutor.execute(
                            new androidx.appcompat.widget.j_2(
                                    new PopularActions(), 23, finalEntry));
                    homeFragment.showSnackbar(
                            R.string.popular_list_like_message, 0, R.color.green_snackbar);
                    return;
                }
                return;
            }
            if (downloadAction.actionId == R.id.item_popular_share) {
                int sharePosition = downloadAction.position;
                for (Object row : homeFragment.adapter.data.rows) {
                    HomeRow section = (HomeRow) row;
                    if (section.type != 4) {
                        continue;
                    }
                    FileEntity entry = (FileEntity) section.popularLiveData.get(sharePosition);
                    // Builds a plain-text share intent carrying only the entry URL and shows the
                    // system chooser from the host activity; with no type-4 row the loop ends and
                    // the method simply falls through.
                    ShareCompat.IntentBuilder shareBuilder =
                            new ShareCompat.IntentBuilder(homeFragment.phoneActivity);
                    shareBuilder.setType("text/plain");
                    shareBuilder.setChooserTitle(homeFragment.r(R.string.share_url));
                    shareBuilder.setText(entry.url);
                    shareBuilder.startChooser();
                    return;
                }
            } else if (downloadAction.actionId == R.id.item_search) {
                // Search entries clear address-bar focus, then remove a SearchFragment registered
                // under its class name before navigating; commit is asynchronous, so that removal
                // is carried out after this method returns.
                homeFragment.addressBar.clearFocus();
                String searchUrl = downloadAction.entry.url;
                Bundle homeBundle = new Bundle();
                homeBundle.putString("com.mom.firedown.open.url", searchUrl);
                FragmentManager fragmentManager = homeFragment.phoneActivity.getSupportFragmentManager();
                SearchFragment searchFragment =
                        (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
                if (searchFragment != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(searchFragment);
                    transaction.commit();
                }
                homeFragment.navigation
                        .getNavigator()
                        .navigate(
                                R.id.browser, homeBundle, null);
            }
        }
    }
}
