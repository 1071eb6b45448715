/*
 * One Runnable class that performs one of four view updates, chosen by type. Type 0 shows an
 * LCEERecyclerView's empty view and hides its loading, error and list views. Type 1 elevates the
 * sidebar of a TVFragment's activity. Type 2 passes a MenuView's expanded state to the content
 * fragment as focus blocking. Any other type, including the 3 set by the FullscreenController
 * constructor, calls applyUiFlags. target must be of the type its case casts to.
 */
package app.ui.dialog;

import android.view.View;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.tv.ui.LCEERecyclerView;
import com.belvetia.firedown.tv.ui.leftmenu.MenuView;

import app.browser.BaseTvFragment;
import app.media.FullscreenController;
import host.ActivityHost;

public final class ViewRunnable implements Runnable {

    public final Object target;

    public int type;

    public ViewRunnable(FullscreenController target) {

        this.type = 3;
        this.target = target;
    }

    public ViewRunnable(int type, Object target) {

        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {

        switch (type) {

            case 0:

                var view = (LCEERecyclerView) target;

                view.emptyView.setVisibility(View.VISIBLE);

                view.loadingView.setVisibility(View.GONE);

                view.errorView.setVisibility(View.GONE);

                view.recyclerView.setVisibility(View.GONE);

                break;

            case 1:

                TVActivity activity =
                        ((TVFragment) target).activity;

                // With no activity attached this case does nothing.
                if (activity != null) {

                    activity.setSidebarElevated(true);
                }

                break;

            case 2:

                MenuView menuView = (MenuView) target;

                ActivityHost listener =
                        menuView.expandCollapseListener;

                // Without an expand/collapse listener this case does nothing; when there is one,
                // it is cast to TVActivity to reach the fragment manager.
                if (listener != null) {

                    boolean expanded = menuView.expanded;

                    androidx.fragment.app.Fragment fragment =
                            ((TVActivity) listener)
                                    .getSupportFragmentManager()
                                    .findFragmentById(R.id.content_frame);

                    // Focus is blocked while the menu is expanded and unblocked when it collapses;
                    // a content fragment that is not a BaseTvFragment is left alone.
                    if (fragment instanceof BaseTvFragment) {

                        ((BaseTvFragment) fragment)
                                .setFocusBlocked(expanded);
                    }
                }

                break;

            default:


                ((FullscreenController) target).applyUiFlags();


                break;
        }
    }
}
