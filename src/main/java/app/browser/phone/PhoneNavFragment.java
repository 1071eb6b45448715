/*
 * Base phone screen fragment that holds its PhoneActivity host and the NavHostFragment, with
 * helpers the screens call for navigation, bottom navigation, theme colour, snackbars and download
 * service intents. A() keeps the host, B() then finds the NavHostFragment in R.id.content_frame
 * through that host, and F() drops both references. The host helpers forward to PhoneActivity
 * methods, the download helpers start RunnableManager with intents, and the navigation helpers go
 * through a NavController. Several methods share one body under different names, such as
 * showSnackbar and showMessage.
 */
package app.browser.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.u_2;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import model.DownloadItem2;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.ui.LCEERecyclerView;
import com.belvetia.firedown.pro.R;

/**
 * Base fragment for the phone screens. Helpers that check phoneActivity do nothing before A()
 * stores a PhoneActivity or after F() clears it.
 */
public class PhoneNavFragment extends u_2 {

    public PhoneActivity phoneActivity;

    public NavHostFragment navHostFragment;

    public Toolbar toolbar;

    public LCEERecyclerView lceeRecyclerView;

    public RecyclerView recyclerView;

    /**
     * This screen seen as its navigation: the home observer navigates through
     * navigation.getNavigator(), which is the host NavController.
     */
    public final PhoneNavFragment navigation = this;

    /**
     * Uses the NavHostFragment stored by B(), so it throws NullPointerException before B() runs or
     * after F().
     */
    public final androidx.navigation.NavController getNavigator() {
        return navHostFragment.getNavController();
    }

    @Override
    public final void F() {
        // Lifecycle flag the superclass would otherwise set
        P = true;
        phoneActivity = null;
        navHostFragment = null;
    }

