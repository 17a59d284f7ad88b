/*
 * Exercises the chat and group screens by building activities with Robolectric and clicking
 * through them, against a backend started once per class and the chat library's server API. Each
 * test makes fresh users with distinct phone numbers, follows people or creates groups through
 * backend.call where needed, and then signs in. Messages are injected with ChatServerApi.sendText
 * and read back with getMessages to check both sides of a conversation. Hops between screens use
 * the intent taken from a shadow, and screens that return results are finished with receiveResult.
 * Rows are found by the text they show, so assertions do not depend on row positions.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatServerApi;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.fragment.FragMessage;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.ui.message.EditActivity;
import cn.lorranor.MenKe.ui.message.GroupDetailActivity;
import cn.lorranor.MenKe.ui.message.ListGrupActivity;
import cn.lorranor.MenKe.ui.message.SelectPeopleActivity;
import cn.lorranor.MenKe.ui.message.ZhuShouActivity;
import cn.lorranor.MenKe.utils.CommentDialog;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;
import cn.lorranor.MenKe.utils.titlemenu.ActionItem;

/**
 * The messages tab, chats one-to-one and in groups, group details, the assistant inbox and the
 * chat notification, through the screens, against the backend and chat stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Shared by every test, so each test uses phone numbers no other test uses.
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
     * Two incoming chats, then one more message, check that the list is ordered by the newest
     * message and refreshes while it is open. The list text joins its rows, each starting with a
     * name and then " | ", so comparing the indexOf of the two names checks which row comes first.
     */
    @Test
    public void messagesTabListsChatsNewestFirstAndOpensThem() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000101", "王一");
        JSONObject b = TestSupport.newUser(backend, "13900000102", "王二");
        JSONObject c = TestSupport.newUser(backend, "13900000103", "王三");
        TestSupport.signIn("13900000101", TestSupport.PASSWORD);
        ChatServerApi.sendText(id(b), id(me), "你好");
        ChatServerApi.sendText(id(c), id(me), "在吗");

        // The fragment is hosted the way a tab is, because the list lives in the fragment's view.
        FragmentActivity tab = host(new FragMessage());
        ListView list = tab.findViewById(R.id.list_message);
        TestSupport.waitFor(() -> TestSupport.visibleText(list).contains("王三")
                && TestSupport.visibleText(list).contains("王二"));
        String text = TestSupport.visibleText(list);
        assertTrue(text, text.indexOf("王三 | ") < text.indexOf("王二 | "));
        assertTrue(text, text.contains("在吗") && text.contains("你好"));

        // 开着的消息页随新消息刷新
        ChatServerApi.sendText(id(b), id(me), "晚上吃饭");
        // The newest message now comes from the second user, so that chat moves back to row 0.
        TestSupport.waitFor(() -> TestSupport.visibleText(list.getChildAt(0)).contains("晚上吃饭"));
        assertTrue(TestSupport.visibleText(list.getChildAt(0)).contains("王二"));

        tab.findViewById(R.id.rl_zhushou).performClick();
        assertEquals(ZhuShouActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // Position 1 is now the third user's chat, because the second user's new message moved
        // them to position 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id(c), chat.getStringExtra("userId"));
    }

    /**
     * An empty send produces nothing. Typed text reaches both sides with opposite directions. A
     * picture returned by the picker arrives as an image message whose remote URL is a file URI
     * holding the same bytes.
     */
    @Test
    public void chatSendsTextAndPicturesToBothSides() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000201", "李一");
        JSONObject b = TestSupport.newUser(backend, "13900000202", "李二");
        TestSupport.signIn("13900000201", TestSupport.PASSWORD);
        Owner owner = new Owner();
        owner.setUserid(b.getIntValue("userid"));
        owner.setName("李二");
        // The chat is opened with an Owner extra instead of a userId, so the title comes straight
        // from the Owner's name.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("owner", owner)).setup();
        ChatActivity chat = controller.get();
        assertEquals("李二", ((TextView) chat.findViewById(R.id.name)).getText().toString());

        // Sending with an empty box must not create a message.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(0, ChatServerApi.getMessages(id(b), id(me)).size());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周末见");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> TestSupport.visibleText(chat.findViewById(R.id.list)).contains("周末见"));
        // Read from the receiver's side the message is RECEIVE, and from the sender's side it is
        // SEND.
        List<EMMessage> theirs = ChatServerApi.getMessages(id(b), id(me));
        assertEquals(1, theirs.size());
        assertEquals(EMMessage.Direct.RECEIVE, theirs.get(0).direct);
        assertEquals("周末见", ((TextMessageBody) theirs.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Direct.SEND, ChatServerApi.getMessages(id(me), id(b)).get(0).direct);

        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(SelectImgGridViewActivity2.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("selectphoto", -1));
        // 选图界面把选中的图片发回来
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        // The picker comes back by starting ChatActivity again, and newIntent on the controller
        // delivers isimag and choosedList to the open chat.
        controller.newIntent(new Intent(app(), ChatActivity.class).putExtra("isimag", true)
                .putStringArrayListExtra("choosedList", new ArrayList<>(Arrays.asList(photo.getPath()))));
        theirs = ChatServerApi.getMessages(id(b), id(me));
        assertEquals(EMMessage.Type.IMAGE, theirs.get(1).getType());
        String remote = ((ImageMessageBody) theirs.get(1).getBody()).getRemoteUrl();
        // The remote URL is a file URI. Comparing the bytes read from it with the written ones
        // proves the picked file's contents were sent.
        assertEquals(Arrays.toString(new byte[] {1, 2, 3, 4}), Arrays.toString(Files.readAllBytes(new File(new URI(remote)).toPath())));
        // Two rows: the earlier text and the new picture.
        TestSupport.waitFor(() -> ((ListView) chat.findViewById(R.id.list)).getChildCount() == 2);
        assertTrue(((ListView) chat.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.iv_sendPicture) != null);
    }

    /**
     * Starts a group from a one-to-one chat. One person is picked under a search and another after
     * clearing it. They become members after the creator, in pick order, and the group title joins
     * the members' names with 、.
     */
    @Test
    public void groupIsStartedFromAChatListedAndTalkedIn() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000301", "张一");
        JSONObject b = TestSupport.newUser(backend, "13900000302", "张二");
        JSONObject c = TestSupport.newUser(backend, "13900000303", "张三");
        follow(me, b);
        follow(me, c);
        TestSupport.signIn("13900000301", TestSupport.PASSWORD);
        ChatActivity single = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app(), ChatActivity.class).putExtra("userId", id(b))).setup().get();
        TestSupport.waitFor(() -> ((TextView) single.findViewById(R.id.name)).getText().toString().equals("张二"));
        // On a one-to-one chat, this button opens the people selector.
        single.findViewById(R.id.container_to_group).performClick();

        SelectPeopleActivity select = Robolectric.buildActivity(SelectPeopleActivity.class,
                shadowOf(single).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleText(select.findViewById(R.id.list_select_people)).contains("张三"));
        // 搜出一人勾上，清掉搜索再勾另一人：勾跟着人走
        ((EditText) select.findViewById(R.id.et_select_people)).setText("张三");
        TestSupport.waitFor(() -> !TestSupport.visibleText(select.findViewById(R.id.list_select_people)).contains("张二"));
        row(select.findViewById(R.id.list_select_people), "张三").performClick();
        ((EditText) select.findViewById(R.id.et_select_people)).setText("");
        TestSupport.waitFor(() -> TestSupport.visibleText(select.findViewById(R.id.list_select_people)).contains("张二"));
        // The first tick must survive clearing the search, because picks stay with the person and
        // not with the row position.
        row(select.findViewById(R.id.list_select_people), "张二").performClick();
        select.findViewById(R.id.btn_select_people_invite).performClick();
        TestSupport.waitFor(select::isFinishing);
        Intent groupChat = shadowOf(select).getNextStartedActivity();
        // The group chat is opened with chatType 2, while the notification test shows a one-to-one
        // chat opened with 1.
        assertEquals(2, groupChat.getIntExtra("chatType", 0));
        String gid = groupChat.getStringExtra("groupId");
        // Members are the creator first, then the picked people in the order they were ticked.
        assertEquals(Arrays.asList(me.getInteger("userid"), c.getInteger("userid"), b.getInteger("userid")),
                backend.chatGroups.get(gid).getJSONArray("members"));

        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, groupChat).setup().get();
        TestSupport.waitFor(() -> ((TextView) group.findViewById(R.id.name)).getText().toString().equals("张一、张三、张二"));
        ((EditText) group.findViewById(R.id.et_sendmessage)).setText("大家好");
        group.findViewById(R.id.btn_send).performClick();
        // The group message is found in another member's messages under the group id.
        assertEquals("大家好", ((TextMessageBody) ChatServerApi.getMessages(id(c), gid).get(0).getBody()).getMessage());
        group.findViewById(R.id.container_to_group).performClick();
        Intent details = shadowOf(group).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(gid, details.getStringExtra("groupId"));

        // The group list shows the new group by its joined name and opens it with the same
        // chatType and groupId.
        ListGrupActivity groups = Robolectric.buildActivity(ListGrupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.list_listgroup);
        TestSupport.waitFor(() -> TestSupport.visibleText(list).contains("张一、张三、张二"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(groups).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("chatType", 0));
        assertEquals(gid, opened.getStringExtra("groupId"));
    }

    /**
     * Thirty-one followed people, one more than a page of 30, check that search and paging keep
     * what is already loaded. The steps are: search before the first page arrives, a filter down
     * to 11 people, loading the next page while a search is set, and finally a failed group
     * creation.
     */
    @Test
    public void pickingPeopleKeepsEveryLoadedPageThroughSearchAndPaging() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000801", "钱一");
        // i runs from 0 to 30, giving 31 friends. The suffix 10 + i keeps each phone number
        // distinct.
        for (int i = 0; i <= 30; i++) {
            follow(me, TestSupport.newUser(backend, "139000008" + (10 + i), "钱友" + i));
        }
        TestSupport.signIn("13900000801", TestSupport.PASSWORD);
        // Only create runs here, so the search text can be typed before the list loads. The rest
        // of the lifecycle is driven by hand afterwards.
        ActivityController<SelectPeopleActivity> controller = Robolectric.buildActivity(SelectPeopleActivity.class).create();
        SelectPeopleActivity select = controller.get();
        EditText search = select.findViewById(R.id.et_select_people);
        ListView list = select.findViewById(R.id.list_select_people);
        // 第一页到达前就搜索；到达后清掉搜索，第一页 30 人都在
        search.setText("钱友2");
        controller.start().postCreate(null).resume().visible();
        // The first page arrives while the search text is set, and all 30 people still end up in
        // the list.
        TestSupport.waitFor(() -> rows(list) == 30);
        search.setText("");
        assertEquals(30, rows(list));
        // 搜索时上拉加载：下一页接在已加载的 30 人后面
        search.setText("钱友1");
        // Among 钱友0 to 钱友29, the text 钱友1 matches 钱友1 and 钱友10 through 钱友19, which makes 11 rows.
        assertEquals(11, rows(list));
        // The footer is reached by building the adapter's last view directly and clicking its
        // content, which loads the next page while the search is still set.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_content).performClick();
        // After the load the list holds all 31 people, the 30 already loaded plus the one on the
        // next page.
        TestSupport.waitFor(() -> rows(list) == 31);
        search.setText("钱友30");
        TestSupport.waitFor(() -> rows(list) == 1 && TestSupport.visibleText(list).contains("钱友30"));

        // 建群请求失败：进度框关掉并提示
        row(list, "钱友30").performClick();
        System.setProperty("menke.server", "http://127.0.0.1:9");
        try {
            select.findViewById(R.id.btn_select_people_invite).performClick();
            TestSupport.waitFor(() -> "创建失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally, so later tests reach the shared backend even when an assertion
            // here fails.
            System.setProperty("menke.server", backend.base());
        }
    }

    /**
     * The owner's view of a group created through the backend: the member count in the title, the
     * follow label, renaming through EditActivity, adding through the selector, and removing
     * through a row's menu.
     */
    @Test
    public void ownerRenamesAddsAndRemovesMembers() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000401", "赵一");
        JSONObject b = TestSupport.newUser(backend, "13900000402", "赵二");
        JSONObject c = TestSupport.newUser(backend, "13900000403", "赵三");
        follow(me, b);
        follow(me, c);
        // The group is created through the backend as me, which makes me the owner and b the only
        // invited member. The title count of 2 includes the owner.
        String gid = backend.call("/v1/im/createChatGroup", JSONObject.parseObject("{\"members\":[" + id(b) + "]}"), me)
                .getJSONObject("data").getString("group_id");
        TestSupport.signIn("13900000401", TestSupport.PASSWORD);
        GroupDetailActivity details = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(app(), GroupDetailActivity.class).putExtra("groupId", gid)).setup().get();
        TextView title = details.findViewById(R.id.tv_tite_text);
        TestSupport.waitFor(() -> title.getText().toString().equals("群组详情 ( 2 )"));
        TestSupport.waitFor(() -> TestSupport.visibleText(details.findViewById(R.id.group_detail_member)).contains("赵二"));
        assertEquals("已关注", ((TextView) row(details.findViewById(R.id.group_detail_member), "赵二")
                .findViewById(R.id.bt_qunzu)).getText().toString()); // shown for a member I follow

        // 群主的菜单：编辑群聊 -> 改名
        ListView menu = menu(details);
        assertEquals("编辑群聊", ((ActionItem) menu.getAdapter().getItem(0)).mTitle);
        // Position 0 is the edit item, which opens EditActivity for a result.
        menu.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        // The editor is seeded with the current group name, the members' names joined with 、.
        assertEquals("赵一、赵二", edit.intent.getStringExtra("data"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText("读书会");
        editor.findViewById(R.id.tv_tite_right).performClick();
        shadowOf(details).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.group_detail_name)).getText().toString().equals("读书会"));
        assertEquals("读书会", backend.chatGroups.get(gid).getString("group_name"));
        // The new name reaches both the backend record and the local group manager.
        assertEquals("读书会", EMGroupManager.getInstance().getGroup(gid).getGroupName());

        // 添加成员
        details.findViewById(R.id.tv_group_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        SelectPeopleActivity select = Robolectric.buildActivity(SelectPeopleActivity.class, add.intent).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleText(select.findViewById(R.id.list_select_people)).contains("赵三"));
        // 赵二 is already a member. Ticking both people still ends with 3 members, so an existing
        // member is not added a second time.
        row(select.findViewById(R.id.list_select_people), "赵二").performClick();
        row(select.findViewById(R.id.list_select_people), "赵三").performClick();
        select.findViewById(R.id.btn_select_people_invite).performClick();
        TestSupport.waitFor(select::isFinishing);
        shadowOf(details).receiveResult(add.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TestSupport.waitFor(() -> title.getText().toString().equals("群组详情 ( 3 )"));

        // 滑开一行移除成员
        TestSupport.waitFor(() -> TestSupport.visibleText(details.findViewById(R.id.group_detail_member)).contains("赵三"));
        // The row's ll_menu item asks for confirmation in a CommentDialog before the member is
        // removed.
        row(details.findViewById(R.id.group_detail_member), "赵三").findViewById(R.id.ll_menu).performClick();
        ((CommentDialog) ShadowDialog.getLatestDialog()).getCommentOK().performClick();
        TestSupport.waitFor(() -> title.getText().toString().equals("群组详情 ( 2 )"));
        assertFalse(backend.chatGroups.get(gid).getJSONArray("members").contains(c.getInteger("userid")));
    }

    /**
     * An ordinary member's view. Muting puts the group on the no-notify list, and tapping a member
     * opens their profile. Quitting from the menu removes the membership and returns to
     * MainActivity with xiaoxi set.
     */
    @Test
    public void memberMutesOpensAMemberAndQuits() throws Exception {
        JSONObject owner = TestSupport.newUser(backend, "13900000501", "孙一");
        TestSupport.newUser(backend, "13900000502", "孙二");
        // The second user's record is fetched from the backend so that it can be invited when the
        // group is created.
        JSONObject me = backend.userByPhone("13900000502");
        String gid = backend.call("/v1/im/createChatGroup", JSONObject.parseObject("{\"members\":[" + id(me) + "]}"), owner)
                .getJSONObject("data").getString("group_id");
        TestSupport.signIn("13900000502", TestSupport.PASSWORD);
        GroupDetailActivity details = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(app(), GroupDetailActivity.class).putExtra("groupId", gid)).setup().get();
        TestSupport.waitFor(() -> TestSupport.visibleText(details.findViewById(R.id.group_detail_member)).contains("孙一"));

        details.findViewById(R.id.cb_miandarao).performClick();
        assertTrue(EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().contains(gid));

        row(details.findViewById(R.id.group_detail_member), "孙一").performClick();
        Intent person = shadowOf(details).getNextStartedActivity();
        assertEquals(PeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(owner.getIntValue("userid"), person.getIntExtra("userID", -1));

        // 成员的菜单：举报、退出群聊
        ListView menu = menu(details);
        assertEquals("举报", ((ActionItem) menu.getAdapter().getItem(0)).mTitle);
        // Position 1 is the quit item, and it asks for confirmation before leaving.
        menu.performItemClick(null, 1, 1);
        ((CommentDialog) ShadowDialog.getLatestDialog()).getCommentOK().performClick();
        TestSupport.waitFor(details::isFinishing);
        Intent main = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("xiaoxi", false));
        assertFalse(backend.chatGroups.get(gid).getJSONArray("members").contains(me.getInteger("userid")));
    }

    /**
     * The backend sets up assistant events: b comments on and likes my tweet, then b posts a tweet
     * that mentions me. The inbox must list the newest event first, the tab must show that event's
     * summary, and the mention must open b's tweet.
     */
    @Test
    public void assistantListsNewestFirstTellsTheTabAndOpensThePost() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000601", "周一");
        JSONObject b = TestSupport.newUser(backend, "13900000602", "周二");
        int mine = backend.call("/v1/circle/publishTweet", JSONObject.parseObject("{\"text_content\":\"我的动态\"}"), me)
                .getJSONObject("data").getIntValue("tweetid");
        backend.call("/v1/circle/commentTweet", JSONObject.parseObject("{\"tweetid\":" + mine + ",\"text_content\":\"写得好\"}"), b);
        backend.call("/v1/circle/likeTweet", JSONObject.parseObject("{\"tweetid\":" + mine + "}"), b);
        int theirs = backend.call("/v1/circle/publishTweet",
                JSONObject.parseObject("{\"text_content\":\"周一来看\",\"atusers\":[" + id(me) + "]}"), b)
                .getJSONObject("data").getIntValue("tweetid");
        TestSupport.signIn("13900000601", TestSupport.PASSWORD);
        // The tab is hosted before the inbox opens, so the test can watch its assistant line
        // change to the newest event.
        FragmentActivity tab = host(new FragMessage());

        ZhuShouActivity inbox = Robolectric.buildActivity(ZhuShouActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.list_zhushou);
        TestSupport.waitFor(() -> TestSupport.visibleText(list).contains("赞了你"));
        String text = TestSupport.visibleText(list);
        // The mention came last, so it must appear above the like.
        assertTrue(text, text.indexOf("提到了你") < text.indexOf("赞了你"));
        assertTrue(text, text.contains("评论了你") && text.contains("写得好"));
        TestSupport.waitFor(() -> ((TextView) tab.findViewById(R.id.zhushou_message)).getText().toString().equals("周二提到了你"));

        list.performItemClick(row(list, "提到了你"), 1, 1);
        Intent detail = shadowOf(inbox).getNextStartedActivity();
        assertEquals(DetailCirlceActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen opens b's tweet that mentioned me, not my own tweet.
        assertEquals(theirs, detail.getIntExtra("tweet_id", -1));
    }

    /**
     * A message arriving while no chat is open posts one notification that counts friends and
     * messages. Its content intent goes to MainActivity with chatType 1 and the sender's id.
     */
    @Test
    public void arrivingMessageNotifiesAndItsIntentOpensTheChat() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13900000701", "吴一");
        JSONObject b = TestSupport.newUser(backend, "13900000702", "吴二");
        TestSupport.signIn("13900000701", TestSupport.PASSWORD);
        ChatServerApi.sendText(id(b), id(me), "明天见");

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("1个好友，发来了1条消息", shadowOf(shown.get(0)).getContentText().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("chatType", 0));
        assertEquals(id(b), open.getStringExtra("userId"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user's chat account: the user's id. */
    private static String id(JSONObject user) {
        // When userid is missing, String.valueOf gives the text null rather than throwing.
        return String.valueOf(user.getInteger("userid"));
    }

    private static void follow(JSONObject who, JSONObject whom) throws Exception {
        // Calls the backend as who, so who becomes a follower of whom.
        backend.call("/v1/connection/followPeople", JSONObject.parseObject("{\"userid\":" + id(whom) + "}"), who);
    }

    /** Hosts the fragment in a plain FragmentActivity, as MainActivity hosts its tabs. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // android.R.id.content is the activity's root container, so the fragment fills the window.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the fragment's views exist before the test looks them up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The number of people rows of a pull-to-refresh list (without its header and footer). */
    private static int rows(ListView list) {
        // Header and footer views are entries in the adapter too, so they are subtracted. For
        // example, 30 people with one header and one footer give a count of 32 and 30 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of a list that shows the text. */
    private static View row(View list, String text) {
        // Only children currently laid out are searched, so a row scrolled out of view is not
        // found. When several rows contain the text, the first one wins.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (TestSupport.visibleText(g.getChildAt(i)).contains(text)) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + TestSupport.visibleText(list));
    }

    /** Opens the title bar menu of the group details and returns its list. */
    private static ListView menu(Activity details) {
        // The popup is the application's latest one, so this must run right after the click that
        // opens it.
        details.findViewById(R.id.iv_tite_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.title_list);
    }
}
