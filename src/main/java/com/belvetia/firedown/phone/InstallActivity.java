/*
 * Installs APKs from a downloaded package through a platform PackageInstaller session. onCreate
 * reads the download_path extra, opens the session and queues a background runnable that is given
 * this activity as its ResultCallback. Each path passed to onResult is copied into the session on
 * the main executor, then committed with a PendingIntent aimed back at this activity. The
 * installer's status returns as an intent with the custom installed action: onNewIntent handles
 * it, or onCreate for an aborted install on a fresh instance. The cancelled flag and
 * abandonSession link the cancel button, the failure paths and onDestroy, so a queued onResult
 * skips an abandoned session.
 */
package com.belvetia.firedown.phone;

import androidx.appcompat.content.res.AppCompatResources;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.res.ResourcesCompat;

import b3.AppBootstrap;

import app.io.path.FilePaths;

import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.belvetia.firedown.pro.R;

import androidx.core.graphics.drawable.DrawableCompat;

import app.media.ResultCallback;
import app.media.ZipExtractor;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

import i5.AndroidVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


public class InstallActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    public LinearProgressIndicator progressBar;

    public TextView messageView;

    /**
     * Null until onCreate opens it, and it stays null when there is no download path or when
     * createSession or openSession throws; abandonSession closes it but keeps the reference.
     */
    public PackageInstaller.Session session;

    public String downloadPath;

    public View contentFrame;

    /**
     * Only its cancelled and listener fields are used here: onClick sets the first and onDestroy
     * clears the second.
     */
    public ZipExtractor installHelper;

    /**
     * Taken from ExecutorsHolder in onCreate; mainExecutor carries the UI updates posted by the
     * callbacks and backgroundExecutor runs the install runnable.
     */
    public AppExecutors executors;

    /**
     * Once true it is never reset for this instance. onResult checks it inside its main-thread
     * task, and volatile makes a write from one thread visible to callbacks running on another.
     */
    public volatile boolean cancelled = false;

    /**
     * Builds a long snackbar over contentFrame. The rounded background drawable is recoloured with
     * colorRes, or the plain colour is used if that drawable can't be loaded. The text is white at
     * 16sp, and the icon, tinted white, sits before it. The background is cast to
     * GradientDrawable, so that resource must stay a shape drawable, and iconRes is always looked
     * up, so callers pass a real drawable id.
     */
    public void showSnackbar(int message, int iconRes, int colorRes) {
        Snackbar messageBar = Snackbar.make(contentFrame, getText(message), Snackbar.LENGTH_LONG);
        Drawable background = AppCompatResources.getDrawable(this, R.drawable.background_rounded_white_snackbar);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) messageBar.getView();
        if (background != null) {
            ((GradientDrawable)background).setColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            snackBarLayout.setBackground(background);
        }else {
            snackBarLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorRes, null));
        }
        TextView textView = snackBarLayout.findViewById(R.id.snackbar_text);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        textView.setTextSize(Dimension.SP, 16);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), iconRes, null);
        if(icon != null){
            DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
        }
        messageBar.show();
    }

    @Override
    public void onError(IOException exception) {
        // The extractor reports from its background thread, so UI changes are posted to the main
        // executor. The session is not abandoned here; onDestroy does that.
        executors.mainExecutor.execute(() -> {
            // Only the button row is hidden; the message and progress bar keep whatever they last
            // showed.
            findViewById(R.id.button_container).setVisibility(View.GONE);
        });
    }

    /**
     * An APK of the bundle could not be written to the session (b_2 kind 19): the screen shows the
     * install error on the main thread, and the session is abandoned rather than committed with a
     * partial APK; cancelled is then set, which stops the rest of the bundle.
     */
    public void onInstallFailed() {
        executors.mainExecutor.execute(() -> {
            messageView.setText(R.string.install_error);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(100);
            showSnackbar(R.string.install_error, R.drawable.ic_info_24, R.color.pink);
        });
        // Called outside the posted task, so the session is abandoned on the caller's thread,
        // possibly before the error text appears.
        abandonSession();
    }

    /**
     * result is used as the file path of one extracted APK.
     */
    @Override
    public void onResult(String result) {
        executors.mainExecutor.execute(() -> {
            // Cancel or onDestroy can run between extraction finishing and this task. After
            // abandonSession the session is closed and must not be written to.
            if(cancelled)
                return;
            try {
                // writeApkToSession closes its session stream before returning, and the session
                // can only be committed once its write streams are closed.
                writeApkToSession(result);
            } catch (IOException e) {
                messageView.setText(R.string.install_error);
                progressBar.setIndeterminate(false);
                progressBar.setProgress(100);
                showSnackbar(R.string.install_error, R.drawable.ic_info_24, R.color.pink);
                // A failed copy abandons the session instead of committing an incomplete set of
                // APKs; the return skips the commit.
                abandonSession();
                return;
            }
            // The callback intent carries only the action, so a fresh instance started by it finds
            // no download_path and starts no new install.
            Intent callbackIntent = new Intent(this, InstallActivity.class);
            callbackIntent.setAction("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED");
            PendingIntent pendingIntent;
            // From Android S a PendingIntent must declare its mutability; it has to be mutable
            // here because the installer adds the status extras to it.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (AndroidVersion.isAtLeastS())
                flags |= PendingIntent.FLAG_MUTABLE;
            // The request code comes from the session object, so each session gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT only refreshes the extras of that one.
            pendingIntent = PendingIntent.getActivity(this, session.hashCode(), callbackIntent, flags);
            session.commit(pendingIntent.getIntentSender());

            // The installer now does the work, so progress stays indeterminate until a status
            // intent arrives.
            messageView.setText(R.string.install_finalizing);
            progressBar.setIndeterminate(true);
            progressBar.setProgress(100);
        });
    }

    @Override
    public void onClick(View v) {
        // Both flags are set before abandoning: cancelled makes a queued onResult return, and the
        // extractor's flag is set for the background work to see.
        cancelled = true;
        installHelper.cancelled = true;
        abandonSession();
        finish();
    }

    // --- Activity lifecycle ---

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppBootstrap.processExtras(getIntent().getExtras());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // If this was an install callback for an aborted install, finish
        if ("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            // The installer puts EXTRA_STATUS into this callback. Any status other than aborted
            // falls through and shows the screen with no install running, because the callback
            // intent has no download_path.
            int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_install);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener((v) -> finish());

        contentFrame =  findViewById(R.id.activity_content_frame);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.message);
        // Must be set before the runnable is queued, since the callbacks post their work through
        // it.
        executors = ExecutorsHolder.executors;

        installHelper = new ZipExtractor();

        findViewById(R.id.button_cancel).setOnClickListener(this);

        downloadPath = intent.getStringExtra("download_path");
        // A missing or empty path leaves session null and the screen idle.
        if (!TextUtils.isEmpty(downloadPath)) {
            try {
                PackageInstaller pi = getPackageManager()
                        .getPackageInstaller();
                // MODE_FULL_INSTALL makes the committed APKs replace the whole app rather than add
                // to its installed splits.
                PackageInstaller.SessionParams params =
                        new PackageInstaller.SessionParams(
                                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                // The session is opened before extraction starts, so each APK can be written as soon as
                // the file is ready.
                int sessionId = pi.createSession(params);
                session = pi.openSession(sessionId);

                // b_2 kind 19 extracts the package, writes each APK into the session and commits it once.
                executors.backgroundExecutor.execute(new runnables.AppRunnable(19, this));
            } catch (IOException e) {
                // If createSession or openSession throws, session is still null, so this call only
                // sets cancelled.
                abandonSession();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (installHelper != null) {
            // Drops the extractor's listener reference so the extractor no longer points at this
            // destroyed activity through that field.
            installHelper.listener = null;
        }
        contentFrame = null;
        // Only leaving for good abandons the session: a stop for the system's confirmation screen
        // keeps the committed install alive.
        abandonSession();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppBootstrap.processExtras(intent.getExtras());

        Bundle extra = intent.getExtras();
        if ("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            // status and message come from the installer; message is only replaced and shown in
            // the default case.
            int status = extra.getInt(PackageInstaller.EXTRA_STATUS);
            String message = extra.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // Only hand the confirmation over to the system package installer
                    Intent activityIntent = (Intent) extra.get(Intent.EXTRA_INTENT);
                    // EXTRA_INTENT holds the confirmation screen. It is started only when it
                    // resolves to one of the two listed system installer package and class pairs;
                    // otherwise the request is dropped here.
                    ComponentName resolved = activityIntent.resolveActivity(getPackageManager());
                    resolved.getPackageName();
                    resolved.getClassName();

                    if ((resolved.getPackageName().equals("com.google.android.packageinstaller") ||
                            resolved.getPackageName().equals("com.android.packageinstaller")) &&
                            (resolved.getClassName().equals("com.android.packageinstaller.InstallStart") ||
                                    resolved.getClassName().equals("com.android.packageinstaller.PackageInstallerActivity"))) {
                        startActivity(activityIntent);
                    }
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    messageView.setText(R.string.install_success);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(100);
                    showSnackbar(R.string.install_success, R.drawable.ic_info_24, R.color.green);
                    break;
                // Every failure status, aborted included, gets the same error text and pink
                // snackbar.
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    messageView.setText(R.string.install_error);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(100);
                    showSnackbar(R.string.install_error, R.drawable.ic_info_24, R.color.pink);
                    break;
                default:
                    // Any other code is put into the install_unrecognized format string. The
                    // snackbar styling is repeated inline because showSnackbar takes a string
                    // resource, not a ready-made string.
                    message = String.format(getString(R.string.install_unrecognized), status);
                    Snackbar messageBar = Snackbar.make(contentFrame, message, Snackbar.LENGTH_LONG);
                    Drawable background = AppCompatResources.getDrawable(this, R.drawable.background_rounded_white_snackbar);
                    Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) messageBar.getView();
                    if (background != null) {
                        ((GradientDrawable)background).setColor(ResourcesCompat.getColor(getResources(), R.color.pink, null));
                        snackBarLayout.setBackground(background);
                    }else {
                        snackBarLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.pink, null));
                    }
                    TextView textView = snackBarLayout.findViewById(R.id.snackbar_text);
                    textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    textView.setTextSize(Dimension.SP, 16);
                    Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_info_24, null);
                    if(icon != null){
                        DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.white, null));
                        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snack_bar_icon_padding));
                    }
                    messageBar.show();
                    break;
            }
        }
    }

    public void abandonSession() {
        // cancelled is set first, so a queued onResult task sees it and leaves the closed session
        // alone. abandon discards everything written to the session, and close releases this
        // handle to it.
        cancelled = true;
        if (session != null) {
            session.abandon();
            session.close();
        }
    }

    /**
     * Copies one APK into the session under the name FilePaths.getName gives for the path,
     * declaring the file's length up front and starting at offset 0. The two branches differ only
     * in how the file is opened: java.nio.file streams exist only from API 26. Data moves in 16
     * KiB blocks; a 40,000-byte file is read as 16384, 16384 and 7232 bytes, then read returns -1
     * and the loop stops. Try-with-resources closes both streams, even when a write throws.
     */
    public void writeApkToSession(String filePath) throws IOException {
        if (AndroidVersion.isAtLeastOreo()) {
            try (OutputStream packageInSession = session.openWrite(FilePaths.getName(filePath), 0, new File(filePath).length());
                 InputStream is = new BufferedInputStream(java.nio.file.Files.newInputStream(java.nio.file.Paths.get(filePath)))) {
                if (packageInSession != null) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = is.read(buffer)) >= 0) {
                        packageInSession.write(buffer, 0, n);
                    }
                }
            }
        } else {
            try (OutputStream packageInSession = session.openWrite(FilePaths.getName(filePath), 0, new File(filePath).length());
                 InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
                if (packageInSession != null) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = is.read(buffer)) >= 0) {
                        packageInSession.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
