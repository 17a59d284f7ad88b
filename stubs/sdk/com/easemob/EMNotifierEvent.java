/*
 * Stand-in for the Easemob chat SDK 2.x: an event told to an EMEventListener; for a new message
 * its data is the EMMessage. Written from the app's callers (MainApplication); no vendor code.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        /**
         * The SDK's Event also has values like EventOfflineMessage.
         */
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
