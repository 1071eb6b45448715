/*
 * Holds one shared DownloadDao, created when this class is first initialised.
 */
package app.database.repository;

public abstract class DownloadDaoHolder {
    public static volatile DownloadDao dao = new DownloadDao();
}
