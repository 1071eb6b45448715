/*
 * Prompt that either cancels or moves on to the cloud login screen. Both buttons dismiss the
 * dialog first. The info button then builds a CloudLoginFragment carrying this dialog's own
 * arguments and posts a ReplaceFragmentTask for it on the activity's handler with a 200 ms delay.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvetia.firedown.pro.R;

import app.browser.CloudLoginFragment;
import app.ui.BaseActivity;
import app.ui.ReplaceFragmentTask;

public class CloudSetupDialog extends TvBaseDialogFragment implements View.OnClickListener {

    public CloudSetupDialog() {

    }

    @Override
    public View C(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(
                R.layout.fragment_dialog_cloud_setup,
                container,
                false);

        View infoButton = rootView.findViewById(
                R.id.button);

        View cancelButton = rootView.findViewById(
                R.id.button_cancel);

        infoButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);

        infoButton.requestFocus();

        return rootView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        dismissFragment();

        if (id == R.id.button) {

            var cloudFragment = new CloudLoginFragment();

            // r_2 is passed on unchanged, so whatever arguments this dialog was given reach the
            // login fragment.
            cloudFragment.W(
                    r_2);

            BaseActivity activity = tvActivity;

            var replaceTask = new ReplaceFragmentTask(
                    activity,
                    false,
                    true,
                    cloudFragment);

            // Posted rather than run inline, so the replace happens 200 ms after this click
            // handler has returned and after dismissFragment was called.
            activity.mHandler.postDelayed(
                    replaceTask,
                    200L);
        }
    }
}
