package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void signInOpensTheMainScreen() throws Exception {
        JSONObject user = TestSupport.newUser(backend, "13800000001", "张三");
        Intent next = TestSupport.signIn("13800000001", TestSupport.PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(user.getInteger("userid")), ShareUtil.getString("curuid"));
    }
}
