/*
 * Runs one of several small jobs, chosen by an integer type, on the object passed with it. The
 * type and target are fixed when the runnable is built, and each branch casts the target to its
 * own class. A wrong pairing therefore throws a ClassCastException only when run is called. The
 * device-code branches do the request and parsing on whatever thread runs them. They then post any
 * screen change to the main executor: through CloudLoginUpdate on success, or through a runnable
 * carrying the exception on failure.
 */
package runnables;

import android.content.Intent;
import android.os.BaseBundle;
import android.widget.ProgressBar;

import app.browser.BrowserFragment;
import app.browser.CloudLoginFragment;

import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.phone.fragments.CloudLoginFragmentPhone;
import com.belvetia.firedown.phone.ui.LCEERecyclerView;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import app.database.WebHistoryDao;
import app.ui.dialog.AdultContentDialogFragment;
import app.ui.dialog.DeleteBrowserDialog;
import model.DownloadAction;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.browser.phone.TokenPollTask;
import app.database.repository.DriveClient;
import app.database.repository.HistoryRepository;
import androidx.room.RoomDatabase;
import runnables.CloudLoginUpdate;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;

/**
 * The app's own runnables that R8 merged into androidx.activity.e_2 (whose other types are
 * AndroidX, Room, measurement, material and jlibtorrent code), told apart by {@code type}; the
 * target is the object the type works on:
 * <ul>
 * <li>20: clear the web history table (HistoryRepository).</li>
 * <li>21, 22 and 26: reset the page progress bar (phone, incognito, TV browser).</li>
 * <li>23: the phone Drive sign-in is done (TokenPollTask): start the pending upload or go on.</li>
 * <li>24 and 27: request a Google device code and show it (phone and TV sign-in screens).</li>
 * <li>25: the phone LCEERecyclerView shows its empty view.</li>
 * <li>28 and any other type: a TV dialog gives the side bar its elevation back.</li>
 * </ul>
 */
