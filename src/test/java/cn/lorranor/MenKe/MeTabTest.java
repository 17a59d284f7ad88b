/*
 * Robolectric tests for the 我 tab of MainActivity. Each test starts a Backend and seeds users,
 * follows and invitations, either directly into its maps or through its API calls. It then signs
 * in through TestSupport, taps the tab button and polls with TestSupport.waitFor until the profile
 * views fill. Assertions read the header TextViews, the tag GridView rendered through its adapter,
 * the clipboard, toasts, the Intents each row starts and the tags TagDao persists. Broadcasts on
 * the FragMe action check live updates, and the last test forces a refused lookup and a server
 * error to check that the loading dialog closes.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import cn.lorranor.MenKe.db.TagDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.find.SearchPeopleActivity;
import cn.lorranor.MenKe.ui.find.ShowInfoActivity;
import cn.lorranor.MenKe.ui.find.StudentLoActivity;
import cn.lorranor.MenKe.ui.me.MeEditActivity;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Created before each test and stopped after it, so users, follows and codes never carry from
     * one test to the next.
     */
    private Backend backend;

    /** A fresh start of the app against its own stand-in. */
    @Before
    public void start() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void meTabShowsTheProfileAndOpensItsRows() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000601", "赵六");
        int uid = me.getInteger("userid");
        JSONObject followed = TestSupport.newUser(backend, "13800000602", "钱七");
        JSONObject fan = TestSupport.newUser(backend, "13800000603", "孙八");
        // Gives the signed-in user one followee here and one follower on the next line, which the
        // header is expected to show as 关注 1 and 粉丝 1.
        backend.following.computeIfAbsent(uid, k -> new HashSet<>()).add(followed.getInteger("userid"));
        backend.following.computeIfAbsent(fan.getInteger("userid"), k -> new HashSet<>()).add(uid);
        // One registration carrying MK plus this uid is what the 邀请 1 count and the promotion
        // field below expect.
        invite("13800000604", "MK" + uid);
        // Added before the tab opens, so the first profile load is the one that must include this
        // tag.
        me.getJSONArray("skilltags").add("运营");
        MainActivity main = meTab("13800000601");

        assertEquals("北京", text(main, R.id.me_tv_position));
        assertEquals("北京大学", text(main, R.id.me_tv_company));
        assertEquals("关注 1", text(main, R.id.me_tv_attention));
        assertEquals("粉丝 1", text(main, R.id.me_tv_fans));
        assertEquals("邀请 1", text(main, R.id.me_tv_promotes));
        assertEquals("MK" + uid, text(main, R.id.me_tv_promotion));
        assertTrue(tags(main).contains("运营"));
        // A long press on the promotion code must copy it to the clipboard and toast a
        // confirmation.
        main.findViewById(R.id.me_tv_promotion).performLongClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MK" + uid, clip.getText().toString());
        assertEquals("已复制剪切板", ShadowToast.getTextOfLatestToast());

        // Each open pops exactly one started Intent, so every click here is paired with its own
        // check of the target screen.
        Intent info = open(main, R.id.set_lay_1, ShowInfoActivity.class);
        assertEquals(uid, info.getIntExtra("peopleuserid", -1));
        assertTrue(info.getBooleanExtra("isTween", false));
        assertTrue(open(main, R.id.set_lay_2, StudentLoActivity.class).getBooleanExtra("isMyQianDao", false));
        open(main, R.id.relaout_me_1, MeEditActivity.class);
        assertTrue(open(main, R.id.me_tv_attention, SearchPeopleActivity.class).getBooleanExtra("isMyGuanZhu", false));
        assertTrue(open(main, R.id.me_tv_fans, StudentLoActivity.class).getBooleanExtra("isFans", false));

        // 编辑资料、看别人主页后发来的广播
        main.sendBroadcast(new Intent("cn.lorranor.MenKe.fragment.FragMe").putExtra("isjianjie", true)
                .putExtra("name", "赵小六").putExtra("position", "产品经理").putExtra("company", "新公司"));
        // The broadcast updates the views asynchronously, so the test polls for the name before
        // asserting the other fields from the same broadcast.
        TestSupport.waitFor(() -> text(main, R.id.me_tv_name).equals("赵小六"));
        assertEquals("产品经理", text(main, R.id.me_tv_position));
        assertEquals("新公司", text(main, R.id.me_tv_company));
        // A second flag on the same action changes only the follow count, here from 1 to 2.
        main.sendBroadcast(new Intent("cn.lorranor.MenKe.fragment.FragMe").putExtra("isGuanZhuNum", true)
                .putExtra("guanZhuNum", 2));
        TestSupport.waitFor(() -> text(main, R.id.me_tv_attention).equals("关注 2"));
    }

    @Test
    public void tagsAreAddedRefusedAndRemoved() throws Exception {
        TestSupport.newUser(backend, "13800000611", "李九");
        MainActivity main = meTab("13800000611");
        EditText input = main.findViewById(R.id.et_add_tag);
        main.findViewById(R.id.btn_edit_tag).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_edit).getVisibility());

        main.findViewById(R.id.bt_save_tag).performClick();
        assertEquals("亲，标签不能为空", ShadowToast.getTextOfLatestToast());
        // The seven-character text is refused while typing, without pressing save: the toast
        // appears and the field is cleared.
        input.setText("一二三四五六七");
        assertEquals("亲，标签不能超过6个字,重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        input.setText("产品");
        main.findViewById(R.id.bt_save_tag).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_edit).getVisibility());
        assertTrue(tags(main).contains("产品"));
        // TagDao reads local storage, so this checks that the tag was persisted and not only
        // shown.
        assertTrue(new TagDao().queryTag().contains("产品"));

        // Saving hid the panel, so it is reopened. A second 产品 must be refused, leaving the stored
        // count at 1.
        main.findViewById(R.id.btn_edit_tag).performClick();
        input.setText("产品");
        main.findViewById(R.id.bt_save_tag).performClick();
        assertEquals("不能添加重复标签", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new TagDao().queryTag().size());

        // 面板开着时点标签就删掉它
        GridView grid = main.findViewById(R.id.gv_fragment_me_tag);
        int at = tags(main).indexOf("产品");
        // Builds the item view from the adapter and clicks it at its own position, which must
        // remove the tag from both the grid and TagDao.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
        assertFalse(tags(main).contains("产品"));
        assertTrue(new TagDao().queryTag().isEmpty());
    }

    @Test
    public void profileRefusedOrFailedLeavesTheTabAndEndsTheWait() throws Exception {
        TestSupport.newUser(backend, "13800000621", "周十");
        // One sign-in Intent serves both rounds, and each round builds a fresh MainActivity from
        // it.
        Intent signedIn = TestSupport.signIn("13800000621", TestSupport.PASSWORD);
        // 服务器拒绝（没有这个号码，回答里没有 data）、服务器出错：加载框都关掉
        for (int round = 0; round < 2; round++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
            if (round == 0) {
                // Changes the phone the tab looks up after sign-in, so round 0 queries a number
                // that was never registered.
                ShareUtil.putData("user_phone", "13800000629");
            } else {
                backend.users.put(0, null); // 空用户让按号码查人的接口出错（500）
            }
            main.findViewById(R.id.btn_me).performClick();
            // Waits only for the fragment's views to exist. The name stays empty on failure, so
            // meTab's wait for a non-empty name would never end.
            TestSupport.waitFor(() -> main.findViewById(R.id.me_tv_name) != null);
            // Read right after the tab opens, so this is the dialog shown for this load, and both
            // failure paths must dismiss it.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> !loading.isShowing());
            assertEquals("", text(main, R.id.me_tv_name));
        }
    }

    /** Signs in, opens the 我 tab and waits for the profile. */
    private static MainActivity meTab(String phone) {
        // setup() brings the activity to resumed. The click then attaches the 我 fragment, whose
        // views are absent until then, hence the null check before the name is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn(phone, TestSupport.PASSWORD)).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.me_tv_name) != null
                && text(main, R.id.me_tv_name).length() > 0);
        return main;
    }

    /** Registers someone with the promotion code, as the register screen sends it. */
    private void invite(String phone, String promotionCode) throws Exception {
        // Requesting a code first makes the backend record one under this phone in codes, which
        // the registration reads back.
        backend.call("/v1/user/sendRegVerCode", JSONObject.parseObject("{\"phone\":\"" + phone + "\"}"), null);
        JSONObject reg = new JSONObject();
        reg.put("phone", phone);
        reg.put("password", TestSupport.PASSWORD);
        reg.put("code", backend.codes.get(phone));
        reg.put("promotion_code", promotionCode);
        backend.call("/v1/user/register", reg, null);
    }

    /**
     * Casts without checking, so id must name a TextView present in the activity. A missing view
     * throws NullPointerException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Renders each item through the adapter with no recycled view and reads tv_item_tag, so the
     * list is in grid order and indexOf gives a clickable position.
     */
    private static List<String> tags(MainActivity main) {
        GridView grid = main.findViewById(R.id.gv_fragment_me_tag);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tags.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item_tag)).getText().toString());
        }
        return tags;
    }

    private static Intent open(MainActivity main, int row, Class<?> screen) {
        main.findViewById(row).performClick();
        // Pops the next started Intent. If the click started nothing, this is null and the next
        // line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
