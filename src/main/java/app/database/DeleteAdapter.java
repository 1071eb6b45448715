package app.database;

import entity.BookmarkEntry;
import entity.CloudTransfer;
import entity.DownloadItem2;
import entity.FileEntity;
import entity.FileSeenEntity;
import entity.HistoryEntry;

/**
 * Delete-by-uid statement. kind selects the table the same way as InsertAdapter, except that kind
 * 5 and above all target webhistory and there is no websearch case.
 */
public final class DeleteAdapter extends l1.d_2 {


    public final int kind;
    public final Object owner;

    public DeleteAdapter(Object owner, l1.x_2 database, int kind) {
        this.kind = kind;
        this.owner = owner;
        super(database, 0);
    }

    /**
     * Only uid is bound, at position 1, the single placeholder. The cast must match kind or it
     * throws ClassCastException.
     */
    @Override
    public final void F(final q1.h_2 statement, final Object o) {

        switch (this.kind) {
            case 0: {
                statement.M(((DownloadItem2)o).uid, 1);
                return;
            }



            case 1: {
                statement.M(((FileEntity)o).uid, 1);
                return;
            }



            case 2: {
                statement.M(((FileSeenEntity)o).uid, 1);
                return;
            }



            case 3: {
                statement.M(((CloudTransfer)o).uid, 1);
                return;
            }



            case 4: {
                statement.M(((BookmarkEntry)o).uid, 1);
                return;
            }


            default: {
                statement.M(((HistoryEntry)o).uid, 1);
                return;
            }
        }
    }

    @Override
    public final String o() {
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
