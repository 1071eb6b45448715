/*
 * Extracts every file entry of a zip archive into a target directory. Each file name is reported
 * to listener before the file is written, and any IOException goes to listener.onError. Setting
 * cancelled from another thread stops the loop, which checks the flag before each entry.
 * deleteRecursively removes a directory tree depth first.
 */
package app.media;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {

    public ResultCallback listener;
    /**
     * Volatile so that a cancel set on another thread is seen by the extraction loop.
     */
    public volatile boolean cancelled = false;

    public final boolean extractZip(String fr, String to) {

        // A null or empty source returns false without calling the listener.
        if((fr == null) || (fr.equals(""))) return false;

        try {
            File zipFile = new File(fr);
            File unzipDir = new File(to);

            boolean success = true;

            if (unzipDir.exists()) {
                success = true;
            } else {
                // mkdir creates only the last level, so the parent of to must already exist. On
                // failure the method returns false with no callback.
                success = unzipDir.mkdir();
            }

            if (success) {

                int CurrentByte = 0;
                byte[] buffer = new byte[8192];

                // Entries must resolve inside this directory
                String canonicalDir = unzipDir.getCanonicalPath() + File.separator;

                // A file that is not a readable zip throws here and is reported through onError.
                ZipFile zfile = new ZipFile(zipFile);
                try {
                Enumeration entries = zfile.entries();

                while (entries.hasMoreElements()) {

                    // Cancelling returns false and keeps the files already written; the finally
                    // block still closes the archive.
                    if (cancelled) {
                        return false;
                    }

                    ZipEntry entry = (ZipEntry) entries.nextElement();

                    final File dst = new File(to, entry.getName());
                    final File dstFolder;
                    if (entry.isDirectory()) {
                        dstFolder = dst;
                    } else {
                        dstFolder = dst.getParentFile();
                    }

                    // The trailing separator on canonicalDir matters: with target /data/out, an
                    // entry resolving to /data/outside/f fails the prefix test instead of passing
                    // it.
                    String canonicalPath = dst.getCanonicalPath();

                    // An entry whose canonical path leaves the target is skipped without error.
                    if (!canonicalPath.startsWith(canonicalDir)) {
                        continue;
                    }

                    // Creates missing parent folders, so a file entry can come before its
                    // directory entry or have none.
                    if (dstFolder != null && !dstFolder.isDirectory() && !dstFolder.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + dstFolder.getAbsolutePath());
                    }

                    // Directory entries only produce folders.
                    if (!entry.isDirectory()) {

                        dst.toString();

                        if(listener!=null)
                            listener.onResult(dst.getName());

                        BufferedInputStream reader = new BufferedInputStream(zfile.getInputStream(entry));

                        try {
                            // An existing file at dst is overwritten.
                            FileOutputStream stream = new FileOutputStream(dst);
                            BufferedOutputStream bos = new BufferedOutputStream(stream, 8192);
                            try {
                                while ((CurrentByte = reader.read(buffer, 0, 8192)) != -1) {
                                    bos.write(buffer, 0, CurrentByte);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        } finally {
                            reader.close();
                        }

                    }

                }

                // True means every entry was handled, including entries skipped for resolving
                // outside the target.
                return true;
                } finally {
                    zfile.close();
                }

            } else {
                unzipDir.getAbsolutePath(); //Cannot create Directory
            }
        }catch (IOException error){
            // An IOException on any entry stops extraction and returns false after onError.
            if(listener!=null)
                listener.onError(error);
        }
        return false;
    }

    /**
     * Deletes files, recurses into subdirectories, then deletes the directory itself, ignoring
     * failed deletes. A path naming a regular file, or a directory that cannot be listed, is left
     * in place because listFiles returns null for it.
     */
    public static void deleteRecursively(String dir) {
        File directory = new File(dir);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if(files == null) return;
            for (File file : files) {
                if (!file.isDirectory()) {
                    if (!file.delete()) {
                        file.getAbsolutePath(); //Didn't delete
                    }
                } else {
                    deleteRecursively(file.getAbsolutePath());
                }
            }
        }
        if (!directory.delete()) {
            directory.getAbsolutePath(); //Didn't delete directory
        }
    }
}
