package app.database;

import com.belvetia.firedown.database.WebSearchDatabase;

import entity.FileSearchEntity;

/**
 * kind 0 deletes a websearch row by uid, and any other kind updates one.
 */
public final class WebSearchWriteAdapter extends l1.d_2
{

    public final int kind;

    public WebSearchWriteAdapter(WebSearchDatabase database, int kind) {
        this.kind = kind;
        super(database, 0);
    }

    @Override
    public final void F(final q1.h_2 statement, final Object o) {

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
    public final String o() {
        switch (this.kind) {
            case 0: {
                return "DELETE FROM `websearch` WHERE `uid` = ?";
            }


            default: {
                return "UPDATE OR REPLACE `websearch` SET `uid` = ?,`file_search` = ?,`file_date` = ? WHERE `uid` = ?";
            }
        }
    }

    public final void bindSearch(final q1.h_2 statement, final FileSearchEntity fileSearchEntity) {
        switch (this.kind) {
            case 0: {
                statement.M(fileSearchEntity.uid, 1);
                return;
            }


            // uid is bound twice: at 1 for the SET list and at 4 for the WHERE clause, so the
            // updated row keeps its uid.
            default: {
                statement.M(fileSearchEntity.uid, 1);
                if (fileSearchEntity.search == null) {
                    statement.C(2);
                }
                else {
                    statement.r(2, fileSearchEntity.search);
                }
                statement.M(fileSearchEntity.date, 3);
                statement.M(fileSearchEntity.uid, 4);
                return;
            }
        }
    }
}
