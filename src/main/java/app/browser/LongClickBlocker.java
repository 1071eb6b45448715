/*
 * Installed on the browser's WebView so that its long presses go no further.
 */
package app.browser;

import android.view.View;

// Consumes every long click.
public final class LongClickBlocker implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
