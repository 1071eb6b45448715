/*
 * Holds one shared DriveClient, created when this class is first initialised.
 */
package app.database.repository;

public abstract class WorkerHolder {
    public static volatile DriveClient worker = new DriveClient();
}
