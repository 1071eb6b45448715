/*
 * Runs on the download manager's looper and turns download lifecycle messages into bookkeeping on
 * the RunnableManager, with the DownloadRunnable carried as obj. What 3 moves a runnable to the
 * active set and refreshes the foreground notification. What 4 ends a runnable, sometimes posting
 * a completion notification with a thumbnail, then removes it and processes the queue. What 5 only
 * removes it. The manager is held weakly, so once it is collected every message falls through to
 * the base Handler.
 */
package app.task;

import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.collection.ImageCache;
import androidx.core.content.ContextCompat;
import androidx.core.app.NotificationCompat;
import app.media2.DownloadRunnable;
import app.media2.DownloadTask;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.media.NotificationIds;
import app.media.UserAgent;
import app.media.WebPageUtils;
import app.network.HttpClients;
import app.requests.CacheEntry;
import app.storage.DiskCacheManager;
import video.sites.UrlType;

import com.belvetia.firedown.App;
import com.belvetia.firedown.manager.RunnableManager;
import com.belvetia.firedown.phone.PhoneActivity;
import com.belvetia.firedown.pro.R;
import com.belvetia.firedown.tv.TVActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The download service's handler (kind 1): it serves a RunnableManager through a weak reference
 * (started, finished and removed downloads, the finish notification). Messages it does not handle
 * fall through to super.handleMessage. The library handlers R8 had merged in (kinds 0 and 2) are
 * app.task.LibraryHandler.
 */
