package listeners;

import androidx.fragment.app.Fragment;

/** Toolbar navigation-icon click that goes up; see {@link NavigationListener}. */
public final class ClickDispatcher extends NavigationListener {

    public ClickDispatcher(int kind, Fragment fragment) {
        super(kind, fragment);
    }
}
