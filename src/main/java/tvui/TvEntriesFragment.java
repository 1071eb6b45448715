package tvui;

import com.belvetia.firedown.tv.ui.LCEERecyclerView;

import app.browser.BaseTvFragment;

import k1.m0_2;

/**
 * A TV list screen whose list LiveData TaskDispatcher observes (any kind without its own
 * branch): an empty or null list shows the empty state, any other the content, and the adapter
 * receives the list either way. The screen sets loading (its loading/content/empty/error view)
 * and listAdapter with its view.
 */
public abstract class TvEntriesFragment extends BaseTvFragment {

    public static final int DEFAULT_VALUE = 0;

    public LCEERecyclerView loading;

    public m0_2 listAdapter;
}
