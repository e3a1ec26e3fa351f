package org.velreren.basecore.db;

import android.content.Context;
import android.util.Log;

/**
 * Opens the app's shared database right away, once every table owner has registered with
 * QiyiContentProvider, so tables are created or upgraded at start-up rather than on first use.
 */
public class DatabaseHelper {

    public DatabaseHelper(Context context) {
        if (context == null) {
            return;
        }
        try {
            QiyiContentProvider.register(context, null, null);
            QiyiContentProvider.open(context);
        } catch (RuntimeException e) {
            Log.e("DatabaseHelper", "opening the database failed", e);
        }
    }
}
