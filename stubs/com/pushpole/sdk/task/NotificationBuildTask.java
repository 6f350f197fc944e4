// Stand-in for the push SDK's NotificationBuildTask. The push server that gets the publish status
// can't be had here, so the status is written to the log.
package com.pushpole.sdk.task;

import android.content.Context;
import android.util.Log;

public final class NotificationBuildTask {
    public static void sendNotifPublishStatus(Context context, String messageId, int status) {
        Log.i("NotificationBuildTask", "publish status of " + messageId + ": " + status);
    }
}
