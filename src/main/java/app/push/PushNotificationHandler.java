/*
 * Filters incoming push messages and turns the notification type into a shown notification plus
 * outward reports. handle drops messages by type, foreground rule and expiry. It then shows the
 * message through showNotification or only reports a status, depending on a stored flag. It starts
 * a service in this app carrying the content as JSON and, when PushPole.c is set, passes the
 * content to its callbacks. showNotification records message IDs to suppress repeats, posts under
 * a random ID directly or via BigImageNotificationTask, and reports a status.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.pushpole.sdk.Constants;
import com.pushpole.sdk.NotificationButtonData;
import com.pushpole.sdk.NotificationData;
import com.pushpole.sdk.PushPole;
import com.pushpole.sdk.task.NotificationBuildTask;

import handler.MessageHandler;
import storage.MessageDatabase;
import storage.PreferenceStore;
import logging.LogField;
import logging.Logger;
import messages.AppState;
import messages.MessageType;
import messages.NotificationButton;
import messages.NotificationMessage;
import messages.PushMessage;
import util.IdGenerator;
import util.JsonMap;
import util.JsonUtils;
import util.NotificationFactory;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationHandler implements MessageHandler {
    public final Context context;
    public MediaPlayer mediaPlayer;

    @Override
    public final void handle(final PushMessage message) {
        // Only messages whose type equals MessageType.NOTIFICATION or the type given by
        // Constants.a get past here, which is what makes the cast below to NotificationMessage
        // hold.
        if (!MessageType.NOTIFICATION.equals(message.getType()) && !Constants.a("").equals(message.getType())) {
            return;
        }

        final NotificationMessage notificationMessage = (NotificationMessage) message;

        // A foreground-only message is discarded while the app is not in the foreground, before
        // any display, service start or callback.
        if (notificationMessage.foregroundOnly && !AppState.isInForeground(context)) {
            return;
        }

        // A positive ttl means the message can expire; once isActive says it is no longer active
        // it is dropped, while a ttl of zero or less skips this check.
        if (notificationMessage.ttl > 0 && !notificationMessage.isActive(context)) {
            return;
        }

        // Stored flag, read as false when absent; when true it suppresses display unless the
        // message sets forceShow.
        boolean notificationAction = PreferenceStore.getInstance(context).preferences.getBoolean(Constants.a(""), false);

        // Example: show true, title non-null, flag true and forceShow false fails this test and
        // reaches the branch below, which reports status 3 instead of displaying; a null title or
        // show false reaches neither branch.
        if (notificationMessage.show && notificationMessage.title != null && (!notificationAction || notificationMessage.forceShow)) {
            showNotification(notificationMessage);
        } else if (notificationAction && notificationMessage.show && notificationMessage.title != null) {
            NotificationBuildTask.sendNotifPublishStatus(context, notificationMessage.messageId, 3);
        }


        // setPackage limits the intent to this app, and the service is started for every message
        // that passed the filters, whether or not a notification was shown.
        Intent intent = new Intent(Constants.a(""));
        intent.setPackage(context.getPackageName());

        if (notificationMessage.customJson != null) {
            Logger.info("Invoking custom message handler",
                    new LogField("Custom Message",
                            notificationMessage.customJson
                                    .toJsonObject()
                                    .toString()));

            intent.putExtra("json", JsonUtils.toJson(notificationMessage.customJson));
        }

        JsonMap messageContentJson = new JsonMap();
        messageContentJson.put("title", notificationMessage.title);
        messageContentJson.put("content", notificationMessage.content);
        messageContentJson.put("bigTitle", notificationMessage.bigTitle);
        messageContentJson.put("bigContent", notificationMessage.bigContent);
        messageContentJson.put("summary", notificationMessage.summary);
        messageContentJson.put("imageUrl", notificationMessage.imageUrl);
        messageContentJson.put("iconUrl", notificationMessage.iconUrl);
        messageContentJson.put("ticker", notificationMessage.ticker);
        intent.putExtra("messageContent", JsonUtils.toJson(messageContentJson));

        context.startService(intent);

        if (PushPole.c != null) {
            ArrayList<NotificationButtonData> buttonsData = new ArrayList<>();
            if (notificationMessage.buttons != null) {
                for (NotificationButton button :
                        notificationMessage.buttons) {
                    buttonsData.add(new NotificationButtonData(button.label, button.action));
                }
            }

            // Stays null without custom content; the same string is reused below to build the
            // JSONObject for the second callback.
            String customJson = null;
            if (notificationMessage.customJson != null) {
                customJson = notificationMessage.customJson.toJsonObject().toString();
            }

            NotificationData notificationData = new NotificationData(
                    notificationMessage.title,
                    notificationMessage.content,
                    notificationMessage.bigTitle,
                    notificationMessage.bigContent,
                    notificationMessage.summary,
                    notificationMessage.imageUrl,
                    notificationMessage.iconUrl,
                    customJson,
                    buttonsData);

            PushPole.c.onNotificationReceived(notificationData);

            if (notificationMessage.customJson != null) {
                // A parse failure is logged and swallowed, so onNotificationReceived has already
                // run and handle still returns normally.
                try {
                    PushPole.c.onCustomContentReceived(new JSONObject(customJson));
                } catch (JSONException e) {
                    Log.e("PushPole", "Failed to convert custom content to JSONObject.\n"
                            + customJson, e);
                    Logger.error("Custom content exists, but failed to get it's Json object.", new LogField("Cause", e.getMessage()));
                }
            }
        }
    }

    public PushNotificationHandler(Context context) {
        this.context = context;
    }

    public final void showNotification(NotificationMessage message) {
        // Duplicate prevention logic
        MessageDatabase messageDatabase = MessageDatabase.getInstance(context);
        messageDatabase.open();
        // The first time a message ID is seen it is stored with its type, today's date as
        // yyyy-MM-dd and the time in milliseconds; a failed insert is only logged and display goes
        // on.
        if (!messageDatabase.exists(message.messageId)) {
            ContentValues values = new ContentValues();
            values.put("gcm_msg_id", message.messageId);
            values.put("msg_type", MessageType.NOTIFICATION.value);
            values.put("msg_create_date", DateFormat.format("yyyy-MM-dd", new Date()).toString());
            values.put("msg_create_time", new Date().getTime());
            try {
                if (messageDatabase.db.insertOrThrow("_upstream_n_notif_table", null, values) == -1L) {
                    Logger.debug("Inserting notification messageId to android sqlite DB failed.");
                }
            } catch (SQLException e) {
                Logger.exception("Error when inserting notification messageId to android sqlite DB: " + e.getMessage(), e);
            }
        } else if (message.ttl <= 0 && !message.allowDuplicate) {
            Logger.debug("Ignoring duplicate notification with MessageID = " + message.messageId);
            return;
        }

        // A random ID per display means a repeated message adds a new notification instead of
        // replacing the earlier one, apart from chance collisions.
        int notificationId = IdGenerator.random.nextInt();
        Notification notification = NotificationFactory.create(context, message, notificationId).build();

        // With a non-empty big image URL, the URL, ID and already built notification go to
        // BigImageNotificationTask and nothing is posted here.
        if (StringUtils.isNotEmpty(message.bigImageUrl)) {
            final BigImageNotificationTask task = new BigImageNotificationTask(this);
            task.execute(message.bigImageUrl, notificationId, notification);
        } else {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notificationId, notification);
        }

        // Briefly wake up the screen
        if (message.wakeScreen) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired and ON_AFTER_RELEASE keeps
            // it lit briefly after the immediate release, so the lock itself is let go at once.
            final PowerManager.WakeLock screenLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "com.pushpole.sdk.WAKE_LOCK");
            screenLock.acquire();
            screenLock.release();
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Report the publish status depending on whether notifications are enabled
        if (notificationManagerCompat.areNotificationsEnabled()) {
            NotificationBuildTask.sendNotifPublishStatus(context, message.messageId, 1);
        } else {
            NotificationBuildTask.sendNotifPublishStatus(context, message.messageId, 4);
        }

    }
}
