/*
 * Stand-in for the MeChat customer-service SDK: its conversation screen. It shows the details
 * MCUserConfig.setUserInfo handed over (name, phone, avatar, extras) and the greeting of the
 * stand-in agent, which it sends through MCMessageManager like any agent message.
 * Must be declared in the app's manifest. Written from the app's callers; no vendor code.
 */
package com.mechat.mechatlibrary;

import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mechat.mechatlibrary.bean.MCTextMessage;

public class MCConversationActivity extends Activity {

    private static final String GREETING = "您好，请问有什么可以帮您？";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> userInfo = MCClient.getInstance().getUserInfo();
        StringBuilder text = new StringBuilder();
        text.append("在线客服\n\n");
        text.append("姓名：").append(valueOf(userInfo.get("realName"))).append('\n');
        text.append("电话：").append(valueOf(userInfo.get("tel"))).append('\n');
        text.append("头像：").append(valueOf(userInfo.get("avatar"))).append('\n');
        for (Map.Entry<String, String> entry : MCClient.getInstance().getUserInfoExtra().entrySet()) {
            text.append(entry.getKey()).append("：").append(entry.getValue()).append('\n');
        }
        text.append("\n客服：").append(GREETING);

        TextView tv = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        setContentView(tv);

        if (savedInstanceState == null) {
            MCMessageManager.getInstance().receiveMessage(this, new MCTextMessage(GREETING));
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
