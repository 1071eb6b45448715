package listeners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.browser.BaseTvFragment;
import app.ui.dialog.TvBaseDialogFragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

/**
 * Back-stack listener of TVActivity. While a side panel (a TvBaseDialogFragment in
 * sidebar_content_frame) is open, the side menu can't take focus, so a left press in the panel
 * doesn't open the menu. When the panel is gone, focus returns to the content screen.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final TVActivity activity;

    public BackStackListener(TVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        TVActivity tvActivity = activity;
        if (tvActivity.menuView == null) {
            return;
        }
        FragmentManager fragmentManager = tvActivity.getSupportFragmentManager();
        Fragment sidebar = fragmentManager.findFragmentById(R.id.sidebar_content_frame);
        boolean panelOpen = sidebar instanceof TvBaseDialogFragment && !sidebar.isRemoving();
        tvActivity.setBlockFocus(panelOpen);
        if (panelOpen) {
            return;
        }
        Fragment content = fragmentManager.findFragmentById(R.id.content_frame);
        if (content instanceof BaseTvFragment && content.getView() != null) {
            ((BaseTvFragment) content).unblockFocus();
            View focused = tvActivity.getCurrentFocus();
            if (focused == null) {
                content.getView().requestFocus();
            }
        }
    }
}
