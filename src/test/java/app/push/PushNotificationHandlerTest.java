/*
 * Robolectric tests that drive PushNotificationHandler.handle with NotificationMessage objects.
 * They check the effects through shadows: posted notifications, rows in the message table, started
 * services, the SDK listener, the wake lock, and publish statuses that the stub
 * NotificationBuildTask writes to the log. The helpers below build a minimal message and read
 * these effects back.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pushpole.sdk.Constants;
import com.pushpole.sdk.NotificationData;
import com.pushpole.sdk.PushPole;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import messages.NotificationButton;
import messages.NotificationMessage;
import storage.MessageDatabase;
import storage.PreferenceStore;
import util.JsonMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushNotificationHandler handler = new PushNotificationHandler(app);

    @After
    public void tearDown() {
        // The SDK listener is a static field, so it is reset here to keep a listener set in one
        // test from reaching the next.
        PushPole.c = null;
    }

    /**
     * Gives a message that is shown and has a title; every other flag stays false, ttl 0, and the
     * other fields null.
     */
    private static NotificationMessage message(String messageId) {
        NotificationMessage message = new NotificationMessage();
        message.messageId = messageId;
        message.title = "Title";
        message.show = true;
        return message;
    }

    /**
     * Every notification posted to the shadow NotificationManager during the test.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Matches log lines by suffix, so the line "publish status of main-1: 1" satisfies
     * reported("main-1", 1).
     */
    private boolean reported(String messageId, int status) {
        return ShadowLog.getLogsForTag("NotificationBuildTask").stream()
                .anyMatch(log -> log.msg.endsWith(messageId + ": " + status));
    }

    @Test
    public void messageIsPostedStoredAndHandedToTheApp() throws Exception {
        NotificationMessage message = message("main-1");
        message.bigContent = "Big content";
        message.buttons = Collections.singletonList(new NotificationButton("Open", "open"));
        message.customJson = new JsonMap();
        message.customJson.put("key", "value");
        message.wakeScreen = true;
        List<Object> received = new ArrayList<>();
        // Records both callbacks in arrival order; the asserts below expect the notification data
        // first and the custom content second.
        PushPole.c = new PushPole.NotificationListener() {
            public void onNotificationReceived(NotificationData data) {
                received.add(data);
            }

            public void onCustomContentReceived(JSONObject customContent) {
                received.add(customContent);
            }
        };

        handler.handle(message);

        // No big image is set, so the test expects the notification to be posted by the time
        // handle returns.
        Notification notification = posted().get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Big content", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(MessageDatabase.getInstance(app).exists("main-1"));
        // Expects a service intent limited to this app's package, carrying the message as JSON in
        // messageContent and the custom JSON text in json.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), service.getPackage());
        assertEquals("Title", new JSONObject(service.getStringExtra("messageContent")).getString("title"));
        assertEquals("{\"key\":\"value\"}", service.getStringExtra("json"));
        assertEquals("open", ((NotificationData) received.get(0)).buttons.get(0).action);
        assertEquals("value", ((JSONObject) received.get(1)).getString("key"));
        // wakeScreen is set, so a wake lock must have been created; getLatestWakeLock would give
        // null and this line would throw otherwise. It must also already be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(reported("main-1", 1));
    }

    @Test
    public void duplicatesAreShownOnlyWhenAllowedOrLive() {
        handler.handle(message("dup-1"));
        // The second copy has the same id and no ttl, and the test expects it to be dropped, so
        // the count stays 1.
        handler.handle(message("dup-1"));
        assertEquals(1, posted().size());
        NotificationMessage allowed = message("dup-1");
        allowed.allowDuplicate = true;
        // allowDuplicate lets the same id through, raising the count to 2.
        handler.handle(allowed);
        assertEquals(2, posted().size());

        NotificationMessage live = message("ttl-1");
        live.ttl = 60;
        handler.handle(live);
        // Both copies fall inside the 60-second ttl, so each is posted and the count goes from 2
        // to 4.
        handler.handle(live);
        assertEquals(4, posted().size());
        // Moves the stored creation time back 61,000 ms; creation plus 60,000 ms is now in the
        // past, so isActive turns false.
        MessageDatabase.getInstance(app).db.execSQL("UPDATE _upstream_n_notif_table"
                + " SET msg_create_time = msg_create_time - 61000 WHERE gcm_msg_id = 'ttl-1'");
        // Clears earlier service starts so that the null check below sees only what the third
        // handle call does.
        shadowOf(app).clearStartedServices();
        handler.handle(live);
        assertEquals(4, posted().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void foregroundOnlyAndNotificationActionHoldTheNotificationBack() {
        // The app's only process is at cached importance, so AppState.isInForeground returns
        // false.
        RunningAppProcessInfo background = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        background.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        NotificationMessage foregroundOnly = message("fg-1");
        foregroundOnly.foregroundOnly = true;
        handler.handle(foregroundOnly);
        assertNull(shadowOf(app).getNextStartedService());

        // commit writes synchronously, so the flag is visible to the next handle call.
        PreferenceStore.getInstance(app).preferences.edit().putBoolean(Constants.a(""), true).commit();
        try {
            handler.handle(message("action-1"));
            // This also shows that the foreground-only message above was not posted.
            assertTrue(posted().isEmpty());
            assertTrue(reported("action-1", 3));
            NotificationMessage forced = message("action-2");
            forced.forceShow = true;
            // forceShow lets the message through while the flag is set.
            handler.handle(forced);
            assertEquals(1, posted().size());
        } finally {
            PreferenceStore.getInstance(app).preferences.edit().remove(Constants.a("")).commit();
        }
    }

    @Test
    public void bigImageIsDownloadedIntoTheNotification() throws Exception {
        // A real 4×4 PNG file gives BitmapFactory something it can decode from a file: URL.
        File image = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Runs doInBackground on the calling thread; onPostExecute still waits on the main looper
        // until it is idled below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationMessage message = message("image-1");
        message.bigImageUrl = image.toURI().toString();

        handler.handle(message);
        shadowOf(Looper.getMainLooper()).idle();

        // EXTRA_TEMPLATE holds the style class name, so this proves the big-picture rebuild was
        // used rather than the unchanged notification.
        assertEquals(Notification.BigPictureStyle.class.getName(),
                posted().get(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }
}
