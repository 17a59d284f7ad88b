/*
 * Stand-in for the Qiniu storage SDK 7.x: asked before an upload is sent whether it is cancelled.
 * Written from the app's callers (CreateStateActivity passes null); no vendor code.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
