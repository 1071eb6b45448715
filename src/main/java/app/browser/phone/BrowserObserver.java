/*
 * Routes one observer callback to one of three handlers, chosen by the mode given at construction,
 * and each handler acts on the held BrowserFragmentPhone. Mode 0 takes a ListResult and restyles
 * the fragment's download button. Status 3 runs the animated systemBarTint drawable in grey on
 * black. Status 2 stops it, restores defaultFavicon and colours the button by whether the
 * CircularFifoQueue has entries. Mode 1 takes a DownloadAction and either starts a download for
 * its item or loads a search entry and closes any open SearchFragment. Every other mode replaces
 * the fragment's bookmarks with a copy of the received list.
 */
package app.browser.phone;

import android.content.res.ColorStateList;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.e0_2;

import app.database.ListResult;
import model.DownloadAction;
import model.DownloadItem;
import org.apache.commons.collections4.queue.CircularFifoQueue;
import androidx.core.content.ContextCompat;

import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one mode for its whole life, since mode and fragment are final, and q
 * dispatches on mode at every call.
 */
public final class BrowserObserver implements e0_2 {

    /**
     * 0 handles list results, 1 handles download actions, and every other value handles bookmark
     * lists.
     */
    public final int mode;

    public final BrowserFragmentPhone fragment;

    public BrowserObserver(BrowserFragmentPhone browserFragmentPhone, int i) {
        this.mode = i;
        this.fragment = browserFragmentPhone;
    }

    @Override // androidx.lifecycle.e0_2
    public final void q(Object obj) {
        switch (mode) {
            case 0:
                ListResult listResult = (ListResult) obj;
                fragment.getClass();
                int i3 = listResult.status;
                // The cast runs before the status is checked, so data must be a CircularFifoQueue
                // or null even for statuses that are then ignored.
                CircularFifoQueue downloadList = (CircularFifoQueue) listResult.data;
                // Only statuses 3 and 2 change the button; any other status returns without
                // touching it.
                if (i3 == 3) {
                    // start() is skipped when the drawable is already running, so repeated status
                    // 3 results leave the animation as it is.
                    if (!fragment.systemBarTint.isRunning()) {
                        fragment.systemBarTint.start();
                    }
                    fragment.systemBarTint.setTint(ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal));
                    int color = ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal);
                    fragment.downloadButton.setIconTint(ColorStateList.valueOf(color));
                    fragment.downloadButton.setTextColor(color);
                    fragment.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.black)));
                    // The animated drawable itself becomes the icon and stays there until a status
                    // 2 result stops it and puts defaultFavicon back.
                    fragment.downloadButton.setIcon(fragment.systemBarTint);
                    return;
                }
                if (i3 == 2) {
                    fragment.systemBarTint.stop();
                    fragment.downloadButton.setIcon(fragment.defaultFavicon);
                    fragment.downloadButton.setElevation(8.0f);
                    // A null or empty queue gives grey on black, the same colours as the running
                    // state; one or more entries give black on an orange background.
                    if (downloadList == null || downloadList.isEmpty()) {
                        int color3 = ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal);
                        fragment.downloadButton.setIconTint(ColorStateList.valueOf(color3));
                        fragment.downloadButton.setTextColor(color3);
                        fragment.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.black)));
                        return;
                    }
                    int color2 = ContextCompat.getColor(fragment.phoneActivity, R.color.black);
                    fragment.downloadButton.setIconTint(ColorStateList.valueOf(color2));
                    fragment.downloadButton.setTextColor(color2);
                    fragment.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.orange)));
                    return;
                }
                return;
            case 1:
                DownloadAction downloadAction = (DownloadAction) obj;
                fragment.getClass();
                // Only the download_button and item_search ids act; any other actionId is ignored.
                if (downloadAction.actionId == R.id.download_button) {
                    DownloadItem downloadItem = downloadAction.item;
                    String url = downloadItem.url;
                    String str = downloadItem.originUrl;
                    String headers = downloadItem.getHeaders();
                    String str2 = downloadItem.referer;
                    String str3 = downloadItem.name;
                    String str4 = downloadItem.mimeType;
                    String str5 = downloadItem.thumbnailUrl;
                    boolean z = downloadItem.keyMapper;
                    BrowserFragmentPhone browserFragmentPhone = fragment;
                    // Passes -1 for the last two parameters, position and itag, and the item's
                    // keyMapper flag as useMapper.
                    browserFragmentPhone.startDownloadService(downloadItem.type, url, str, str2, headers, str3, str4, str5, z, -1, -1);
                    return;
                }
                if (downloadAction.actionId == R.id.item_search) {
                    BrowserFragmentPhone browserFragmentPhone2 = fragment;
                    browserFragmentPhone2.loadUrl(downloadAction.entry.url);
                    FragmentManager fragmentManager = browserFragmentPhone2.phoneActivity.getSupportFragmentManager();
                    // The search screen is looked up with its class name as the tag; if none is
                    // attached, only the URL load happens.
                    SearchFragment searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
                    if (searchFragment != null) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.remove(searchFragment);
                        // commit() schedules the removal for the fragment manager to run later
                        // rather than at once.
                        fragmentTransaction.commit();
                        return;
                    }
                    return;
                }
                return;
            default:
                List list = (List) obj;
                fragment.getClass();
                // Copies into a new ArrayList, so later changes to the received list don't reach
                // bookmarks; a null list throws NullPointerException.
                fragment.bookmarks = new ArrayList(list);
                return;
        }
    }
}
