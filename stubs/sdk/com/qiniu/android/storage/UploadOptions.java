/*
 * Stand-in for the Qiniu storage SDK 7.x: the options of one upload. The stand-in uses the
 * progress handler and the cancellation signal; the extra params, the mime type and the crc
 * flag are kept as given. Written from the app's callers (CreateStateActivity); no vendor code.
 */
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {

    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
