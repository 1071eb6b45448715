/*
 * Observes LiveData for the incognito phone browser in one of two roles chosen by mode. Mode 0
 * receives download-list results and restyles the download button from the result status: a
 * spinning grey-on-black loading icon while status is 3, and on status 2 the default icon with an
 * orange background when the list holds items, or grey on black when it is empty or null. Other
 * modes receive DownloadAction events that either start a download service from the item fields or
 * load a search result in the incognito WebView and close the search fragment.
 */
package app.browser.phone;

import android.content.res.ColorStateList;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.database.ListResult;
import org.apache.commons.collections4.queue.CircularFifoQueue;
import model.DownloadAction;
import model.DownloadItem;
import androidx.core.content.ContextCompat;

public final class IncognitoObserver implements Observer {

    /**
     * 0 handles ListResult values; any other value handles DownloadAction values.
     */
    public final int mode;
    public final BrowserIncognitoFragmentPhone phone;

    public IncognitoObserver(BrowserIncognitoFragmentPhone fragment, int mode) {
        this.mode = mode;
        this.phone = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (mode) {
            case 0 -> {
                ListResult downloadsListResult = (ListResult) value;
                BrowserIncognitoFragmentPhone fragment = phone;
                int status = downloadsListResult.status;
                CircularFifoQueue downloadList = (CircularFifoQueue) downloadsListResult.data;
                // Statuses other than 3 and 2 leave the button exactly as it was.
                if (status == 3) {
                    // Checking isRunning avoids restarting the spinner animation each time another
                    // loading result arrives.
                    if (!fragment.loadingIcon.isRunning()) {
                        fragment.loadingIcon.start();
                    }
                    fragment.loadingIcon.setColorSchemeColors(ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal));
                    int itemColor = ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal);
                    fragment.downloadFab.setIconTint(ColorStateList.valueOf(itemColor));
                    fragment.downloadFab.setTextColor(itemColor);
                    fragment.downloadFab.setBackgroundTintList(
                            ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.black)));
                    // The loading drawable stays on the button until a status-2 result swaps the
                    // default icon back.
                    fragment.downloadFab.setIcon(fragment.loadingIcon);
                } else if (status == 2) {
                    fragment.loadingIcon.stop();
                    fragment.downloadFab.setIcon(fragment.defaultIcon);
                    fragment.downloadFab.setElevation(8.0f);
                    // A null list is handled like an empty one, so a finished result with no
                    // downloads keeps the muted grey-on-black styling.
                    if (downloadList != null && !downloadList.isEmpty()) {
                        int itemColor = ContextCompat.getColor(fragment.phoneActivity, R.color.black);
                        fragment.downloadFab.setIconTint(ColorStateList.valueOf(itemColor));
                        fragment.downloadFab.setTextColor(itemColor);
                        fragment.downloadFab.setBackgroundTintList(
                                ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.orange)));
                    } else {
                        int itemColor = ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal);
                        fragment.downloadFab.setIconTint(ColorStateList.valueOf(itemColor));
                        fragment.downloadFab.setTextColor(itemColor);
                        fragment.downloadFab.setBackgroundTintList(
                                ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.black)));
                    }
                }
            }
            default -> {
                DownloadAction action = (DownloadAction) value;
                BrowserIncognitoFragmentPhone fragment = phone;
                // Only the download button and search actions are handled; any other action ID is
                // ignored.
                if (action.actionId == R.id.download_button) {
                    DownloadItem item = action.item;
                    String downloadUrl = item.url;
                    String downloadCookie = item.name;
                    String downloadMimeType = item.getMimeType();
                    String downloadReferer = item.referer;
                    String downloadOrigin = item.originUrl;
                    String downloadSend = item.getHeaders();
                    String downloadCustom = item.thumbnailUrl;
                    boolean isMedia = item.keyMapper;
                    // The item's type and fields go in as positional arguments, followed by the
                    // media flag and -1 for both trailing arguments.
                    fragment.startDownloadService(
                            item.type,
                            downloadUrl,
                            downloadOrigin,
                            downloadReferer,
                            downloadSend,
                            downloadCookie,
                            downloadMimeType,
                            downloadCustom,
                            isMedia,
                            -1,
                            -1);
                } else if (action.actionId == R.id.item_search) {
                    // Unlike the home screen, incognito loads the search URL directly in its own
                    // WebView instead of navigating, then removes any SearchFragment found under
                    // its class-name tag.
                    String searchUrl = action.entry.url;
                    fragment.loadUrl(searchUrl);
                    FragmentManager fragmentManager = fragment.phoneActivity.getSupportFragmentManager();
                    SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(
                            SearchFragment.class.getName());
                    if (searchFragment != null) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(searchFragment);
                        transaction.commit();
                    }
                }
            }
        }
    }
}
