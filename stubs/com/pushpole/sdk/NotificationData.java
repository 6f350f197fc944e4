// Stand-in for the push SDK's NotificationData: a received notification, as the app's listener gets it.
package com.pushpole.sdk;

import java.util.List;

public class NotificationData {
    public final String title, content, bigTitle, bigContent, summary, imageUrl, iconUrl, customJson;
    public final List<NotificationButtonData> buttons;

    public NotificationData(String title, String content, String bigTitle, String bigContent, String summary,
                            String imageUrl, String iconUrl, String customJson, List<NotificationButtonData> buttons) {
        this.title = title;
        this.content = content;
        this.bigTitle = bigTitle;
        this.bigContent = bigContent;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.customJson = customJson;
        this.buttons = buttons;
    }
}
