/*
 * Shared base for the TV screens. While attached it keeps a link to the hosting TVActivity and
 * routes sidebar dialogs, snackbars, theme colour, menu width, delayed fragment swaps and download
 * service starts through it; the helpers that check activity do nothing once it is null.
 * Subclasses register their focus-blocking layout or list in the two focus fields, and
 * setFocusBlocked forwards the flag to whichever is set. On resume the menu is expanded and focus
 * is re-enabled on the view tree through the FocusGuard created in onCreate, which also registers
 * a back-press callback.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f0_2;
import androidx.fragment.app.u_2;

import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.tv.ui.BlockFocusConstrainLayout;
import com.belvetia.firedown.tv.ui.BlockFocusRecyclerView;
import com.belvetia.firedown.tv.ui.LCEERecyclerView;

import app.media.FocusGuard;
import app.ui.BaseActivity;
import app.ui.ReplaceFragmentTask;
import app.ui.dialog.TvBaseDialogFragment;
import model.DownloadItem2;

public class BaseTvFragment extends u_2 {

    /**
     * Set only when the attach context is a TVActivity and cleared on detach, so it is null
     * outside that window.
     */
    public TVActivity activity;

    /**
     * Both focus fields stay null in this class; a subclass assigns them, and setFocusBlocked
     * skips whichever one is unset.
     */
    public BlockFocusConstrainLayout focusConstrainLayout;

    public BlockFocusRecyclerView focusRecyclerView;

    public LCEERecyclerView recyclerView;

    /**
     * Created in onCreate and used on every resume to turn focus back on for the view tree.
     */
    public FocusGuard viewHelper;

    public BaseTvFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TVActivity) {
            activity = (TVActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHelper = new FocusGuard();
        // The callback is registered with this fragment as its lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed.
        f0_2 callback = new f0_2(this, true, 4);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    public void showScreen(TvBaseDialogFragment tvBaseDialogFragment, boolean isBrowser) {
        if (activity != null) {
            activity.showSidebarFragment(tvBaseDialogFragment, isBrowser);
        }
    }

    public void onFocusBlockChanged(boolean requestFocus) {
        // Hook for subclasses.
    }

    public void setActivityTitle(int color) {
        if (activity != null) {
            activity.animateThemeColor(color);
        }
    }

    /**
     * Subclasses override this to lift the block and then move focus to their main view.
     */
    public void unblockFocus() {
        setFocusBlocked(false);
    }

    public void sendDownloadAction(String type, DownloadItem2 downloadItem2) {
        String downLoadUrl = downloadItem2.fileUrl;
        // Only the start action needs a URL: an empty or null fileUrl stops it. Any other action
        // goes ahead whatever the URL is.
        if(type.equals("com.mom.firedown.download.start")) {
            if(TextUtils.isEmpty(downLoadUrl)) {
                return;
            }
        }
        if(activity == null) {
            return;
        }
        // The whole item travels as the download_id extra, and the type string becomes the intent
        // action.
        Intent service = new Intent(activity, RunnableManager.class);
        service.putExtra("download_id", downloadItem2);
        service.setAction(type);
        activity.startService(service);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(activity != null) {
            // Expanding gives the content frame the collapsed-menu padding and shows the menu.
            setMenuExpanded(true);
        }
        // getView() is null before the view exists. Focus is re-enabled on the whole tree, and then
        // the remembered focusables are dropped.
        View view = getView();
        if(view != null) {
            viewHelper.setFocusEnabled((ViewGroup) view, true);
            viewHelper.focusables.clear();
        }
    }

    public void showFragmentDelayed(Fragment fragment, boolean addToBackStack, boolean isBrowser) {
        BaseActivity baseActivity = activity;
        if(baseActivity != null) {
            ReplaceFragmentTask replaceFragmentTask = new ReplaceFragmentTask(baseActivity, addToBackStack, isBrowser, fragment);
            // The swap runs 200 ms later on the activity's handler, not at once.
            baseActivity.mHandler.postDelayed(replaceFragmentTask, 200L);
        }
    }

    /**
     * The parameter is the block flag itself: true blocks focus on the registered views and false
     * lifts the block.
     */
    public void setFocusBlocked(boolean requestFocus) {
        if (focusConstrainLayout != null) {
            focusConstrainLayout.setBlockFocus(requestFocus);
        }
        if (focusRecyclerView != null) {
            focusRecyclerView.setBlockFocus(requestFocus);
        }
    }

    public void openUrlInNewTab(String defaultUrl, String url) {
        Bundle bundle = new Bundle();
        String finalUrl;
        // An empty or null url falls back to defaultUrl; for example, (home, "") opens home.
        if(!TextUtils.isEmpty(url)) {
            finalUrl = url;
        } else {
            finalUrl = defaultUrl;
        }
        bundle.putString("com.mom.firedown.open.url", finalUrl);
        BrowserFragment browserFragment = new BrowserFragment();
        browserFragment.setArguments(bundle);
        // The new BrowserFragment reads this URL from its arguments under the same key, removes
        // it, and loads it; selectMenuItem is given index 0.
        activity.selectMenuItem(browserFragment, 0);
    }


    public void setMenuExpanded(boolean expanded) {
        if(activity != null) {
            // With expanded true, the content frame gets padding equal to the collapsed menu width
            // and the menu shows. With false, the padding is removed and the menu is set to GONE.
            int collapsedMenu = activity.getResources().getDimensionPixelSize(R.dimen.menu_collapsed_width);
            activity.contentFrame.setPadding(expanded ? collapsedMenu : 0, 0, 0, 0);
            activity.menuView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public void showSnackbar(int text, int duration, int background) {
        if(activity != null) {
            activity.showSnackbar(text, duration, background);
        }
    }

    /**
     * Opens the app's details screen, or the general settings screen where a build lacks that
     * one too: the file pickers' fallback when the file access screen is missing.
     */
    public final void openAppSettings() {
        // Both intents are passed to X. If nothing handles the details intent, the general
        // settings intent is tried, and a second failure is swallowed so nothing opens.
        try {
            X(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", App.instance.getPackageName(), null)));
        } catch (ActivityNotFoundException e) {
            try {
                X(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
