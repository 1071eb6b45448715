/*
 * Runs one of several unrelated jobs, picked by the integer kind given at construction and applied
 * to a target object whose type depends on that kind. run() switches on kind and casts the target,
 * then does the work inline or hands it to a private helper. A target of the wrong type for its
 * kind fails at that cast. The network kinds block on OkHttp's execute(), so they must run off the
 * main thread; their results go back through the repository's main executor or its LiveData. The
 * install kinds extract a bundle, write each APK into the activity's session and commit it, while
 * the theme kinds restyle a browser fragment's logo button only while its view exists.
 */
package runnables;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.fragment.app.FragmentManager;

import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.InstallActivity;
import com.belvetia.firedown.phone.fragments.BrowserFragmentPhone;
import com.belvetia.firedown.phone.fragments.BrowserIncognitoFragmentPhone;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.pro.R;

import app.auth.AuthTokenStore;
import auth.AuthTokenStoreHolder;

import app.browser.phone.SearchFragment;
import app.browser.phone.TokenPollTask;

import compat.AndroidVersion;

import app.ui.BaseActivity;
import app.ui.ReplaceFragmentTask;
import app.ui.UpdateNotifier;

import dao.UploadEntryDao;
import app.database.WebBookmarkDao2;

import app.task.r0_2;

import app.browser.BaseTvFragment;
import app.browser.BrowserFragment;
import app.browser.BrowserHomeFragment;
import app.browser.CloudLoginFragment;
import app.browser.CloudUploadFragment;
import app.browser.DownloadListFragment;

import app.sheet.MultiHolder;

import interceptor.AuthInterceptor;
import interceptor.TokenAuthenticator;

import l1.x_2;

import model.DownloadAction;
import model.PopularItem;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import paths.InstallPaths;

import app.database.repository.BookmarkRepository;
import app.database.repository.DriveClient;
import app.database.repository.HomeRepository;
import app.database.repository.PopularRepository;
import app.database.repository.UploadDao;

import storage.DatabaseUtils;

import app.media.AdBlocker;
import util.FileUtils;
import app.media.MimeTypes;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.media.UserAgent;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's own runnables that R8 merged into androidx.activity.b_2 (whose other kinds are
 * androidx.activity, core, Room, material and firebase-installations code), told apart by
 * {@code kind}; the target is the object the kind works on:
 * <ul>
 * <li>12: self-update check (UpdateNotifier.checkForUpdate): status request, APK download, MD5.</li>
 * <li>13: DownloadFragmentPhone's error snackbar. 14: DriveClient.refresh().</li>
 * <li>15 and 16: fetch the home popular rows (HomeRepository) and the popular list, sorted and
 * numbered (PopularRepository).</li>
 * <li>17 and 18: clear the uploads and the bookmarks tables.</li>
 * <li>19 and 23: install the APKs of an extracted bundle (phone and TV InstallActivity).</li>
 * <li>20, 21 and 24: restyle the logo button once a page has loaded (phone, incognito, TV).</li>
 * <li>22: SearchFragment's address bar shows its pending URL. 25: TV Drive sign-in done.</li>
 * <li>26: AdBlocker loads assets/ads.txt. Any other kind (7): decode j.h_2's drawables.</li>
 * </ul>
 */
public final class AppRunnable implements Runnable {
    /**
     * Selects the branch of run(): 12 to 26 have their own cases, and any other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Cast without checks by the chosen branch, so it must match the kind; for example, kind 14
     * needs a DriveClient and kind 25 a TokenPollTask whose fragment is a CloudLoginFragment.
     */
    public final Object target;

