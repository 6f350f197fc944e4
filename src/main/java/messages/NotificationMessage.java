/*
 * Notification push message carrying display text, image URLs, buttons, custom JSON and delivery
 * flags. isActive looks the message up by messageId in the message table. The message counts as
 * active when no row exists, or when the current time is before the stored creation time plus ttl
 * seconds.
 */
package messages;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

import storage.MessageDatabase;
import util.JsonMap;

public class NotificationMessage extends PushMessage {
    public String messageId, title, content, bigTitle, bigContent, summary, ticker;
    public String imageUrl, iconUrl, bigImageUrl;
    public List<NotificationButton> buttons;
    public JsonMap customJson;
    /** Seconds that the message stays active after it was first stored; 0 for no limit. */
    public long ttl;
    public boolean show, forceShow, foregroundOnly, allowDuplicate, wakeScreen;

    @Override
    public MessageType getType() {
        return MessageType.NOTIFICATION;
    }

    public boolean isActive(Context context) {
        MessageDatabase database = MessageDatabase.getInstance(context);
        // db stays null until open is called, so the query below needs this call first.
        database.open();
        try (Cursor cursor = database.db.query(MessageDatabase.TABLE, new String[]{"msg_create_time"},
                "gcm_msg_id = ?", new String[]{messageId}, null, null, null)) {
            // For example, with ttl 60 and a stored time of 1,000,000 ms, the message is active
            // until just before 1,060,000 ms.
            return !cursor.moveToFirst() || new Date().getTime() < cursor.getLong(0) + ttl * 1000;
        }
    }
}
