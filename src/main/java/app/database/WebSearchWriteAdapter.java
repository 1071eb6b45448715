/*
 * Writes one websearch row per entity: kind 0 deletes it by uid, and any other kind updates it.
 * The SQL comes from createQuery and the values are placed by bindSearch.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belvetia.firedown.database.WebSearchDatabase;

import entity.FileSearchEntity;

public final class WebSearchWriteAdapter extends EntityDeletionOrUpdateAdapter<Object>
{

    public final int kind;

    public WebSearchWriteAdapter(WebSearchDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {

        // Both branches make the same call; the switch in bindSearch is what tells delete from
        // update.
        switch (this.kind) {
            case 0: {
                this.bindSearch(statement, (FileSearchEntity)o);
                return;
            }


            default: {
                this.bindSearch(statement, (FileSearchEntity)o);
                return;
            }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0: {
                return "DELETE FROM `websearch` WHERE `uid` = ?";
            }


            default: {
                // uid is both set at 1 and matched at 4, and bindSearch passes the same value to
                // each, so only file_search and file_date change. OR REPLACE resolves any
                // constraint clash by replacing the conflicting row.
                return "UPDATE OR REPLACE `websearch` SET `uid` = ?,`file_search` = ?,`file_date` = ? WHERE `uid` = ?";
            }
        }
    }

    public final void bindSearch(final SupportSQLiteStatement statement, final FileSearchEntity fileSearchEntity) {
        switch (this.kind) {
            case 0: {
                statement.bindLong(1, fileSearchEntity.uid);
                return;
            }


            default: {
                statement.bindLong(1, fileSearchEntity.uid);
                if (fileSearchEntity.search == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, fileSearchEntity.search);
                }
                statement.bindLong(3, fileSearchEntity.date);
                statement.bindLong(4, fileSearchEntity.uid);
                return;
            }
        }
    }
}
