/*
 * Drives the find-tab screens under Robolectric against one in-process Backend shared by every
 * test in the class, so each test signs in a fresh user with its own phone number and never
 * depends on another test's data. A test opens a screen with open(), acts on its views, then
 * checks the screen and the server, the latter through backend.call or the backend's public maps.
 * Navigation is observed with next(), which consumes one started intent per call. Lists are read
 * through adapter(), which strips the header/footer wrapper so count() and row() see only the
 * screen's own rows. offline() repoints the menke.server property, and every caller must put back
 * the value it returns.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatServerApi;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.fragment.FragSearchDefaut;
import cn.lorranor.MenKe.fragment.FragSearchTongXiang;
import cn.lorranor.MenKe.fragment.FragSearchXiaoYou;
import cn.lorranor.MenKe.ui.SearchActivity;
import cn.lorranor.MenKe.ui.TabsActivity;
import cn.lorranor.MenKe.ui.circle.DetailArticleActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.find.ColumnListActivity;
import cn.lorranor.MenKe.ui.find.CommentsActivity;
import cn.lorranor.MenKe.ui.find.CreateHundredActivity;
import cn.lorranor.MenKe.ui.find.CreateSpaceActivity;
import cn.lorranor.MenKe.ui.find.DoorActivity;
import cn.lorranor.MenKe.ui.find.MemebersActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.find.SearchPeopleActivity;
import cn.lorranor.MenKe.ui.find.SearchThreePeopleActivity;
import cn.lorranor.MenKe.ui.find.ShowInfoActivity;
import cn.lorranor.MenKe.ui.find.SpaceActivity;
import cn.lorranor.MenKe.ui.find.StudentLoActivity;
import cn.lorranor.MenKe.ui.me.AboutActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.ui.message.ListGrupActivity;
import cn.lorranor.MenKe.utils.Cache;

/** The find tab: baijia groups, people discovery and search, a person's page, spaces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTest {

    /**
     * Started once in start() and stopped in stop(), so users, baijias and posts made by one test
     * remain for the tests that run after it.
     */
    private static Backend backend;
    /**
     * The backend's user with id 1, passed as the caller when a request has to be made in that
     * user's name, such as following another user.
     */
    private static JSONObject chen;
    /**
     * The backend's user with id 2. It publishes the voice seen on the baijia home page and
     * follows users so they gain a fan.
     */
    private static JSONObject lin;

    @BeforeClass
    public static void start() throws Exception {
        // Must run before any test, because signedIn() and every backend.call go through this
        // instance.
        backend = Backend.start();
        chen = backend.userById(1);
        lin = backend.userById(2);
    }

    @AfterClass
    public static void stop() {
        // Runs after the last test, so state left by a failed test lasts only until then.
        backend.stop();
    }

    @Test
    public void baijiaListsJoinAndOpen() throws Exception {
        // Every test begins like this; the returned JSON is passed to backend.call as the caller
        // and carries the userid the assertions compare against.
        JSONObject me = signedIn("13800070001", "赵一");
        // With isMyQianDao set, the list includes baijia 11, which the user has not yet joined.
        StudentLoActivity notable = open(StudentLoActivity.class, intent(StudentLoActivity.class).putExtra("isMyQianDao", true));
        ListView list = notable.findViewById(R.id.list_student_hunderd);
        // The list fills only after the server answers, so the test polls instead of reading it at
        // once.
        TestSupport.waitFor(() -> count(list) > 0);
        // rowNamed binds a new view from the adapter, so this row is detached from the screen, but
        // the listeners the adapter sets on its children still run when they are clicked.
        View row = rowNamed(list, R.id.iv_stduenthunderd_username, "创业百家");
        assertTrue(TestSupport.visibleText(row).contains("一起创业"));
        TextView join = row.findViewById(R.id.btn_stduenthunderd_state);
        assertEquals("加入", join.getText().toString());
        join.performClick();
        // The label changes only after the join request returns; the next line then confirms
        // membership on the server through getBaijia as seen by this user.
        TestSupport.waitFor(() -> "已加入".equals(join.getText().toString()));
        assertTrue(baijia(11, me).getBooleanValue("ismember"));
        // The row's own click opens DoorActivity and passes the whole bean as a Serializable under
        // the key "baijiaid", not only the number.
        row.performClick();
        Intent door = next(notable);
        assertEquals(DoorActivity.class.getName(), door.getComponent().getClassName());
        assertEquals(11, ((BaiJiaListBean) door.getSerializableExtra("baijiaid")).getBaijiaid());
        // The title bar's search icon opens the search screen in baijia mode, as the isBaiJia
        // extra shows.
        notable.findViewById(R.id.iv_tite_serach).performClick();
        assertTrue(next(notable).getBooleanExtra("isBaiJia", false));

        // With no extras the same activity lists only the baijias the user belongs to; after the
        // join above that is exactly one row.
        StudentLoActivity mine = open(StudentLoActivity.class, intent(StudentLoActivity.class));
        ListView mineList = mine.findViewById(R.id.list_student_hunderd);
        TestSupport.waitFor(() -> count(mineList) == 1);
        assertTrue(TestSupport.visibleText(row(mineList, 0)).contains("创业百家"));

        // Sent as user 2 with my userid, so user 2 follows me and my fans list gets exactly one
        // row.
        backend.call("/v1/connection/followPeople", json("userid", me.getIntValue("userid")), lin);
        StudentLoActivity fans = open(StudentLoActivity.class, intent(StudentLoActivity.class).putExtra("isFans", true));
        ListView fansList = fans.findViewById(R.id.list_student_hunderd);
        TestSupport.waitFor(() -> count(fansList) == 1);
        View fan = row(fansList, 0);
        assertTrue(TestSupport.visibleText(fan).contains("林律师"));
        fan.performClick();
        Intent person = next(fans);
        assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(2, person.getIntExtra("userid", -1));
        // The person page is opened with isGuanZhu set for a fan, along with the fan's id under
        // "userid".
        assertTrue(person.getBooleanExtra("isGuanZhu", false));
    }

    /**
     * Creates a baijia through the form and the industry picker, sees it added to the list through
     * the activity result, then edits it from the home page's menu.
     */
    @Test
    public void createAndEditBaijia() throws Exception {
        JSONObject me = signedIn("13800070002", "钱二");
        StudentLoActivity list = open(StudentLoActivity.class, intent(StudentLoActivity.class));
        // The add button turns visible only once the list has loaded, hence the wait before the
        // click.
        View add = list.findViewById(R.id.iv_tite_serach_more);
        TestSupport.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // Taken as a for-result start, so the request code can be handed back to the list by hand
        // further down.
        ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
        // The controller is kept instead of using open() because newIntent must reach this same
        // instance when the industry picker returns.
        ActivityController<CreateHundredActivity> createCtl = Robolectric.buildActivity(CreateHundredActivity.class, forResult.intent).setup();
        CreateHundredActivity create = createCtl.get();
        ((EditText) create.findViewById(R.id.create_et_name)).setText("读书百家");
        ((EditText) create.findViewById(R.id.create_et_slogan)).setText("一起读书");
        ((EditText) create.findViewById(R.id.create_et_introduce)).setText("每月一本书");
        create.findViewById(R.id.create_et_industry).performClick();
        // The industry field opens TabsActivity with type 1, which here lists 8 tags.
        Intent tabsIntent = next(create);
        assertEquals(1, tabsIntent.getIntExtra("type", -1));
        TabsActivity tabs = open(TabsActivity.class, tabsIntent);
        AdapterView<?> grid = tabs.findViewById(R.id.tabcloud_tabs);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 8);
        // a picked cell bound again (scrolled away and back) is still picked: a tap there drops it
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_fragment_me_tag).performClick();
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_fragment_me_tag).performClick();
        // Trace: the first tap on cell 3 picks it, the tap on a freshly bound cell 3 drops it, and
        // this tap picks cell 2, so only cell 2 is picked and the form shows "教育".
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_fragment_me_tag).performClick();
        tabs.findViewById(R.id.tv_tite_right).performClick();
        // Hands the intent that TabsActivity started to the open create screen through
        // onNewIntent, which is how the chosen industry reaches the form.
        createCtl.newIntent(next(tabs));
        assertEquals("教育", ((TextView) create.findViewById(R.id.create_et_industry)).getText().toString());
        create.findViewById(R.id.tv_tite_right).performClick();
        // The form finishes only after the server accepts it, so finishing shows the create
        // request succeeded.
        TestSupport.waitFor(create::isFinishing);
        // Activities built one by one under Robolectric do not pass results to each other, so the
        // create screen's result is delivered to the list by hand with its own request code.
        shadowOf(list).callOnActivityResult(forResult.requestCode, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        ListView rows = list.findViewById(R.id.list_student_hunderd);
        TestSupport.waitFor(() -> count(rows) == 1);
        assertTrue(TestSupport.visibleText(row(rows, 0)).contains("读书百家"));
        // The bean in the result carries the id the server gave the new baijia, which the next
        // check and the edit below rely on.
        BaiJiaListBean created = (BaiJiaListBean) shadowOf(create).getResultIntent().getSerializableExtra("BaiJiaListBean");
        assertEquals("教育", baijia(created.getBaijiaid(), me).getString("industry"));

        // 创建人在百家主页的菜单里编辑
        DoorActivity door = open(DoorActivity.class, intent(DoorActivity.class).putExtra("baijiaid", created).putExtra("baijianame", "读书百家"));
        // The introduction text appears only after the home page has loaded the baijia, so the
        // menu is opened only after that.
        TestSupport.waitFor(() -> "每月一本书".equals(((TextView) door.findViewById(R.id.tv_door_context)).getText().toString()));
        // For the creator, position 1 of the menu opens the edit form; for an ordinary member the
        // same position quits, as the chat test shows, so positions depend on the user's role.
        menuItem(door, 1);
        Intent editIntent = next(door);
        assertTrue(editIntent.getBooleanExtra("bianji", false));
        // Opened with bianji set, the form is filled with the current values, which the slogan
        // check proves before the edit.
        CreateHundredActivity edit = open(CreateHundredActivity.class, editIntent);
        EditText slogan = edit.findViewById(R.id.create_et_slogan);
        assertEquals("一起读书", slogan.getText().toString());
        slogan.setText("读好书");
        ((EditText) edit.findViewById(R.id.create_et_name)).setText("好书百家");
        edit.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(edit::isFinishing);
        JSONObject after = baijia(created.getBaijiaid(), me);
        assertEquals("读好书", after.getString("slogan"));
        assertEquals("好书百家", after.getString("name"));
        // A rename also renames the chat group kept by EMGroupManager under the baijia's
        // chat_group_id.
        assertEquals("好书百家", EMGroupManager.getInstance().getGroup(created.getChat_group_id()).getGroupName());
    }

    @Test
    public void createBaijiaNamesEachMissingField() throws Exception {
        signedIn("13800070003", "孙三");
        CreateHundredActivity create = open(CreateHundredActivity.class, intent(CreateHundredActivity.class));
        View send = create.findViewById(R.id.tv_tite_right);
        send.performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_et_name)).setText("空百家");
        send.performClick();
        assertEquals("口号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_et_slogan)).setText("口号");
        send.performClick();
        assertEquals("介绍不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_et_introduce)).setText("介绍");
        send.performClick();
        assertEquals("您还没选择行业", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void baijiaHomeShowsItsParts() throws Exception {
        JSONObject me = signedIn("13800070004", "李四");
        // Published as user 2 before the page opens, so the home page's voice list has this text
        // in its first row.
        backend.call("/v1/baijia/publishVoice", voice(11, "第一条言论"), lin);
        JSONObject home = baijia(11, me);
        DoorActivity door = open(DoorActivity.class, intent(DoorActivity.class)
                .putExtra("baijiaid", JSON.parseObject(home.toJSONString(), BaiJiaListBean.class)).putExtra("baijianame", "创业百家"));
        TestSupport.waitFor(() -> "聊创业的人和事".equals(((TextView) door.findViewById(R.id.tv_door_context)).getText().toString()));
        TestSupport.screenshot(door, "find-door");
        String shown = TestSupport.visibleText(door.getWindow().getDecorView());
        // The message argument is the whole screen text, so a failure prints what was shown; the
        // member count is checked against num_members from the server.
        assertTrue(shown, shown.contains("人数" + home.getIntValue("num_members")) && shown.contains("门下2") && shown.contains("互联网"));

        ListView columns = door.findViewById(R.id.door_list_column);
        // No wait here: the columns are read as soon as the introduction has appeared.
        assertEquals(2, count(columns));
        row(columns, 0).performClick();
        // The first column row opens article 22 and the second row of the full list opens article
        // 21, so column rows are ordered by descending article id.
        assertEquals(22, next(door).getExtras().getInt("article_id_door"));
        ListView voices = door.findViewById(R.id.door_list_comment);
        View voiceRow = row(voices, 0);
        assertTrue(TestSupport.visibleText(voiceRow).contains("第一条言论"));
        voiceRow.performClick();
        Intent voiceDetail = next(door);
        assertEquals(DetailCirlceActivity.class.getName(), voiceDetail.getComponent().getClassName());
        // A voice row opens the shared circle detail screen with isvoice set, not an article
        // screen.
        assertTrue(voiceDetail.getBooleanExtra("isvoice", false));

        AdapterView<?> avatars = door.findViewById(R.id.door_grid_icons);
        // One avatar cell per member, so the grid's size equals num_members.
        assertEquals(home.getIntValue("num_members"), avatars.getAdapter().getCount());
        // Tapping any avatar opens the full member list, read here from the next started intent.
        avatars.getAdapter().getView(0, null, avatars).performClick();
        MemebersActivity members = open(MemebersActivity.class, next(door));
        ListView memberList = members.findViewById(R.id.doorlist_list_members);
        TestSupport.waitFor(() -> count(memberList) == home.getIntValue("num_members"));
        memberList.performItemClick(null, 1, 0);
        // The member row at position 1 opens the person with id 1 under the key "userID".
        assertEquals(1, next(members).getIntExtra("userID", -1));

        door.findViewById(R.id.door_btn_moreColumn).performClick();
        ColumnListActivity columnList = open(ColumnListActivity.class, next(door));
        ListView columnRows = columnList.findViewById(R.id.doorlist_list_column);
        TestSupport.waitFor(() -> count(columnRows) == 2);
        row(columnRows, 1).performClick();
        Intent article = next(columnList);
        assertEquals(DetailArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(21, article.getExtras().getInt("article_id_door"));

        door.findViewById(R.id.door_btn_morecomment).performClick();
        Intent comments = next(door);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The more-comments button passes the baijia id as a plain int, unlike the bean passed to
        // the home page.
        assertEquals(11, comments.getIntExtra("baijiaid", -1));

        TextView apply = door.findViewById(R.id.door_btn_sendcomment);
        assertEquals("申请加入", apply.getText().toString());
        apply.performClick();
        // After joining, the same button reads "已加入"; the server confirms membership on the next
        // line.
        TestSupport.waitFor(() -> "已加入".equals(apply.getText().toString()));
        assertTrue(baijia(11, me).getBooleanValue("ismember"));
        // 成员的头像是圆的，头像已在内存里时也是
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×40 RGB image is encoded as PNG in memory; only its bytes matter.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The stored file's reference is put into my avatar field, so the member list has an image
        // to load for this user.
        me.put("avatar", backend.store("avatar/li.png", png.toByteArray()));
        avatars.getAdapter().getView(0, null, avatars).performClick();
        ListView joined = open(MemebersActivity.class, next(door)).findViewById(R.id.doorlist_list_members);
        TestSupport.waitFor(() -> count(joined) == home.getIntValue("num_members") + 1);
        ImageView head = rowNamed(joined, R.id.tv_member_name, "李四").findViewById(R.id.iv_member_head);
        // Waits until the image loader has set a rounded drawable on the bound row; binding the
        // row again on the next line covers the case where the bitmap is already in memory.
        TestSupport.waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        assertTrue(((ImageView) rowNamed(joined, R.id.tv_member_name, "李四").findViewById(R.id.iv_member_head))
                .getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void baijiaMenuOpensGroupChatAndQuits() throws Exception {
        JSONObject me = signedIn("13800070005", "周五");
        // Joining through the backend first makes me a member, so the menu shows the member
        // entries.
        backend.call("/v1/baijia/join", json("baijiaid", 11), me);
        BaiJiaListBean bean = JSON.parseObject(baijia(11, me).toJSONString(), BaiJiaListBean.class);
        DoorActivity door = open(DoorActivity.class, intent(DoorActivity.class).putExtra("baijiaid", bean).putExtra("baijianame", "创业百家"));
        TestSupport.waitFor(() -> ((TextView) door.findViewById(R.id.tv_door_context)).getText().length() > 0);
        // Position 0 opens the baijia's group chat: chatType 2 with the group id taken from the
        // bean.
        menuItem(door, 0);
        Intent chat = next(door);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", -1));
        assertEquals(bean.getChat_group_id(), chat.getStringExtra("groupId"));
        // The backend's chat group lists my userid as a member, so a message from me is delivered
        // to the group.
        assertTrue(backend.chatGroups.get(bean.getChat_group_id()).getJSONArray("members").contains(me.getInteger("userid")));
        sendInGroupChat(chat, "大家好");
        // Messages as user "1" receives them in this group; the last one must be the text just
        // sent.
        List<EMMessage> chenGot = ChatServerApi.getMessages("1", bean.getChat_group_id());
        assertEquals("大家好", ((TextMessageBody) chenGot.get(chenGot.size() - 1).getBody()).getMessage());

        DoorActivity again = open(DoorActivity.class, intent(DoorActivity.class).putExtra("baijiaid", bean).putExtra("baijianame", "创业百家"));
        TestSupport.waitFor(() -> ((TextView) again.findViewById(R.id.tv_door_context)).getText().length() > 0);
        // For a member, position 1 quits: the page finishes at once and membership is dropped on
        // the server later, hence the poll.
        menuItem(again, 1);
        assertTrue(again.isFinishing());
        TestSupport.waitFor(() -> {
            try {
                return !baijia(11, me).getBooleanValue("ismember");
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from baijia(), so it is wrapped
                // and fails the wait.
                throw new AssertionError(e);
            }
        });
        sendInGroupChat(chat, "还在吗");
        // After quitting, a further message does not reach the group, so user 1's message count is
        // unchanged.
        assertEquals(chenGot.size(), ChatServerApi.getMessages("1", bean.getChat_group_id()).size());
    }

    @Test
    public void voicesComePageByPageEachWithItsPictures() throws Exception {
        JSONObject me = signedIn("13800070006", "吴六");
        // A new baijia keeps these voices apart from baijia 11's.
        int id = backend.call("/v1/baijia/create", baijiaForm("言论百家"), me).getJSONObject("data").getIntValue("baijiaid");
        for (int i = 1; i <= 101; i++) {
            backend.call("/v1/baijia/publishVoice", voice(id, "言论" + i), me);
        }
        // firstPictures[v] holds the URL of the first image of picture voice v, which later
        // identifies that voice's row.
        String[] firstPictures = new String[2];
        for (int v = 0; v < 2; v++) {
            JSONObject twoPictures = voice(id, "两张图的言论" + v);
            JSONArray images = new JSONArray();
            for (int i = 0; i < 2; i++) {
                // An upload with no body returns an image id to attach to a voice and the URL the
                // grid shows.
                JSONObject image = backend.call("/v1/misc/uploadImage/voice", null, me).getJSONObject("data");
                images.add(image.get("imageid"));
                // Keeps the URL only on the first upload (i == 0), so each voice's entry is its
                // first picture.
                firstPictures[v] = i == 0 ? image.getString("url") : firstPictures[v];
            }
            twoPictures.put("images", images);
            backend.call("/v1/baijia/publishVoice", twoPictures, me);
        }
        CommentsActivity comments = open(CommentsActivity.class, intent(CommentsActivity.class).putExtra("baijiaid", id));
        ListView list = comments.findViewById(R.id.list_comments);
        TestSupport.waitFor(() -> count(list) == 50);
        // 新的在前：每行的九宫格是它自己的图
        for (int r = 0; r < 2; r++) {
            AdapterView<?> grid = row(list, r).findViewById(R.id.grid_circle);
            assertEquals(2, grid.getAdapter().getCount());
            // Row r holds picture voice 1 − r, because the newer one comes first; the image view's
            // tag is the URL it was bound to.
            assertEquals(firstPictures[1 - r], grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_item_girdview).getTag());
        }
        // After the 2 picture voices the text voices start at 101, so page one ends with 言论54 (2 +
        // 48 = 50 rows).
        assertTrue(TestSupport.visibleText(row(list, 2)).contains("言论101"));
        footer(list).performClick();
        // Page two replaces page one: its rows run from 言论53 down to 言论4, exactly 50.
        TestSupport.waitFor(() -> TestSupport.visibleText(row(list, 0)).contains("言论53"));
        assertEquals(50, count(list));
        assertTrue(TestSupport.visibleText(row(list, 49)).contains("言论4"));
        // 加载失败后再拉一次，拿到的是最后一页
        String server = offline();
        footer(list).performClick();
        // The failed pull must not advance the page, since the next pull still brings page three.
        TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("menke.server", server);
        footer(list).performClick();
        // Page three is the last: 言论3, 言论2 and 言论1.
        TestSupport.waitFor(() -> count(list) == 3);
        assertTrue(TestSupport.visibleText(row(list, 0)).contains("言论3"));
    }

    @Test
    public void columnsAndPersonPostsPageToTheirLastPage() throws Exception {
        JSONObject me = signedIn("13800070013", "沈十三");
        int id = backend.call("/v1/baijia/create", baijiaForm("专栏百家"), me).getJSONObject("data").getIntValue("baijiaid");
        for (int i = 1; i <= 31; i++) {
            // Articles go straight into backend.posts.all, with empty arrays for the list fields,
            // and no request is used to make them.
            JSONObject a = json("kind", "article");
            a.put("id", Backend.newId());
            a.put("baijiaid", id);
            a.put("ownerid", me.getInteger("userid"));
            a.put("title", "文章" + i);
            for (String k : new String[] {"tags", "atusers", "images", "likes", "comments"}) {
                a.put(k, new JSONArray());
            }
            // The timestamp comes from backend.posts.now(), the same call used for the article's
            // neighbours in this loop.
            a.put("publish_time", backend.posts.now());
            backend.posts.all.add(a);
            // One tweet per article, then 20 more below, makes 51 tweets: a first page of 50 and a
            // last page of 1.
            backend.call("/v1/circle/publishTweet", json("text_content", "第" + i + "条"), me);
        }
        for (int i = 32; i <= 51; i++) {
            backend.call("/v1/circle/publishTweet", json("text_content", "第" + i + "条"), me);
        }
        ColumnListActivity columns = open(ColumnListActivity.class, intent(ColumnListActivity.class).putExtra("baijiaid_door", id));
        ListView columnRows = columns.findViewById(R.id.doorlist_list_column);
        // The first column page is full at 30 of the 31 articles.
        TestSupport.waitFor(() -> count(columnRows) == 30);
        ShowInfoActivity tweets = open(ShowInfoActivity.class, intent(ShowInfoActivity.class)
                .putExtra("peopleuserid", me.getIntValue("userid")).putExtra("isTween", true));
        ListView tweetRows = tweets.findViewById(R.id.list_showlists);
        TestSupport.waitFor(() -> count(tweetRows) == 50);
        View newest = row(tweetRows, 0);
        newest.findViewById(R.id.lin_circle_good).performClick();
        // The like count updates in the same row view that was tapped.
        TestSupport.waitFor(() -> "1".equals(((TextView) newest.findViewById(R.id.tv_circle_attention)).getText().toString()));
        // 断网时上拉失败，恢复后再拉：最后一页接在后面（专栏）或换上来（动态）
        String server = offline();
        footer(columnRows).performClick();
        TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the last toast, so the next wait needs a new failure from the tweet list.
        ShadowToast.reset();
        footer(tweetRows).performClick();
        TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("menke.server", server);
        footer(columnRows).performClick();
        // The last column page is appended: 30 + 1 = 31 rows, the oldest article last.
        TestSupport.waitFor(() -> count(columnRows) == 31);
        assertEquals("文章1", ((TextView) row(columnRows, 30).findViewById(R.id.column_tv_info)).getText().toString());
        footer(tweetRows).performClick();
        // The last tweet page replaces the list with the single oldest tweet.
        TestSupport.waitFor(() -> count(tweetRows) == 1);
        assertTrue(TestSupport.visibleText(row(tweetRows, 0)).contains("第1条"));
        // The oldest tweet was never liked, so its row shows the plain label, not a count left by
        // the newest tweet's like.
        assertEquals("赞", ((TextView) row(tweetRows, 0).findViewById(R.id.tv_circle_attention)).getText().toString());
        // 没有这个人：提示加载失败
        ShadowToast.reset();
        // User id 0 does not exist, so the server answer carries nothing to list and the screen
        // shows the failure toast.
        open(ShowInfoActivity.class, intent(ShowInfoActivity.class).putExtra("peopleuserid", 0).putExtra("isTween", true));
        TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void findScreensBearFailedAndUnansweredLoads() throws Exception {
        JSONObject me = signedIn("13800070014", "韩十四");
        backend.call("/v1/baijia/join", json("baijiaid", 11), me);
        BaiJiaListBean bean = JSON.parseObject(baijia(11, me).toJSONString(), BaiJiaListBean.class);
        // Published before going offline, so a real Voice bean is at hand to deliver into the home
        // page below.
        Voice voice = JSON.parseObject(backend.call("/v1/baijia/publishVoice", voice(11, "断网时发的言论"), me)
                .getJSONObject("data").toJSONString(), Voice.class);
        String server = offline();
        // Every step inside runs with the app offline; the finally block puts the server back even
        // if an assertion fails.
        try {
            StudentLoActivity notable = open(StudentLoActivity.class, intent(StudentLoActivity.class).putExtra("isMyQianDao", true));
            TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog is closed once the load has failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // backend.call still reaches the backend while the app is pointed away, so a real
            // created baijia is available for the result below.
            BaiJiaListBean created = JSON.parseObject(backend.call("/v1/baijia/create", baijiaForm("新百家"), me)
                    .getJSONObject("data").toJSONString(), BaiJiaListBean.class);
            // A result with RESULT_OK and a bean adds that bean to the list even though the first
            // load failed, leaving exactly one row.
            shadowOf(notable).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("BaiJiaListBean", created));
            assertEquals(1, count(notable.findViewById(R.id.list_student_hunderd)));

            // 百家详情还没到：菜单和新言论用手上的百家
            ActivityController<DoorActivity> doorCtl = Robolectric.buildActivity(DoorActivity.class,
                    intent(DoorActivity.class).putExtra("baijiaid", bean).putExtra("baijianame", "创业百家")).setup();
            DoorActivity door = doorCtl.get();
            // The same voice is delivered twice through onNewIntent; both are added, giving two
            // rows and the count "评论2".
            doorCtl.newIntent(new Intent().putExtra("voice", voice));
            doorCtl.newIntent(new Intent().putExtra("voice", voice));
            assertEquals(2, count(door.findViewById(R.id.door_list_comment)));
            assertEquals("评论2", ((TextView) door.findViewById(R.id.tv_door_comment)).getText().toString());
            // The group chat opened before the detail arrives uses the chat group id of the bean
            // that came with the intent.
            menuItem(door, 0);
            assertEquals(bean.getChat_group_id(), next(door).getStringExtra("groupId"));

            // 资料还没到：点了什么也不做
            PeopleDetailActivity page = open(PeopleDetailActivity.class, intent(PeopleDetailActivity.class)
                    .putExtra("isRenMai", true).putExtra("userID", 2));
            // Both buttons and both rows are tapped before any profile data has arrived.
            for (int b : new int[] {R.id.peodetail_btn_addattention, R.id.peodetail_btn_sendmessage, R.id.peodetail_relaout_1, R.id.peodetail_relaout_2}) {
                page.findViewById(b).performClick();
            }
            // next() returns null when no activity was started, so none of the four taps opened
            // anything.
            assertEquals(null, next(page));
        } finally {
            System.setProperty("menke.server", server);
        }
        // 登录失效：服务器回失败、不带数据
        backend.sessions.clear();
        ShadowToast.reset();
        open(StudentLoActivity.class, intent(StudentLoActivity.class).putExtra("isMyQianDao", true));
        TestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // These two screens are only opened; they must get through a failed load without crashing.
        open(SearchPeopleActivity.class, intent(SearchPeopleActivity.class));
        open(ColumnListActivity.class, intent(ColumnListActivity.class).putExtra("baijiaid_door", 11));
        PeopleDetailActivity page = open(PeopleDetailActivity.class, intent(PeopleDetailActivity.class)
                .putExtra("isRenMai", true).putExtra("userID", 2));
        long until = System.currentTimeMillis() + 1000;
        // Nothing visible marks the end of the failed load, so the test waits a fixed second
        // before tapping.
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        page.findViewById(R.id.peodetail_btn_addattention).performClick();
        // The name stays empty because no profile arrived, and the follow tap did nothing with the
        // missing data.
        assertEquals("", ((TextView) page.findViewById(R.id.peodetail_tv_name)).getText().toString());
    }

    @Test
    public void searchFindsBaijiasAndPeople() throws Exception {
        JSONObject me = signedIn("13800070007", "郑七");
        SearchActivity groups = open(SearchActivity.class, intent(SearchActivity.class).putExtra("isBaiJia", true));
        ListView list = groups.findViewById(R.id.lv_search_person);
        ((EditText) groups.findViewById(R.id.et_search_person)).setText("创业");
        // the list is laid out after every task of the main thread, as a frame may come between them
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Gives the search up to ten seconds to produce exactly one row.
        long end = System.currentTimeMillis() + 10000;
        for (int frame = 0; count(list) != 1 && System.currentTimeMillis() < end; frame++) {
            // When the main looper has no task, sleeping lets a background answer arrive instead
            // of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                // Laid out after each single task; the height alternates between 800 and 801 so
                // the bounds change on every pass.
                list.layout(0, 0, 480, 800 + frame % 2);
            }
        }
        View row = row(list, 0);
        assertTrue(TestSupport.visibleText(row).contains("创业百家"));
        TextView join = row.findViewById(R.id.btn_stduenthunderd_state);
        join.performClick();
        TestSupport.waitFor(() -> "已加入".equals(join.getText().toString()));
        assertTrue(baijia(11, me).getBooleanValue("ismember"));
        row.performClick();
        // The tapped row opens the baijia's home page, whose title is the baijia's name.
        DoorActivity door = open(DoorActivity.class, next(groups));
        assertEquals("创业百家", ((TextView) door.findViewById(R.id.tv_tite_text)).getText().toString());
        ((EditText) groups.findViewById(R.id.et_search_person)).setText("没有这个百家");
        // A query that matches nothing empties the list.
        TestSupport.waitFor(() -> count(list) == 0);

        // With isRenMai set, the same search screen looks up people instead of baijias.
        SearchActivity people = open(SearchActivity.class, intent(SearchActivity.class).putExtra("isRenMai", true));
        ListView found = people.findViewById(R.id.lv_search_person);
        ((EditText) people.findViewById(R.id.et_search_person)).setText("林律");
        TestSupport.waitFor(() -> count(found) == 1);
        View person = row(found, 0);
        assertTrue(TestSupport.visibleText(person).contains("林律师"));
        TextView follow = person.findViewById(R.id.btn_stduenthunderd_state);
        follow.performClick();
        // The label changes after the follow request returns; the backend then confirms the follow
        // from me to user 2.
        TestSupport.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(backend.follows(me.getIntValue("userid"), 2));
        // A freshly bound row also reads "取消关注", so the follow state is kept in the adapter's
        // data, not only in the tapped view.
        assertEquals("取消关注", ((TextView) row(found, 0).findViewById(R.id.btn_stduenthunderd_state)).getText().toString());
        person.performClick();
        Intent detail = next(people);
        assertEquals(PeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("userID", -1));
    }

    @Test
    public void discoverPeopleByCollegeAndProvince() throws Exception {
        JSONObject me = signedIn("13800070008", "冯八");
        // Ten more users give each list more than its first page of 10.
        for (int i = 0; i < 10; i++) {
            TestSupport.newUser(backend, "1380007010" + i, "路人" + i);
        }
        SearchThreePeopleActivity three = open(SearchThreePeopleActivity.class, intent(SearchThreePeopleActivity.class));
        // The three pages are fragments that appear a little later, so the test waits until all
        // three exist before reading their lists.
        TestSupport.waitFor(() -> three.getSupportFragmentManager().getFragments() != null
                && three.getSupportFragmentManager().getFragments().size() == 3);
        ListView all = list(three, FragSearchDefaut.class);
        ListView college = list(three, FragSearchXiaoYou.class);
        ListView province = list(three, FragSearchTongXiang.class);
        // Each of the three lists shows a first page of exactly 10.
        TestSupport.waitFor(() -> count(all) == 10 && count(college) == 10 && count(province) == 10);
        View linRow = rowNamed(all, R.id.tv_searchfamily_name, "林律师");
        assertTrue(names(all).contains("陈老师"));
        // The college page includes user 1 but not user 2, and the province page leaves out user 2
        // as well.
        assertTrue(names(college).contains("陈老师") && !names(college).contains("林律师"));
        assertFalse(names(province).contains("林律师"));
        footer(all).performClick();
        TestSupport.waitFor(() -> count(all) > 10);
        // names() puts a comma after every name and split drops the trailing empty piece, so a set
        // as large as the row count means the next page added no name twice.
        assertEquals(count(all), new java.util.HashSet<>(java.util.Arrays.asList(names(all).split(","))).size());

        TextView follow = linRow.findViewById(R.id.btn_serachfamily_action);
        follow.performClick();
        TestSupport.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertTrue(backend.follows(me.getIntValue("userid"), 2));
        View again = rowNamed(all, R.id.tv_searchfamily_name, "林律师");
        assertEquals("取消关注", ((TextView) again.findViewById(R.id.btn_serachfamily_action)).getText().toString());
        again.performClick();
        // A row's own click opens the person page with that user's id under "userID".
        assertEquals(2, next(three).getIntExtra("userID", -1));

        // 回答来之前那一行已换成别人：别人的按钮不变
        View chenRow = rowNamed(all, R.id.tv_searchfamily_name, "陈老师");
        chenRow.findViewById(R.id.btn_serachfamily_action).performClick();
        // Before the follow answer arrives, the same view is bound again to 路人0's position, as
        // when a scrolled row is reused.
        adapter(all).getView(Arrays.asList(names(all).split(",")).indexOf("路人0"), chenRow, all);
        TestSupport.waitFor(() -> "取消关注".equals(((TextView) rowNamed(all, R.id.tv_searchfamily_name, "陈老师")
                .findViewById(R.id.btn_serachfamily_action)).getText().toString()));
        // The reused view now shows 路人0, whose button stays "关注".
        assertEquals("关注", ((TextView) chenRow.findViewById(R.id.btn_serachfamily_action)).getText().toString());

        // 人脉接口出错（500）、回答里没有 data（会话失效）：上拉的转圈停下，之后再上拉照样取下一页
        Map<Integer, JSONObject> users = new LinkedHashMap<>(backend.users);
        Map<String, Integer> sessions = new HashMap<>(backend.sessions);
        backend.users.clear();
        backend.users.put(0, null); // 排在最前的空用户让接口出错
        backend.users.putAll(users);
        // Round 0 runs with the null user in place, round 1 with no sessions; after each round
        // every list's spinner must stop.
        for (int round = 0; round < 2; round++) {
            for (ListView l : new ListView[] {all, college, province}) {
                footer(l).performClick();
                TestSupport.waitFor(() -> footer(l).findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
            }
            // After round 0 this removes the null user; after round 1 it does nothing, and the
            // clear repeats.
            backend.users.remove(0);
            backend.sessions.clear();
        }
        backend.sessions.putAll(sessions);
        int shown = count(college);
        footer(college).performClick();
        // With sessions back, one more pull on the college page still brings rows after the ones
        // already shown.
        TestSupport.waitFor(() -> count(college) > shown);

        // 断网时下拉，联网后再下拉：重新取第一页
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after each offline pull.
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (ListView l : new ListView[] {all, college}) {
            // No active network while pulling down, then a second pull once the network is back.
            shadowOf(cm).setActiveNetworkInfo(null);
            TestSupport.pullDown(l);
            shadowOf(cm).setActiveNetworkInfo(online);
            TestSupport.pullDown(l);
            // The refresh restarts from the first page, so each list is back to 10 rows after
            // having loaded more.
            TestSupport.waitFor(() -> count(l) == 10);
        }
    }

    @Test
    public void followingListOpensGroupChatsAndSearch() throws Exception {
        JSONObject me = signedIn("13800070009", "陈九");
        backend.call("/v1/connection/followPeople", json("userid", 1), me);
        SearchPeopleActivity contacts = open(SearchPeopleActivity.class, intent(SearchPeopleActivity.class).putExtra("isMyGuanZhu", true));
        ListView list = contacts.findViewById(R.id.list_searchpeople);
        TestSupport.waitFor(() -> count(list) == 1);
        assertTrue(TestSupport.visibleText(row(list, 0)).contains("陈老师"));
        // The group-chat entry on the following screen opens the list of group chats.
        contacts.findViewById(R.id.find_search_qunliao).performClick();
        assertEquals(ListGrupActivity.class.getName(), next(contacts).getComponent().getClassName());

        SearchPeopleActivity again = open(SearchPeopleActivity.class, intent(SearchPeopleActivity.class).putExtra("isMyGuanZhu", true));
        // The title icon opens a people search that is also a SearchPeopleActivity.
        again.findViewById(R.id.iv_tite_gaunzhu).performClick();
        SearchPeopleActivity search = open(SearchPeopleActivity.class, next(again));
        ListView people = search.findViewById(R.id.list_searchpeople);
        TestSupport.waitFor(() -> count(people) > 0);
        TextView follow = rowNamed(people, R.id.tv_searchfamily_name, "陈老师").findViewById(R.id.btn_serachfamily_action);
        // User 1 is already followed, so the button starts at "取消关注".
        assertEquals("取消关注", follow.getText().toString());
        follow.performClick();
        TestSupport.waitFor(() -> "关注".equals(follow.getText().toString()));
        assertFalse(backend.follows(me.getIntValue("userid"), 1));
        assertEquals("关注", ((TextView) rowNamed(people, R.id.tv_searchfamily_name, "陈老师")
                .findViewById(R.id.btn_serachfamily_action)).getText().toString());
        follow.performClick();
        // A second tap follows again on the same view.
        TestSupport.waitFor(() -> "取消关注".equals(follow.getText().toString()));
    }

    @Test
    public void personPageFollowsAndShowsTheirPosts() throws Exception {
        JSONObject me = signedIn("13800070010", "褚十");
        JSONObject wang = TestSupport.newUser(backend, "13800070110", "王小二");
        // Seven lines of text, more than the five a row shows before "展开".
        backend.call("/v1/circle/publishTweet", json("text_content", "今天开张\n2\n3\n4\n5\n6\n7"), wang);
        JSONObject q = json("title", "哪里租房便宜");
        q.put("text_content", "求推荐");
        backend.call("/v1/circle/publishQuestion", q, wang);
        backend.call("/v1/connection/followPeople", json("userid", wang.getIntValue("userid")), chen);
        // Fills the cache with my profile, which the person page reads for the viewer.
        Cache.UserInfoCache.setUserInfo(JSON.parseObject(backend.call("/v1/user/getProfile", null, me)
                .getJSONObject("data").toJSONString(), Profile.class));
        PeopleDetailActivity page = open(PeopleDetailActivity.class, intent(PeopleDetailActivity.class)
                .putExtra("isRenMai", true).putExtra("userID", wang.getIntValue("userid")));
        TextView fans = page.findViewById(R.id.peodetail_tv_fansnum);
        // The fans count appears only after the profile has loaded, so it marks the end of the
        // load.
        TestSupport.waitFor(() -> "粉丝 1".equals(fans.getText().toString()));
        TestSupport.screenshot(page, "find-person");
        assertTrue(TestSupport.visibleText(page.getWindow().getDecorView()).contains("王小二"));
        assertEquals("北京大学", ((TextView) page.findViewById(R.id.peodetail_tv_company)).getText().toString());
        TextView follow = page.findViewById(R.id.peodetail_btn_addattention);
        follow.performClick();
        TestSupport.waitFor(() -> "取消关注".equals(follow.getText().toString()));
        // After my follow the count reads 2; note the text has no space here, unlike the loaded
        // "粉丝 1".
        assertEquals("粉丝2", fans.getText().toString());
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("cn.lorranor.MenKe.fragment.FragMe", told.getAction());
        assertEquals(1, told.getIntExtra("guanZhuNum", -1));

        // The first row opens the person's tweets and the second their questions, both in
        // ShowInfoActivity.
        page.findViewById(R.id.peodetail_relaout_1).performClick();
        ShowInfoActivity tweets = open(ShowInfoActivity.class, next(page));
        ListView tweetList = tweets.findViewById(R.id.list_showlists);
        TestSupport.waitFor(() -> count(tweetList) == 1);
        // 超过5行的文字在排好的行里收成5行，有“展开”
        TestSupport.waitFor(() -> tweetList.getChildCount() > 1
                && tweetList.getChildAt(1).findViewById(R.id.check_circle_more).getVisibility() == View.VISIBLE);
        assertEquals(5, ((TextView) tweetList.getChildAt(1).findViewById(R.id.tv_circle_context)).getMaxLines());
        View tweet = row(tweetList, 0);
        assertTrue(TestSupport.visibleText(tweet).contains("今天开张"));
        assertEquals("", ((TextView) tweet.findViewById(R.id.tv_circle_post)).getText().toString()); // no position
        tweet.findViewById(R.id.lin_circle_good).performClick();
        // The like count updates in the same row view that was tapped.
        TestSupport.waitFor(() -> "1".equals(((TextView) tweet.findViewById(R.id.tv_circle_attention)).getText().toString()));
        tweet.performClick();
        // Tapping the tweet opens its detail with mytweet set.
        assertTrue(next(tweets).getExtras().getBoolean("mytweet"));
        tweet.findViewById(R.id.tv_circle_name).performClick();
        // Tapping the author's name passes the author as an Owner with the person's name.
        assertEquals("王小二", ((Owner) next(tweets).getSerializableExtra("owner")).getName());
        page.findViewById(R.id.peodetail_relaout_2).performClick();
        ShowInfoActivity asks = open(ShowInfoActivity.class, next(page));
        ListView askList = asks.findViewById(R.id.list_showlists);
        TestSupport.waitFor(() -> count(askList) == 1);
        assertTrue(TestSupport.visibleText(row(askList, 0)).contains("哪里租房便宜"));

        page.findViewById(R.id.peodetail_btn_sendmessage).performClick();
        Intent chat = next(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Send-message opens a chat with the person's Profile, whose name matches the server's.
        assertEquals(wang.getString("name"), ((Profile) chat.getSerializableExtra("profile")).getName());
    }

    @Test
    public void ownTweetIsDeletedFromMyPage() throws Exception {
        JSONObject me = signedIn("13800070011", "卫十一");
        backend.call("/v1/circle/publishTweet", json("text_content", "删掉这条"), me);
        ShowInfoActivity mine = open(ShowInfoActivity.class, intent(ShowInfoActivity.class)
                .putExtra("peopleuserid", me.getIntValue("userid")).putExtra("isTween", true));
        ListView list = mine.findViewById(R.id.list_showlists);
        TestSupport.waitFor(() -> count(list) == 1);
        // On my own tweets the delete control is visible.
        View delete = row(list, 0).findViewById(R.id.tv_circle_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.waitFor(() -> count(list) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's feed for me is empty afterwards, so the delete reached the server and not
        // only the list.
        assertEquals(0, backend.call("/v1/feed/byUser", json("userid", me.getIntValue("userid")), me)
                .getJSONObject("data").getJSONArray("feeds").size());
    }

    @Test
    public void spacesOpenTheirPages() throws Exception {
        signedIn("13800070012", "蒋十二");
        SpaceActivity spaces = open(SpaceActivity.class, intent(SpaceActivity.class));
        ListView list = spaces.findViewById(R.id.space_list);
        // The backend has two spaces; the first one's name is checked.
        TestSupport.waitFor(() -> count(list) == 2);
        View first = row(list, 0);
        assertTrue(TestSupport.visibleText(first).contains("门客创业空间"));
        first.performClick();
        Intent about = next(spaces);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getBooleanExtra("space", false));
        // The part of spaceUrl after "/files/" is the key in backend.files; the stored page
        // decoded as UTF-8 must mention "开放工位".
        assertTrue(new String(backend.files.get(about.getStringExtra("spaceUrl").replaceFirst(".*/files/", "")), "UTF-8").contains("开放工位"));

        CreateSpaceActivity page = open(CreateSpaceActivity.class, intent(CreateSpaceActivity.class));
        // The create-space screen is only opened and captured; its shown text must mention "创业空间".
        TestSupport.screenshot(page, "find-create-space");
        assertTrue(TestSupport.visibleText(page.getWindow().getDecorView()).contains("创业空间"));
    }

    // ---- helpers ----

    private static JSONObject signedIn(String phone, String name) throws Exception {
        // Each test passes its own phone number, so the shared backend never sees the same user
        // made twice.
        JSONObject user = TestSupport.newUser(backend, phone, name);
        // Signs the new user in through the app with the common test password, so requests from
        // the screens carry this user's session.
        TestSupport.signIn(phone, TestSupport.PASSWORD);
        return user;
    }

    private static void sendInGroupChat(Intent chat, String text) {
        // Opens a new chat screen for each message, so this works even after the first screen was
        // left behind.
        ChatActivity screen = open(ChatActivity.class, chat);
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText(text);
        // Sending only needs the text in the box; the test reads the result from the chat server.
        screen.findViewById(R.id.btn_send).performClick();
    }

    /** Points the app at a port nobody answers on; returns the setting to put back. */
    private static String offline() {
        // Clears the last toast first, so a wait for "加载失败" sees only a failure that comes after
        // this call.
        ShadowToast.reset();
        String server = System.getProperty("menke.server");
        // Port 9 on the local machine is used as the address nothing answers on.
        System.setProperty("menke.server", "http://127.0.0.1:9");
        return server;
    }

    private static Intent intent(Class<?> c) {
        // Intents are built against the application context, so their component names match those
        // the screens start.
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first load has begun.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static Intent next(Activity a) {
        // Each call removes the intent it returns from the queue; null means nothing more was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static JSONObject json(String key, Object value) {
        // Most requests here need one field; callers put more fields on the result.
        JSONObject j = new JSONObject();
        j.put(key, value);
        return j;
    }

    private static JSONObject voice(int baijiaid, String text) {
        // The form publishVoice takes: the baijia id and the text.
        JSONObject v = json("baijiaid", baijiaid);
        v.put("text_content", text);
        return v;
    }

    private static JSONObject baijiaForm(String name) {
        // All four fields the create form asks for, so the backend accepts the baijia.
        JSONObject f = json("name", name);
        f.put("slogan", "口号");
        f.put("introduction", "介绍");
        f.put("industry", "教育");
        return f;
    }

    /** The baijia as its home page gets it, seen by the user. */
    private static JSONObject baijia(int id, JSONObject user) throws Exception {
        // Asks as the given user, so ismember in the answer refers to that user.
        return backend.call("/v1/baijia/getBaijia", json("baijiaid", id), user).getJSONObject("data");
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Lists with a header or footer are wrapped in HeaderViewListAdapter; unwrapping gives the
        // screen's own adapter and leaves the footer out of the count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        // Before the screen sets an adapter the list has none, and the count is 0.
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    /** A list row as the screen's adapter draws it. */
    private static View row(ListView list, int i) {
        // Binds a new view each time, never reusing one, so every call reflects the adapter's
        // current data.
        return adapter(list).getView(i, null, list);
    }

    private static View rowNamed(ListView list, int nameId, String name) {
        // Binds every row in turn and returns the first whose name view matches exactly.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                return row;
            }
        }
        // No row with that name fails the test straight away instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            // Each name is followed by a comma, including the last one.
            sb.append(((TextView) row(list, i).findViewById(R.id.tv_searchfamily_name)).getText()).append(',');
        }
        return sb.toString();
    }

    /** XListView's "查看更多" footer. */
    private static View footer(ListView list) {
        // Uses the wrapped adapter, whose last item is the footer view that the unwrapped count
        // leaves out.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
    }

    /** The people list of one page of SearchThreePeopleActivity. */
    private static ListView list(SearchThreePeopleActivity a, Class<?> page) {
        // Returns the list of the first fragment of the given class; the pages must already have
        // views.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.list_searchpeople);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** Opens the title bar's menu and taps an item. */
    private static void menuItem(Activity a, int position) {
        a.findViewById(R.id.iv_tite_setting).performClick();
        // The menu is taken from the latest popup window the application has shown, so it must be
        // the one just opened.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        // The position is also passed as the id, so a listener that reads either one gets the same
        // item.
        items.performItemClick(null, position, position);
    }
}
