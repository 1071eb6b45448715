/*
 * Carries one bookmark entry and a mode for a single write; mode 0 inserts through the DAO's
 * insertion adapter between the database calls b(), c(), n() and k(), and every other mode goes to
 * the DAO's delete method.
 */
package app.database.repository;

import app.database.WebBookmarkDao2;
import app.model.BookmarkEntry;

import androidx.room.EntityInsertionAdapter;
import l1.x_2;

public final class DatabaseTask2 implements Runnable {

    public final BookmarkRepository repository;

    public final int mode;

    public final BookmarkEntry item;

    public DatabaseTask2(BookmarkRepository repository, BookmarkEntry item, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Insert inside a transaction.
                WebBookmarkDao2 dao = repository.database.webBookmarkDao();
                ((x_2) dao.database).b();
                ((x_2) dao.database).c();
                // k() sits in finally so it runs even when insert throws, while n() is reached
                // only after insert returns.
                try {
                    ((EntityInsertionAdapter) dao.insertionAdapter).insert(item);
                    ((x_2) dao.database).n();
                } finally {
                    ((x_2) dao.database).k();
                }
                break;
            }
            // Any mode other than 0 deletes, including unexpected values.
            default:
                repository.database.webBookmarkDao().delete(item);
                break;
        }
    }
}
