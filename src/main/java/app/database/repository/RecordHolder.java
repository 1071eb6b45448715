/*
 * Holds the process-wide UploadDao, created when this class loads.
 */
package app.database.repository;

public abstract class RecordHolder {
    public static volatile UploadDao instance = new UploadDao();
}
