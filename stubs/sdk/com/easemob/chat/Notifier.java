/*
 * Stand-in for the Easemob chat SDK 2.x: its new-message notification. The words, title, icon
 * and the Intent a tap opens come from the listeners the app set in EMChatOptions; while the
 * options' notification is off, or for a group in the no-notify list, none is raised. One notification, updated by each new message.
 * Written from the app's callers (MainApplication, GroupDetailActivity); no vendor code.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

final class Notifier {

    static final int NOTIFY_ID = 341;
    private static final String CHANNEL = "chat";

    private Notifier() {
    }

    static void notify(EMMessage message) {
        Context context = EMChat.getInstance().getAppContext();
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        List<String> noNotify = options.getReceiveNoNotifyGroup();
        if (context == null || !options.notificationEnable || message.getChatType() == EMMessage.ChatType.GroupChat
                && noNotify != null && noNotify.contains(message.getTo())) {
            return;
        }
        // 有未读消息的会话数和未读消息总数
        int fromUsers = 0;
        int messages = 0;
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            int unread = conversation.getUnreadMsgCount();
            fromUsers += unread > 0 ? 1 : 0;
            messages += unread;
        }
        OnMessageNotifyListener words = options.notifyListener;
        String ticker = words == null ? null : words.onNewMessageNotify(message);
        String text = words == null ? null : words.onLatestMessageNotify(message, fromUsers, messages);
        String title = words == null ? null : words.onSetNotificationTitle(message);
        int icon = words == null ? 0 : words.onSetSmallIcon(message);
        Intent intent = options.notificationClickListener == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : options.notificationClickListener.onNotificationClick(message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(title != null ? title : context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                .setContentText(text != null ? text : "收到新消息")
                .setTicker(ticker != null ? ticker : "收到新消息")
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, flags));
        manager.notify(NOTIFY_ID, builder.build());
    }
}
