/*
 * A collection of helpers: time formatting, phone checks, network and version queries, small file
 * read/write/delete helpers, and a TextView collapse helper. write2File always writes to one fixed
 * record file under ImageUtils.SAVE_DIR, and readTxtFile can read it back by path. The file
 * helpers swallow exceptions, so callers see an empty string or no effect rather than an error.
 */
package cn.lorranor.MenKe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import cn.lorranor.MenKe.application.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class CommonUtils {

    /** 闪屏图片路径记录文件 */
    private static final String SPLASH_TXT = ImageUtils.SAVE_DIR + "splash.txt";

    /**
     * 时间格式化，如 2016-03-08 14:05
     */
    public static String getTime(long time) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads. It uses the device time zone, so epoch millis 0 prints 1970-01-01 08:00 at
        // UTC+8.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    /**
     * 手机号校验：1开头的11位号码
     */
    public static boolean checkPhone(String phone) {
        // The whole string must match. 13812345678 passes, 12812345678 fails on its second digit,
        // and a null phone throws.
        return Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return info != null && info.isConnected();
    }

    /**
     * 当前应用的版本号
     */
    public static int getVersionCode() {
        Context context = MainApplication.get();
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is returned when the package lookup fails, so callers must treat 0 as unknown.
            return 0;
        }
    }

    /**
     * 读取文本文件内容，读不到时返回""
     */
    public static String readTxtFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until read returns -1, then decodes all the collected bytes as
            // UTF-8.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // A missing or unreadable file yields "" instead of an exception.
            return "";
        }
    }

    /**
     * 把闪屏图片的路径写入记录文件
     */
    public static void write2File(String text) {
        try {
            File file = new File(SPLASH_TXT);
            // The parent directory is created first so a write on a fresh device does not fail. An
            // existing file is overwritten, not appended to.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // isFile rules out directories and missing paths, so nothing happens for them.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 超过5行的文字收成5行并显示“展开”，否则藏起“展开”。行数在排好后数，先不限行（复用的行可能收成了5行）
     */
    public static void collapseAfterLayout(final TextView text, final TextView more) {
        // Lifting the line limit first lets getLineCount see the full text on a recycled view that
        // an earlier call capped at 5 lines.
        text.setMaxLines(10000);
        // Posted so the count is read after layout; before layout getLineCount returns 0.
        text.post(new Runnable() {
            @Override
            public void run() {
                if (text.getLineCount() > 5) {
                    more.setText("展开");
                    more.setVisibility(View.VISIBLE);
                    text.setMaxLines(5);
                } else {
                    more.setVisibility(View.GONE);
                }
            }
        });
    }
}
