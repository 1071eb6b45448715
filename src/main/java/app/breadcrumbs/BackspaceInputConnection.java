/*
 * Wraps an InputConnection so that a one-character backward delete from an input method reaches
 * the target as a DEL key press. Every other delete request is passed on unchanged.
 */
package app.breadcrumbs;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public final class BackspaceInputConnection extends InputConnectionWrapper {

    public BackspaceInputConnection(InputConnection target) {
        super(target, true);
    }

    // A single-character backward delete is sent as DEL key down/up events instead
    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only the exact (1, 0) request is converted, so (2, 0) or (1, 1) still go to the target.
        // The result is true only when both events are accepted, and the up event is not sent if
        // the down event fails, because && short-circuits.
        if (beforeLength == 1 && afterLength == 0)
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
