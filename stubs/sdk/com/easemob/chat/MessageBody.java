/*
 * Stand-in for the Easemob chat SDK 2.x: the content of a message (text or picture).
 * Written from the app's callers (ChatActivity); no vendor code.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
