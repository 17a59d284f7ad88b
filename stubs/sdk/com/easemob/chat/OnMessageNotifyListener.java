/*
 * Stand-in for the Easemob chat SDK 2.x: the listener that words the new-message notification.
 * Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob.chat;

public interface OnMessageNotifyListener {

    String onNewMessageNotify(EMMessage message);

    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

    String onSetNotificationTitle(EMMessage message);

    int onSetSmallIcon(EMMessage message);
}
