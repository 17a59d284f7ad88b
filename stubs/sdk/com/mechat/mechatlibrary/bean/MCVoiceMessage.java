/*
 * Stand-in for the MeChat customer-service SDK: a voice message (type 2).
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.bean;

public class MCVoiceMessage extends MCMessage {

    private final String url;

    public MCVoiceMessage(String url) {
        super(TYPE_VOICE);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
