/*
 * Lazily creates a single process-wide holder of the private "push" SharedPreferences. It is built
 * from the application context, and getInstance is synchronized so that racing first calls share
 * one instance. Callers read and edit the preferences field directly.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private static PreferenceStore instance;
    public final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }
}
