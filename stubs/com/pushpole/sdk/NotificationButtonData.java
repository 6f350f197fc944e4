// Stand-in for the push SDK's NotificationButtonData: a button of a notification, as the app's listener gets it.
package com.pushpole.sdk;

public class NotificationButtonData {
    public final String label;
    public final String action;

    public NotificationButtonData(String label, String action) {
        this.label = label;
        this.action = action;
    }
}
