package listeners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Toolbar navigation-icon click of a phone screen: goes up in the phone navigation graph that
 * hosts the fragment. The kind only tells the screens apart (4 about, 5 uploads, 6 file select,
 * 10 bookmarks, 11 history); they all go up.
 */
public class NavigationListener implements View.OnClickListener {

    public final int kind;

    public final Fragment fragment;

    public NavigationListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A click that arrives after the fragment left its host has nothing to go back from.
        if (fragment.isAdded()) {
            NavHostFragment.findNavController(fragment).navigateUp();
        }
    }
}
