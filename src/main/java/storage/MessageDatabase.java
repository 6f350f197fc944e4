/*
 * Process-wide SQLite helper over one table of stored push messages, keyed by message id, with
 * type, creation date text and creation time in milliseconds. getInstance builds it lazily.
 * Callers must call open before they use db or exists, because db is null until then. exists
 * counts the rows that match an id.
 */
package storage;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MessageDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "_upstream_n_notif_table";
    private static MessageDatabase instance;
    public SQLiteDatabase db;

    private MessageDatabase(Context context) {
        super(context, "push_messages.db", null, 1);
    }

    /**
     * Synchronized so that racing first calls share one instance; the application context keeps
     * the helper from holding on to an Activity.
     */
    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (gcm_msg_id TEXT PRIMARY KEY, msg_type INTEGER,"
                + " msg_create_date TEXT, msg_create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: nothing to migrate.
    }

    public void open() {
        // On the first call this creates the database file and runs onCreate; later calls reuse
        // the open database.
        db = getWritableDatabase();
    }

    public boolean exists(String messageId) {
        return DatabaseUtils.queryNumEntries(db, TABLE, "gcm_msg_id = ?", new String[]{messageId}) > 0;
    }
}
