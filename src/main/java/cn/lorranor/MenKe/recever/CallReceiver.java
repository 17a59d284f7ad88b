/*
 * Handles an incoming-call broadcast: when the chat helper reports a logged-in user, it reads the
 * call type and logs a debug line for calls that are not video.
 */
package cn.lorranor.MenKe.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lorranor.MenKe.huanxin.DemoHXSDKHelper;

import com.easemob.util.EMLog;

/**
 * 电话广播接收者
 */
public class CallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			//拨打方username
			intent.getStringExtra("from");
			//call type
			String type = intent.getStringExtra("type");
			// A missing type extra is null, which also fails the "video" test, so it is logged as
			// audio.
			if (!"video".equals(type)) { //音频通话
				EMLog.d("CallReceiver", "app received a incoming call");
			}
		}
	}

}
