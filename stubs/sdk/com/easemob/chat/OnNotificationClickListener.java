/*
 * Stand-in for the Easemob chat SDK 2.x: the listener that gives the Intent a tapped
 * new-message notification opens. Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

    Intent onNotificationClick(EMMessage message);
}
