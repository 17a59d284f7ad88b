/*
 * Stand-in for the Easemob chat SDK 2.x: the chat options (whether new messages are notified,
 * notification text and click listeners, the groups whose messages raise no notification). Written from the app's callers
 * (MainApplication, GroupDetailActivity); no vendor code.
 */
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {

    // 新消息通知的文字和点击处理，收到消息时使用
    OnMessageNotifyListener notifyListener;
    OnNotificationClickListener notificationClickListener;
    // 新消息是否发通知，默认发
    boolean notificationEnable = true;
    // 免打扰的群ID，未设置时为 null
    private List<String> receiveNoNotifyGroup;

    EMChatOptions() {
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        this.notifyListener = listener;
    }

    public void setNotificationEnable(boolean enable) {
        this.notificationEnable = enable;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.notificationClickListener = listener;
    }

    public List<String> getReceiveNoNotifyGroup() {
        return receiveNoNotifyGroup;
    }

    public void setReceiveNotNoifyGroup(List<String> groupIds) {
        this.receiveNoNotifyGroup = groupIds;
    }
}
