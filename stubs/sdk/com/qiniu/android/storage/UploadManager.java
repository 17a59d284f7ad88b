/*
 * Stand-in for the Qiniu storage SDK 7.x: the upload manager. put() sends the bytes on a
 * background thread in one request,
 *   POST <base>/qiniu/upload?key=<key, URL-encoded>&token=<token, URL-encoded>
 *   Content-Type: application/octet-stream, body = the bytes,
 * where <base> is the JVM system property "menke.server" when set (the backend stand-in),
 * else the zone's upload host. It then answers on the main thread: for HTTP 200 the progress
 * handler gets progress(key, 1.0) and complete(key, info, response) gets an OK ResponseInfo and
 * the reply parsed as a JSON object (null when it is not one); otherwise complete gets the
 * error ResponseInfo and a null response. Written from the app's callers (BaseHomeActivity,
 * CreateStateActivity); no vendor code.
 */
package com.qiniu.android.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public class UploadManager {

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final byte[] data, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                if (options != null && options.cancellationSignal != null
                        && options.cancellationSignal.isCancelled()) {
                    info = new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
                } else {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl(key, token))
                                .openConnection();
                        conn.setConnectTimeout(config.connectTimeout * 1000);
                        conn.setReadTimeout(config.responseTimeout * 1000);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setFixedLengthStreamingMode(data.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(data);
                        out.close();
                        int code = conn.getResponseCode();
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        String body = in == null ? "" : readAll(in);
                        conn.disconnect();
                        if (code == 200) {
                            info = new ResponseInfo(code, null);
                            try {
                                response = new JSONObject(body);
                            } catch (JSONException e) {
                                response = null;
                            }
                        } else {
                            info = new ResponseInfo(code, "HTTP " + code + ": " + body);
                        }
                    } catch (IOException e) {
                        info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
                    }
                }
                final ResponseInfo result = info;
                final JSONObject resultJson = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOK() && options != null && options.progressHandler != null) {
                            options.progressHandler.progress(key, 1.0);
                        }
                        if (completionHandler != null) {
                            completionHandler.complete(key, result, resultJson);
                        }
                    }
                });
            }
        }).start();
    }

    private String uploadUrl(String key, String token) throws IOException {
        String base = System.getProperty("menke.server");
        if (base == null || base.length() == 0) {
            base = config.zone.upHost;
        }
        return base + "/qiniu/upload?key=" + encode(key) + "&token=" + encode(token);
    }

    private static String encode(String s) throws IOException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
