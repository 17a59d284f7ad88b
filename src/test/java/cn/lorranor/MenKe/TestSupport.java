/*
 * Static helpers that run on Robolectric's main looper. newUser drives the backend's own endpoints
 * to create a ready account, signIn types into and clicks the real login screen, and waitFor polls
 * because HTTP answers come from other threads. visibleText and screenshot turn a window into text
 * and a fixed 480x800 PNG; pullDown feeds a ListView a synthetic drag.
 */
package cn.lorranor.MenKe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.LoginActivity;

/**
 * Shared by the tests and the start command: users and sign-in, waiting for the stand-in's
 * answers, screenshots.
 */
public final class TestSupport {

    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /** Registers and activates a user through the stand-in's own endpoints. */
    public static JSONObject newUser(Backend b, String phone, String name) throws Exception {
        // The phone is pasted into JSON text, so it must need no escaping; the code this request
        // produced is then read from b.codes for register.
        b.call("/v1/user/sendRegVerCode", JSONObject.parseObject("{\"phone\":\"" + phone + "\"}"), null);
        JSONObject reg = new JSONObject();
        reg.put("phone", phone);
        reg.put("password", PASSWORD);
        reg.put("code", b.codes.get(phone));
        b.call("/v1/user/register", reg, null);
        // The new account is fetched by phone and passed as call's third argument, the acting
        // user, which was null in the two calls before.
        JSONObject user = b.userByPhone(phone);
        JSONObject act = new JSONObject();
        act.put("name", name);
        act.put("province_id", 1);
        act.put("college_id", 1);
        // The avatar is uploaded first, and the imageid in the answer's data object becomes
        // avatar_id.
        act.put("avatar_id", b.call("/v1/misc/uploadImage/avatar", null, user).getJSONObject("data").get("imageid"));
        act.put("company", name + "的公司");
        b.call("/v1/user/activate", act, user);
        return user;
    }

    /** Signs in through the login screen; returns the Intent of the screen it opens. */
    public static Intent signIn(String phone, String password) {
        // as in a new process: the database's table names follow this sign-in's account
        DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        // Done when the login screen finishes and both saved keys are non-empty; isEmpty is called
        // on what getString gives, so that must not be null.
        waitFor(() -> login.isFinishing() && !ShareUtil.getString("curuid").isEmpty()
                && !ShareUtil.getString("HXusername").isEmpty());
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time; a condition already true returns after the
        // first idle, without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger drawn down from the top of the list. */
    public static void pullDown(ListView list) {
        // Every event carries the same time: down at y 10, moves at 100, 200, 300 and 400, then up
        // at 400, a 390-pixel drag at x 10.
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 100; y <= 400; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** The text of every shown TextView (buttons and edits included) under the view. */
    public static String visibleText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth first, parent before children; each non-empty text gets ' | ' after it, and the
        // trim drops only the last space, so A and B give 'A | B |'.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into target/NAME.png (needs @GraphicsMode NATIVE). */
    public static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // Laid out at exactly 480 by 800 before drawing, so every shot fills the bitmap whatever
        // the emulated screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
