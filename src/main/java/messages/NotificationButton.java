/*
 * Mutable label and action pair for one button on a notification.
 */
package messages;

public class NotificationButton {
    public String label;
    public String action;

    public NotificationButton(String label, String action) {
        this.label = label;
        this.action = action;
    }
}
