/*
 * Stand-in for the MeChat customer-service SDK: a message of the customer-service conversation.
 * Its type tells the subclass: 0 text (MCTextMessage), 1 image (MCImageMessage), 2 voice
 * (MCVoiceMessage). Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.bean;

import java.util.UUID;

public abstract class MCMessage {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;

    private final String id;
    private final int type;

    protected MCMessage(int type) {
        this.id = UUID.randomUUID().toString();
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
