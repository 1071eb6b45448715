/*
 * Holds one shared DownloadTracker, created when this class is first initialised.
 */
package app.database.repository;

public abstract class TrackerHolder {
    public static volatile DownloadTracker instance = new DownloadTracker();
}
