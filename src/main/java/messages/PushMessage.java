/*
 * Base of all push messages; each subclass names its kind through getType.
 */
package messages;

public abstract class PushMessage {
    public abstract MessageType getType();
}
