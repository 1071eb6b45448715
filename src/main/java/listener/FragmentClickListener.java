package listener;

import androidx.fragment.app.Fragment;

import listeners.NavigationListener;

/** Toolbar navigation-icon click that goes up; see {@link NavigationListener}. */
public final class FragmentClickListener extends NavigationListener {

    public FragmentClickListener(int kind, Fragment fragment) {
        super(kind, fragment);
    }
}
