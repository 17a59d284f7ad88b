/*
 * Stand-in for the MeChat customer-service SDK: an image message (type 1).
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.bean;

public class MCImageMessage extends MCMessage {

    private final String url;

    public MCImageMessage(String url) {
        super(TYPE_IMAGE);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
