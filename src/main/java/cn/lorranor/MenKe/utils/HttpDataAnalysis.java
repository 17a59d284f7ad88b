/*
 * Fetches the latest Android version details from a remote endpoint and keeps them in static
 * fields. checkVersionService sends an asynchronous GET through the shared static client. On
 * success, the JSON "result" string is split on '&' into version number, download address and
 * update note. Failures are only logged, so earlier values stay.
 */
package cn.lorranor.MenKe.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class HttpDataAnalysis {
	protected static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private static String apkUrl = "";
	private static int sversion = 0;
	private static String updateMsg = "";

	// 创建一个同步的httpclient
	protected SyncHttpClient synClient = new SyncHttpClient();

	/**
	 * 检测版本
	 * 
	 * @param context
	 */
	public static void checkVersionService(final Context context) {

		try {
			RequestParams params_login = new RequestParams();
			params_login.put("serverID", "EIM_BETA");
			mHttpClient.get("https://api.example/v1/about", params_login,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// Decodes the body with the platform default charset.
							String strResult = new String(arg2);
							try {
								org.json.JSONObject cjson = new org.json.JSONObject(
										strResult);
								// If "status" is missing, this throws, and control goes to the
								// catch before any field changes.
								cjson.getString("status");
								// Android最新版本号&Android新版本更新地址&Android新版本更新说明
								// 解析当前Android服务端最新版本号
								String[] strs = cjson.getString("result")
										.split("[&]");
								// For "12&url&notes", apkUrl is "url", sversion is 12 and
								// updateMsg is "notes". With fewer than three parts, the indexing
								// throws and the catch logs it.
								apkUrl = strs[1]; // Android新版本更新地址
								sversion = Integer.valueOf(strs[0]);// Android最新版本号
								updateMsg = strs[2];

							} catch (Exception e) {
								MKLoger.e("TAG", "版本更新解析数据异常 ");
								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							MKLoger.e("TAG", "版本更新请求数据失败 ");

						}

					});
		} catch (Exception e) {
			MKLoger.e("TAG", "查询Android版本号失败...");
			e.printStackTrace();
		}

	}

}
