package app.database;

import com.belvetia.firedown.App;
import com.belvetia.firedown.database.WebHistoryDatabase;

public abstract class WebHistoryDatabaseHolder
{
   public static volatile WebHistoryDatabase database;

    static {
        // Built once when this class first loads, and shared by every caller through this field.
        final l1.v_2 builder = b3.g_2.f(App.context, WebHistoryDatabase.class, "webhistory-db");
        builder.a(WebHistoryDatabase.MIGRATION_1_2);
        builder.i = 1;
        builder.c();
        database = (WebHistoryDatabase) builder.b();
    }
}