public final class AppUiRunnable implements Runnable {
    /**
     * Any value other than 20 through 28 reaches the default branch, which casts the target to
     * DeleteBrowserDialog.
     */
    public final int type;
    /**
     * Never checked before a branch casts it, so it must be of the class that its type's branch
     * expects.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 20: {
                // Room's assertNotMainThread throws when called on the main thread, so a type-20
                // runnable must be handed to a background executor.
                WebHistoryDao webHistoryDao = ((HistoryRepository) this.target).database.webHistoryDao();
                ((RoomDatabase) webHistoryDao.database).assertNotMainThread();
                // The shared statement is acquired before the transaction and released in finally,
                // so it goes back to the adapter even if the update throws. If the update throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the change back.
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) webHistoryDao.updateAdapter).acquire();
                ((RoomDatabase) webHistoryDao.database).beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ((RoomDatabase) webHistoryDao.database).setTransactionSuccessful();
                } finally {
                    ((RoomDatabase) webHistoryDao.database).endTransaction();
                    ((SharedSQLiteStatement) webHistoryDao.updateAdapter).release(statement);
                }
                return;
            }
            case 21: {
                ((BrowserFragmentPhone) this.target).browserAddressBar.setProgress(0);
                return;
            }
            case 22: {
                ((BrowserIncognitoFragmentPhone) this.target).incognitoAddressBar.setProgress(0);
                return;
            }
            case 23: {
                TokenPollTask tokenPollTask = (TokenPollTask) this.target;
                // The login screen's arguments choose the next step. Null arguments, or arguments
                // without a cloud_id key, take the else branch.
                BaseBundle baseBundle = ((CloudLoginFragmentPhone) tokenPollTask.fragment).arguments;
                if (baseBundle != null && baseBundle.containsKey("cloud_id")) {
                    // Bundle.getString returns null for a missing key, so a null path or MIME type
                    // is passed on to the upload intent unchanged.
                    String cloudPath = baseBundle.getString("cloud_path");
                    String cloudMime = baseBundle.getString("cloud_mime");
                    PhoneActivity phoneActivity = ((CloudLoginFragmentPhone) tokenPollTask.fragment).phoneActivity;
                    // The upload is started as a service with the folder fixed to root, and the
                    // app then navigates from the login screen to the uploads screen.
                    Intent intent = new Intent(phoneActivity, RunnableManager.class);
                    intent.setAction("com.mom.firedown.upload.start");
                    intent.putExtra("cloud_folder_id", "root");
                    intent.putExtra("cloud_id", 16);
                    intent.putExtra("cloud_mime", cloudMime);
                    intent.putExtra("cloud_path", cloudPath);
                    ((CloudLoginFragmentPhone) tokenPollTask.fragment).phoneActivity.startService(intent);
                    ((CloudLoginFragmentPhone) tokenPollTask.fragment).navHostFragment.getNavController().navigate((int) R.id.action_cloud_login_to_uploads, null, null);
                } else {
                    // With no pending upload, the login repository is handed the cloud_login
                    // action and the login screen is popped off the back stack.
                    DownloadAction downloadAction = new DownloadAction();
                    downloadAction.actionId = R.id.cloud_login;
                    ((CloudLoginFragmentPhone) tokenPollTask.fragment).loginRepository.navigate(downloadAction);
                    ((CloudLoginFragmentPhone) tokenPollTask.fragment).navHostFragment.getNavController().popBackStack();
                }
                return;
            }
            case 24: {
                // The credentials are loaded outside the try, so any exception from
                // loadClientCredentials is not caught here and escapes run.
                JSONObject requestDeviceCode = ((CloudLoginFragmentPhone) this.target).cloudSettings.loadClientCredentials();
                try {
                    ((CloudLoginFragmentPhone) this.target).cloudSettings.getClass();
                    // The reply must hold user_code, verification_url, device_code, expires_in and
                    // interval. A missing key makes the JSONObject getters throw JSONException,
                    // which lands in the catch below, so polling never starts.
                    String parseBody = DriveClient.requestDeviceCode(requestDeviceCode);
                    JSONObject jSONObject = new JSONObject(parseBody);
                    String userCode = jSONObject.getString("user_code");
                    String string = jSONObject.getString("verification_url");
                    String string2 = jSONObject.getString("device_code");
                    // getInt also accepts a number sent as a string, so an interval of "5" reads
                    // as 5. Both values go to startPolling unchanged.
                    int i6 = jSONObject.getInt("expires_in");
                    int i7 = jSONObject.getInt("interval");
                    CloudLoginFragmentPhone cloudLoginFragmentPhone = (CloudLoginFragmentPhone) this.target;
                    cloudLoginFragmentPhone.getClass();
                    int executorsState = AppExecutors.processorCount;
                    // Kind 21 makes CloudLoginUpdate fill in the phone fragment's code and address
                    // views. Polling starts from this thread right after the post, without waiting
                    // for the views to update.
                    ExecutorsHolder.executors.mainExecutor.execute(new CloudLoginUpdate(cloudLoginFragmentPhone, userCode, string, 21));
                    CloudLoginFragmentPhone.startPolling((CloudLoginFragmentPhone) this.target, requestDeviceCode, string2, i6, i7);
                } catch (JSONException | IOException e) {
                    int executorsState = AppExecutors.processorCount;
                    // A request or parse failure is posted to the main executor together with the
                    // exception, and no polling is started.
                    ExecutorsHolder.executors.mainExecutor.execute(new androidx.appcompat.widget.j_2(this, 28, e));
                }
                return;
            }
            case 25: {
                LCEERecyclerView lCEERecyclerView = (LCEERecyclerView) this.target;
                // The list's own empty state: only the empty view stays on screen.
                lCEERecyclerView.showEmpty();
                return;
            }
            case 26: {
                int defaultMode = BrowserFragment.DEFAULT_MODE;
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                ProgressBar progressBar = browserFragment.progressBar;
                // The bar is reset only when it exists and pendingState is exactly 100. A value
                // such as 60 leaves the shown progress alone.
                if (progressBar != null && browserFragment.pendingState == 100) {
                    progressBar.setProgress(0);
                }
                return;
            }
            case 27: {
                // Same flow as type 24, but for the TV screen: the credentials come from
                // cloudRepository, and kind 22 makes CloudLoginUpdate cast its fragment to
                // CloudLoginFragment.
                JSONObject requestDeviceCode2 = ((CloudLoginFragment) this.target).cloudRepository.loadClientCredentials();
                try {
                    ((CloudLoginFragment) this.target).cloudRepository.getClass();
                    String parseBody = DriveClient.requestDeviceCode(requestDeviceCode2);
                    JSONObject jSONObject2 = new JSONObject(parseBody);
                    String userCode = jSONObject2.getString("user_code");
                    String string3 = jSONObject2.getString("verification_url");
                    String string4 = jSONObject2.getString("device_code");
                    int i8 = jSONObject2.getInt("expires_in");
                    int i9 = jSONObject2.getInt("interval");
                    CloudLoginFragment cloudLoginFragment = (CloudLoginFragment) this.target;
                    cloudLoginFragment.getClass();
                    int executorsState = AppExecutors.processorCount;
                    ExecutorsHolder.executors.mainExecutor.execute(new CloudLoginUpdate(cloudLoginFragment, userCode, string3, 22));
                    CloudLoginFragment.startPolling((CloudLoginFragment) this.target, requestDeviceCode2, string4, i8, i9);
                } catch (JSONException | IOException e) {
                    int executorsState = AppExecutors.processorCount;
                    ExecutorsHolder.executors.mainExecutor.execute(new androidx.appcompat.widget.j_2(this, 29, e));
                }
                return;
            }
            case 28: {
                TVActivity tVActivity = ((AdultContentDialogFragment) this.target).tvActivity;
                // A null tvActivity is skipped, so the runnable does nothing rather than fail.
                if (tVActivity != null) {
                    tVActivity.setSidebarElevated(true);
                }
                return;
            }
            default: {
                // Reached by every type not matched above. A target that isn't a
                // DeleteBrowserDialog throws here.
                TVActivity tVActivity2 = ((DeleteBrowserDialog) this.target).tvActivity;
                if (tVActivity2 != null) {
                    tVActivity2.setSidebarElevated(true);
                }
                return;
            }
        }
    }

    /**
     * Only stores the pair. The branch is chosen, and the target cast, only when run is called.
     */
    public AppUiRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
