/*
 * Runs FilenameInputFilter as an EditText would, with an empty destination: null keeps the input
 * as typed, and a returned text replaces it with the forbidden chars dropped.
 */
package app.breadcrumbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilenameInputFilterTest {
    @Test
    public void dropsATypedForbiddenCharAndKeepsOthers() {
        FilenameInputFilter filter = new FilenameInputFilter();
        assertEquals("name", filter.filter("name?", 0, 5, new SpannedString(""), 0, 0).toString());
        // A hyphen and a digit are allowed, so nothing is replaced.
        assertNull(filter.filter("name-1", 0, 6, new SpannedString(""), 0, 0));
        // A pasted text is checked in every char of its [start, end) slice.
        assertEquals("ab", filter.filter("xa/b", 1, 4, new SpannedString(""), 0, 0).toString());
    }
}
