package app.browser;

/**
 * The TV home screen under the name the browser's home button opens; it is BrowserHomeFragment.
 */
public class HomeFragment extends BrowserHomeFragment {
}
