/*
 * Checks BackspaceInputConnection against a recording wrapper. The target logs each key event as
 * "action:keycode" and each deleteSurroundingText call as its two lengths, so one list shows what
 * the connection forwarded and in what order.
 */
package app.breadcrumbs;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address bar's keyboard: one backspace becomes DEL key events, other deletes pass through. */
@RunWith(RobolectricTestRunner.class)
public class BackspaceInputConnectionTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Built with a null target; the overrides never call super and always return true, so every
     * call stops here and is recorded.
     */
    private final InputConnectionWrapper target = new InputConnectionWrapper(null, false) {
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            calls.add(event.getAction() + ":" + event.getKeyCode());
            return true;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            calls.add("delete " + beforeLength + "," + afterLength);
            return true;
        }
    };

    @Test
    public void singleBackspaceIsSentAsDelKeyAndOtherDeletesPassThrough() {
        BackspaceInputConnection connection = new BackspaceInputConnection(target);
        connection.deleteSurroundingText(1, 0);
        connection.deleteSurroundingText(2, 0);
        connection.deleteSurroundingText(0, 1);
        // Only the (1, 0) delete turns into a DOWN then UP DEL pair. (2, 0) and (0, 1) reach the
        // target unchanged and keep their call order.
        assertEquals(List.of(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_DEL,
                KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_DEL, "delete 2,0", "delete 0,1"), calls);
    }
}
