/*
 * Runs a device-code sign-in screen. O hands task 24 to the shared thread pool, and startPolling
 * sets up a Timer that runs a TokenPollTask right away and then every pollInterval seconds.
 * startPolling and D both lock the fragment, so once D has set pollStopped a later startPolling
 * call schedules nothing. N cancels the timer but leaves the flag unset.
 */
package com.belvetia.firedown.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.browser.phone.PhoneNavFragment;
import app.browser.phone.TokenPollTask;

import com.belvetia.firedown.pro.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;

import app.ui.ExecutorsHolder;

import app.viewmodel2.ResultViewModel;

public class CloudLoginFragmentPhone extends PhoneNavFragment implements View.OnClickListener {

    public TextView verificationView, errorCodeView, userCodeView;

    public ResultViewModel loginRepository;

    public DriveClient cloudSettings;

    public View progressView;

    public Timer pollTimer;
    /**
     * Only D sets this flag, and only while holding the fragment's lock. startPolling reads it
     * under the same lock.
     */
    private boolean pollStopped;

    public static final int ZERO_CODE = 0;

    public int pollAttempts;

    /** The screen's arguments (an upload to start once signed in), read by the token poll. */
    public Bundle arguments;

    public CloudLoginFragmentPhone() {
        super();
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Created directly rather than through a ViewModelProvider, so this instance belongs to
        // this fragment alone.
        loginRepository = new ResultViewModel();
        arguments = getArguments();
        cloudSettings = WorkerHolder.worker;
    }

    @Override
    public final void N() {
        P = true;
        // Cancelling only stops the current timer. A later startPolling call can still start a new
        // one.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    public final void D() {
        // Once destroyed, a token request still in flight starts no polling.
        synchronized (this) {
            pollStopped = true;
            if (pollTimer != null) {
                pollTimer.cancel();
            }
        }
        super.D();
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_cloud_login, container, false);
        AppCompatImageButton button_back =
                view.findViewById(R.id.fragment_back_button);
        button_back.setOnClickListener(this);
        userCodeView = view.findViewById(R.id.cloud_user_code);
        verificationView = view.findViewById(R.id.cloud_code_verification);
        errorCodeView = view.findViewById(R.id.cloud_error_code);
        progressView = view.findViewById(R.id.cloud_user_code_progress);
        return view;
    }

    @Override
    public final void O(View view) {
        ExecutorsHolder.executors.threadPool.execute(new runnables.AppUiRunnable(24, this));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fragment_back_button) {
            navHostFragment.getNavController().navigateUp();
        }
    }

    /**
     * Resets the attempt count and cancels any earlier timer, so only one poll runs at a time. For
     * example, pollInterval 5 schedules the first run at delay 0 and then one every 5000 ms. The
     * 1000L makes the multiplication use long arithmetic.
     */
    public static void startPolling(CloudLoginFragmentPhone self, JSONObject deviceResponse,  String deviceCode, int expiresIn, int pollInterval) {
        synchronized (self) {
            if (self.pollStopped) {
                return;
            }
            self.pollAttempts = ZERO_CODE;
            if (self.pollTimer != null) self.pollTimer.cancel();
            self.pollTimer = new Timer();
            TimerTask pollTask = new TokenPollTask(self ,deviceResponse, deviceCode, expiresIn, pollInterval, ZERO_CODE);
            self.pollTimer.schedule(pollTask, ZERO_CODE, pollInterval * 1000L);
        }
    }
}
