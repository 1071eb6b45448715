package app.ui.dialog;

/**
 * The screen a TV PointerLayout forwards its remote keys to. Only the TV browser screen
 * (app.browser.BrowserFragment) is one: PointerLayout replays its last touch into its WebView on
 * CENTER and goes back in it on BACK.
 */
public interface PointerCallback {
}
