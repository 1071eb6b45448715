package app.storage;

import com.belvetia.firedown.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import app.requests.CacheEntry;

/**
 * The image loader's disk cache: the fetched bytes of each image in its own file under
 * {@code <cache dir>/images}, named by the SHA-1 of the URL. When the files pass MAX_BYTES the
 * oldest go first. Reads and writes do file IO, so they belong on a background thread.
 */
public final class DiskCacheManager {

    /** Upper bound of the cache directory's size. */
    public static final long MAX_BYTES = 20L * 1024 * 1024;

    private static volatile DiskCacheManager instance;

    public final File directory;

    public DiskCacheManager(File directory) {
        this.directory = directory;
    }

    /** The cache in the app's cache directory. */
    public static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (DiskCacheManager.class) {
                if (instance == null) {
                    instance = new DiskCacheManager(new File(App.instance.getCacheDir(), "images"));
                }
            }
        }
        return instance;
    }

    /** The stored bytes of url, or null when they are not cached or cannot be read. */
    public synchronized CacheEntry get(String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(url);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            if (offset != data.length) {
                return null;
            }
            return new CacheEntry(data, file.lastModified());
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores the bytes of url, replacing what was there, then trims the cache to MAX_BYTES. */
    public synchronized void put(String url, byte[] data) {
        if (url == null || data == null || data.length > MAX_BYTES) {
            return;
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        File file = fileFor(url);
        File partial = new File(directory, file.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(partial)) {
            out.write(data);
        } catch (IOException e) {
            partial.delete();
            return;
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            return;
        }
        trim();
    }

    /** Drops the stored bytes of url. */
    public synchronized void remove(String url) {
        if (url != null) {
            fileFor(url).delete();
        }
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= MAX_BYTES) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= MAX_BYTES) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private File fileFor(String url) {
        return new File(directory, hash(url));
    }

    private static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
