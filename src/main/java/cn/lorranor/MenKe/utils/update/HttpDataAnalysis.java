/*
 * Asks the server for the latest app info with device_type set to android, and parses the reply
 * body with fastjson into an UpDataBean. When the reply reports success, its fields build a
 * DownUpdateManager, which is stored in MainApplication.mUpdateManager and then has checkVersion
 * run on it, so MainApplication.upgrade reflects the result. No dialog is shown here. Request
 * failures and parse errors are only logged, and the static fields keep the last values parsed.
 */
package cn.lorranor.MenKe.utils.update;

import android.content.Context;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.beans.UpDataBean;
import cn.lorranor.MenKe.beans.UpDataInfoBean;
import cn.lorranor.MenKe.utils.MKLoger;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class HttpDataAnalysis {

    /**
     * A single static client is shared by every call to checkVersionService.
     */
    protected static AsyncHttpClient mHttpClient = new AsyncHttpClient();
    protected SyncHttpClient synClient = new SyncHttpClient();
    private static String apkUrl = "";
    private static String updateMsg = "";
    private static String version_string = "";
    private static int sversion = 0;

    /**
     * 检查更新的服务
     */
    public static void checkVersionService(final Context c) {
        try {
            RequestParams params_login = new RequestParams();
            params_login.put("device_type", "android");
            mHttpClient.get(MyHttpClient.toServer("https://api.app.example/v1/misc/getLatestAppInfo"), params_login,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // The bytes are decoded with the platform's default charset.
                            String strResult = new String(bytes);
                            try {
                                UpDataBean upDataBean = JSONObject.parseObject(strResult, UpDataBean.class);
                                // When the success flag is false, nothing is updated and any
                                // earlier manager stays in MainApplication.
                                if (upDataBean.isSuccess()) {
                                    UpDataInfoBean upDataInfoBean = upDataBean.getData();
                                    updateMsg = upDataInfoBean.getInfo();
                                    apkUrl = upDataInfoBean.getUrl();
                                    // A numeric string such as "15" becomes 15. A non-numeric
                                    // version throws, the catch below handles it, and no manager
                                    // is created.
                                    sversion = Integer.valueOf(upDataInfoBean.getVersion());
                                    version_string = upDataInfoBean.getVersion_string();
                                    // The manager keeps this context until showUpdateDialog
                                    // supplies another.
                                    MainApplication.get().mUpdateManager = new DownUpdateManager(c, version_string, apkUrl, sversion, updateMsg);
                                    MainApplication.get().mUpdateManager.checkVersion();
                                }
                            } catch (Exception e) {
                                MKLoger.e("TAG", "版本更新解析数据异常 ");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            MKLoger.e("TAG", "版本更新请求数据失败 ");
                        }
                    });
        } catch (Exception e) {
            // This catch only covers exceptions thrown while building and sending the request. The
            // callbacks run later and use their own handlers.
            MKLoger.e("TAG", "查询Android版本号失败...");
            e.printStackTrace();
        }
    }

}
