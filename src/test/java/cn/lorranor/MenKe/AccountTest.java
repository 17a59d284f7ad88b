/*
 * Drives the account screens end to end under Robolectric, against a Backend started once for the
 * class: sign-in, two-step registration with activation, password reset, the about pages and
 * logout. Tests build activities, type into fields and click, then assert on the next started
 * intents, toasts, stored ShareUtil values and the backend's own records. TestSupport.waitFor
 * polls for the results of asynchronous requests. The backend keeps its users between tests, so
 * each test uses phone numbers of its own.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.ChatServerApi;
import com.easemob.chat.EMChatManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.db.DbOpenHelper;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.CityChoiceActivity;
import cn.lorranor.MenKe.ui.LoginActivity;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.PwdActivity;
import cn.lorranor.MenKe.ui.RegisterActivity;
import cn.lorranor.MenKe.ui.RevisePwdActivity;
import cn.lorranor.MenKe.ui.SearchSchoolActivity;
import cn.lorranor.MenKe.ui.me.AboutActivity;
import cn.lorranor.MenKe.ui.me.MeSettingActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test. Its users, codes and sessions persist until stop runs after the last
     * test.
     */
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
        // newUser creates the account on the backend. signIn returns the intent that the login
        // screen started next.
        JSONObject user = TestSupport.newUser(backend, "13800000001", "张三");
        Intent next = TestSupport.signIn("13800000001", TestSupport.PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The stored current uid and the chat user both equal the backend's numeric userid.
        String uid = String.valueOf(user.getInteger("userid"));
        assertEquals(uid, ShareUtil.getString("curuid"));
        assertEquals(uid, chatUser());
        // The device record arrives on the backend by a separate request, so the test waits for
        // it.
        TestSupport.waitFor(() -> user.containsKey("device"));
        assertEquals(1, user.getJSONObject("device").getIntValue("key4"));
        assertEquals("", ShareUtil.getString("password")); // the password is not kept on the device
        // signed in before: the login screen goes straight on and closes
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void signInRefusesBadInputAndAWrongPassword() throws Exception {
        TestSupport.newUser(backend, "13800000002", "李四");
        // Waiting for mUpdateManager means the version check has finished, so the missing dialog
        // below means something.
        TestSupport.waitFor(() -> MainApplication.get().mUpdateManager != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog()); // the server's version is the app's own: no prompt
        // Each row is the phone, the password and the expected toast. In the third row the phone
        // is too short to pass the phone check.
        String[][] refused = {{"", "x", "账号不能为空"}, {"13800000002", "", "密码不能为空"},
                {"1380000", "x", "请输入正确的手机号"}};
        for (String[] r : refused) {
            type(login, R.id.login_et_user, r[0]);
            type(login, R.id.login_et_pwd, r[1]);
            login.findViewById(R.id.login_btn_login).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("", ShareUtil.getString("user_phone")); // no request was sent
        backend.sessions.clear();
        login.ProfileGet(""); // a profile refusal (no session) carries no profile, and is answered before the sign-in below
        type(login, R.id.login_et_user, "13800000002");
        type(login, R.id.login_et_pwd, "wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        // The backend refuses the wrong password, and the login screen stays open for another try.
        TestSupport.waitFor(() -> "账号或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerInTwoStepsAndActivate() throws Exception {
        String phone = "13800000003";
        // A second account is created for the new user to follow and message later.
        String friend = String.valueOf(TestSupport.newUser(backend, "13800000013", "周九").getInteger("userid"));
        DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB(); // as in a new process
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_et_phone, phone);
        reg.findViewById(R.id.register_btn_getverify).performClick();
        // The backend generates the code; the test reads it from backend.codes once the request
        // has arrived.
        TestSupport.waitFor(() -> backend.codes.containsKey(phone));
        type(reg, R.id.register_et_verify, backend.codes.get(phone)); // as the text message carries it
        type(reg, R.id.register_et_pwd, TestSupport.PASSWORD);
        reg.findViewById(R.id.register_btn_next).performClick();
        TestSupport.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent step2 = shadowOf(reg).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), step2.getComponent().getClassName());
        // Step one passes the password to step two in the pwd extra.
        assertEquals(TestSupport.PASSWORD, step2.getStringExtra("pwd"));

        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, step2).setup().get();
        fillStepTwo(pwd);
        // A school search opened separately and cancelled only closes itself; the step-two form is
        // submitted afterwards.
        SearchSchoolActivity cancelled = Robolectric.buildActivity(SearchSchoolActivity.class).setup().get();
        cancelled.findViewById(R.id.tv_tite_right).performClick(); // 取消
        assertTrue(cancelled.isFinishing());
        pwd.findViewById(R.id.pwd_btn_ok).performClick();
        // Finishing marks the end of the asynchronous step-two submission.
        TestSupport.waitFor(pwd::isFinishing);

        JSONObject user = backend.userByPhone(phone);
        assertTrue(user.getBooleanValue("activated"));
        // Joining the four fields with '|' checks them in one assertion and shows all four on a
        // failure.
        assertEquals("清华大学|上海|王小明|门客科技", user.getString("college") + "|" + user.getString("province")
                + "|" + user.getString("name") + "|" + user.getString("company"));
        // The avatar URL points at the backend, which shows the camera photo was uploaded.
        assertTrue(user.getString("avatar").startsWith(backend.base()));
        String uid = String.valueOf(user.getInteger("userid"));
        // Activation signs the user in; the test waits until both the uid and the chat user name
        // are stored.
        TestSupport.waitFor(() -> ShareUtil.getString("curuid").equals(uid) && !ShareUtil.getString("HXusername").isEmpty());
        assertEquals(uid, chatUser()); // signed in to chat as a sign-in leaves it
        assertEquals("", ShareUtil.getString("password"));
        // Step two opens the login screen, which goes straight on to the main screen.
        Intent login = shadowOf(pwd).getNextStartedActivity();
        LoginActivity then = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent toMain = shadowOf(then).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The me tab fills its profile asynchronously, so the name view is polled.
        main.findViewById(R.id.btn_me).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.me_tv_name) != null
                && ((TextView) main.findViewById(R.id.me_tv_name)).getText().toString().equals("王小明"));
        assertEquals("清华大学|上海", ((TextView) main.findViewById(R.id.me_tv_company)).getText()
                + "|" + ((TextView) main.findViewById(R.id.me_tv_position)).getText());
        MeSettingActivity settings = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        assertEquals("门客   1.0", ((TextView) settings.findViewById(R.id.menke_version)).getText().toString());
        // The follow is made directly on the backend as this user, before the chat screen opens.
        backend.call("/v1/connection/followPeople", JSONObject.parseObject("{\"userid\":" + friend + "}"), user);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("userId", friend)).setup().get();
        type(chatScreen, R.id.et_sendmessage, "你好");
        chatScreen.findViewById(R.id.btn_send).performClick();
        // The sent text is read back from ChatServerApi under the friend's uid and the sender's
        // uid.
        assertEquals(1, ChatServerApi.getMessages(friend, uid).size());

        // A one-element array lets the anonymous callback record a result. -1 means the callback
        // never ran, and the assertion right after expects it to have run already.
        final int[] chat = {-1};
        EMChatManager.getInstance().login(phone, TestSupport.PASSWORD, new EMCallBack() {
            public void onSuccess() { chat[0] = 0; }
            public void onProgress(int i, String s) { }
            public void onError(int code, String message) { chat[0] = code; }
        });
        assertEquals(0, chat[0]); // the chat account was created with the new credentials
    }

    @Test
    public void registerRefusesAKnownPhoneAMissingFieldAndTheServersNo() throws Exception {
        TestSupport.newUser(backend, "13800000004", "赵四");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_et_phone, "13800000004");
        reg.findViewById(R.id.register_btn_getverify).performClick();
        reg.findViewById(R.id.register_btn_getverify).performClick(); // during the countdown: sends nothing
        TestSupport.waitFor(() -> "手机号已存在，请从新输入".equals(ShadowToast.getTextOfLatestToast()));
        // going on all the same: the server's no is shown
        type(reg, R.id.register_et_verify, "123456");
        type(reg, R.id.register_et_pwd, TestSupport.PASSWORD);
        reg.findViewById(R.id.register_btn_next).performClick();
        TestSupport.waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly two toasts, the known-phone warning and the server's refusal, so the second code
        // tap added none.
        assertEquals(2, ShadowToast.shownToastCount());

        // registered but not activated: signing in leads to step 2, which wants every field
        backend.call("/v1/user/sendRegVerCode", JSONObject.parseObject("{\"phone\":\"13800000014\"}"), null);
        // Registering directly on the backend with the texted code leaves the account registered
        // but not activated.
        backend.call("/v1/user/register", JSONObject.parseObject("{\"phone\":\"13800000014\",\"password\":\""
                + TestSupport.PASSWORD + "\",\"code\":\"" + backend.codes.get("13800000014") + "\"}"), null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_user, "13800000014");
        type(login, R.id.login_et_pwd, TestSupport.PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        // Signing in to an account that is not activated finishes the login screen and opens step
        // two instead of the main screen.
        TestSupport.waitFor(login::isFinishing);
        Intent step2 = shadowOf(login).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), step2.getComponent().getClassName());
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, step2).setup().get();
        pwd.findViewById(R.id.pwd_btn_ok).performClick();
        // Checked without waiting: the empty form is refused before any request is sent.
        assertEquals("学校不能为空", ShadowToast.getTextOfLatestToast());
        // a server refusal (the session has run out) shows its message and clears the form
        fillStepTwo(pwd);
        // With no sessions the backend refuses the submission.
        backend.sessions.clear();
        pwd.findViewById(R.id.pwd_btn_ok).performClick();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) pwd.findViewById(R.id.pwd_tv_school)).getText().toString());
        // The refused submission left the account not activated.
        assertFalse(backend.userByPhone("13800000014").getBooleanValue("activated"));
    }

    @Test
    public void resetPasswordWithTheTextedCode() throws Exception {
        String phone = "13800000005";
        TestSupport.newUser(backend, phone, "王五");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_findpwd).performClick();
        RevisePwdActivity revise = Robolectric.buildActivity(RevisePwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(revise, R.id.revise_et_phonenum, phone);
        revise.findViewById(R.id.revise_btn_getverify).performClick();
        TestSupport.waitFor(() -> backend.codes.containsKey(phone));
        type(revise, R.id.revise_et_newpwd, "secret2");
        // Picks a code sure to differ from the real one: if the texted code is 000000, the test
        // types 111111.
        String wrong = "000000".equals(backend.codes.get(phone)) ? "111111" : "000000";
        // only the text message carries the code, so the server refuses a wrong one, also when it
        // is typed into a screen opened later
        RevisePwdActivity later = Robolectric.buildActivity(RevisePwdActivity.class).setup().get();
        type(later, R.id.revise_et_phonenum, phone);
        type(later, R.id.revise_et_newpwd, "secret2");
        type(later, R.id.revise_et_verify, wrong);
        later.findViewById(R.id.revise_btn_next).performClick();
        TestSupport.waitFor(() -> "验证码输入有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(later.isFinishing());
        // The stored password is unchanged after the refusal.
        assertEquals(TestSupport.PASSWORD, backend.userByPhone(phone).getString("password"));
        type(revise, R.id.revise_et_verify, backend.codes.get(phone));
        revise.findViewById(R.id.revise_btn_next).performClick();
        TestSupport.waitFor(revise::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(revise).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), TestSupport.signIn(phone, "secret2").getComponent().getClassName());
        // Signing in with the old password directly on the backend now fails.
        JSONObject old = backend.call("/v1/user/login",
                JSONObject.parseObject("{\"phone\":\"" + phone + "\",\"password\":\"" + TestSupport.PASSWORD + "\"}"), null);
        assertFalse(old.getBooleanValue("success"));
    }

    @Test
    public void webPagesLoadIntoTheAboutScreen() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.findViewById(R.id.tv_register).performClick();
        // The agreement link on the register screen opens the about screen with the agreement
        // title and its fixed address.
        assertPage(shadowOf(reg).getNextStartedActivity(), "门客服务协议", "https://api.service.example/v1/agreement");
        Intent about = new Intent(reg, AboutActivity.class);
        assertPage(about, "门客", "https://api.service.example/v1/about");
        // With the space flag, the title is fixed and the page comes from spaceUrl.
        Intent space = new Intent(reg, AboutActivity.class).putExtra("space", true)
                .putExtra("spaceUrl", backend.base() + "/space/1");
        assertPage(space, "众创空间", backend.base() + "/space/1");
        Owner owner = new Owner();
        owner.setName("陈老师");
        // With the column flag, the title is built from the owner's name and the page comes from
        // context_url.
        Intent column = new Intent(reg, AboutActivity.class).putExtra("zhuanlan", true)
                .putExtra("zhuanlanOwner", owner).putExtra("context_url", backend.base() + "/column/21");
        assertPage(column, "陈老师的专栏", backend.base() + "/column/21");
    }

    @Test
    public void logoutClosesEveryScreenAndRemembersTheAccount() throws Exception {
        String phone = "13800000006";
        JSONObject user = TestSupport.newUser(backend, phone, "孙六");
        Intent next = TestSupport.signIn(phone, TestSupport.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Opened here so the test can check afterwards that logout closed it.
        SQLiteDatabase db = DbOpenHelper.getInstance(main).getWritableDatabase();

        // logout(false) finishes the open screens, closes the database and signs out of chat.
        MainApplication.get().logout(false);
        assertTrue(main.isFinishing());
        assertFalse(db.isOpen());
        assertNull(chatUser());
        assertFalse(ShareUtil.getBoolean("isIntoMain"));
        assertEquals("", ShareUtil.getString("HXusername"));
        // The phone and uid are kept after logout, and the password is empty, so the joined string
        // has an empty middle.
        assertEquals(phone + "||" + user.getInteger("userid"), ShareUtil.getString("username")
                + "|" + ShareUtil.getString("password") + "|" + ShareUtil.getString("curuid"));
        // Logout starts the login screen from the application, and that screen fills in the
        // remembered phone.
        Intent again = shadowOf(MainApplication.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_et_user)).getText().toString());
    }

    /**
     * Sets the text directly, so text watchers fire but no key events are simulated.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Step 2: an avatar from the camera, a school, a hometown, name and company. */
    private static void fillStepTwo(PwdActivity pwd) throws Exception {
        pwd.findViewById(R.id.pwd_iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photos).performClick();
        // the camera writes its picture where the screen asked, then answers
        Intent camera = shadowOf(pwd).getNextStartedActivityForResult().intent;
        // The camera intent's EXTRA_OUTPUT names the file the screen reads back, so a red 200x200
        // JPEG is written there. JPEG compression can shift the red channel, so the wait below
        // accepts any value above 200.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen has to read the photo from the path it chose.
        shadowOf(pwd).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView head = pwd.findViewById(R.id.pwd_iv_head);
        TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(40, 40)) > 200);
        pickSchool(pwd, "清华");
        pickHometown(pwd, 2);
        type(pwd, R.id.pwd_et_name, "王小明");
        type(pwd, R.id.pwd_et_company, "门客科技");
    }

    /** The picker rows of an XListView (without its header and footer). */
    private static int rows(ListView list) {
        // Counts the wrapped adapter, which leaves out the XListView's header and footer rows.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** 学校: types the keyword, picks the first school and hands the result back to step 2. */
    private static void pickSchool(PwdActivity pwd, String keyword) {
        pwd.findViewById(R.id.pwd_tv_school).performClick();
        Intent pick = shadowOf(pwd).getNextStartedActivityForResult().intent;
        SearchSchoolActivity school = Robolectric.buildActivity(SearchSchoolActivity.class, pick).setup().get();
        type(school, R.id.et_searchschool_school, keyword);
        ListView list = school.findViewById(R.id.searchschool_list_school);
        // The search runs asynchronously; the keyword is expected to match exactly one school.
        TestSupport.waitFor(() -> rows(list) == 1);
        // Position 1 is the first school, because position 0 is the refresh header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        handBack(pwd, pick, school);
    }

    /** 故乡: picks the province at the row and hands the result back to step 2. */
    private static void pickHometown(PwdActivity pwd, int row) {
        pwd.findViewById(R.id.pwd_tv_hometown).performClick();
        Intent pick = shadowOf(pwd).getNextStartedActivityForResult().intent;
        CityChoiceActivity city = Robolectric.buildActivity(CityChoiceActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.searchcity_list_city);
        // Five provinces must load. Rows count from the header, so row 2 is the second province.
        TestSupport.waitFor(() -> rows(list) == 5);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        handBack(pwd, pick, city);
    }

    private static void handBack(PwdActivity pwd, Intent pick, Activity picker) {
        assertTrue(picker.isFinishing());
        // Passing the picker's result code and intent back with the same request intent lets step
        // two match the result to the pick it started.
        shadowOf(pwd).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void assertPage(Intent intent, String title, String url) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) about.findViewById(R.id.tv_tite_text)).getText().toString());
        // The WebView shadow records the last URL that was loaded.
        assertEquals(url, shadowOf((WebView) about.findViewById(R.id.wv_about_menke)).getLastLoadedUrl());
    }

    /** Who is signed in to the chat stand-in (its state is private to the SDK stand-in). */
    private static String chatUser() throws Exception {
        // Reads the static currentUser field by reflection. It is null when nobody is signed in to
        // chat, as the logout test expects.
        java.lang.reflect.Field f = Class.forName("com.easemob.chat.ChatServer").getDeclaredField("currentUser");
        f.setAccessible(true);
        return (String) f.get(null);
    }
}
