/*
 * Screen that installs an APK through a PackageInstaller session and reports the outcome. onCreate
 * opens a session for the download_path extra and hands an AppRunnable of kind 23 to the
 * background executor, which has writeApkToSession to copy files into the session. The
 * ZipExtractor, whose listener is this activity, reports through onResult and onError, and both
 * move their work to the main executor. The system's install status returns as the
 * SESSION_API_PACKAGE_INSTALLED action. The session and the volatile cancelled flag are shared by
 * all these paths, and abandonSession discards the session on cancel, failure and destroy.
 */
package com.belvetia.firedown.tv;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import runnables.AppRunnable;

import bootstrap.AppBootstrap;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import androidx.core.content.ContextCompat;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.media.ResultCallback;
import app.media.ZipExtractor;

import app.io.path.FilePaths;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;
import app.task.RunnableTask;

public class InstallActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {

    /**
     * Shared executors from ExecutorsHolder: backgroundExecutor runs the install work, and
     * mainExecutor brings callbacks back to the UI thread.
     */
    public AppExecutors executors;

    /**
     * Its listener points back to this activity and is cleared in onDestroy; its own cancelled
     * flag is raised by the cancel button.
     */
    public ZipExtractor installHelper;

    /**
     * Source path from the download_path extra; when it is empty or absent, no session is created.
     */
    public String downloadPath;

    public View contentFrame;

    public TextView message;

    public ProgressBar progressBar;

    public ImageView image;

    /**
     * Null until onCreate opens it, and it stays null if downloadPath is empty or session setup
     * throws; abandonSession checks for that.
     */
    public PackageInstaller.Session session;

    public View imageHolder;

    public View textHolder;

    /**
     * Set once in onCreate; on a TV, onConfigurationChanged leaves the inflated layout untouched.
     */
    public boolean isTv;

    /**
     * Set on the main thread by cancel, destroy and abandonSession. It is volatile so that other
     * threads see the write without locking.
     */
    public volatile boolean cancelled = false;

