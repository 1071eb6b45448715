package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvetia.firedown.tv.TVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvMenuTest {
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        TVActivity activity = Tv.start();
        Tv.png(activity, "home");
        Class<?>[] screens = {BrowserHomeFragment.class, DownloadListFragment.class, PopularFragment.class, CloudFragment.class, SettingsFragment.class};
        for (int row : new int[] {4, 2, 1, 0}) {
            assertEquals(screens[row], Tv.menu(activity, row).getClass());
            Tv.png(activity, "menu" + row);
        }
    }
}
