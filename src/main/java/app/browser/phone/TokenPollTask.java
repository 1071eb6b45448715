/*
 * Polls for cloud-account tokens from a Timer, one exchange per run, for either the phone login
 * fragment (mode 0) or the base login fragment (any other mode). Each run sends the stored payload
 * and token through DriveClient, and when the JSON reply holds both an access and a refresh token
 * it cancels the host's timer, saves both tokens and posts a UI update to the main executor. The
 * host's attempt counter bounds the polling, and I/O or JSON failures are posted to the main
 * executor without stopping the timer.
 */
package app.browser.phone;

import androidx.fragment.app.Fragment;

import app.browser.CloudLoginFragment;
import app.database.repository.DriveClient;
import app.task.RunnableTask;
import app.ui.ExecutorsHolder;

import com.belvetia.firedown.phone.fragments.CloudLoginFragmentPhone;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/** Scheduled task that polls for cloud account tokens. */
public final class TokenPollTask extends TimerTask {

    public final int mode;
    public final Fragment fragment;
    public final JSONObject payload;
    public final String token;
    /**
     * Compared with the host's attempt counter before each increase; the timer is cancelled once
     * the counter exceeds it.
     */
    public final int limit;
    /**
     * Added to the host's attempt counter after every run that does not throw.
     */
    public final int step;

    public TokenPollTask(Fragment host, JSONObject json, String token, int maxRetries, int retryDelay, int mode) {
        this.mode = mode;
        this.fragment = host;
        this.payload = json;
        this.token = token;
        this.limit = maxRetries;
        this.step = retryDelay;
    }

    @Override
    public void run() {
        if (mode == 0) {
            try {
                CloudLoginFragmentPhone parent = (CloudLoginFragmentPhone) fragment;
                String rawResponse =
                        DriveClient.exchangeCodeForTokens(payload, token);
                JSONObject jsonResponse = new JSONObject(rawResponse);
                if (jsonResponse.has("access_token") && jsonResponse.has("refresh_token")) {
                    // Cancelling first stops further scheduled runs before the tokens are written.
                    parent.pollTimer.cancel();
                    String accessToken = jsonResponse.getString("access_token");
                    String refreshToken = jsonResponse.getString("refresh_token");
                    parent.cloudSettings.saveAccessToken(accessToken);
                    parent.cloudSettings.saveRefreshToken(refreshToken);
                    ExecutorsHolder.executors.mainExecutor.execute(
                            new runnables.AppUiRunnable(23, this));
                }
                // The counter is checked before it is increased: with a limit of 60, a step of 5
                // and a counter starting at 0, runs see 0, 5 and so on up to 60 and continue, and
                // the fourteenth run sees 65 and cancels the timer. This also runs after a
                // success, when cancelling again has no effect.
                if (parent.pollAttempts > limit) {
                    parent.pollTimer.cancel();
                }
                parent.pollAttempts += step;
            } catch (IOException | JSONException e) {
                ExecutorsHolder.executors.mainExecutor.execute(
                        new androidx.appcompat.widget.j_2(
                                this, 27, e));
            }
        } else {
            try {
                CloudLoginFragment parent = (CloudLoginFragment) fragment;
                String rawResponse =
                        DriveClient.exchangeCodeForTokens(payload, token);
                JSONObject jsonResponse = new JSONObject(rawResponse);
                if (jsonResponse.has("access_token") && jsonResponse.has("refresh_token")) {
                    parent.pollTimer.cancel();
                    String accessToken = jsonResponse.getString("access_token");
                    String refreshToken = jsonResponse.getString("refresh_token");
                    parent.cloudRepository.saveAccessToken(accessToken);
                    parent.cloudRepository.saveRefreshToken(refreshToken);
                    ExecutorsHolder.executors.mainExecutor.execute(
                            new runnables.AppRunnable(25, this));
                }
                if (parent.pollCount > limit) {
                    parent.pollTimer.cancel();
                }
                parent.pollCount += step;
            } catch (IOException | JSONException e) {
                ExecutorsHolder.executors.mainExecutor.execute(
                        new RunnableTask(this, 24, e));
            }
        }
    }
}
