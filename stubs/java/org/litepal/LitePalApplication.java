// Stand-in for the ORM (org.litepal): its setup. Keeps the application context and opens the
// database "litepal.db" in the app's databases dir on first use.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class LitePalApplication {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    /** Classes whose table has been created in the open database. */
    private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = null;
        sTables.clear();
    }

    /** The database, with the table of the given class created if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> entityClass, String createSql) {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (sTables.add(entityClass)) {
            sDatabase.execSQL(createSql);
        }
        return sDatabase;
    }
}