    /**
     * Shows a long Snackbar in the given color resource, with white 16sp text and a white info
     * icon. The rounded background must inflate to a GradientDrawable for the cast; if getDrawable
     * returns null, the plain color is used instead. contentFrame must still be set, because
     * Snackbar.make needs a view.
     */
    public final void showSnackbar(int text, int drawableId, int color) {
        Snackbar mSnackbar = Snackbar.make(contentFrame, getText(text), Snackbar.LENGTH_LONG);
        GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.background_rounded_white_snackbar);
        if (background != null) {
            background.setColor(ResourcesCompat.getColor(getResources(), color, null));
            mSnackbar.getView().setBackground(background);
        } else {
            mSnackbar.getView().setBackgroundColor(ResourcesCompat.getColor(getResources(), color, null));
        }
        TextView snackBarText = mSnackbar.getView().findViewById(R.id.snackbar_text);
        snackBarText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        snackBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_info_24, null);
        if (icon != null) {
            DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
            snackBarText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            snackBarText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
        }
        mSnackbar.show();
    }


    @Override
    public final void onError(IOException e) {
        // The exception goes to RunnableTask kind 21 on the main executor, so any view update
        // happens on the UI thread whichever thread reported it.
        executors.mainExecutor.execute(new RunnableTask(this, 21, e));
    }

    /**
     * An APK of the bundle could not be written to the session (b_2 kind 23): the screen shows the
     * install error on the main thread, and the session is abandoned rather than committed with a
     * partial APK; cancelled is then set, which stops the rest of the bundle.
     */
    public final void onInstallFailed() {
        executors.mainExecutor.execute(() -> {
            // The views are only found in onCreate, so they are checked before use.
            if (message != null && progressBar != null) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);
                message.setText(R.string.install_error);
            }
        });
        abandonSession();
    }

    @Override
    public final void onResult(String result) {
        // Same main-thread hand-off as onError, passing the result string with kind 22.
        executors.mainExecutor.execute(new RunnableTask(this, 22, result));
    }

    @Override
    public void onClick(View view) {
        // Both flags are raised before the session is abandoned so that work already running in
        // the background and in the extractor can see the cancel; the screen then closes.
        cancelled = true;
        installHelper.cancelled = true;
        abandonSession();
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras go to processExtras first, on a fresh launch and on a status callback alike.
        AppBootstrap.processExtras(getIntent().getExtras());
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        // A launch carrying the install-status action with an aborted status ends the screen at
        // once, before any layout is set or session is made.
        if (mIntent.getAction() != null && "com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED".equals(mIntent.getAction())) {
            int mStatus = mBundle.getInt(PackageInstaller.EXTRA_STATUS);
            if (mStatus == PackageInstaller.STATUS_FAILURE_ABORTED) {
                finish();
                return;
            }
        }
        UiModeManager mUiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Television is detected from either the UI mode or App.isTelevision, but only when
        // UiModeManager is available; a null manager gives false even when App.isTelevision is
        // true.
        isTv = mUiModeManager != null && (mUiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || App.isTelevision());
        setContentView(R.layout.activity_install);
        image = findViewById(R.id.image);
        imageHolder = findViewById(R.id.image_holder);
        textHolder = findViewById(R.id.text_holder);
        contentFrame = findViewById(R.id.activity_content_frame);
        progressBar = findViewById(R.id.progress_bar);
        message = findViewById(R.id.message);
        executors = ExecutorsHolder.executors;
        installHelper = new ZipExtractor();
        // Set before the background work starts, so the extractor's reports reach this activity.
        installHelper.listener = this;
        findViewById(R.id.button_cancel).setOnClickListener(this);
        downloadPath = mIntent.getStringExtra("download_path");

        if (!TextUtils.isEmpty(downloadPath)) {
            try {
                PackageInstaller installer = getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams
                        .MODE_FULL_INSTALL);
                // MODE_FULL_INSTALL requests a full app install; the returned id opens the Session
                // that writeApkToSession writes into.
                int sessionId = installer.createSession(params);
                session = installer.openSession(sessionId);
                executors.backgroundExecutor.execute(new AppRunnable(23, this));
            } catch (IOException e) {
                // A failed create or open leaves session null, so this only sets cancelled; the
                // screen stays open with no install running.
                abandonSession();
            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(installHelper != null) {
            // Unhooking the listener stops late extractor reports from calling into a destroyed
            // activity.
            installHelper.listener = null;
        }
        contentFrame = null;
        // Leaving the screen for good abandons the session and sets cancelled; a stop for the
        // system's confirmation screen keeps the committed install alive.
        abandonSession();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppBootstrap.processExtras(intent.getExtras());
        Bundle mBundle = intent.getExtras();
        String mAction = intent.getAction();

        // Status intents that reach the running screen are handled here; any other intent only has
        // its extras passed to processExtras.
        if (mAction != null && "com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED".equals(mAction)) {
            int mStatus = mBundle.getInt(PackageInstaller.EXTRA_STATUS);
            String mMessage = mBundle.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (mStatus) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The system's confirmation intent is started only when it resolves to
                    // InstallStart or PackageInstallerActivity in one of the two package-installer
                    // packages; otherwise nothing is launched.
                    Intent mUserAction = (Intent) mBundle.get(Intent.EXTRA_INTENT);
                    ComponentName mComponent = mUserAction.resolveActivity(getPackageManager());
                    String mComponentName = mComponent.getPackageName();
                    String mActivityName = mComponent.getClassName();
                    if (mComponentName.equals("com.google.android.packageinstaller")
                            || mComponentName.equals("com.android.packageinstaller")) {
                        if (mActivityName.equals("com.android.packageinstaller.InstallStart")
                                || mActivityName.equals("com.android.packageinstaller.PackageInstallerActivity")) {
                            startActivity(mUserAction);
                        }
                    }

                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    // Success and every listed failure fill the progress bar to 100 and stop it
                    // spinning; only the text and the snackbar color differ, green for success and
                    // pink for failure.
                    message.setText(R.string.install_success);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(100);
                    showSnackbar(R.string.install_success, R.drawable.ic_info_24, R.color.green);
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    message.setText(R.string.install_error);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(100);
                    showSnackbar(R.string.install_error, R.drawable.ic_info_24, R.color.pink);
                    break;
                default:
                    // Any other status code is formatted by number into install_unrecognized, and
                    // the snackbar uses the same styling as showSnackbar, in pink.
                    String text = String.format(getString(R.string.install_unrecognized), mStatus);
                    Snackbar mSnackbar = Snackbar.make(contentFrame, text, Snackbar.LENGTH_LONG);
                    GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.background_rounded_white_snackbar);
                    if (background != null) {
                        background.setColor(ResourcesCompat.getColor(getResources(), R.color.pink, null));
                        mSnackbar.getView().setBackground(background);
                    } else {
                        mSnackbar.getView().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.pink, null));
                    }
                    TextView snackBarText = mSnackbar.getView().findViewById(R.id.snackbar_text);
                    snackBarText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    snackBarText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_info_24, null);
                    if (icon != null) {
                        DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
                        snackBarText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        snackBarText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
                    }
                    mSnackbar.show();
                    break;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a TV, the inflated layout is kept for every orientation.
        if (isTv) return;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) imageHolder.getLayoutParams();
                // Landscape splits the weighted space 0.4 to 0.6, so the image holder gets
                // 0.4/(0.4+0.6) = 40%; portrait below uses 0.5 each. The holders' parents must be
                // LinearLayouts for these casts to work.
                mLayoutParams.weight = 0.4f;
                imageHolder.setLayoutParams(mLayoutParams);
                LinearLayout.LayoutParams mLayoutParams2 = (LinearLayout.LayoutParams) textHolder.getLayoutParams();
                mLayoutParams2.weight = 0.6f;
                textHolder.setLayoutParams(mLayoutParams2);
                LinearLayout.LayoutParams mImageLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                // Size and margins are read again from the same dimension resources in both
                // orientations, so any difference comes from the resources for the new
                // configuration.
                mImageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.install_image_height);
                mImageLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_start);
                mImageLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_end);
                mImageLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_bottom);
                mImageLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_top);
                image.setLayoutParams(mImageLayoutParams);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) imageHolder.getLayoutParams();
                mLayoutParams.weight = 0.5f;
                imageHolder.setLayoutParams(mLayoutParams);
                LinearLayout.LayoutParams mLayoutParams2 = (LinearLayout.LayoutParams) textHolder.getLayoutParams();
                mLayoutParams2.weight = 0.5f;
                textHolder.setLayoutParams(mLayoutParams2);
                LinearLayout.LayoutParams mImageLayoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                mImageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.install_image_height);
                mImageLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_start);
                mImageLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_end);
                mImageLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_bottom);
                mImageLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.install_image_margin_top);
                image.setLayoutParams(mImageLayoutParams);
                break;
            }
        }
    }

    /**
     * Marks cancelled first, so background work sees the cancel even when there is no session;
     * abandon discards whatever was written, and close releases the session.
     */
    public final void abandonSession() {
        cancelled = true;
        if (session != null) {
            session.abandon();
            session.close();
        }
    }

    public final void writeApkToSession(String path) throws IOException {
        // Requires an open session. It opens an entry named after the file, at offset 0 with the
        // file's length as its declared size, and copies the file in chunks of up to 16384 bytes;
        // a 40000-byte file, for example, can go as 16384, 16384 and 7232. The input stream closes
        // before the session stream, and any IOException goes to the caller.
        try (OutputStream packageInSession = session.openWrite(FilePaths.getName(path), 0, new File(path).length())) {
            try (InputStream is = new BufferedInputStream(new FileInputStream(path))) {
                byte[] buf = new byte[16384];
                int n;
                // Testing >= 0 means only the end-of-stream value -1 stops the loop.
                while ((n = is.read(buf)) >= 0) {
                    packageInSession.write(buf, 0, n);
                }
            }
        }
    }


}
