/*
 * Stand-in for the Easemob chat SDK 2.x: the picture of an image message. The sender's copy keeps
 * the local file; sending uploads it to the ChatServer, whose copy is the remote URL every side
 * shows. Written from the app's callers (ChatActivity); no vendor code.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final String localUrl;
    // 上传到聊天服务器后的地址，发送前为 null
    String remoteUrl;

    public ImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
