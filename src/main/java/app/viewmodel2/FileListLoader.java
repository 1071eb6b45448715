/*
 * Runnable that builds the list shown for one local directory and posts it, or an error, to the
 * owning FileBrowserViewModel's folderCache. Mode 0 takes every entry, while any other mode keeps
 * only subdirectories. Entries are sorted by the shared title comparator, and navigation rows are
 * then inserted on top unless the path is the external storage root. These are a ".." row leading
 * to the parent and, outside mode 0, a row that selects the current folder. Each branch posts
 * once, either an error or the finished list.
 */
package app.viewmodel2;

import android.os.Environment;

import com.belvetia.firedown.App;
import com.belvetia.firedown.pro.R;

import org.apache.commons.io.FilenameUtils;
import app.media.MimeTypes;
import app.media.SortSettings;
import app.media.SortSettingsHolder;
import app.model.FileItem;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FileListLoader implements java.lang.Runnable {

    public final int mode;

    public final FileBrowserViewModel viewModel;

    public final String path;

    @Override
    public final void run() {
        ArrayList fileList;
        String mimeType;
        File[] files;
        FileItem fileItem;
        String str;
        switch (mode) {
            case 0:
                fileList = new ArrayList<>();
                // listFiles returns null when the path is not a readable directory or an I/O error
                // occurs. That case posts the storage error string instead of an empty list.
                files = new File(path).listFiles();
                if (files == null) {
                    viewModel.folderCache.postError(new Throwable(App.instance.getString(R.string.error_external_storage)));
                } else {
                    for (File file2 : files){
                        int modeFlags = FileBrowserViewModel.DEFAULT_MODE;
                        file2.getPath();
                        // Directories get the marker MIME type, while files are typed from their
                        // path through MimeTypes.
                        mimeType = file2.isDirectory() ? "aaaaa.local-files.folder" : MimeTypes.getMimeType(file2.getAbsolutePath());

                        fileItem = new FileItem();

                            fileItem.mimetype = mimeType;

                            fileItem.name = FilenameUtils.getName(file2.getAbsolutePath());

                            fileItem.lastModified = file2.lastModified();

                            fileItem.size = file2.length();

                            fileItem.path = file2.getAbsolutePath();

                            // The id is the absolute path's String hash, so the same file keeps
                            // the same id across reloads.
                            fileItem.id = file2.getAbsolutePath().hashCode();
                            fileList.add(fileItem);
                            
                    }
                    int sortFlags = SortSettings.DEFAULT_SORT;
                    // Sorting happens before the navigation rows go in, so those rows stay on top
                    // whatever order the comparator gives.
                    Collections.sort(fileList, SortSettingsHolder.settings.titleComparator);

                    str = path;
                    // Exact string comparison with the storage root path: at the root no ".." row
                    // is added, so the list offers no way up from there.
                    if (!str.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        // entry that leads to the parent folder
                        fileItem = new FileItem();

                            fileItem.mimetype = "aaaaa.local-files.folder.empty";

                            // The parent row uses a fixed id instead of a path hash.
                            fileItem.id = 1242434739;

                            // getParent returns null for a path with no parent component, so this
                            // field can be null for such a path.
                            fileItem.path = new File(path).getParent();

                            fileItem.name = "..";
                            
                        fileList.add(0, fileItem);
                    }

                    viewModel.folderCache.postSuccess(fileList);
                }
                return;
            default:
                fileList = new ArrayList<>();
                files = new File(path).listFiles();

                if (files == null) {
                    viewModel.folderCache.postError(new Throwable(App.instance.getString(R.string.error_external_storage)));
                } else {

                        for (File file3 : files){
                            int modeFlags = FileBrowserViewModel.DEFAULT_MODE;
                            file3.getPath();
                            // Plain files are skipped in this mode; only directories become rows.
                            if (file3.isDirectory()) {
                                mimeType = file3.isDirectory() ? "aaaaa.local-files.folder" : MimeTypes.getMimeType(file3.getAbsolutePath());

                                fileItem = new FileItem();


                                    fileItem.mimetype = mimeType;

                                    fileItem.name = FilenameUtils.getName(file3.getAbsolutePath());

                                    fileItem.lastModified = file3.lastModified();

                                    fileItem.size = file3.length();

                                    fileItem.path = file3.getAbsolutePath();

                                    fileItem.id = file3.getAbsolutePath().hashCode();
                                fileList.add(fileItem);
                            }
                        }

                    int sortFlags = SortSettings.DEFAULT_SORT;
                    Collections.sort(fileList, SortSettingsHolder.settings.titleComparator);

                    str = path;
                    // At the storage root this block is skipped entirely, so folders mode there
                    // shows neither the ".." row nor the select row.
                    if (!str.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        fileItem = new FileItem();

                            fileItem.mimetype = "aaaaa.local-files.folder.empty";

                            fileItem.id = 1242434739;

                            fileItem.path = new File(path).getParent();

                            fileItem.name = "..";
                            
                        // ".." sits at index 0 and the select row goes to index 1, so the order is
                        // parent, select, then the sorted folders. For example, a folder with two
                        // subfolders posts four rows.
                        fileList.add(0, fileItem);
                        // entry that selects the current folder
                        FileItem fileItem2 = new FileItem();

                            fileItem2.mimetype = "aaaaa.local-files.folder.select";

                            fileItem2.id = 254057046;

                            // This row carries the current folder's absolute path, and its label
                            // comes from the download_here string.
                            fileItem2.path = new File(path).getAbsolutePath();

                            fileItem2.name = App.instance.getString(R.string.download_here);
                            
                        fileList.add(1, fileItem2);
                    }

                    viewModel.folderCache.postSuccess(fileList);
                }
                return;
        }
    }

    public FileListLoader(FileBrowserViewModel viewModel, String path, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.path = path;
    }
}
