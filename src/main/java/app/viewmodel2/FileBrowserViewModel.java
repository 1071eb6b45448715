/*
 * Lists a local directory on the shared background executor and posts the result to folderCache,
 * which is also exposed as folders. loadFiles queues a FileListLoader in mode 0, which keeps every
 * entry. loadFolders uses mode 1, which keeps directories and adds a select entry. Both return at
 * once.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.database.ResultLiveData;
import app.ui.AppExecutors;
import app.ui.ExecutorsHolder;

public final class FileBrowserViewModel extends AndroidViewModel {

    public static final int DEFAULT_MODE;

    public final AppExecutors downloader;

    public final ResultLiveData folderCache;

    static {
        DEFAULT_MODE = 0;
    }

    public FileBrowserViewModel(Application application) {
        super(application);
        int executorFlags = AppExecutors.processorCount;
        downloader = ExecutorsHolder.executors;
        folderCache = new ResultLiveData(1);
        // folders and folderCache are one object, so observing either one sees what both loaders
        // post.
        folders = folderCache;
    }

    /** The listings posted by loadFiles and loadFolders (a Resource with the FileItem list). */
    public final ResultLiveData folders;

    public final ResultLiveData getFolderCache() {
        return folderCache;
    }

    public final void loadFolders(String path) {
        downloader.backgroundExecutor.execute(new FileListLoader(this, path, 1));
    }

    public final void loadFiles(String path) {
        downloader.backgroundExecutor.execute(new FileListLoader(this, path, 0));
    }

}
