/*
 * Push message kinds, each with an integer code; NOTIFICATION has code 1.
 */
package messages;

public enum MessageType {
    NOTIFICATION(1);

    public final int value;

    MessageType(int value) {
        this.value = value;
    }
}
