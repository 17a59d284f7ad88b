/*
 * Reacts to a broadcast by fetching the connectivity service, then checking mobile and active
 * network availability. onReceive stores the ConnectivityManager in a field that both checks read,
 * so they depend on onReceive having run first on this instance.
 */
package cn.lorranor.MenKe.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Null until onReceive runs, and isNetworkConnected and isMobileConnected dereference it
     * without a null check.
     */
    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The active-network check runs only when the mobile network reports available.
        if (isMobileConnected(context)) {
            isNetworkConnected(context);
        }
    }

    /**
     * 检查网络状态
     *
     * @param context Context对象
     *
     * @return boolean 是否有网络连接，true表示有网络连接，false表示无网络连接
     */
    public boolean isNetworkConnected(Context context) {
        // The context is only null-checked here, and the lookup uses the stored manager rather
        // than this context.
        if (context != null) {
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // With no active network the lookup returns null and the method falls through to
                // false.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断MOBILE网络是否可用
     *
     * @param context Context对象
     *
     * @return boolean MOBILE网络是否可用
     */
    public boolean isMobileConnected(Context context) {
        if (context != null) {
            NetworkInfo mMobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
