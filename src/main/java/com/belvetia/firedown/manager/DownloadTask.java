package com.belvetia.firedown.manager;

import app.media2.DownloadItem;

/**
 * One download or upload in the service's lists (activeTasks, queuedTasks, the recycle pool), as
 * RunnableManager names it: the per-download controller app.media2.DownloadItem, whose only
 * concrete kind is app.media2.DownloadRunnable.
 */
public abstract class DownloadTask extends DownloadItem {

    protected DownloadTask(RunnableManager manager) {
        super(manager);
    }
}
