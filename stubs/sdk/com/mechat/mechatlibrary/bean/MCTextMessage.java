/*
 * Stand-in for the MeChat customer-service SDK: a text message (type 0).
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.bean;

public class MCTextMessage extends MCMessage {

    private final String content;

    public MCTextMessage(String content) {
        super(TYPE_TEXT);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
