/*
 * Fetches an image in the background, attaches it to a notification and posts the result on the
 * main thread. doInBackground reads the image from a URL and rebuilds the given notification with
 * a big-picture style on handler.context. onPostExecute then posts it under notificationId. When
 * the image can't be read or decoded, the notification is posted unchanged.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import logging.Logger;

/** Downloads a notification's big image off the main thread, then posts the notification. */
public class BigImageNotificationTask extends AsyncTask<Object, Void, Notification> {
    private final PushNotificationHandler handler;
    private int notificationId;

    public BigImageNotificationTask(PushNotificationHandler handler) {
        this.handler = handler;
    }

    // params: the image's URL, the notification's id, the notification
    @Override
    protected Notification doInBackground(Object... params) {
        // Params must be a URL string, an Integer id and a Notification, in that order; any other
        // types throw ClassCastException. The id goes into a field because onPostExecute receives
        // only the notification.
        notificationId = (Integer) params[1];
        Notification notification = (Notification) params[2];
        try (InputStream in = new URL((String) params[0]).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            return image == null ? notification : Notification.Builder.recoverBuilder(handler.context, notification)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(image))
                    .build();
        } catch (IOException e) {
            Logger.exception("Downloading the big image failed: " + e.getMessage(), e);
            return notification;
        }
    }

    @Override
    protected void onPostExecute(Notification notification) {
        ((NotificationManager) handler.context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(notificationId, notification);
    }
}
