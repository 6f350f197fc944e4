/*
 * Builds, but does not post, a notification builder for a NotificationMessage. On Android O and
 * later it first registers the default-importance channel the builder uses. A tap launches the
 * app's launcher activity through a PendingIntent whose request code is the notification id, so
 * notifications with different ids keep separate intents. A big-text style is added only when
 * bigContent is non-empty.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import messages.NotificationMessage;

public final class NotificationFactory {
    private static final String CHANNEL_ID = "push_CH";

    public static NotificationCompat.Builder create(Context context, NotificationMessage message, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setTicker(message.ticker)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        // bigTitle and summary alone add no style; only a non-empty bigContent does.
        if (StringUtils.isNotEmpty(message.bigContent)) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(message.bigTitle)
                    .bigText(message.bigContent)
                    .setSummaryText(message.summary));
        }
        return builder;
    }
}
