/*
 * Robolectric tests that drive the circle feed of MainActivity and its related screens against an
 * in-process Backend. Each test first seeds users, posts, likes and follow relations through
 * backend.call or by editing the backend's collections directly. It then builds activities signed
 * in through TestSupport and polls views with TestSupport.waitFor until the asynchronous loads
 * land. The helpers at the bottom find the three ViewPager feed pages by their fragment tag,
 * rebuild every adapter row, and read each row's text, like count and like-button background. Some
 * tests change process-wide state: the connectivity shadow, the menke.server system property, and
 * files under ImageUtils.SAVE_DIR.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Article;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.TagActivity;
import cn.lorranor.MenKe.ui.me.MeSettingActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.widget.XListView;

/**
 * Robolectric supplies the Android framework on the JVM, so activities, dialogs and shadows can be
 * built and inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Static so the static helpers below can reach it; it is reassigned before every test, so a
     * helper only sees the backend of the test that is running.
     */
    private static Backend backend;

    /** Each test is a fresh start of the app against its own stand-in. */
    @Before
    public void start() throws Exception {
        // Runs before any test body, so every helper that touches backend already has a live
        // instance when the seeding calls start.
        backend = Backend.start();
    }

    @After
    public void stop() {
        // JUnit runs this even when the test fails, so a failed test still releases its backend
        // before the next start.
        backend.stop();
    }

    @Test
    public void mainScreenSwitchesTabsAndOpensItsScreens() throws Exception {
        // Registers the account on the backend; the sign-in Intent built just below carries the
        // same phone number and the shared password.
        TestSupport.newUser(backend, "13800000401", "王五");
        // The controller is kept, not only the activity, because the last part of this test
        // delivers new intents through controller.newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000401", TestSupport.PASSWORD)).setup();
        MainActivity main = controller.get();
        // The circle pager is attached asynchronously; findViewById returns null until then, so
        // the test polls before taking it.
        TestSupport.waitFor(() -> main.findViewById(R.id.fragment_circle_container) != null);
        ViewPager pager = main.findViewById(R.id.fragment_circle_container);
        // Page 0 is current at start, so only the first title underline should be showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_iv_line1).getVisibility());
        // 点标题的“关注”翻到第二页，滑到第三页时“校友”的线亮起
        main.findViewById(R.id.title_tv_attention).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_iv_line2).getVisibility());
        // A plain page change with no title click must still move the underline: line3 shows and
        // line2 hides, so the underlines are exclusive.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_iv_line3).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.title_iv_line2).getVisibility());

        main.findViewById(R.id.btn_find).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.find_lay_1) != null && main.findViewById(R.id.find_lay_1).isShown());
        assertEquals("发现", ((TextView) main.findViewById(R.id.tv_tite_text)).getText().toString());
        // The Find tab swaps the visible fragment, so the circle pager is no longer shown even
        // though it still exists.
        assertFalse(pager.isShown());
        main.findViewById(R.id.btn_message).performClick();
        // Both conditions are polled together because the tab selection and the hiding of the Find
        // layout can land at different moments.
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_message).isSelected() && !main.findViewById(R.id.find_lay_1).isShown());
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.iv_tite_setting).performClick();
        // getNextStartedActivity pops the intent the shadow recorded, so each check consumes
        // exactly one started activity.
        assertEquals(MeSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_home).performClick();
        TestSupport.waitFor(pager::isShown);
        // State 1 comes from the dialog's report button and state 2 from the shielding button;
        // each pass must start CreateStateActivity with the matching int extra, and -1 signals a
        // missing extra.
        for (int state = 1; state <= 2; state++) {
            main.findViewById(R.id.home_btn_edit).performClick();
            // The dialog is read through the activity's mDialog field because the edit button
            // opens it without handing it back.
            main.mDialog.findViewById(state == 1 ? R.id.report_btn_report : R.id.report_btn_shielding).performClick();
            Intent create = shadowOf(main).getNextStartedActivity();
            assertEquals(CreateStateActivity.class.getName(), create.getComponent().getClassName());
            assertEquals(state, create.getIntExtra("state", -1));
        }

        // 退群后回到消息页；点了聊天通知就打开那个聊天
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("xiaoxi", true));
        assertTrue(main.findViewById(R.id.btn_message).isSelected());
        // A chatType of 1 plus a userId routes straight to ChatActivity, and the id is passed
        // through as a String, not an int.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("chatType", 1).putExtra("userId", "108"));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("108", chat.getStringExtra("userId"));
    }

    @Test
    public void feedsFilterPageReloadAndShowTheCacheOffline() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000411", "孙七");
        JSONObject friend = TestSupport.newUser(backend, "13800000412", "周八");
        JSONObject other = TestSupport.newUser(backend, "13800000413", "吴九");
        // College 3 puts this user outside the signed-in user's school, so the schoolmate page
        // must leave its post out.
        moveToCollege(other, 3);
        // following maps a user id to the set of ids they follow; computeIfAbsent creates the set
        // the first time a user follows anyone.
        backend.following.computeIfAbsent(me.getInteger("userid"), k -> new HashSet<>()).add(friend.getInteger("userid"));
        for (int i = 0; i < 10; i++) {
            // Ten posts numbered 0 to 9 are published oldest first, so on a newest-first feed
            // number 9 comes before number 0.
            publish(friend, "周八的动态" + i);
        }
        JSONObject mention = new JSONObject();
        mention.put("text_content", "外校的动态");
        // atusers holds the signed-in user's id, so this is the only seeded post that mentions
        // anyone.
        mention.put("atusers", List.of(me.getInteger("userid")));
        backend.call("/v1/circle/publishTweet", mention, other);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000411", TestSupport.PASSWORD)).setup().get();

        // 最新：所有人，新的在前，一页10条；关注：我关注的人；校友：同校的人
        List<View> latestRows = waitForRows(main, 0, 10);
        List<String> latest = texts(latestRows);
        // The company text is captured while online so the offline check can compare with exactly
        // what was shown before.
        String company = ((TextView) row(latestRows, "外校的动态").findViewById(R.id.tv_circle_company)).getText().toString();
        assertEquals(10, latest.size());
        assertEquals("外校的动态", latest.get(0));
        // With ten rows per page, the latest page holds the mention followed by posts 9 down to 1;
        // post 0 is pushed to the next page.
        assertEquals("周八的动态1", latest.get(9));
        List<String> follow = texts(waitForRows(main, 1, 10));
        assertEquals("周八的动态9", follow.get(0));
        assertFalse(follow.contains("外校的动态"));
        List<String> college = texts(waitForRows(main, 2, 10));
        assertEquals("周八的动态9", college.get(0));
        assertFalse(college.contains("外校的动态"));

        // 下拉：重新取第一页；上拉：更早的一页接在后面
        publish(friend, "周八的新动态");
        // After one more post and a pull-down, the first page is refetched: the new post sits at
        // index 0 and the old rows 0 to 8 shift to indices 1 to 9.
        XListView list = feedList(main, 0);
        TestSupport.pullDown(list);
        TestSupport.waitFor(() -> texts(rows(list)).get(0).equals("周八的新动态"));
        assertEquals(latest.subList(0, 9), texts(rows(list)).subList(1, 10));
        // Clicking the footer loads the older page. The refreshed page ends at post 2, so posts 1
        // and 0 are appended as indices 10 and 11, making 12 rows.
        footer(list).performClick();
        List<String> more = texts(waitForRows(main, 0, 12));
        assertEquals("周八的动态1", more.get(10));
        assertEquals("周八的动态0", more.get(11));
        TestSupport.pullDown(feedList(main, 1));
        TestSupport.waitFor(() -> texts(rows(feedList(main, 1))).get(0).equals("周八的新动态"));

        // 断网：显示存下的动态，每条只存一次；发布人和他的单位照旧，没@人的动态不带@
        goOffline();
        // This second MainActivity gets no sign-in intent and the network is gone, so whatever it
        // lists can only come from what the first session kept.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> cachedRows = waitForRows(offline, 0, 12);
        List<String> cached = texts(cachedRows);
        assertTrue(cached.containsAll(more));
        // The first page was fetched twice (initial load and pull-down), so the set-size
        // comparison proves overlapping fetches were not stored twice.
        assertEquals(cached.size(), new HashSet<>(cached).size());
        waitForText(row(cachedRows, "外校的动态"), R.id.tv_circle_name, "吴九");
        waitForText(row(cachedRows, "外校的动态"), R.id.tv_circle_company, company);
        // The two rows differ only in whether the post mentions someone, and the asserts tie that
        // to whether the content text is focusable.
        assertFalse(row(cachedRows, "外校的动态").findViewById(R.id.tv_circle_context).isFocusable());
        assertTrue(row(cachedRows, "周八的动态0").findViewById(R.id.tv_circle_context).isFocusable());
    }

    @Test
    public void publishedPostsComeOnTopAndDeletedOnesGo() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000421", "郑十");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000421", TestSupport.PASSWORD)).setup().get();
        // Waiting for at least one row ensures the latest page is loaded before posting, so the
        // new posts arrive on a list that already exists.
        waitForRows(main, 0, 1);

        // 发布动态、提问后回到最新，新的在最上面
        CreateStateActivity create = Robolectric.buildActivity(CreateStateActivity.class,
                new Intent().putExtra("state", 1)).setup().get();
        ((EditText) create.findViewById(R.id.state_et_info)).setText("刚发的动态");
        // tv_tite_right is the title-bar action; with state 1 the screen sends the text of
        // state_et_info as a post.
        create.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> texts(rows(feedList(main, 0))).get(0).equals("刚发的动态"));
        CreateStateActivity ask = Robolectric.buildActivity(CreateStateActivity.class,
                new Intent().putExtra("state", 2)).setup().get();
        ((EditText) ask.findViewById(R.id.et_askT_title)).setText("刚提的问题");
        ((EditText) ask.findViewById(R.id.et_askT_info)).setText("问题的描述");
        ask.findViewById(R.id.tv_tite_right).performClick();
        // The question shown at index 0 pushes the earlier post to index 1, confirming each new
        // item is inserted at the top.
        TestSupport.waitFor(() -> rows(feedList(main, 0)).size() > 1
                && texts(rows(feedList(main, 0))).get(1).equals("刚发的动态"));

        // 详情页删掉动态或文章后发来的消息：那一条从最新里去掉
        JSONObject tweet = backend.posts.all.stream().filter(p -> "刚发的动态".equals(p.getString("text_content")))
                .findFirst().get();
        // backend.posts.view builds the JSON a client would see; it is reparsed into a Tweet bean
        // so the handler receives the same type a detail screen would send.
        send(4, JSON.parseObject(backend.posts.view(tweet, me).toJSONString(), Tweet.class));
        JSONObject article = backend.posts.find("article", 22);
        // An Article goes through the same what value as the Tweet, so the feed must remove by the
        // object's own kind and id.
        send(4, JSON.parseObject(backend.posts.view(article, me).toJSONString(), Article.class));
        // No extra wait is needed here because send already waits after posting each message.
        List<String> left = texts(rows(feedList(main, 0)));
        assertFalse(left.contains("刚发的动态"));
        assertFalse(left.contains("合伙协议的五个要点"));
        // The other preloaded article stays, which shows that only the matching item is dropped,
        // not the whole list.
        assertTrue(left.contains("第一次创业该注意什么"));
    }

    @Test
    public void likesFromTheFeedToggleWithTheServersCount() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000431", "冯一");
        JSONObject author = TestSupport.newUser(backend, "13800000432", "陈二");
        // Only the id is kept; the like assertions read the server's likes array for that tweet
        // again after each click.
        int tweetid = publish(author, "请点赞的动态").getIntValue("tweetid");
        JSONObject question = new JSONObject();
        question.put("title", "请点赞的问题");
        question.put("text_content", "请点赞的问题的描述");
        backend.call("/v1/circle/publishQuestion", question, author);
        question.put("text_content", "赞过的问题的描述");
        JSONObject liked = backend.call("/v1/circle/publishQuestion", question, author).getJSONObject("data");
        // The signed-in user likes this question before the app starts, so its row opens in the
        // liked state and a click must unlike it.
        backend.call("/v1/circle/likeQuestion", liked, me);
        backend.following.computeIfAbsent(me.getInteger("userid"), k -> new HashSet<>()).add(author.getInteger("userid"));
        question.put("title", "作者赞过的问题");
        question.put("text_content", "作者赞过的问题");
        backend.call("/v1/circle/likeQuestion", backend.call("/v1/circle/publishQuestion", question, author)
                .getJSONObject("data"), author);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000431", TestSupport.PASSWORD)).setup().get();
        // Five rows covers the tweet, the three questions and the preloaded article the assertions
        // read.
        List<View> rows = waitForRows(main, 0, 5);

        View tweetRow = row(rows, "请点赞的动态");
        tweetRow.findViewById(R.id.lin_circle_good).performClick();
        waitForText(tweetRow, R.id.tv_circle_attention, "1");
        assertEquals(R.drawable.icon_button_thumb_up_pressed, backgroundOf(tweetRow));
        assertEquals(1, backend.posts.find("tweet", tweetid).getJSONArray("likes").size());
        tweetRow.findViewById(R.id.lin_circle_good).performClick();
        // A tweet with no likes shows the word 赞 rather than 0, while the question rows below show
        // a number even when it is zero.
        waitForText(tweetRow, R.id.tv_circle_attention, "赞");
        assertEquals(R.drawable.icon_button_thumb_up, backgroundOf(tweetRow));
        assertEquals(0, backend.posts.find("tweet", tweetid).getJSONArray("likes").size());

        View questionRow = row(rows, "请点赞的问题的描述");
        questionRow.findViewById(R.id.lin_circle_good).performClick();
        waitForText(questionRow, R.id.tv_circle_attention, "1");
        // That row starts at 1 from the seeded like, so one click must bring it to 0.
        View likedRow = row(rows, "赞过的问题的描述"); // 取消赞：数减一
        likedRow.findViewById(R.id.lin_circle_good).performClick();
        waitForText(likedRow, R.id.tv_circle_attention, "0");
        View articleRow = row(rows, "第一次创业该注意什么");
        // The server count is read first so the expected text is before + 1 whatever likes the
        // preloaded article already has.
        int before = backend.posts.find("article", 21).getJSONArray("likes").size();
        articleRow.findViewById(R.id.lin_circle_good).performClick();
        waitForText(articleRow, R.id.tv_circle_attention, String.valueOf(before + 1));
        assertEquals(before + 1, backend.posts.find("article", 21).getJSONArray("likes").size());

        // 有人发了新动态再下拉：每一行显示它自己的赞，不跟着行号走
        publish(author, "后来的动态");
        XListView list = feedList(main, 0);
        TestSupport.pullDown(list);
        TestSupport.waitFor(() -> texts(rows(list)).get(0).equals("后来的动态"));
        List<View> after = rows(list);
        assertEquals(R.drawable.icon_button_thumb_up, backgroundOf(row(after, "合伙协议的五个要点")));
        assertEquals(R.drawable.icon_button_thumb_up_pressed, backgroundOf(row(after, "第一次创业该注意什么")));
        assertEquals(String.valueOf(before + 1), ((TextView) row(after, "第一次创业该注意什么")
                .findViewById(R.id.tv_circle_attention)).getText().toString());

        // 别人赞过的问题：赞了再取消，回到原来的数（最新、关注、校友都是）
        for (int page = 0; page <= 2; page++) {
            View row = row(waitForRows(main, page, 1), "作者赞过的问题");
            row.findViewById(R.id.lin_circle_good).performClick();
            waitForText(row, R.id.tv_circle_attention, "2");
            row.findViewById(R.id.lin_circle_good).performClick();
            waitForText(row, R.id.tv_circle_attention, "1");
        }
    }

    @Test
    public void failedEmptyAndOfflinePullsEndAndTheNextPullLoads() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000471", "朱一");
        JSONObject friend = TestSupport.newUser(backend, "13800000472", "秦二");
        backend.following.computeIfAbsent(me.getInteger("userid"), k -> new HashSet<>()).add(friend.getInteger("userid"));
        publish(friend, "秦二的动态");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000471", TestSupport.PASSWORD)).setup().get();
        // Sessions are copied so they can be restored after being cleared; online keeps the
        // current NetworkInfo so the connection can be put back.
        Map<String, Integer> sessions = new HashMap<>(backend.sessions);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        for (int page = 0; page <= 2; page++) {
            waitForRows(main, page, 1);
            XListView list = feedList(main, page);
            // The post list is copied before it is broken and cleared, then restored after the
            // empty-list checks.
            List<JSONObject> posts = new ArrayList<>(backend.posts.all);
            // 服务器出错、回答里没有 data、一条也没有：下拉都会停下
            backend.posts.all.add(new JSONObject()); // 没有 kind 的帖子让接口出错（500）
            TestSupport.pullDown(list);
            // The header hint going back to 下拉刷新 is how the test sees that the refresh has ended
            // instead of staying in the loading state.
            TestSupport.waitFor(() -> "下拉刷新".equals(headerHint(list)));
            backend.posts.all.clear();
            backend.sessions.clear();
            TestSupport.pullDown(list);
            TestSupport.waitFor(() -> "下拉刷新".equals(headerHint(list)));
            // Sessions return before the third pull, so that pull succeeds with an empty post list
            // and the list must come back empty.
            backend.sessions.putAll(sessions);
            TestSupport.pullDown(list);
            TestSupport.waitFor(() -> "下拉刷新".equals(headerHint(list)) && rows(list).isEmpty());
            footer(list).performClick(); // 空的列表上拉：没有可接的
            backend.posts.all.addAll(posts);
            // 断网时下拉，联网后再下拉：取到新的
            shadowOf(cm).setActiveNetworkInfo(null);
            TestSupport.pullDown(list);
            shadowOf(cm).setActiveNetworkInfo(online);
            // The text includes the page number so the assertion below cannot be satisfied by a
            // post from an earlier pass of the loop.
            String text = "秦二的第" + page + "条";
            publish(friend, text);
            TestSupport.pullDown(list);
            TestSupport.waitFor(() -> !rows(list).isEmpty() && texts(rows(list)).get(0).equals(text));
        }
    }

    @Test
    public void tagChipsOpenTheTagAndRowsShowTheirOwnKind() throws Exception {
        JSONObject me = TestSupport.newUser(backend, "13800000461", "韩七");
        JSONObject author = TestSupport.newUser(backend, "13800000462", "杨八");
        backend.following.computeIfAbsent(me.getInteger("userid"), k -> new HashSet<>()).add(author.getInteger("userid"));
        JSONObject tweet = new JSONObject();
        tweet.put("text_content", "带标签的动态");
        tweet.put("tags", new JSONArray(List.of("求职")));
        backend.call("/v1/circle/publishTweet", tweet, author);
        JSONObject question = new JSONObject();
        question.put("title", "一个问题");
        question.put("text_content", "问题的描述");
        backend.call("/v1/circle/publishQuestion", question, author);
        // Seven lines is more than the five the feed shows, so this post must be collapsed with an
        // expand control.
        String longText = "第1行\n第2行\n第3行\n第4行\n第5行\n第6行\n第7行";
        publish(author, longText);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000461", TestSupport.PASSWORD)).setup().get();

        // 最新和关注：点帖子上的标签，打开那个标签的页
        for (int page = 0; page <= 1; page++) {
            GridView chips = row(waitForRows(main, page, 2), "带标签的动态").findViewById(R.id.tv_circile_tab1);
            // getView(0, null, chips) builds the first chip fresh; clicking it must start
            // TagActivity with that chip's tag.
            chips.getAdapter().getView(0, null, chips).performClick();
            Intent tag = shadowOf(main).getNextStartedActivity();
            assertEquals(TagActivity.class.getName(), tag.getComponent().getClassName());
            assertEquals("求职", tag.getStringExtra("tag"));
        }
        // 问题画进文章用过的行：没有文章的封面
        XListView latest = feedList(main, 0);
        List<String> shown = texts(waitForRows(main, 0, 4));
        ListAdapter adapter = ((HeaderViewListAdapter) latest.getAdapter()).getWrappedAdapter();
        // Positions come from the shown texts, which rows builds in adapter order, so indexOf
        // gives the adapter position of each item.
        View recycled = adapter.getView(shown.indexOf("第一次创业该注意什么"), null, latest);
        // Passing the article's view as convertView makes the adapter reuse it for the question,
        // so a cover left visible from the article would fail the next check.
        adapter.getView(shown.indexOf("问题的描述"), recycled, latest);
        assertEquals(View.GONE, recycled.findViewById(R.id.iv_circle_icon_article).getVisibility());
        // 校友里的专栏文章显示文章的文字
        TestSupport.waitFor(() -> texts(rows(feedList(main, 2))).contains("先找对人，再找对事。"));

        // 列表里超过5行的文字收成5行，有“展开”
        for (int page = 0; page <= 2; page++) {
            XListView list = feedList(main, page);
            // shownRow looks only at views the list has laid out, because the line limit and the
            // expand control are checked on the on-screen row, not on a freshly built one.
            TestSupport.waitFor(() -> shownRow(list, longText) != null
                    && shownRow(list, longText).findViewById(R.id.check_circle_more).getVisibility() == View.VISIBLE);
            assertEquals(5, ((TextView) shownRow(list, longText).findViewById(R.id.tv_circle_context)).getMaxLines());
        }
    }

    @Test
    public void shareHandsTextPictureAndLinkToTheShareBoard() throws Exception {
        TestSupport.newUser(backend, "13800000441", "褚三");
        JSONObject author = TestSupport.newUser(backend, "13800000442", "卫四");
        // The image id goes into the post and the stored url is later expected in the shared text.
        JSONObject image = picture("share", 30, 20);
        JSONObject tweet = publish(author, "请分享的动态", image.getInteger("imageid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000441", TestSupport.PASSWORD)).setup().get();
        row(waitForRows(main, 0, 1), "请分享的动态").findViewById(R.id.lin_circle_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        String shared = shadowOf(board).getMessage().toString();
        assertTrue(shared.contains("请分享的动态"));
        // share_url comes from the publish response, so the board text has to carry the link the
        // backend generated.
        assertTrue(shared.contains(tweet.getString("share_url")));
        assertTrue(shared.contains(image.getString("url")));
    }

    @Test
    public void picturesOpenAtTheTappedOneAndSaveTheOneShown() throws Exception {
        TestSupport.newUser(backend, "13800000451", "蒋五");
        JSONObject author = TestSupport.newUser(backend, "13800000452", "沈六");
        JSONObject first = picture("first", 40, 30);
        JSONObject second = picture("second", 60, 50);
        publish(author, "两张图的动态", first.getInteger("imageid"), second.getInteger("imageid"));
        // The saved file name is the stored name plus .jpg; deleting both first means exists()
        // below can only pass if this test wrote them.
        File firstSaved = new File(ImageUtils.SAVE_DIR + "first.png.jpg");
        File secondSaved = new File(ImageUtils.SAVE_DIR + "second.png.jpg");
        firstSaved.delete();
        secondSaved.delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestSupport.signIn("13800000451", TestSupport.PASSWORD)).setup().get();
        GridView grid = row(waitForRows(main, 0, 1), "两张图的动态").findViewById(R.id.grid_circle);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second picture (index 1) must pass 1 under the extra key spelled positon,
        // which the viewer uses to open on that page.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_item_girdview).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(1, show.getIntExtra("positon", -1));

        ImageShow shower = Robolectric.buildActivity(ImageShow.class, show).setup().get();
        ViewPager pager = shower.findViewById(R.id.vp_imageshow);
        assertEquals(1, pager.getCurrentItem());
        // 长按显示的那张，保存到手机；滑到第一张再长按，存的是第一张
        ImageView shown = waitForPicture(pager, 60);
        shown.performLongClick();
        shower.findViewById(R.id.bt_take_photos).performClick();
        assertTrue(secondSaved.exists());
        // After moving to page 0, the long press and save must target the first picture, proving
        // the save follows the page shown.
        pager.setCurrentItem(0);
        waitForPicture(pager, 40).performLongClick();
        shower.findViewById(R.id.bt_take_photos).performClick();
        assertTrue(firstSaved.exists());
        firstSaved.delete();
        secondSaved.delete();
        // A plain click on a picture closes the viewer.
        shown.performClick();
        assertTrue(shower.isFinishing());
    }

    // ---- 帮助方法 ----

    private static JSONObject publish(JSONObject user, String text, Integer... imageids) throws Exception {
        // imageids may be empty; the images array is then empty, which gives a post with no
        // pictures.
        JSONObject tweet = new JSONObject();
        tweet.put("text_content", text);
        tweet.put("images", new JSONArray(new ArrayList<>(List.of(imageids))));
        // Returns the data object of the response, which the callers read for tweetid and
        // share_url.
        return backend.call("/v1/circle/publishTweet", tweet, user).getJSONObject("data");
    }

    /** A picture of the given size kept by the stand-in, as an uploaded one is. */
    private static JSONObject picture(String name, int width, int height) throws Exception {
        // A blank RGB image of the requested size is encoded as PNG in memory, so only its
        // dimensions distinguish one picture from another.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        // store saves the bytes under the tweet/ path and newImage returns the record carrying
        // imageid and url.
        return backend.newImage(backend.store("tweet/" + name + ".png", png.toByteArray()));
    }

    /** Fills the user's data in again with another college (activate takes college_id). */
    private static void moveToCollege(JSONObject user, int collegeId) throws Exception {
        JSONObject act = new JSONObject();
        act.put("name", user.getString("name"));
        act.put("province_id", 1);
        act.put("college_id", collegeId);
        // A fresh avatar is uploaded because activate takes an avatar_id along with the other
        // fields.
        act.put("avatar_id", backend.call("/v1/misc/uploadImage/avatar", null, user).getJSONObject("data").get("imageid"));
        // Name and company are copied from the user so that only the college changes.
        act.put("company", user.getString("company"));
        backend.call("/v1/user/activate", act, user);
    }

    /** What a detail screen sends to the circle feed when it deletes a post. */
    private static void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // The message goes to the application's create-state handler, the same one the feed
        // listens on.
        MainApplication.get().getCreateStateHandler().sendMessage(msg);
        // Callers read the list right after this returns, so this wait, with a condition that is
        // already true, is where the queued message gets its turn.
        TestSupport.waitFor(() -> true);
    }

    /** The list of the circle tab's page (0 最新, 1 关注, 2 校友). */
    private static XListView feedList(MainActivity main, int page) {
        Fragment circle = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the page
        // fragment is found without holding the adapter.
        Fragment feed = circle.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_circle_container + ":" + page);
        // Returns null while the page fragment or its view does not exist yet; rows treats null as
        // no rows, which lets waitFor keep polling.
        return feed == null || feed.getView() == null ? null : (XListView) feed.getView().findViewById(R.id.list_circle);
    }

    /** Every row the list's adapter makes (not only those on screen). */
    private static List<View> rows(XListView list) {
        List<View> rows = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            // Unwrapping the HeaderViewListAdapter skips the pull header and the footer, so
            // positions line up with feed items.
            ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build each row from scratch, so these views
                // are not the on-screen ones, but they carry the same click handling.
                rows.add(adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    private static List<View> waitForRows(MainActivity main, int page, int atLeast) {
        TestSupport.waitFor(() -> rows(feedList(main, page)).size() >= atLeast);
        // The list is fetched again after the wait because feedList can return a different
        // instance, or null, before the page is ready.
        return rows(feedList(main, page));
    }

    /** The text (or title) each row shows. */
    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(R.id.tv_circle_context)).getText().toString());
        }
        return texts;
    }

    private static View row(List<View> rows, String text) {
        // If no row has the text, indexOf returns -1 and get throws, failing the test at the
        // lookup.
        return rows.get(texts(rows).indexOf(text));
    }

    private static View footer(XListView list) {
        // The last position of the wrapping adapter is the footer, so this builds it and returns
        // its clickable content.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_content);
    }

    /** The row the list has laid out for the text, or null. */
    private static View shownRow(XListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_circle_context);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String headerHint(XListView list) {
        // Position 0 of the wrapping adapter is the pull header; its hint text shows the refresh
        // state.
        return ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
    }

    private static void waitForText(View row, int id, String text) {
        TestSupport.waitFor(() -> text.equals(((TextView) row.findViewById(id)).getText().toString()));
    }

    private static int backgroundOf(View row) {
        // The shadow reports which drawable resource the like button's background came from, which
        // tells pressed from unpressed.
        return shadowOf(row.findViewById(R.id.btn_circle_addtetion).getBackground()).getCreatedFromResId();
    }

    /** The pager's page that shows the loaded picture of that width. */
    private static ImageView waitForPicture(ViewPager pager, int width) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        ImageView[] found = new ImageView[1];
        TestSupport.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView iv = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.iv_imageshow);
                // Only a page that is long-clickable and already holds a decoded bitmap counts, so
                // the caller never long-presses a view that has not loaded yet.
                if (iv.isLongClickable() && iv.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == width) {
                    found[0] = iv;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** No network: the system says so and the server cannot be reached. */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The system property is process-wide and is not reset in this class.
        System.setProperty("menke.server", "http://127.0.0.1:9");
    }
}
