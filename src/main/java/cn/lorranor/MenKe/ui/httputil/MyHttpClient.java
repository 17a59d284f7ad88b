/*
 * Wraps one shared asynchronous HTTP client used for GET, JSON POST, image upload and token fetch
 * requests. Every call first passes its URL through toServer and wraps the caller's handler with
 * toLoopj. The wrapper turns raw response bytes into UTF-8 text and reports on the main thread.
 * Requests run one at a time on a single worker thread and share one cookie store.
 */
package cn.lorranor.MenKe.ui.httputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;

/**
 * 网络请求：所有请求共用一个AsyncHttpClient和一个cookie库，登录得到的session在后续请求中保持。
 * 结果在主线程回调：HTTP 2xx 调 onSuccess(响应体)，其余（包括连不上）调 onFailure(说明)。
 * 设置了JVM属性 menke.server（如 http://127.0.0.1:40123）时，URL的协议和主机换成它，路径和参数保留。
 */
public class MyHttpClient {

    private static MyHttpClient instance;
    private AsyncHttpClient client;

    private MyHttpClient() {
        client = new AsyncHttpClient();
        client.setCookieStore(new BasicCookieStore());
        // 请求依次发出：AsyncHttpClient 的所有请求共用一个 HttpContext，并发时会互相拿错连接
        client.setThreadPool(Executors.newSingleThreadExecutor());
    }

    /**
     * Created lazily on first use; synchronized so that two threads cannot build two clients with
     * separate cookie stores.
     */
    public static synchronized MyHttpClient getInstance() {
        if (instance == null) {
            instance = new MyHttpClient();
        }
        return instance;
    }

    /**
     * GET请求，params可为null
     */
    public void getAsyncHttpClient(Context context, String url,
            RequestParams params, MyAsyncHttpResponseHandler handler) {
        client.get(context, toServer(url), params, toLoopj(handler));
    }

    /**
     * POST请求，请求体为json
     */
    public void postAsyncHttpClient(Context context, String url,
            JSONObject json, MyAsyncHttpResponseHandler handler) {
        // The JSON object is serialized and sent as UTF-8 with a matching content type.
        StringEntity entity = new StringEntity(json.toJSONString(), "UTF-8");
        client.post(context, toServer(url), entity,
                "application/json; charset=UTF-8", toLoopj(handler));
    }

    /**
     * 上传图片：bitmap压缩成jpg，作为文件表单提交
     */
    public void UpLoadImageAsyncHttpClient(Bitmap bitmap, String url,
            MyAsyncHttpResponseHandler handler) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole image is compressed at quality 100 into memory and posted as a multipart field
        // named file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(out.toByteArray()),
                "image.jpg", "image/jpeg");
        client.post(toServer(url), params, toLoopj(handler));
    }

    /**
     * 获取七牛上传的key和token
     */
    public void UpLoadQiNiu(String url, MyAsyncHttpResponseHandler handler) {
        client.get(toServer(url), toLoopj(handler));
    }

    /**
     * menke.server 设置时替换URL的协议和主机
     */
    public static String toServer(String url) {
        String server = System.getProperty("menke.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        // Worked example: for a URL written as http followed by ://host/path?query, host is 4, the
        // search for '/' starts at 7 and finds the start of /path, so the result is the server
        // string followed by /path?query. Without "://" the search starts at 0, and a URL with no
        // slash after the host yields the server string alone.
        int host = url.indexOf("://");
        int path = url.indexOf('/', host < 0 ? 0 : host + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static AsyncHttpResponseHandler toLoopj(
            final MyAsyncHttpResponseHandler handler) {
        // Callbacks are posted to the main looper, so handlers may touch views directly.
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                handler.onSuccess(toText(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // A failure that carries a body, such as an HTTP error page, reports the body
                // text. With no body, such as a failed connection, it reports the throwable's text
                // instead.
                if (responseBody != null) {
                    handler.onFailure(toText(responseBody));
                } else {
                    handler.onFailure(String.valueOf(error));
                }
            }
        };
    }

    private static String toText(byte[] body) {
        if (body == null) {
            return "";
        }
        return new String(body, Charset.forName("UTF-8"));
    }
}
