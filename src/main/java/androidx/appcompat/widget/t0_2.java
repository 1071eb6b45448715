/*
 * Makes a thumbnail for one download on a worker thread and points the download's row at it. run
 * checks that the file exists, thumbnailOf picks a decoder from the MIME type, and save writes the
 * bitmap as a JPEG. Only after that is the image loader's entry evicted and the row updated. Every
 * failure along the way becomes a null, and one error message is posted to the main executor,
 * where the fragment's views may be touched.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.belvetia.firedown.App;
import com.belvetia.firedown.phone.fragments.DownloadFragmentPhone;
import com.belvetia.firedown.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.database.repository.DownloadDao;
import app.images.ImageLoader;
import app.images.ImageLoaderProvider;
import app.ui.ExecutorsHolder;
import model.DownloadItem2;

/**
 * The download list's "image" option (kind 2), run on a background executor: it makes a thumbnail
 * from the downloaded file itself (a picture scaled down, a video frame, an audio file's cover or
 * an APK's icon), saves it as files/thumbnails/&lt;uid&gt;.jpg and stores that path as the row's
 * file_img, so the list shows it. When no thumbnail can be made, the screen shows an error.
 */
public final class t0_2 implements Runnable {

    public final DownloadDao dao;

    public final DownloadItem2 item;

    public final DownloadFragmentPhone fragment;

    public final int position;

    public final int kind;

    public t0_2(DownloadDao dao, DownloadItem2 item, DownloadFragmentPhone fragment, int position, int kind) {
        this.dao = dao;
        this.item = item;
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        String path = item.filePath;
        // A missing path, or one that is not a regular file (such as a deleted download or a
        // folder), skips decoding and goes straight to the error.
        Bitmap thumbnail = path == null || !new File(path).isFile() ? null : thumbnailOf(path, item.fileMimeType);
        String saved = thumbnail == null ? null : save(thumbnail);
        if (saved == null) {
            ExecutorsHolder.executors.mainExecutor.execute(() ->
                    fragment.updatePhoneState(R.string.error_unknown, R.drawable.ic_info_24, R.color.pink));
            return;
        }
        // The saved path is the same every time for a given uid, so any image the loader holds for
        // it is evicted before the list reads the new file.
        ImageLoaderProvider.INSTANCE.imageLoader.evict(saved, null);
        item.fileImg = saved;
        // The write goes straight through the open helper. Room's table triggers record it, but
        // observers of the download table are only told once the invalidation tracker refreshes,
        // which the next line requests.
        dao.database.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE download SET file_img = ? WHERE uid = ?", new Object[]{saved, item.uid});
        dao.database.getInvalidationTracker().refreshVersionsAsync();
    }

    /**
     * Returns null rather than throwing. The MIME prefix picks the decoder in a fixed order, and a
     * null type counts as empty, so it falls through to the .apk test and then to a plain picture
     * decode; for example, type null with name app.APK gives the app icon.
     */
    private static Bitmap thumbnailOf(String path, String mimeType) {
        String mime = mimeType == null ? "" : mimeType;
        try {
            if (mime.startsWith("image/")) {
                return ImageLoader.load(path);
            }
            if (mime.startsWith("video/")) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            if (mime.startsWith("audio/")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    return picture == null ? null : ImageLoader.decode(picture, ImageLoader.THUMBNAIL_SIZE);
                } finally {
                    retriever.release();
                }
            }
            if (path.toLowerCase().endsWith(".apk")) {
                Context context = App.instance;
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                Drawable icon = info.applicationInfo.loadIcon(context.getPackageManager());
                // The icon is drawn into a square of its larger side, so 96 by 72 gives 96 by 96.
                // A drawable that reports no intrinsic size (-1) gives 1, since createBitmap
                // rejects sizes below 1.
                int size = Math.max(1, Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, size, size);
                icon.draw(new Canvas(bitmap));
                return bitmap;
            }
            // Any other file: try it as a picture.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the header is read, no pixels, so a file that is not a picture is rejected
            // cheaply; outWidth is -1 when the header can't be decoded.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            return bounds.outWidth > 0 ? ImageLoader.load(path) : null;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private String save(Bitmap bitmap) {
        File folder = new File(App.instance.getFilesDir(), "thumbnails");
        // isDirectory is tested first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, item.uid + ".jpg");
        // append is false, so a regenerated thumbnail overwrites the old file; compress returning
        // false also yields null.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
