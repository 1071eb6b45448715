/*
 * Carries one history entry, its repository and a mode for a single write; run() picks the DAO's
 * insert or delete adapter by mode. Both branches call b() and c() first, n() only after the
 * adapter returns, and k() in finally.
 */
package app.database.repository;

import app.database.WebHistoryDao;
import app.model.HistoryEntry;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import l1.x_2;

/**
 * Runnable for one history write. Mode 1 inserts (a visit) and any other mode deletes, and both wrap the
 * write in the same transaction calls.
 */
public final class HistoryTask implements Runnable {

    public final HistoryRepository repository;

    public final HistoryEntry item;

    public final int mode;

    public HistoryTask(HistoryRepository repository, HistoryEntry item, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Here 1 inserts, unlike DatabaseTask2 where 0 inserts, so the two task types do not
            // share mode numbers.
            case 1: {
                // Insert inside a transaction.
                WebHistoryDao dao = repository.database.webHistoryDao();
                ((x_2) dao.database).b();
                ((x_2) dao.database).c();
                try {
                    ((EntityInsertionAdapter) dao.insertAdapter).insert(item);
                    ((x_2) dao.database).n();
                } finally {
                    ((x_2) dao.database).k();
                }
                break;
            }
            // Mode 0 and any value other than 1 land here; Room's handle binds the entry into the
            // deletion adapter's statement and runs it once.
            default: {
                // Delete inside a transaction.
                WebHistoryDao dao = repository.database.webHistoryDao();
                ((x_2) dao.database).b();
                ((x_2) dao.database).c();
                try {
                    ((EntityDeletionOrUpdateAdapter) dao.deleteAdapter).handle(item);
                    ((x_2) dao.database).n();
                } finally {
                    ((x_2) dao.database).k();
                }
                break;
            }
        }
    }
}
