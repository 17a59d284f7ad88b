/*
 * Stand-in for the Qiniu storage SDK 7.x: told how far an upload has got (0.0 to 1.0).
 * Written from the app's callers (CreateStateActivity); no vendor code.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
