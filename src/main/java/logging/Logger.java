/*
 * Static wrappers over android.util.Log that write everything under one tag. info and error append
 * the fields as a bracketed list, so a message sent with one field id=5 logs as "sent [id=5]", and
 * with no fields as "sent []".
 */
package logging;

import android.util.Log;

import java.util.Arrays;

public final class Logger {
    private static final String TAG = "Push";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message, LogField... fields) {
        Log.i(TAG, message + " " + Arrays.toString(fields));
    }

    public static void error(String message, LogField... fields) {
        Log.e(TAG, message + " " + Arrays.toString(fields));
    }

    public static void exception(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