    /**
     * Only stores the two values; no work and no type check happen until run() is called.
     */
    public AppRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case ends in a return, so one call runs exactly one job.
        switch (this.kind) {
            case 12: {
                // Update check: fetches the status JSON, and if its version_code is above the
                // installed one, downloads the package when needed and checks its MD5; the finally
                // block reports the outcome.
                UpdateNotifier updateNotifier = (UpdateNotifier) this.target;
                Context context = App.instance;
                // On older systems without storage write permission the package file can't be
                // written, so notification 100 is cancelled and the method returns before the try,
                // which means neither notifyUpdateAvailable nor the status broadcast is sent.
                if (!AndroidVersion.isModern() && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    updateNotifier.notificationManager.cancel(null, 100);
                    return;
                }
                // Declared outside the try so the finally block can close whichever of them was
                // opened; verified stays false unless the MD5 check at the end passes.
                Response response = null;
                Response downloadResponse = null;
                BufferedInputStream inputStream = null;
                BufferedOutputStream outputStream = null;
                boolean verified = false;
                try {
                    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                    urlBuilder.scheme("https");
                    urlBuilder.host("www.downloads.example");
                    urlBuilder.addPathSegment("api");
                    urlBuilder.addPathSegment("status");
                    urlBuilder.addQueryParameter("package", "com.belvetia.firedown.pro");
                    HttpUrl url = urlBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
                    requestBuilder.addHeader("X-Version", App.getVersionName());
                    requestBuilder.url(url);
                    Request request = requestBuilder.build();
                    MultiHolder holder = MultiHolder.getInstance();
                    // Blocking call on the shared client; an IOException here goes to the catch
                    // and is reported as no verified update.
                    response = ((OkHttpClient) holder.client).newCall(request).execute();
                    ResponseBody body = response.body();
                    // This return still runs the finally block, so an empty body cancels the
                    // notification and is then reported as not verified.
                    if (body == null) {
                        updateNotifier.notificationManager.cancel(null, 100);
                        return;
                    }
                    // Any of md5, version_code, version_name or update missing makes getString or
                    // getInt throw JSONException, which skips the download. The notifier's
                    // versionCode may already be set at that point.
                    String json = body.string();
                    JSONObject object = new JSONObject(json);
                    String md5 = object.getString("md5");
                    updateNotifier.versionCode = object.getInt("version_code");
                    updateNotifier.updateName = object.getString("version_name");
                    String updateUrl = object.getString("update");
                    updateNotifier.parseChangelog(object);
                    // Example: installed code 40 and a server version_code of 41 take the download
                    // path; an equal or lower code leaves verified false, so no update is
                    // reported.
                    if (App.getVersionCode() < updateNotifier.versionCode) {
                        // The file name is fixed, so each new version lands on the same file, and
                        // the stream below opens it with append false, which truncates it first.
                        File file = new File(DatabaseUtils.getDownloadDirectory(), "firedown.apk");
                        file.getAbsolutePath();
                        // An already downloaded package for this version is only verified again.
                        if (DatabaseUtils.needsDownload(context, updateNotifier.versionCode, file)) {
                            Request.Builder downloadBuilder = new Request.Builder();
                            downloadBuilder.url(updateUrl);
                            Request downloadRequest = downloadBuilder.build();
                            downloadResponse = ((OkHttpClient) holder.client).newCall(downloadRequest).execute();
                            ResponseBody downloadBody = downloadResponse.body();
                            if (downloadBody != null) {
                                // OkHttp gives -1 when the server sends no length, and that value
                                // is passed unchanged to notifyProgress.
                                long contentLength = downloadBody.contentLength();
                                inputStream = new BufferedInputStream(downloadBody.byteStream());
                                outputStream = new BufferedOutputStream(new FileOutputStream(file, false));
                                byte[] buffer = new byte[1024];
                                long written = 0L;
                                int read;
                                // Copies in chunks of up to 1024 bytes and reports the running
                                // total after each one; with full reads, a 3000-byte body reports
                                // 1024, 2048 and then 3000.
                                while ((read = inputStream.read(buffer)) != -1) {
                                    written += read;
                                    outputStream.write(buffer, 0, read);
                                    updateNotifier.notifyProgress(written, contentLength);
                                }
                                // The stream is only closed in finally, so this flush is what puts
                                // every byte on disk before checkMd5 reads the file.
                                outputStream.flush();
                            }
                        }
                        // Also runs when no download happened; a stale or partial file fails here
                        // and verified stays false.
                        verified = AndroidVersion.checkMd5(file, md5);
                    }
                } catch (JSONException | IOException e) {
                    // A failed check is reported as no verified update.
                } finally {
                    // Runs on every way out of the try, including the empty-body return and a
                    // caught exception, so the notifier and the broadcast both get the same
                    // verified flag.
                    updateNotifier.notifyUpdateAvailable(verified);
                    updateNotifier.sendStatusBroadcast(context, verified);
                    // Closing responses returns their connections to the client; close failures of
                    // the streams are ignored so the remaining closes still run.
                    if (response != null) {
                        response.close();
                    }
                    if (downloadResponse != null) {
                        downloadResponse.close();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return;
            }
            case 13:
                ((DownloadFragmentPhone) this.target).showSnackbar(R.string.error_general, R.drawable.ic_info_24, R.color.green_snackbar);
                return;
            case 14:
                ((DriveClient) this.target).refresh();
                return;
            case 15: {
                // Home popular rows: requests twelve weekly items in the device language with an
                // authenticated copy of the shared client, parses them, and hands the list to the
                // main executor.
                HomeRepository homeRepository = (HomeRepository) this.target;
                Response response = null;
                try {
                    MultiHolder holder = MultiHolder.getInstance();
                    AuthTokenStore tokenStore = AuthTokenStoreHolder.instance;
                    // newBuilder() keeps the shared client's settings and pool; the authenticator
                    // and interceptor are added only to this copy and share one token store.
                    OkHttpClient.Builder clientBuilder = ((OkHttpClient) holder.client).newBuilder();
                    // OkHttp consults an authenticator when a response comes back 401.
                    clientBuilder.authenticator(new TokenAuthenticator(tokenStore));
                    clientBuilder.addInterceptor(new AuthInterceptor(tokenStore));
                    OkHttpClient client = clientBuilder.build();
                    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                    urlBuilder.scheme("https");
                    urlBuilder.host("downloads.example");
                    urlBuilder.addPathSegment("api");
                    urlBuilder.addPathSegment("popular");
                    urlBuilder.addPathSegment("home");
                    urlBuilder.addPathSegment("get");
                    urlBuilder.addQueryParameter("limit", String.valueOf(12));
                    urlBuilder.addQueryParameter("time", "week");
                    // getLanguage() gives only the language code, such as en, with no region.
                    urlBuilder.addQueryParameter("lang", Locale.getDefault().getLanguage());
                    urlBuilder.addQueryParameter("package", "com.belvetia.firedown.pro");
                    HttpUrl url = urlBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    // Package name and version name joined by a comma, in that order.
                    requestBuilder.addHeader("X-Requested-With", App.getAppPackageName() + "," + App.getVersionName());
                    requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
                    requestBuilder.addHeader("Referer", App.getProcessName());
                    requestBuilder.url(url);
                    response = client.newCall(requestBuilder.build()).execute();
                    ResponseBody body = response.body();
                    if (body != null) {
                        String json = body.string();
                        ArrayList arrayList = new ArrayList<>();
                        // parseHomeItems fills the list in place; the filled list is then posted
                        // to the repository's main executor rather than handed over from this
                        // thread.
                        homeRepository.parseHomeItems(json, arrayList);
                        homeRepository.executors.mainExecutor.execute(new androidx.appcompat.widget.j_2(homeRepository, 25, arrayList));
                    }
                } catch (IOException | JSONException e) {
                    // On failure nothing is posted to the main executor, unlike kind 16, which
                    // reports its errors.
                    e.toString();
                } finally {
                    // Closing here releases the connection even when the body was null or parsing
                    // threw.
                    if (response != null) {
                        response.close();
                    }
                }
                return;
            }
            case 16:
                fetchPopularItems();
                return;
            case 17: {
                // Clears the uploads table with the DAO's shared clear statement. The statement
                // acquired from Room must be released in the finally so later clears can reuse it,
                // even if the delete throws.
                UploadEntryDao uploadEntryDao = ((UploadDao) this.target).uploadDatabase.uploadDao();
                ((x_2) uploadEntryDao.db).b();
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) uploadEntryDao.clearStatement).acquire();
                ((x_2) uploadEntryDao.db).c();
                try {
                    // Deletes every row; the returned count is not used.
                    statement.executeUpdateDelete();
                    ((x_2) uploadEntryDao.db).n();
                } finally {
                    ((x_2) uploadEntryDao.db).k();
                    ((SharedSQLiteStatement) uploadEntryDao.clearStatement).release(statement);
                }
                return;
            }
            case 18: {
                // The same pattern as kind 17, applied to the bookmarks DAO and its shared clear
                // statement.
                WebBookmarkDao2 bookmarkDao = ((BookmarkRepository) this.target).database.webBookmarkDao();
                ((x_2) bookmarkDao.db).b();
                SupportSQLiteStatement statement = ((SharedSQLiteStatement) bookmarkDao.clearStatement).acquire();
                ((x_2) bookmarkDao.db).c();
                try {
                    statement.executeUpdateDelete();
                    ((x_2) bookmarkDao.db).n();
                } finally {
                    ((x_2) bookmarkDao.db).k();
                    ((SharedSQLiteStatement) bookmarkDao.clearStatement).release(statement);
                }
                return;
            }
            case 19:
                installPendingPackages();
                return;
            case 20: {
                BrowserFragmentPhone browserFragmentPhone = (BrowserFragmentPhone) this.target;
                // Every following line uses view fields, so the restyle is skipped once the view
                // is destroyed or before it exists.
                if (browserFragmentPhone.viewDestroyed || browserFragmentPhone.rootView == null) {
                    return;
                }
                browserFragmentPhone.progressBar.hide();
                browserFragmentPhone.loadingAnimation.stop();
                Resources resources = browserFragmentPhone.q();
                Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_firedown, null);
                // Elevation is in pixels, not dp; on a screen with density 3, 8 px is about 2.7
                // dp.
                browserFragmentPhone.logoButton.setElevation(8.0f);
                browserFragmentPhone.logoButton.setIcon(drawable);
                // One color value is read and used for both the icon tint and the text; the
                // background tint is set separately to black.
                int color = ContextCompat.getColor(browserFragmentPhone.phoneActivity, R.color.grey_normal);
                browserFragmentPhone.logoButton.setIconTint(ColorStateList.valueOf(color));
                browserFragmentPhone.logoButton.setTextColor(color);
                browserFragmentPhone.logoButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(browserFragmentPhone.phoneActivity, R.color.black)));
                return;
            }
            case 21:
                applyIncognitoToolbarTheme();
                return;
            case 22: {
                SearchFragment searchFragment = (SearchFragment) this.target;
                // Copies the fragment's stored searchEngineUrl into the address bar as it stands.
                searchFragment.addressBar.setUrl(searchFragment.searchEngineUrl);
                return;
            }
            case 23:
                installPendingPackagesTv();
                return;
            case 24:
                applyToolbarTheme();
                return;
            case 25: {
                // TV sign-in finished. If the fragment's bundle has no cloud_id, there is no
                // pending upload, so the back stack is popped and navigation goes to the
                // cloud_login action.
                CloudLoginFragment cloudLoginFragment = (CloudLoginFragment) ((TokenPollTask) this.target).fragment;
                BaseBundle bundle = cloudLoginFragment.r_2;
                if (bundle == null || !bundle.containsKey("cloud_id")) {
                    FragmentManager fragmentManager = cloudLoginFragment.p();
                    fragmentManager.popBackStack();
                    DownloadAction downloadAction = new DownloadAction();
                    downloadAction.actionId = R.id.cloud_login;
                    cloudLoginFragment.navigation.navigate(downloadAction);
                    return;
                }
                // With a pending upload, the stored path, MIME type and origin are read. The
                // upload is started in RunnableManager with folder root, and cloud_id is passed as
                // the constant 16, not read from the bundle.
                String path = bundle.getString("cloud_path");
                String mime = bundle.getString("cloud_mime");
                String origin = bundle.getString("cloud_origin");
                Intent intent = new Intent(cloudLoginFragment.activity, RunnableManager.class);
                intent.setAction("com.mom.firedown.upload.start");
                intent.putExtra("cloud_folder_id", "root");
                intent.putExtra("cloud_id", 16);
                intent.putExtra("cloud_mime", mime);
                intent.putExtra("cloud_path", path);
                cloudLoginFragment.activity.startService(intent);
                CloudUploadFragment cloudUploadFragment = new CloudUploadFragment();
                BaseTvFragment rootFragment;
                // The origin picks the new root fragment: the home fragment's class name gives
                // BrowserHomeFragment, and any other value gives DownloadListFragment. origin must
                // not be null, because equals is called on it.
                if (origin.equals(BrowserHomeFragment.class.getName())) {
                    rootFragment = new BrowserHomeFragment();
                } else {
                    rootFragment = new DownloadListFragment();
                }
                cloudLoginFragment.activity.setRootFragment(rootFragment);
                BaseActivity baseActivity = cloudLoginFragment.activity;
                ReplaceFragmentTask replaceFragmentTask = new ReplaceFragmentTask(baseActivity, true, false, cloudUploadFragment);
                // The root is set first, and then the upload screen replaces the current one 200
                // ms later through the activity's handler.
                baseActivity.handler.postDelayed(replaceFragmentTask, 200L);
                return;
            }
            case 26: {
                AdBlocker adBlocker = (AdBlocker) this.target;
                // Reads assets/ads.txt and adds each line to blockedHosts exactly as read, without
                // trimming and without skipping blank lines. Try-with-resources closes both
                // readers on every exit, including the returns inside the loop.
                try (InputStream open = App.instance.getResources().getAssets().open("ads.txt");
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
                    if (open != null) {
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine != null) {
                                adBlocker.blockedHosts.add(readLine);
                            } else {
                                return;
                            }
                        }
                    }
                    return;
                } catch (IOException e) {
                    // A missing or unreadable asset leaves blockedHosts with whatever lines were
                    // added before the failure.
                    return;
                }
            }
            default: {
                // Any kind outside 12 to 26 lands here, so a kind that doesn't belong shows up as
                // a ClassCastException on this cast.
                j.h_2 bitmapHolder = (j.h_2) this.target;
                for (int resourceId : (int[]) bitmapHolder.a) {
                    ((ArrayList) bitmapHolder.c).add(BitmapFactory.decodeResource(App.instance.getResources(), resourceId));
                }
                return;
            }
        }
    }

    /**
     * Fetches the popular list using the repository's current filter, sorts it by the saved sort
     * type, and numbers it. It then posts either the list or the error to popularLiveData.
     */
    private void fetchPopularItems() {
        PopularRepository repository = (PopularRepository) this.target;
        ArrayList list = new ArrayList<>();
        Response response = null;
        try {
            MultiHolder holder = MultiHolder.getInstance();
            AuthTokenStore tokenStore = AuthTokenStoreHolder.instance;
            OkHttpClient.Builder clientBuilder = ((OkHttpClient) holder.client).newBuilder();
            clientBuilder.authenticator(new TokenAuthenticator(tokenStore));
            clientBuilder.addInterceptor(new AuthInterceptor(tokenStore));
            OkHttpClient client = clientBuilder.build();
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme("https");
            urlBuilder.host("downloads.example");
            urlBuilder.addPathSegment("api");
            urlBuilder.addPathSegment("popular");
            urlBuilder.addPathSegment("get");
            // Time, type and filtered are read from the filter when the request is built, so each
            // run reflects the filter as it is at that moment.
            urlBuilder.addQueryParameter("time", repository.filter.getTime());
            urlBuilder.addQueryParameter("lang", Locale.getDefault().getLanguage());
            urlBuilder.addQueryParameter("type", repository.filter.getType());
            urlBuilder.addQueryParameter("filtered", repository.filter.getFiltered());
            urlBuilder.addQueryParameter("package", "com.belvetia.firedown.pro");
            HttpUrl url = urlBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.addHeader("X-Requested-With", App.getAppPackageName() + "," + App.getVersionName());
            requestBuilder.addHeader("User-Agent", UserAgent.getUserAgent());
            requestBuilder.addHeader("Referer", App.getProcessName());
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            response = client.newCall(request).execute();
            ResponseBody body = response.body();
            if (body != null) {
                repository.parsePopularItems(body.string(), list);
                SortSettings settings = SortSettingsHolder.settings;
                // The sort type defaults to 3 when unset and is also stored in settings.sortType.
                // Types 0, 1, 3 and 4 sort by their comparator and then reverse, while 2 and any
                // other value keep the server's order. Example: sizes 5, 9, 2 under type 1 become
                // 2, 5, 9 and then 9, 5, 2.
                int sortType = settings.mPreferences.getInt("com.belvetia.firedown.preferences.sort.type", 3);
                settings.sortType = sortType;
                switch (sortType) {
                    case 0:
                        Collections.sort(list, settings.modifiedComparator);
                        Collections.reverse(list);
                        break;
                    case 1:
                        Collections.sort(list, settings.sizeComparator);
                        Collections.reverse(list);
                        break;
                    case 3:
                        Collections.sort(list, settings.countComparator);
                        Collections.reverse(list);
                        break;
                    case 4:
                        Collections.sort(list, settings.durationComparator);
                        Collections.reverse(list);
                        break;
                    default:
                        break;
                }
                // Positions are one-based and follow the sorted order.
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof PopularItem) {
                        ((PopularItem) item).position = i + 1;
                    }
                }
            }
            // Also posted when the body was null, so observers then get an empty success list.
            repository.popularLiveData.postSuccess(list);
        } catch (IOException | JSONException e) {
            e.toString();
            // On an error only postError is called; the list is not posted.
            repository.popularLiveData.postError(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Extracts the bundle at downloadPath into a folder named after it and writes each APK there
     * into the activity's install session. It commits once every listed file has been handled, and
     * the folder is deleted afterwards.
     */
    private void installPendingPackages() {
        InstallActivity activity = (InstallActivity) this.target;
        // The two parts are joined with no separator, so the base directory string has to end in
        // one.
        String directory = InstallPaths.getBaseDirectory(activity.downloadPath) + InstallPaths.getFolderName(activity.downloadPath);
        if (activity.installHelper.extractZip(activity.downloadPath, directory)) {
            // listFiles() returns null when the path isn't a readable directory; then nothing is
            // written or committed, but the folder delete at the end still runs.
            File[] files = new File(directory).listFiles();
            if (files != null) {
                int index = 0;
                while (true) {
                    if (index >= files.length) {
                        // All packages were written, so the install session is committed.
                        if (activity.session == null) {
                            break;
                        }
                        Intent intent = new Intent(activity, InstallActivity.class);
                        intent.setAction("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED");
                        // The PendingIntent starts InstallActivity with the installed action,
                        // which is how the session result reaches the activity; the flag passed
                        // differs on modern versions.
                        IntentSender intentSender = (AndroidVersion.isModern() ? PendingIntent.getActivity(activity, 0, intent, 33554432)
                                : PendingIntent.getActivity(activity, 0, intent, 0)).getIntentSender();
                        activity.session.commit(intentSender);
                        break;
                    }
                    File file = files[index];
                    // Cancelling stops before the next file; breaking here also skips the commit
                    // branch, so nothing written so far gets installed.
                    if (activity.cancelled) {
                        break;
                    }
                    // Only files whose path maps to an APK MIME type are written; other extracted
                    // files are skipped but are removed along with the folder.
                    if (MimeTypes.isApk(MimeTypes.fromPath(file.getAbsolutePath()))) {
                        try {
                            // A second cancel check just before writing; it deletes the folder
                            // itself, because this return skips the delete at the end of the
                            // method.
                            if (activity.cancelled) {
                                FileUtils.deleteDirectory(directory);
                                return;
                            }
                            file.getAbsolutePath();
                            activity.writeApkToSession(file.getAbsolutePath());
                            activity.executors.diskExecutor.execute(new r0_2(activity, 15, file));
                        } catch (IOException | SecurityException e) {
                            // A failed write reports the failure, but the loop goes on, so later
                            // APKs are still written and the session can still be committed.
                            activity.onInstallFailed();
                        }
                    }
                    index++;
                }
            }
        } else if (!activity.cancelled) {
            // Not a zip (or unreadable): the screen shows the install error
            activity.onInstallFailed();
        }
        // Runs after a commit, a cancel, a failed extraction or an empty listing alike.
        FileUtils.deleteDirectory(directory);
    }

    /**
     * The same restyle as kind 20, applied to the incognito fragment's fields and skipped under
     * the same view checks.
     */
    private void applyIncognitoToolbarTheme() {
        BrowserIncognitoFragmentPhone fragment = (BrowserIncognitoFragmentPhone) this.target;
        if (!fragment.viewDestroyed && fragment.rootView != null) {
            fragment.progressBar.hide();
            fragment.loadingAnimation.stop();
            Resources resources = fragment.q();
            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_firedown, null);
            fragment.logoButton.setElevation(8.0F);
            fragment.logoButton.setIcon(drawable);
            int color = ContextCompat.getColor(fragment.phoneActivity, R.color.grey_normal);
            fragment.logoButton.setIconTint(ColorStateList.valueOf(color));
            fragment.logoButton.setTextColor(color);
            fragment.logoButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fragment.phoneActivity, R.color.black)));
        }
    }

    /**
     * Mirrors installPendingPackages for the TV InstallActivity. The differences are the activity
     * class the PendingIntent targets and the code 20 given to the disk-executor runnable.
     */
    private void installPendingPackagesTv() {
        com.belvetia.firedown.tv.InstallActivity activity = (com.belvetia.firedown.tv.InstallActivity) this.target;
        String directory = InstallPaths.getBaseDirectory(activity.downloadPath) + InstallPaths.getFolderName(activity.downloadPath);
        if (activity.installHelper.extractZip(activity.downloadPath, directory)) {
            File[] files = new File(directory).listFiles();
            if (files != null) {
                int index = 0;
                while (true) {
                    if (index >= files.length) {
                        // All packages were written, so the install session is committed.
                        if (activity.session == null) {
                            break;
                        }
                        Intent intent = new Intent(activity, com.belvetia.firedown.tv.InstallActivity.class);
                        intent.setAction("com.belvetia.firedown.SESSION_API_PACKAGE_INSTALLED");
                        IntentSender intentSender = (AndroidVersion.isModern() ? PendingIntent.getActivity(activity, 0, intent, 33554432)
                                : PendingIntent.getActivity(activity, 0, intent, 0)).getIntentSender();
                        activity.session.commit(intentSender);
                        break;
                    }
                    File file = files[index];
                    if (activity.cancelled) {
                        break;
                    }
                    if (MimeTypes.isApk(MimeTypes.fromPath(file.getAbsolutePath()))) {
                        try {
                            if (activity.cancelled) {
                                FileUtils.deleteDirectory(directory);
                                return;
                            }
                            file.getAbsolutePath();
                            activity.writeApkToSession(file.getAbsolutePath());
                            activity.executors.diskExecutor.execute(new r0_2(activity, 20, file));
                        } catch (IOException | SecurityException e) {
                            activity.onInstallFailed();
                        }
                    }
                    index++;
                }
            }
        } else if (!activity.cancelled) {
            activity.onInstallFailed();
        }
        FileUtils.deleteDirectory(directory);
    }

    // The TV browser's names for these views: the download button is its logo button and the
    // indicator its loading animation; its page progress is a plain ProgressBar, emptied here.
    private void applyToolbarTheme() {
        BrowserFragment fragment = (BrowserFragment) this.target;
        // getView() is null before the view exists and after it is destroyed. Unlike the phone
        // variants, this resets the progress bar to 0 instead of hiding it.
        if (fragment.getView() != null) {
            fragment.indicator.stop();
            fragment.progressBar.setProgress(0);
            Resources resources = fragment.q();
            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_firedown, null);
            fragment.downloadButton.setElevation(8.0F);
            fragment.downloadButton.setIcon(drawable);
            int color = ContextCompat.getColor(fragment.activity, R.color.grey_normal);
            fragment.downloadButton.setIconTint(ColorStateList.valueOf(color));
            fragment.downloadButton.setTextColor(color);
            fragment.downloadButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fragment.activity, R.color.black)));
        }
    }
}
