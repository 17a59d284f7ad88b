/*
 * Stand-in for the Easemob chat SDK 2.x: the text of a text message.
 * Written from the app's callers (ChatActivity, FragMessage); no vendor code.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
