package ext;

import android.graphics.Bitmap;

import com.belvetia.firedown.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saving of the thumbnails made for finished downloads. */
public final class Extensions {

    private Extensions() {
    }

    /** Saves the bitmap as JPEG under the app's thumbnails folder; returns its path. */
    public static String saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File folder = new File(App.instance.getFilesDir(), "thumbnails");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                throw new IOException("cannot encode " + fileName);
            }
        }
        return file.getAbsolutePath();
    }
}
