/*
 * Base for the TV side dialogs. A keeps the host when it is a TVActivity and F drops it, so
 * tvActivity is non-null only between those two calls and only for such a host. B creates the
 * FocusGuard that K later uses to turn focus back on for the dialog's views and to clear its
 * focusables list, so K relies on B having run. Subclasses close themselves through
 * dismissFragment and start downloads through startDownload, which sends a start intent to
 * RunnableManager.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.u_2;

import app.media.FocusGuard;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.tv.TVActivity;

public class TvBaseDialogFragment extends u_2 {

    public TVActivity tvActivity;

    public FocusGuard viewAnimationHelper;

    @Override
    public final void A(Context context){
        super.A(context);
        if(context instanceof TVActivity){
            // Any other context leaves tvActivity null, which turns dismissFragment into a no-op.
            tvActivity = (TVActivity)context;
        }
    }

    /**
     * The side panels draw on dark backgrounds, so their views are inflated in the dark variant of
     * the theme (white texts), whatever theme the screens under them use.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(),
                com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dark));
    }

    @Override
    public final void F(){
        P = true;
        // Cleared so the fragment holds no activity reference after F.
        tvActivity = null;
    }

    @Override
    public void B(Bundle savedInstanceState){
        super.B(savedInstanceState);
        // Each B call replaces the FocusGuard with a new one.
        viewAnimationHelper = new FocusGuard();
    }

    public final void dismissFragment(){
        if(tvActivity != null){
            FragmentManager fragmentManager = tvActivity.getSupportFragmentManager();
            // Pops the top entry of the activity's back stack, which closes this dialog only when
            // its transaction is that top entry.
            fragmentManager.popBackStack();
        }
    }

    public void onClick(View view){
        // Default click handling closes the dialog; subclasses replace it.
        dismissFragment();
    }

    @Override
    public final void K(){
        P = true;
        final View dialogView = getView();
        if(dialogView != null){
            // Focus is turned back on for the whole view tree, then the stored focusables are
            // cleared, so a later pass starts from an empty list.
            viewAnimationHelper.setFocusEnabled((ViewGroup)dialogView, true);
            viewAnimationHelper.focusables.clear();
        }
    }

    public final void startDownload(int downloadType, String url, String tabUrl, String referer,
                                 String headers, String detectedName, String contentType,
                                 String thumbnail, boolean useMapper, int videoMap, int audioMap){
        // tvActivity is used without a check, so this must only be called while the dialog is
        // attached to a TVActivity.
        Intent intent = new Intent(tvActivity, RunnableManager.class);
        intent.setAction("com.mom.firedown.download.start");
        intent.putExtra("download_type", downloadType);
        intent.putExtra("download_url", url);
        intent.putExtra("download_mime", contentType);
        intent.putExtra("download_name", detectedName);
        intent.putExtra("download_origin", tabUrl);
        intent.putExtra("download_referer", referer);
        intent.putExtra("download_headers", headers);
        intent.putExtra("download_mapper", useMapper);
        intent.putExtra("download_img", thumbnail);
        intent.putExtra("download_map_audio", audioMap);
        intent.putExtra("download_map_video", videoMap);
        tvActivity.startService(intent);
        // The permission is requested after the service has been started, not before.
        tvActivity.requestNotificationPermission();
    }

}