    /**
     * The item and action must be non-null. A start action whose item has a null or empty URL is
     * dropped, while any other action is sent whatever the URL. With no host activity nothing is
     * sent.
     */
    public final void startDownloadAction(String action, DownloadItem2 downloadItem2) {
        // Host activity, or null while the fragment is detached
        FragmentActivity host = getActivity();
        Context context;
        if (host == null) {
            context = null;
        } else {
            context = host;
        }
        String url = downloadItem2.getUrl();
        if(!action.equals("com.mom.firedown.download.start") || !TextUtils.isEmpty(url)) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, RunnableManager.class);
            // The whole item is put under the download_id extra, so DownloadItem2 must be a type
            // an Intent can carry.
            intent.putExtra("download_id", downloadItem2);
            intent.setAction(action);
            context.startService(intent);
        }
    }


    /**
     * Does nothing if either the host or its bottomNavigation is null.
     */
    public final void setBottomNavHidden(boolean hidden){
        if(phoneActivity != null && phoneActivity.bottomNavigation != null){
            phoneActivity.bottomNavigation.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public final void selectBottomNavItem(int itemId){
        if(phoneActivity != null) {
            phoneActivity.bottomNavigation.setCurrentSelected(itemId);
            int selectedId;
            // The menu item to check comes from the bar's selectedIndex after setCurrentSelected,
            // not from itemId: 0 downloads, 2 popular, 3 browser, 4 cloud, 5 settings, and any
            // other index, 1 included, browser.
            switch (phoneActivity.bottomNavigation.selectedIndex) {
                case 0:
                    selectedId = R.id.downloads;
                    break;
                case 2:
                    selectedId = R.id.popular;
                    break;
                case 3:
                    selectedId = R.id.browser;
                    break;
                case 4:
                    selectedId = R.id.cloud;
                    break;
                case 5:
                    selectedId = R.id.settings;
                    break;
                default:
                    selectedId = R.id.browser;
                    break;

            }
            MenuItem menuItem = phoneActivity.bottomNavigation.getMenu().findItem(selectedId);
            // findItem returns null when the menu has no such id, and the check is then skipped.
            if(menuItem != null){
                menuItem.setChecked(true);
            }
        }
    }

    public final void openUrlInBrowser(String url, String urlPage){
        Bundle args = new Bundle();
        // A non-empty urlPage wins over url; for example, url a with urlPage empty or null opens
        // a.
        args.putString("com.mom.firedown.open.url", !TextUtils.isEmpty(urlPage) ? urlPage : url);
        // navHostFragment is only set in B(), so calling this earlier throws
        // NullPointerException.
        navHostFragment.getNavController().navigate(R.id.browser, args, null);
    }

    @Override
    public final void A(Context context) {
        super.A(context);
        // Only a PhoneActivity host is kept. Any other context leaves phoneActivity null.
        if(context instanceof PhoneActivity){
            phoneActivity = (PhoneActivity) context;
        }
    }

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Uses the phoneActivity set by A(); if the host was not a PhoneActivity it is null, and
        // this line throws NullPointerException.
        FragmentManager fragmentManager = phoneActivity.getSupportFragmentManager();
        navHostFragment = (NavHostFragment) fragmentManager.findFragmentById(R.id.content_frame);
    }

    public final void setPhoneIndex(int index) {
        if(phoneActivity != null){
            phoneActivity.animateThemeColor(index);
        }
    }

    public final void updatePhoneState(int index, int panelIndex, int selectedPosition){
        if(phoneActivity != null){
            phoneActivity.showSnackbar(index, panelIndex, selectedPosition);
        }
    }

    public final void showSnackbar(int text, int color, int action, int actionText, View.OnClickListener onClickListener){
       if(phoneActivity != null){
           phoneActivity.showSnackbarWithAction(text, color, action, actionText, onClickListener);
       }
    }

    // Helpers under the names the phone screens call them by.

    /** The controller of the phone navigation graph that hosts this screen. */
    public final androidx.navigation.NavController getNavController() {
        // Unlike getNavigator, this finds the controller from this fragment's place in the
        // fragment tree, not from the stored navHostFragment, so it does not rely on B().
        return NavHostFragment.findNavController(this);
    }

    /** Starts the activity; an ActivityNotFoundException reaches the caller. */
    public final void launchIntent(Intent intent) {
        X(intent);
    }

    /** Snackbar with a message, an icon (0 for none) and a background colour. */
    public final void showSnackbar(int text, int icon, int color) {
        // Same body as showMessage: the three values pass in order through updatePhoneState to
        // PhoneActivity.showSnackbar.
        updatePhoneState(text, icon, color);
    }

    public final void showMessage(int text, int icon, int color) {
        updatePhoneState(text, icon, color);
    }

    /** Sets the screen's theme colour (status bar and accent). */
    public final void setThemeColor(int color) {
        // Same as setStatusBarColor: both pass the value through setPhoneIndex to
        // PhoneActivity.animateThemeColor.
        setPhoneIndex(color);
    }

    public final void setStatusBarColor(int color) {
        setPhoneIndex(color);
    }

    public final void startDownloadService(int type, String articleUrl, String cookieUrl, String referer, String headers, String fileName, String mimeType, String imagePath, boolean useMapper, int position, int itag) {
        // Returns at once with no PhoneActivity. Otherwise it starts the service, asks for
        // notification permission, then plays the download animation, in that order.
        if (phoneActivity == null) {
            return;
        }
        Intent intent =  new Intent(phoneActivity, RunnableManager.class);
        intent.setAction("com.mom.firedown.download.start");
        intent.putExtra("download_type", type);
        intent.putExtra("download_url", articleUrl);
        intent.putExtra("download_mime", mimeType);
        intent.putExtra("download_name", fileName);
        intent.putExtra("download_origin", cookieUrl);
        intent.putExtra("download_referer", referer);
        intent.putExtra("download_headers", headers);
        intent.putExtra("download_mapper", useMapper);
        intent.putExtra("download_img", imagePath);
        // Both map extras are always -1 here.
        intent.putExtra("download_map_audio", -1);
        intent.putExtra("download_map_video", -1);
        phoneActivity.startService(intent);
        phoneActivity.requestNotificationPermission();
        if(phoneActivity != null) {
            phoneActivity.animateDownloadImage();
        }
    }

}