public final class MessageHandler extends Handler {
    /**
     * Selects the branch in handleMessage; only 1 has a branch, and the shown constructor always
     * sets it.
     */
    public final int kind;
    /**
     * A WeakReference to the RunnableManager, so pending messages do not keep the manager alive.
     */
    public final Object target;

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 1: {
                // The cast runs before the manager check, so an obj of any other non-null type
                // throws ClassCastException.
                DownloadRunnable runnable = (DownloadRunnable) message.obj;
                RunnableManager instance = (RunnableManager) (((WeakReference<?>) target).get());
                // The manager has been garbage-collected, so the message goes to the base handler
                // unprocessed.
                if (instance == null) {
                    TimeUnit unit = RunnableManager.keepAliveUnit;
                    break;
                }
                // The id is read once here and sent with the count broadcasts below.
                int active = runnable.getId();
                int messageType = message.what;
                // Start: the runnable is moved to the active set, then the foreground notification
                // is refreshed and a count broadcast tagged 3 is sent. Returning skips the base
                // handler.
                if (messageType == 3) {
                    TimeUnit unit = RunnableManager.keepAliveUnit;
                    runnable.getId();
                    RunnableManager.moveToActive(instance, runnable);
                    instance.showForegroundNotification();
                    instance.sendCountBroadcast(3, active);
                    return;
                }

                // End: a notification is posted only when the state is 1. Whatever the state, the
                // runnable is then removed, a count broadcast tagged 4 is sent and processQueue
                // runs, even when the permission check below blocks the notification.
                if (messageType == 4) {
                    String title = runnable.getTitle();
                    String image = runnable.getImageUrl();
                    UrlType type = runnable.type;
                    // Every type except GDRIVE_UPLOAD counts as a download; this picks the
                    // finished-download or finished-upload text below.
                    boolean isDownload = type == UrlType.GDRIVE_UPLOAD ? false : true;

                    DownloadTask download = runnable.download;
                    TimeUnit unit = RunnableManager.keepAliveUnit;
                    boolean running = download.running;
                    ((DownloadRunnable) download.runnable).getState();
                    runnable.getState();

                    int isFinished = runnable.getState();
                    if (isFinished == 1) {
                        UiModeManager manager = (UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
                        // The TV activity is chosen when a UiModeManager exists and either it
                        // reports television mode or App.isTvMode() is true. With no UiModeManager
                        // the phone activity is used.
                        boolean isAndroidTV = manager != null &&
                                (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION ||
                                App.isTvMode());

                        Class<?> activityClass = isAndroidTV ? TVActivity.class : PhoneActivity.class;
                        Intent intent = new Intent(instance, activityClass);
                        intent.setAction("com.mom.firedown.notifiy.finish");

                        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                PendingIntent.FLAG_IMMUTABLE :
                                PendingIntent.FLAG_MUTABLE;

                        // Every finish notification uses request code 0 and an equal intent, so
                        // they all share one PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                instance, 0, intent, flags
                        );

                        Bitmap icon = null;

                        // The large icon is looked up in order, stopping at the first hit: the
                        // loader's memory cache, then its disk cache decoded from bytes, then a
                        // network fetch. If every step misses, icon stays null and the
                        // notification has no large image.
                        if (!TextUtils.isEmpty(image)) {
                            HashMap<String, String> headersMap = new HashMap<>();
                            headersMap.put("User-Agent", UserAgent.getUserAgent());
                            int thumbnailSize = ImageLoader.THUMBNAIL_SIZE;
                            ImageLoader loader = ImageLoaderProvider.INSTANCE;

                            ImageCache memoryCache = loader.memoryCache;

                            Bitmap memoryCachedImage = TextUtils.isEmpty(image) ? null : (Bitmap) memoryCache.get(image);

                            if (memoryCachedImage == null) {
                                CacheEntry diskEntry = ((DiskCacheManager) loader.requestQueue.cache).get(image);
                                if (diskEntry != null) {
                                    try {
                                        byte[] data = diskEntry.data;
                                        // decodeByteArray returns null for data it cannot decode,
                                        // which sends the lookup on to the network fetch.
                                        memoryCachedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                            }

                            if (memoryCachedImage != null) {
                                icon = memoryCachedImage;
                            } else {
                                Pattern pattern = WebPageUtils.PATTERN;
                                Response response = null;
                                ResponseBody body = null;
                                try {
                                    // A client derived from the app's shared client limits waiting
                                    // on a slow image host to 5 seconds to connect and 10 seconds
                                    // between reads. execute() is synchronous, so the fetch holds
                                    // this handler's looper until it ends or times out.
                                    OkHttpClient baseClient = (OkHttpClient) HttpClients.getInstance().client;
                                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(baseClient);
                                    TimeUnit seconds = TimeUnit.SECONDS;
                                    clientBuilder.connectTimeout(5L, seconds);
                                    clientBuilder.readTimeout(10L, seconds);
                                    OkHttpClient client = new OkHttpClient(clientBuilder);
                                    Request.Builder requestBuilder = new Request.Builder();
                                    // The request carries only the User-Agent header built above.
                                    requestBuilder.headers(Headers.of(headersMap));
                                    requestBuilder.url(image);
                                    response = client.newCall(requestBuilder.build()).execute();
                                    body = response.body();
                                    if (body != null) {
                                        // An undecodable body makes decodeStream return null, so
                                        // the notification again has no image.
                                        icon = BitmapFactory.decodeStream(body.byteStream());
                                    }
                                } catch (IOException | IllegalArgumentException e) {
                                    // the notification is shown without the image
                                } finally {
                                    // Closing in finally releases the response on success and on a
                                    // caught failure alike.
                                    if (response != null) {
                                        response.close();
                                    }
                                    if (body != null) {
                                        body.close();
                                    }
                                }
                            }
                        }

                        String channelId = "firedown_notifications_downloads";
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                instance, channelId
                        );
                        builder.setSmallIcon(R.drawable.ic_firedown_notification);
                        builder.setOnlyAlertOnce(true);
                        builder.setAutoCancel(true);
                        builder.setLargeIcon(icon);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setContentTitle(title);

                        int resource = isDownload ?
                                R.string.download_finished :
                                R.string.upload_finished;
                        CharSequence text = instance.getText(resource);

                        // Caps the text at 5120 characters; a 6000-character string would keep
                        // only its first 5120.
                        if (text != null && text.length() > 5120) {
                            text = text.subSequence(0, 5120);
                        }
                        builder.setContentText(text);
                        builder.setContentIntent(pendingIntent);
                        builder.setOngoing(false);
                        builder.build();

                        // 0 is PackageManager.PERMISSION_GRANTED; without the notification
                        // permission nothing is posted.
                        if (ContextCompat.checkSelfPermission(instance, "android.permission.POST_NOTIFICATIONS") == 0) {
                            // Each notification takes a fresh id from the shared counter, so later
                            // finishes do not replace earlier notifications.
                            instance.notifier.notify(NotificationIds.counter.incrementAndGet(), builder.build());
                        }
                    }
                    instance.removeRunnable(runnable);
                    instance.sendCountBroadcast(4, active);
                    instance.processQueue();
                    return;
                }

                // Removal: the runnable is dropped with no broadcast and no queue processing.
                if (messageType == 5) {
                    TimeUnit unit = RunnableManager.keepAliveUnit;
                    runnable.getId();
                    instance.removeRunnable(runnable);
                    return;
                }
                // Any other what value reaches the base handler.
                break;
            }
        }
        super.handleMessage(message);
    }

    public MessageHandler(RunnableManager runnableManager, Looper looper) {
        super(looper);
        this.kind = 1;
        this.target = new WeakReference<>(runnableManager);
    }

}
