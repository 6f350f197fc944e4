// Stand-in for the push SDK's entry class: c holds the app's notification listener, null until one is set.
package com.pushpole.sdk;

import org.json.JSONObject;

public final class PushPole {
    public static NotificationListener c;

    public interface NotificationListener {
        void onNotificationReceived(NotificationData notificationData);

        void onCustomContentReceived(JSONObject customContent);
    }
}
