package listeners;

import androidx.fragment.app.Fragment;

/** Toolbar navigation-icon click that goes up; see {@link NavigationListener}. */
public final class IndexedClickListener extends NavigationListener {

    public IndexedClickListener(int kind, Fragment fragment) {
        super(kind, fragment);
    }
}
