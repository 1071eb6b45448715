/*
 * Runnable that performs one write for a cloud transfer record, picked by the action code fixed at
 * construction. Code 0 deletes the record, and nothing happens when the record is null. Any other
 * value inserts the record inside a database transaction.
 */
package app.database.repository;

import app.database.Request;
import app.model.CloudTransfer;

public final class DatabaseTask implements Runnable {
    public final CloudTransfer cloudTransfer;
    public final UploadDao dao;
    public final int action;

    public DatabaseTask(UploadDao uploadDao, CloudTransfer cloudTransfer, int action) {
        this.action = action;
        this.dao = uploadDao;
        this.cloudTransfer = cloudTransfer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        CloudTransfer cloudTransfer = this.cloudTransfer;
        UploadDao uploadDao = this.dao;
        switch (action) {
            case 0:
                if (cloudTransfer != null) {
                    uploadDao.uploadDatabase.uploadDao().deleteItem(cloudTransfer);
                }
                return;
            default: {
                Request request = uploadDao.uploadDatabase.uploadDao();
                request.database.assertNotSuspendingTransaction();
                // endTransaction sits in finally so that a failed insert still closes the
                // transaction. setTransactionSuccessful is skipped in that case, so the insert is
                // not kept.
                request.database.beginTransaction();
                try {
                    request.itemDao.insertItem(cloudTransfer);
                    request.database.setTransactionSuccessful();
                } finally {
                    request.database.endTransaction();
                }
                return;
            }
        }
    }
}
