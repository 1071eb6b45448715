/*
 * Checks the TV update flow: the update activity shows the version and changelog passed in its
 * intent. A status broadcast saying an update is available opens the update panel on the TV
 * activity, including when it arrives before the home screen exists. Both install buttons must
 * start the package installer on the downloaded file, which assertInstalls checks.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.UpdateDialogFragment;

import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;
import com.belvetia.firedown.tv.UpdateTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The TV update screens: the changelog the update check found, and the button that installs the downloaded package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tv.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvUpdateTest {
    /**
     * The install intent must carry the install-package action and a content URI ending in
     * /firedown.apk.
     */
    private static void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getData().toString().endsWith("/firedown.apk"));
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void updateScreenShowsTheChangelogAndInstalls() throws Exception {
        // Tv.device is called instead of Tv.start because this test builds its own
        // UpdateTVActivity from an intent.
        Tv.device();
        Intent intent = new Intent().putExtra("com.belvetia.firedown.update.name", "9.9")
                .putExtra("com.belvetia.firedown.update.changelog", "Faster downloads\nNew menu");
        UpdateTVActivity activity = Robolectric.buildActivity(UpdateTVActivity.class, intent).setup().get();
        Tv.idle(500);
        Tv.png(activity, "update");
        assertTrue(((TextView) activity.findViewById(R.id.update_sub_title)).getText().toString().contains("9.9"));
        RecyclerView changelog = activity.findViewById(R.id.recycler_view);
        // The two-line changelog must give two rows.
        assertEquals(2, changelog.getAdapter().getItemCount());
        activity.findViewById(R.id.phone_update_button).performClick();
        assertInstalls(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statusBroadcastOpensTheUpdatePanelWhichInstalls() throws Exception {
        TVActivity activity = Tv.start();
        // The status service's action with update.available set to true is what makes the activity
        // open the panel; the idle lets it show.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.belvetia.firedown.statusservice.receiver")
                .putExtra("com.belvetia.firedown.update.available", true)
                .putExtra("com.belvetia.firedown.update.name", "9.9")
                .putExtra("com.belvetia.firedown.update.changelog", "Faster downloads"));
        Tv.idle(500);
        UpdateDialogFragment panel = Tv.shown(activity, UpdateDialogFragment.class);
        Tv.png(activity, "update-panel");
        // The panel's button must start the same install intent as the update screen's button.
        panel.requireView().findViewById(R.id.button).performClick();
        assertInstalls(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statusBroadcastBeforeTheHomeScreenOpensTheUpdatePanel() {
        Tv.device();
        // the home screen is added 200 ms after the start
        TVActivity activity = Robolectric.buildActivity(TVActivity.class).setup().get();
        // sendBroadcastSync delivers at once, so the broadcast arrives while the home screen is
        // still pending, and the panel must still appear afterwards.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.belvetia.firedown.statusservice.receiver")
                .putExtra("com.belvetia.firedown.update.available", true)
                .putExtra("com.belvetia.firedown.update.name", "9.9"));
        Tv.idle(500);
        assertNotNull(Tv.shown(activity, UpdateDialogFragment.class));
    }
}
