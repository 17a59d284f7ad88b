/*
 * Stand-in for the Easemob chat SDK 2.x: the listener the chat manager tells of events (a new
 * message for the signed-in user). Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
