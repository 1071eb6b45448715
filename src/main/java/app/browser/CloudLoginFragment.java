/*
 * Runs a device-code sign-in. On a network executor it requests a device token, posts the user
 * code and verification URL to their TextViews, and then starts a Timer that runs TokenPollTask
 * every interval seconds. B must set cloudRepository and the activity-scoped ResultViewModel
 * before onViewCreated's task runs. startPolling and D both synchronize on the fragment: D sets
 * pollStopped and cancels the timer, so a token response arriving afterwards starts no polling.
 * Any IOException, JSONException or RuntimeException shows the error text and hides the progress
 * view.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvetia.firedown.pro.R;

import java.io.IOException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.browser.phone.TokenPollTask;
import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;
import app.ui.ExecutorsHolder;
import app.viewmodel2.ResultViewModel;

public class CloudLoginFragment extends BaseTvFragment {

    public static final int DEFAULT_INDEX = 0;

    public ResultViewModel loginViewModel;

    /** loginViewModel under the name b_2 (kind 25) sends the sign-in result through. */
    public ResultViewModel navigation;

    public TextView userCodeView;

    public TextView verificationView;

    public TextView errorCodeView;

    public View progressView;

    public DriveClient cloudRepository;

    /**
     * Reset to 0 each time startPolling creates a new timer.
     */
    public int pollCount;
    /**
     * startPolling cancels any previous timer before replacing it, so at most one timer it created
     * is scheduled at a time.
     */
    public Timer pollTimer;
    /**
     * Set only in D, under the fragment's lock, and read under the same lock in startPolling;
     * nothing clears it.
     */
    private boolean pollStopped;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cloud_login, container, false);

        userCodeView = rootView.findViewById(R.id.cloud_user_code);
        verificationView = rootView.findViewById(R.id.cloud_code_verification);
        errorCodeView = rootView.findViewById(R.id.cloud_error_code);
        progressView = rootView.findViewById(R.id.cloud_user_code_progress);

        rootView.requestFocus();

        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        setActivityTitle(R.color.flare_peach);

        // requestDeviceToken can throw IOException, so it runs on the network executor, and every
        // view update is sent back through post.
        ExecutorsHolder.executors.networkExecutor.execute(() -> {

            try {

                JSONObject jsonObject = cloudRepository.requestDeviceToken();

                String userCode = jsonObject.getString(DeviceCredentialsItem.USER_CODE);
                String verificationUrl = jsonObject.getString(DeviceCredentialsItem.VERIFICATION_URL);

                userCodeView.post(() -> userCodeView.setText(userCode));
                verificationView.post(() -> verificationView.setText(verificationUrl));

                int interval = jsonObject.getInt(DeviceCredentialsItem.INTERVAL);
                int expiresIn = jsonObject.getInt(DeviceCredentialsItem.EXPIRE_IN);

                startPolling(this, jsonObject,
                        jsonObject.getString(DeviceCredentialsItem.DEVICE_CODE),
                        expiresIn,
                        interval);

            } catch (IOException | JSONException | RuntimeException e) {
                errorCodeView.post(() -> {
                    errorCodeView.setText(R.string.cloud_error_code);
                    progressView.setVisibility(View.GONE);
                });

            }

        });

    }

    @Override
    public void B(@Nullable Bundle savedInstanceState) {
        super.B(savedInstanceState);

        loginViewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        navigation = loginViewModel;
        cloudRepository = WorkerHolder.worker;

    }

    @Override
    public void N() {
        super.N();
        // Cancels only the current timer; pollStopped stays false, so a later startPolling call
        // can still create a new one.
        if(pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    public void D() {
        // Once destroyed, a token request still in flight starts no polling.
        synchronized (this) {
            pollStopped = true;
            if(pollTimer != null) {
                pollTimer.cancel();
            }
        }
        super.D();
    }

    public static void startPolling(CloudLoginFragment cloudLoginFragment, JSONObject jsonObject, String deviceCode, int expiresIn, int interval) {
        synchronized (cloudLoginFragment) {
            if (cloudLoginFragment.pollStopped) {
                return;
            }
            cloudLoginFragment.pollCount = 0;
            if(cloudLoginFragment.pollTimer != null) {
                cloudLoginFragment.pollTimer.cancel();
            }
            cloudLoginFragment.pollTimer = new Timer();
            // Example: interval 5 gives a first run at delay 0 and then one every 5000 ms; the
            // long multiplier keeps large intervals from overflowing int.
            cloudLoginFragment.pollTimer.schedule(new TokenPollTask(cloudLoginFragment, jsonObject, deviceCode, expiresIn, interval, 1), 0, interval * 1000L);
        }
    }

}
