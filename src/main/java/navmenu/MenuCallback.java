package navmenu;

import app.browser.BaseTvFragment;

/**
 * Receives the side menu's row selections: MenuAdapter builds the screen of the chosen row and
 * hands it over with the row's position (TVActivity shows it and marks the row).
 */
public interface MenuCallback {

    void selectMenuItem(BaseTvFragment fragment, int position);
}
