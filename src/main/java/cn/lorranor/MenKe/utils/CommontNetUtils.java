/*
 * Sends join and quit requests for a group by id, as asynchronous JSON POSTs whose body has the
 * single key baijiaid. joinBaiJia parses the reply, reports the outcome in toasts and relabels the
 * given button on success. exitBaijia only logs whatever comes back.
 */
package cn.lorranor.MenKe.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.CommontBean;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;

import com.alibaba.fastjson.JSONObject;

/**
 * 公用的网络请求：加入、退出百家
 */
public class CommontNetUtils {

    private static final String TAG = "CommontNetUtils";

    /**
     * 加入百家，成功后按钮显示"已加入"
     */
    public static void joinBaiJia(final Button button, int baijiaid) {
        // The button's context drives both the request and the toasts, and the button itself is
        // relabelled when the reply arrives.
        final Context context = button.getContext();
        JSONObject json = new JSONObject();
        json.put("baijiaid", baijiaid);
        MyHttpClient.getInstance().postAsyncHttpClient(context,
                "https://api.app.example/v1/baijia/join", json,
                new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        CommontBean commontBean = JSONObject.parseObject(
                                jsonString, CommontBean.class);
                        // Success is judged only by the parsed isSuccess flag. Only then does the
                        // label change; any other parsed reply shows the failure toast.
                        if (commontBean.isSuccess()) {
                            button.setText("已加入");
                            Toast.makeText(context, "千导加入成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "千导加入失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        // Failures reaching this callback are only logged, so the user sees no
                        // toast and the button keeps its label.
                        MKLoger.i(TAG, faileInfo);
                    }
                });
    }

    /**
     * 退出百家
     */
    public static void exitBaijia(int baijiaid) {
        JSONObject json = new JSONObject();
        json.put("baijiaid", baijiaid);
        // No view is passed in, so the application context is used and the request is tied to no
        // screen.
        MyHttpClient.getInstance().postAsyncHttpClient(MainApplication.get(),
                "https://api.app.example/v1/baijia/quit", json,
                new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        // The reply is logged but not parsed, so the caller gets no signal of
                        // success or failure.
                        MKLoger.i(TAG, jsonString);
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        MKLoger.i(TAG, faileInfo);
                    }
                });
    }
}
