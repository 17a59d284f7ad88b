/*
 * Downloads the package named by DownUpdateManager.up_url into the app's external files directory,
 * shows percentage progress, and passes the finished file to the system installer. onCreate wires
 * the cancel button and starts the request at once; the button cancels through the returned
 * RequestHandle. Every way out (cancel, success, failure) clears the application's download flag
 * with setDownload(false).
 */
package cn.lorranor.MenKe.utils.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * 下载新版本：下载 DownUpdateManager.up_url 指向的安装包并显示进度，下载完成后打开安装界面
 */
public class NotificationUpdateActivity extends BaseActivity {

    private TextView currentPos;
    private ProgressBar progressbar1;
    private Button cancel;
    /**
     * Runs the single request of this screen; its handle is kept in requestHandle.
     */
    private AsyncHttpClient mHttpClient = new AsyncHttpClient();
    private RequestHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        currentPos = (TextView) findViewById(R.id.currentPos);
        progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
        cancel = (Button) findViewById(R.id.cancel);
        // downLoadApk assigns requestHandle during onCreate, before any click can arrive. Passing
        // true allows a transfer already in progress to be interrupted.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消下载
                requestHandle.cancel(true);
                MainApplication.get().setDownload(false);
                finish();
            }
        });
        downLoadApk();
    }

    /**
     * 下载安装包，文件名取链接的最后一段
     */
    private void downLoadApk() {
        String url = DownUpdateManager.up_url;
        // The file name is the URL's last path segment: a URL ending in /pkg/app.apk saves to
        // app.apk.
        File apkFile = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
        requestHandle = mHttpClient.get(url, new FileAsyncHttpResponseHandler(apkFile) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // totalSize is not positive when the length is unknown. In that case the bar is
                // left as it is, instead of dividing by zero.
                if (totalSize > 0) {
                    // The multiplication is done in long, so large sizes do not overflow. For
                    // example, 3,000,000 of 12,000,000 bytes gives 25.
                    int progress = (int) (bytesWritten * 100 / totalSize);
                    progressbar1.setProgress(progress);
                    currentPos.setText(progress + "%");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                progressbar1.setProgress(100);
                currentPos.setText("下载完成");
                MainApplication.get().setDownload(false);
                installApk(file);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // The screen stays open after a failure, and the cancel button still closes it.
                currentPos.setText("下载失败");
                MainApplication.get().setDownload(false);
            }
        });
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
