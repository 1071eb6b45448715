package repository;

import app.database.repository.DriveClient;
import app.database.repository.WorkerHolder;

/** The shared Google Drive client under the name the phone Drive screen uses. */
public abstract class DriveClientHolder extends WorkerHolder {

    public static final DriveClient INSTANCE = WorkerHolder.worker;
}
