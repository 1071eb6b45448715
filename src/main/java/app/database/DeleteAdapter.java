/*
 * Deletes one row by its uid from one of six tables, chosen by kind when the adapter is built.
 * Room compiles the text from createQuery once. For each entity passed to the delete call, it runs
 * bind to put that entity's key into the single placeholder. So kind must name both the table and
 * the entity class that bind casts to.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.BookmarkEntry;
import app.model.CloudTransfer;
import model.DownloadItem2;
import entity.FileEntity;
import entity.FileSeenEntity;
import app.model.HistoryEntry;

public final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {


    /**
     * Kinds 0 to 4 pick download, home_popular, onboarding, upload and webbookmark. Any other
     * value, such as the 5 used by WebHistoryDao, falls to the webhistory branch in both methods.
     */
    public final int kind;
    public final Object owner;

    public DeleteAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {

        switch (this.kind) {
            case 0: {
                statement.bindLong(1, ((DownloadItem2)o).uid);
                return;
            }



            case 1: {
                statement.bindLong(1, ((FileEntity)o).uid);
                return;
            }



            case 2: {
                statement.bindLong(1, ((FileSeenEntity)o).uid);
                return;
            }



            case 3: {
                statement.bindLong(1, ((CloudTransfer)o).uid);
                return;
            }



            case 4: {
                // Bookmark and history entries keep their key in id, which is bound to the uid
                // column.
                statement.bindLong(1, ((BookmarkEntry)o).id);
                return;
            }


            default: {
                statement.bindLong(1, ((HistoryEntry)o).id);
                return;
            }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0: {
                return "DELETE FROM `download` WHERE `uid` = ?";
            }



            case 1: {
                return "DELETE FROM `home_popular` WHERE `uid` = ?";
            }



            case 2: {
                return "DELETE FROM `onboarding` WHERE `uid` = ?";
            }



            case 3: {
                return "DELETE FROM `upload` WHERE `uid` = ?";
            }



            case 4: {
                return "DELETE FROM `webbookmark` WHERE `uid` = ?";
            }


            default: {
                return "DELETE FROM `webhistory` WHERE `uid` = ?";
            }
        }
    }
}
