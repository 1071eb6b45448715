package upload;

import android.text.TextUtils;

import com.belvetia.firedown.manager.RunnableManager;

import java.io.File;

import app.media.MimeTypes;
import app.media2.DownloadItem;
import app.media2.DownloadRunnable;
import video.sites.UrlType;

/**
 * Starts a Drive upload of a local file into a Drive folder (the service's "upload.start"): it
 * is stored in the upload table and run like a download, by DriveUploadTask. The account id is
 * the cloud account the screen chose (-1 for the signed-in Drive account; Drive is the only one).
 */
public final class UploadStarter implements Runnable {

    public final RunnableManager manager;
    public final int accountId;
    public final String parentId;
    public final String mimeType;
    public final String path;

    public UploadStarter(RunnableManager manager, int accountId, String parentId, String mimeType, String path) {
        this.manager = manager;
        this.accountId = accountId;
        this.parentId = parentId;
        this.mimeType = mimeType;
        this.path = path;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        int id = DownloadItem.computeId(path + "\n" + parentId, UrlType.GDRIVE_UPLOAD);
        if (RunnableManager.isTaskTracked(manager, id)) {
            manager.sendCountBroadcast(6, id);
            return;
        }
        DownloadRunnable runnable = manager.obtainRunnable();
        synchronized (runnable.lock) {
            runnable.item.typeCode = UrlType.GDRIVE_UPLOAD.code;
            runnable.item.id = id;
            runnable.item.url = path;
            runnable.item.fileUrl = path;
            runnable.item.fileName = file.getName();
            runnable.item.mimeType = TextUtils.isEmpty(mimeType) ? MimeTypes.getMimeType(path) : mimeType;
            runnable.item.pageUrl = TextUtils.isEmpty(parentId) ? "root" : parentId;
            runnable.item.timestamp = System.currentTimeMillis();
            runnable.item.size = file.length();
            runnable.item.state = 0;
            runnable.setUrlType(UrlType.GDRIVE_UPLOAD);
        }
        runnable.update();
        manager.submit(runnable);
        manager.updateCounts();
    }
}
