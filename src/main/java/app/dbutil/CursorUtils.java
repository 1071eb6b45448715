// R8 alias of Room's androidx.room.util.CursorUtil: maps getColumnIndexOrThrow to the real one.
package app.dbutil;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

public final class CursorUtils {
    private CursorUtils() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
