/*
 * Drives the profile editor, the industry and province pickers and the settings screen with
 * Robolectric, against one backend started for the whole class. Each test makes its own user with
 * a distinct phone number and signs in, so tests share the backend but not accounts. Screens are
 * chained by taking the intent an activity started from its shadow and building the next activity
 * from it. Results come back through receiveResult or through newIntent on the same controller. A
 * save is checked twice: once through the broadcast to the Me tab, and once through the user
 * object from newUser, which the test polls until the backend's change shows in it.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatServerApi;
import com.mechat.mechatlibrary.MCConversationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.CityChoiceActivity;
import cn.lorranor.MenKe.ui.LoginActivity;
import cn.lorranor.MenKe.ui.RevisePwdActivity;
import cn.lorranor.MenKe.ui.TabsActivity;
import cn.lorranor.MenKe.ui.find.CreateHundredActivity;
import cn.lorranor.MenKe.ui.me.AboutActivity;
import cn.lorranor.MenKe.ui.me.AdviceActivity;
import cn.lorranor.MenKe.ui.me.MeEditActivity;
import cn.lorranor.MenKe.ui.me.MeSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Action that lastBroadcast matches. It is the Me tab fragment's class name, so only
     * broadcasts aimed at that tab count.
     */
    private static final String TO_ME_TAB = "cn.lorranor.MenKe.fragment.FragMe";
    /**
     * Shared by every test, so records from earlier tests stay in it; each test therefore uses a
     * phone number no other test uses.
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

    /**
     * Loads an existing profile, changes every text field plus sex, industries and province,
     * saves, then checks the broadcast, the backend record and a freshly opened editor. The
     * industry picker comes back through onNewIntent, while the province picker is started for a
     * result, so the two returns are delivered differently.
     */
    @Test
    public void editingTheProfileSavesEveryFieldAndTellsTheMeTab() throws Exception {
        JSONObject user = TestSupport.newUser(backend, "13800008001", "李四");
        TestSupport.signIn("13800008001", TestSupport.PASSWORD);
        ActivityController<MeEditActivity> edit = Robolectric.buildActivity(MeEditActivity.class).setup();
        MeEditActivity a = edit.get();
        // The form is filled asynchronously from the backend, so the test waits for the name
        // before it reads any other field.
        TestSupport.waitFor(() -> text(a, R.id.updateinfo_et_name).equals("李四"));
        assertEquals("13800008001", text(a, R.id.updateinfo_et_phone));
        assertEquals("北京大学", text(a, R.id.updateinfo_tv_school));
        assertEquals("北京", text(a, R.id.updateinfo_tv_address));

        ((EditText) a.findViewById(R.id.updateinfo_et_name)).setText("李四海");
        ((EditText) a.findViewById(R.id.updateinfo_et_age)).setText("31");
        ((EditText) a.findViewById(R.id.updateinfo_et_company)).setText("海门科技");
        ((EditText) a.findViewById(R.id.updateinfo_et_position)).setText("产品经理");
        ((EditText) a.findViewById(R.id.updateinfo_et_profession)).setText("计算机");
        ((EditText) a.findViewById(R.id.updateinfo_et_info)).setText("做产品的");
        // The sex field opens a dialog whose bt_photo button picks the female option. The editor
        // shows it as 女 and later sends it as F.
        a.findViewById(R.id.updateinfo_et_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
        assertEquals("女", text(a, R.id.updateinfo_et_sex));

        // 行业：最多 3 个，第 4 个被拒；选择经 onNewIntent 回来
        a.findViewById(R.id.updateinfo_et_industry).performClick();
        // The industry field starts TabsActivity with a plain intent, not for a result.
        Intent toTabs = shadowOf(a).getNextStartedActivity();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, toTabs).setup().get();
        GridView grid = tabs.findViewById(R.id.tabcloud_tabs);
        // The tag grid fills asynchronously, and eight tags are expected once it has loaded.
        TestSupport.waitFor(() -> grid.getChildCount() == 8);
        // Clicks four tags. The fourth goes over the limit of three, so it raises the toast and is
        // refused, and the first three stay selected.
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.tv_fragment_me_tag).performClick();
        }
        assertEquals("最多只能选择3个行业", ShadowToast.getTextOfLatestToast());
        tabs.findViewById(R.id.tv_tite_right).performClick();
        // Confirming starts the editor again. Feeding that intent to the existing controller runs
        // onNewIntent on the same activity a, which is how the chosen list reaches the form.
        edit.newIntent(shadowOf(tabs).getNextStartedActivity());
        assertEquals("[互联网, 金融, 教育]", text(a, R.id.updateinfo_et_industry));

        // 所在地：选省份页，结果码 4 带回 province / provinceid
        a.findViewById(R.id.updateinfo_tv_address).performClick();
        // The address field starts CityChoiceActivity for a result, so its result has to be handed
        // back by hand with receiveResult.
        ShadowActivity.IntentForResult toCity = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CityChoiceActivity.class.getName(), toCity.intent.getComponent().getClassName());
        CityChoiceActivity city = Robolectric.buildActivity(CityChoiceActivity.class, toCity.intent).setup().get();
        ListView list = city.findViewById(R.id.searchcity_list_city);
        TestSupport.waitFor(() -> list.getChildCount() > 3);
        // Position 3 counts the list header, so this is the third province row. The click sets
        // city's result code and result intent.
        list.performItemClick(list.getChildAt(3), 3, 0);  // 表头之后第 3 行：广东
        shadowOf(a).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广东", text(a, R.id.updateinfo_tv_address));

        // The title-bar save finishes the editor and broadcasts at once, but the backend update
        // lands later, hence the waitFor on user.
        a.findViewById(R.id.tv_tite_right).performClick();
        assertTrue(a.isFinishing());
        Intent told = lastBroadcast();
        assertTrue(told.getBooleanExtra("isjianjie", false));
        assertEquals("李四海", told.getStringExtra("name"));
        assertEquals("海门科技", told.getStringExtra("company"));
        assertEquals("产品经理", told.getStringExtra("position"));
        // Sex travels as a code: F for the female choice made above, and U when it is unset, as
        // the next test shows.
        assertEquals("F", told.getStringExtra("sex"));
        TestSupport.waitFor(() -> "李四海".equals(user.getString("name")));
        assertEquals("[\"互联网\",\"金融\",\"教育\"]", user.getJSONArray("industries").toJSONString());

        // A new editor reloads from the backend, which proves the values were stored and are not
        // just left over from the old screen.
        MeEditActivity again = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        TestSupport.waitFor(() -> text(again, R.id.updateinfo_et_name).equals("李四海"));
        for (String shown : new String[] {"女", "31", "海门科技", "产品经理", "计算机", "做产品的", "广东",
                "[互联网, 金融, 教育]"}) {
            // visibleText of the decor view gathers the text of the whole screen. The value is
            // also the failure message, so a missing value names itself.
            assertTrue(shown, TestSupport.visibleText(again.getWindow().getDecorView()).contains(shown));
        }
    }

    /**
     * Leaving sex untouched and clearing the age still saves. The broadcast and the backend get U
     * for gender and 0 for age, and the untouched province keeps its first value.
     */
    @Test
    public void savingWithNoAgeAndNoSexSendsThemAsUnset() throws Exception {
        JSONObject user = TestSupport.newUser(backend, "13800008002", "王五");
        TestSupport.signIn("13800008002", TestSupport.PASSWORD);
        MeEditActivity a = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.updateinfo_et_name).equals("王五"));
        assertEquals("未设置", text(a, R.id.updateinfo_et_sex));
        ((EditText) a.findViewById(R.id.updateinfo_et_age)).setText("");
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("U", lastBroadcast().getStringExtra("sex"));
        // Waits for the age key rather than for a value, because the expected value is 0.
        TestSupport.waitFor(() -> user.containsKey("age"));
        assertEquals("U", user.getString("gender"));
        assertEquals(0, user.getIntValue("age"));
        assertEquals("北京", user.getString("province"));
    }

    /**
     * Plays the camera: writes a 64x48 PNG where the capture intent's EXTRA_OUTPUT points and
     * returns RESULT_OK with no data. It then expects a new avatar URL on the backend, the same
     * URL in the broadcast, and that bitmap in the header view.
     */
    @Test
    public void aCameraPictureBecomesTheAvatarHereAndOnTheMeTab() throws Exception {
        JSONObject user = TestSupport.newUser(backend, "13800008003", "赵六");
        TestSupport.signIn("13800008003", TestSupport.PASSWORD);
        MeEditActivity a = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.updateinfo_et_name).equals("赵六"));
        String before = user.getString("avatar");
        a.findViewById(R.id.meedit_relayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photos).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The editor picks the output file, so the test writes a real image at exactly that path.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries null data, so the editor can only find the picture through the file
        // it chose itself.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        TestSupport.waitFor(() -> !before.equals(user.getString("avatar")));
        Intent told = lastBroadcast();
        assertTrue(told.getBooleanExtra("isAvater", false));
        assertEquals(user.getString("avatar"), told.getStringExtra("avater"));
        ImageView head = a.findViewById(R.id.edit_iv_head);
        // A width of 64 identifies the bitmap the test wrote, as opposed to any other drawable the
        // view may show meanwhile.
        TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
    }

    /**
     * Covers two failure paths. A gallery pick whose cursor has no row must still close the
     * cursor. An editor whose first load fails must hide its progress dialog, show a toast and
     * finish.
     */
    @Test
    public void aPictureWithNoPathIsSkippedAndAFailedLoadClosesTheEditor() throws Exception {
        TestSupport.newUser(backend, "13800008007", "吴十");
        TestSupport.signIn("13800008007", TestSupport.PASSWORD);
        MeEditActivity a = Robolectric.buildActivity(MeEditActivity.class).setup().get();
        TestSupport.waitFor(() -> text(a, R.id.updateinfo_et_name).equals("吴十"));
        // 相册给回的图片查不到行
        Uri picked = Uri.parse("content://com.example.gallery/images/7");
        boolean[] closed = {false};
        // The cursor reports no first row, and close sets the flag, so the later assert proves the
        // editor closes the cursor even on the empty path.
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public void close() { closed[0] = true; }
        });
        a.findViewById(R.id.meedit_relayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
        // In the avatar dialog, bt_photo starts the gallery, and the result carries the picked uri
        // as its data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(closed[0]);

        // 连不上服务器：加载框关掉，提示后退出编辑页
        System.setProperty("menke.server", "http://127.0.0.1:9");
        try {
            MeEditActivity offline = Robolectric.buildActivity(MeEditActivity.class).setup().get();
            TestSupport.waitFor(offline::isFinishing);
            assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally, so later tests reach the shared backend even when an assertion
            // here fails.
            System.setProperty("menke.server", backend.base());
        }
    }

    /**
     * Given type 1, the picker serves CreateHundredActivity and allows one industry only. The
     * second click is refused, and confirming returns to CreateHundredActivity with just the first
     * tag clicked.
     */
    @Test
    public void theIndustryPickerForANewBaijiaTakesOne() throws Exception {
        TestSupport.newUser(backend, "13800008004", "周八");
        TestSupport.signIn("13800008004", TestSupport.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsActivity.class).putExtra("type", 1);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
        GridView grid = tabs.findViewById(R.id.tabcloud_tabs);
        TestSupport.waitFor(() -> grid.getChildCount() == 8);
        grid.getChildAt(1).findViewById(R.id.tv_fragment_me_tag).performClick();
        grid.getChildAt(2).findViewById(R.id.tv_fragment_me_tag).performClick();
        assertEquals("创建千导，最多只能选择1个行业", ShadowToast.getTextOfLatestToast());
        tabs.findViewById(R.id.tv_tite_right).performClick();
        Intent back = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CreateHundredActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("[金融]", back.getStringArrayListExtra("tabs").toString());
    }

    /**
     * Walks the settings rows in one signed-in session: password, the notification switch, cache
     * clearing, customer service, about, feedback and logout. The second user exists only to send
     * chat messages, whose notification depends on the switch.
     */
    @Test
    public void settingsRowsOpenTheirScreensClearTheCacheReachServiceAndLogOut() throws Exception {
        JSONObject user = TestSupport.newUser(backend, "13800008005", "孙七");
        String friend = String.valueOf(TestSupport.newUser(backend, "13800008006", "周九").getInteger("userid"));
        TestSupport.signIn("13800008005", TestSupport.PASSWORD);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MeSettingActivity a = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("门客   1.0", text(a, R.id.menke_version));

        a.findViewById(R.id.set_lay_1).performClick();
        // next reads from the application shadow, which records activities started from any
        // screen.
        assertEquals(RevisePwdActivity.class.getName(), next(app));
        // Tapping the on switch turns notifications off: the off switch becomes visible and the
        // stored isNotifier flag becomes false.
        a.findViewById(R.id.setting_notifier).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.close_setting_notifier).getVisibility());
        assertFalse(ShareUtil.getBoolean("isNotifier"));
        ChatServerApi.sendText(friend, String.valueOf(user.getInteger("userid")), "在吗");
        // With notifications off, an arriving message posts nothing.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        // A new settings screen reads the stored flag, so it opens already in the off state.
        MeSettingActivity again = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.setting_notifier).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.close_setting_notifier).getVisibility());
        a.findViewById(R.id.close_setting_notifier).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_notifier).getVisibility());
        assertTrue(ShareUtil.getBoolean("isNotifier"));
        ChatServerApi.sendText(friend, String.valueOf(user.getInteger("userid")), "在吗");
        // Switched back on, the same kind of message posts exactly one notification. The list was
        // empty before, so this one is the only notification.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());

        // A file under cacheDir/pictures gives the clear-cache action something to delete.
        File cached = new File(a.getCacheDir(), "pictures/one.jpg");
        cached.getParentFile().mkdirs();
        // Opening and closing the stream creates an empty file.
        new FileOutputStream(cached).close();
        a.findViewById(R.id.set_lay_8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        // The customer-service row opens the conversation screen, which must show the signed-in
        // user's name, phone and avatar URL.
        a.findViewById(R.id.set_lay_3).performClick();
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(MCConversationActivity.class.getName(), service.getComponent().getClassName());
        String shown = TestSupport.visibleText(Robolectric.buildActivity(MCConversationActivity.class, service)
                .setup().get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙七") && shown.contains("13800008005")
                && shown.contains(user.getString("avatar")));

        a.findViewById(R.id.set_lay_4).performClick();
        assertEquals(AboutActivity.class.getName(), next(app));
        a.findViewById(R.id.set_lay_5).performClick();
        Intent toAdvice = shadowOf(app).getNextStartedActivity();
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, toAdvice).setup().get();
        assertEquals("意见反馈", text(advice, R.id.tv_tite_text));
        advice.findViewById(R.id.lin_back).performClick();
        assertTrue(advice.isFinishing());

        // Logging out leads to the login screen.
        a.findViewById(R.id.meset_btn_exitlogin).performClick();
        assertEquals(LoginActivity.class.getName(), next(app));
    }

    /**
     * Reads a TextView by id. It throws ClassCastException for another kind of view, and
     * NullPointerException when the id is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes and consumes the next activity start recorded on the application. It throws
     * NullPointerException when nothing was started.
     */
    private static String next(Application app) {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The last broadcast MeEditActivity sent to the Me tab. */
    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Searches from the end, because the shadow keeps every broadcast sent during the test and
        // an earlier one may carry older extras. It throws AssertionError when none has the Me tab
        // action.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (TO_ME_TAB.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("nothing sent to the Me tab");
    }
}
