/*
 * The single callback through which a PushMessage is handed over for handling.
 */
package handler;

import messages.PushMessage;

public interface MessageHandler {
    void handle(PushMessage message);
}
