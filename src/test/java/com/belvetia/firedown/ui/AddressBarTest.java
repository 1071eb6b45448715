/*
 * Builds an AddressBar directly, without an activity, and drives setUrl and onKeyLongPress to
 * check its text and cursor position.
 */
package com.belvetia.firedown.ui;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.belvetia.firedown.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV address bar: a URL puts the cursor at its end, a long D-pad press jumps to either end. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {
    private AddressBar bar() {
        // The theme wrapper lets the view resolve its themed attributes outside an activity; the
        // null attribute set means no XML attributes.
        return new AddressBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null);
    }

    @Test
    public void setUrlKeepsTextOnEmptyAndLongPressJumpsToEitherEnd() {
        AddressBar bar = bar();
        bar.setUrl("https://example.org/");
        bar.setUrl("");
        assertEquals("https://example.org/", bar.getUrl());
        assertEquals(20, bar.getSelectionStart());

        bar.onKeyLongPress(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, bar.getSelectionStart());
        bar.onKeyLongPress(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(20, bar.getSelectionStart());
    }
}
