/*
 * Robolectric tests that drive the detail screens against one in-process Backend, which is started
 * before the first test and stopped after the last. Each test seeds users, posts, comments and
 * likes by calling the backend directly through data(). It then signs in through the app's login
 * screen and builds the activity with an Intent that carries the post id. Loading is asynchronous,
 * so every check waits with waitFor until the views show the loaded text. Only then does the test
 * assert on views found by id, on the intents the screen starts, and on backend state such as
 * posts, messages and reports. The list helpers first force a layout of the window, because a list
 * holds no child rows until it has been measured and laid out.
 */
package cn.lorranor.MenKe;

import static cn.lorranor.MenKe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.Feed;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.db.dao.FeedDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.AtActivity;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.ImageShow;
import cn.lorranor.MenKe.ui.ReportActivity;
import cn.lorranor.MenKe.ui.TagActivity;
import cn.lorranor.MenKe.ui.circle.ArticleListActivity;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.DetailArticleActivity;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.message.ChatActivity;

/** The detail screens: tweets, answers and voices with comments; questions; articles; tags; reports. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Shared by every test in the class and never reset between tests. Each test creates its users
     * with its own phone numbers so that its data does not clash with that of other tests.
     */
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        // Must run before any test, because data(), signIn() and the screens all talk to this
        // backend.
        backend = Backend.start();
    }

    @AfterClass
    public static void stop() {
        // Runs once, after the last test of the class.
        backend.stop();
    }

    @Test
    public void tweetDetailShowsTheTweetItsPicturesCommentsAndLikers() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060101", "赵一");
        JSONObject b = TestSupport.newUser(backend, "13800060102", "钱二");
        JSONArray images = new JSONArray();
        images.add(upload(a));
        images.add(upload(a));
        // User a posts a tweet with two uploaded images and one tag. The comment and the like
        // below are made by b through the backend before sign-in, so the screen must load them
        // rather than create them.
        int tweet = tweet(a, "今天开会", "创业", images);
        data("/v1/circle/commentTweet", "{\"tweetid\":" + tweet + ",\"text_content\":\"好\"}", b);
        data("/v1/circle/likeTweet", "{\"tweetid\":" + tweet + "}", b);
        // Signs in as b, who is not the author, so the title's right-hand action must read 举报
        // rather than 删除.
        signIn("13800060102", TestSupport.PASSWORD);

        DetailCirlceActivity d = openTweet(tweet).get();
        // Waits for both the comment count and the author name, since the comment list and the
        // header may fill in at different moments.
        waitFor(() -> "评论( 1 )".equals(text(d, R.id.circle_tv_commentnum)) && "赵一".equals(text(d, R.id.circle_tv_username)));
        assertEquals("今天开会", text(d, R.id.circle_tv_context));
        assertEquals("赞 (1)", text(d, R.id.bottom_tv_goodnum));
        assertEquals("举报", text(d, R.id.tv_tite_right));
        assertEquals("好", text(row(d, R.id.circle_detail_list, 0), R.id.tv_detailcircle_context));
        assertEquals("创业", text(row(d, R.id.tv_circile_tab1, 0), R.id.tag_name));
        // 没有焦点时点到头像（非文字的地方）：收键盘不崩
        if (d.getCurrentFocus() != null) {
            d.getCurrentFocus().clearFocus();
        }
        // The touch lands at (1, 1) on the avatar while no view has focus. The test passes as long
        // as dispatching the event does not throw.
        d.findViewById(R.id.circle_iv_head).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // Clicks the second picture (index 1). The assertion below expects the url of the second
        // upload as the first entry of the imagePath extra.
        row(d, R.id.grid_circle_detail, 1).findViewById(R.id.iv_item_girdview).performClick();
        Intent show = shadowOf(d).getNextStartedActivity();
        assertEquals(ImageShow.class.getName(), show.getComponent().getClassName());
        assertEquals(backend.images.get(images.getInteger(1)).getString("url"), show.getStringArrayListExtra("imagePath").get(0));

        // Tapping the like count switches the list from comments to likers, so row 0 now shows b,
        // who liked the tweet earlier.
        d.findViewById(R.id.bottom_tv_goodnum).performClick();
        assertEquals("钱二", text(row(d, R.id.circle_detail_list, 0), R.id.tv_detailcircle_zan_name));
    }

    @Test
    public void answerAndVoiceOpenInTheSameScreenAndTakeComments() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060201", "赵一");
        JSONObject b = TestSupport.newUser(backend, "13800060202", "钱二");
        int question = data("/v1/circle/publishQuestion", "{\"title\":\"怎么找合伙人\",\"text_content\":\"求建议\"}", a).getIntValue("questionid");
        int answer = data("/v1/circle/publishAnswer", "{\"questionid\":" + question + ",\"text_content\":\"先做朋友\"}", b).getIntValue("answerid");
        int voice = data("/v1/baijia/publishVoice", "{\"baijiaid\":11,\"text_content\":\"百家之言\"}", a).getIntValue("voiceid");
        // The tweet is created and then deleted, so that opening it gets an error reply with no
        // data.
        int gone = tweet(a, "删了", null, null);
        data("/v1/circle/deleteTweet", "{\"tweetid\":" + gone + "}", a);
        signIn("13800060202", TestSupport.PASSWORD);

        // 已删的动态、没有的言论：错误回复不带 data，页面不崩（动态的页面关掉）
        DetailCirlceActivity goneTweet = openTweet(gone).get();
        // Voice id 0 was never published. Only setup() is called, and the check is that nothing
        // throws.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), DetailCirlceActivity.class);
        none.putExtra("isvoice", true);
        none.putExtra("voiceID", 0);
        Robolectric.buildActivity(DetailCirlceActivity.class, none).setup();

        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailCirlceActivity.class);
        i.putExtra("isanswer", true);
        i.putExtra("answerID", answer);
        DetailCirlceActivity d = Robolectric.buildActivity(DetailCirlceActivity.class, i).setup().get();
        waitFor(() -> "先做朋友".equals(text(d, R.id.circle_tv_context)));
        // Checked only after the later waitFor, which gives the deleted tweet's error reply time
        // to arrive and close that screen.
        assertTrue(goneTweet.isFinishing());
        assertEquals("回答", text(d, R.id.tv_tite_text));
        // b wrote the answer, so the answer screen offers 删除 instead of 举报.
        assertEquals("删除", text(d, R.id.tv_tite_right));
        send(d, "说得对");
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 1);
        // Checks that the comment was stored under the answer itself, not just shown locally.
        assertEquals("说得对", backend.posts.find("answer", answer).getJSONArray("comments").getJSONObject(0).getString("text_content"));

        i = new Intent(RuntimeEnvironment.getApplication(), DetailCirlceActivity.class);
        i.putExtra("isvoice", true);
        i.putExtra("voiceID", voice);
        DetailCirlceActivity v = Robolectric.buildActivity(DetailCirlceActivity.class, i).setup().get();
        waitFor(() -> "百家之言".equals(text(v, R.id.circle_tv_context)));
        assertEquals("言论", text(v, R.id.tv_tite_text));
        v.findViewById(R.id.lin_circle_good).performClick();
        waitFor(() -> "1".equals(text(v, R.id.detail_tv_good)));
        send(v, "支持");
        waitFor(() -> listSize(v, R.id.circle_detail_list) == 1);
        assertEquals("支持", text(row(v, R.id.circle_detail_list, 0), R.id.tv_detailcircle_context));
        // Both the like and the comment on the voice leave a message for a, its author. types()
        // reads those messages from the backend.
        assertTrue(types(a).contains(310) && types(a).contains(312));
    }

    @Test
    public void commentsCarryTheirMentionsAndTheirOwnerDeletesThem() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060301", "赵一");
        TestSupport.newUser(backend, "13800060302", "钱二");
        JSONObject c = TestSupport.newUser(backend, "13800060303", "孙三");
        int tweet = tweet(a, "周末爬山", null, null);
        signIn("13800060302", TestSupport.PASSWORD);
        ActivityController<DetailCirlceActivity> ctl = openTweet(tweet);
        DetailCirlceActivity d = ctl.get();
        waitFor(() -> "赵一".equals(text(d, R.id.circle_tv_username)));

        // With empty text the screen shows a toast and adds nothing, so no wait is needed.
        send(d, "");
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        // 切到赞再切回评论之后，新评论仍要出现在列表里
        d.findViewById(R.id.bottom_tv_goodnum).performClick();
        d.findViewById(R.id.circle_tv_commentnum).performClick();

        // The mention button starts AtActivity. The assertion on the atperson extra expects 1.
        d.findViewById(R.id.bottom_tv_at).performClick();
        Intent at = shadowOf(d).getNextStartedActivity();
        assertEquals(AtActivity.class.getName(), at.getComponent().getClassName());
        assertEquals(1, at.getIntExtra("atperson", 0));
        Owner owner = new Owner();
        owner.setUserid(c.getIntValue("userid"));
        owner.setName("孙三");
        // Simulates AtActivity handing back the chosen user through onNewIntent with an "owner"
        // extra. The screen is expected to prefix the input with "@name ".
        ctl.newIntent(new Intent().putExtra("owner", owner));
        EditText input = d.findViewById(R.id.bottom_et_inpput);
        assertEquals("@孙三 ", input.getText().toString());
        // Sends the mention prefix followed by the text. The backend should then record c's user
        // id in that comment's atusers.
        send(d, input.getText() + "一起去");
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 1);
        assertEquals("评论( 1 )", text(d, R.id.circle_tv_commentnum));
        send(d, "带水");
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 2);
        // The screen lists comments newest first, while the backend array holds them oldest first.
        // So display row 0 matches stored index 1.
        assertEquals("带水", text(row(d, R.id.circle_detail_list, 0), R.id.tv_detailcircle_context));
        JSONArray stored = backend.posts.find("tweet", tweet).getJSONArray("comments");
        assertEquals("[" + c.getInteger("userid") + "]", stored.getJSONObject(0).getJSONArray("atusers").toJSONString());
        assertEquals("[]", stored.getJSONObject(1).getJSONArray("atusers").toJSONString());
        // The comment leaves a message for a, the tweet's author, and the mention leaves a
        // different type of message for c.
        assertTrue(types(a).contains(103) && types(c).contains(104));

        // 赞第一条评论，再删掉新的那条：剩下的一行上移，仍是它自己的赞
        row(d, R.id.circle_detail_list, 1).findViewById(R.id.detaillist_btn_good).performClick();
        waitFor(() -> "1".equals(text(row(d, R.id.circle_detail_list, 1), R.id.detaillist_btn_good)));
        // 别人不能删这条评论
        int commentid = stored.getJSONObject(1).getIntValue("commentid");
        // a owns the tweet but not this comment, and the backend refuses the delete.
        assertFalse(backend.call("/v1/circle/deleteTweetComment", JSONObject.parseObject("{\"commentid\":" + commentid + "}"), a)
                .getBooleanValue("success"));
        // Clicking b's own comment opens a dialog, and its bt_take_photos button is the one that
        // confirms the delete.
        row(d, R.id.circle_detail_list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photos).performClick();
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 1);
        assertEquals("评论删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored.size());
        View left = row(d, R.id.circle_detail_list, 0);
        assertEquals("@孙三 一起去", text(left, R.id.tv_detailcircle_context));
        // After the delete the older comment moves up to row 0 and still shows the pressed icon.
        // This checks that the like follows its comment rather than its row position.
        assertEquals(R.drawable.icon_like_pressed, likeIcon(left, R.id.detaillist_btn_good));
    }

    @Test
    public void repliesLandUnderTheirCommentAndLikesStay() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060401", "赵一");
        TestSupport.newUser(backend, "13800060402", "钱二");
        JSONObject c = TestSupport.newUser(backend, "13800060403", "孙三");
        int tweet = tweet(a, "新店开张", null, null);
        // c comments first and a comments second. On screen, row 0 is therefore a's comment, which
        // carries c's reply, and row 1 is c's comment.
        int cComment = data("/v1/circle/commentTweet", "{\"tweetid\":" + tweet + ",\"text_content\":\"恭喜\"}", c).getIntValue("commentid");
        int aComment = data("/v1/circle/commentTweet", "{\"tweetid\":" + tweet + ",\"text_content\":\"谢谢大家\"}", a).getIntValue("commentid");
        data("/v1/circle/replyTweetComment", "{\"comment_id\":" + aComment + ",\"text_content\":\"客气\"}", c);
        signIn("13800060402", TestSupport.PASSWORD);
        DetailCirlceActivity d = openTweet(tweet).get();
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 2);

        // 回复孙三的评论（第二行）
        row(d, R.id.circle_detail_list, 1).performClick();
        assertEquals("回复", text(d, R.id.bottom_tv_send));
        send(d, "同喜");
        waitFor(() -> "确定".equals(text(d, R.id.bottom_tv_send)));
        assertEquals(1, listSize(row(d, R.id.circle_detail_list, 1), R.id.circle_detail_huifu_list));
        assertEquals("钱二：同喜", text(row(row(d, R.id.circle_detail_list, 1), R.id.circle_detail_huifu_list, 0),
                R.id.datail_comment_huifu_text_context));
        // The reply must land only under the comment that was clicked. a's comment still has
        // exactly its one earlier reply.
        assertEquals(1, listSize(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list));
        assertEquals("同喜", reply(cComment, 0).getString("text_content"));
        assertTrue(types(c).contains(105));

        // 回复孙三在赵一评论下的回复，新回复排在它后面
        row(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list, 0)
                .findViewById(R.id.datail_comment_huifu_text_context).performClick();
        assertEquals("发送", text(d, R.id.bottom_tv_send));
        send(d, "也来");
        waitFor(() -> listSize(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list) == 2);
        // A reply to a reply is shown as "sender回复target：text". It is appended after the reply it
        // answers.
        assertEquals("钱二回复孙三：也来", text(row(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list, 1),
                R.id.datail_comment_huifu_text_context));
        // The backend stores the replied-to user in reply_to, here c's id.
        assertEquals(c.getInteger("userid"), reply(aComment, 1).getInteger("reply_to"));
        assertTrue(types(c).contains(106));

        // 删除自己的回复
        row(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list, 1)
                .findViewById(R.id.datail_comment_huifu_text_context).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_photos).performClick();
        waitFor(() -> listSize(row(d, R.id.circle_detail_list, 0), R.id.circle_detail_huifu_list) == 1);
        assertEquals(1, replies(aComment).size());

        // 评论的赞：切换标签重绘之后还在
        row(d, R.id.circle_detail_list, 1).findViewById(R.id.detaillist_btn_good).performClick();
        waitFor(() -> "1".equals(text(row(d, R.id.circle_detail_list, 1), R.id.detaillist_btn_good)));
        d.findViewById(R.id.bottom_tv_goodnum).performClick();
        d.findViewById(R.id.circle_tv_commentnum).performClick();
        assertEquals("1", text(row(d, R.id.circle_detail_list, 1), R.id.detaillist_btn_good));

        // 动态的赞：计数、赞的人
        d.findViewById(R.id.lin_circle_good).performClick();
        waitFor(() -> "赞 (1)".equals(text(d, R.id.bottom_tv_goodnum)));
        d.findViewById(R.id.bottom_tv_goodnum).performClick();
        waitFor(() -> listSize(d, R.id.circle_detail_list) == 1);
        assertEquals("钱二", text(row(d, R.id.circle_detail_list, 0), R.id.tv_detailcircle_zan_name));
    }

    @Test
    public void ownerDeletesATweetAndOthersReportIt() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060501", "赵一");
        JSONObject b = TestSupport.newUser(backend, "13800060502", "钱二");
        int mine = tweet(a, "我的动态", null, null);
        int others = tweet(b, "别人的动态", null, null);
        // b is not the author, so the backend rejects the delete.
        assertFalse(backend.call("/v1/circle/deleteTweet", JSONObject.parseObject("{\"tweetid\":" + mine + "}"), b)
                .getBooleanValue("success"));
        signIn("13800060501", TestSupport.PASSWORD);
        // Puts a's tweet into the local feed database, as the feed would have stored it. The
        // delete must remove it, and the lookup is keyed by publish_time.
        FeedDao feedDao = new FeedDao(RuntimeEnvironment.getApplication());
        Feed feed = JSONObject.parseObject(backend.posts.view(backend.posts.find("tweet", mine), a).toJSONString(), Feed.class);
        feedDao.add(feed);
        // Installed before the screen opens, so the message the screen sends on delete is
        // captured.
        List<Message> told = feedHandler();

        DetailCirlceActivity d = openTweet(mine).get();
        waitFor(() -> "删除".equals(text(d, R.id.tv_tite_right)));
        d.findViewById(R.id.tv_tite_right).performClick();
        waitFor(d::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.call("/v1/circle/getTweet", JSONObject.parseObject("{\"tweetid\":" + mine + "}"), a)
                .getBooleanValue("success"));
        assertFalse(feedDao.checkRepeatFeed(String.valueOf(feed.getPublish_time())));
        // Only the what code of the first captured message is checked.
        assertEquals(4, told.get(0).what);

        DetailCirlceActivity o = openTweet(others).get();
        waitFor(() -> "举报".equals(text(o, R.id.tv_tite_right)));
        o.findViewById(R.id.tv_tite_right).performClick();
        // The 举报 action opens a dialog, and its report button starts ReportActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.report_btn_report).performClick();
        Intent report = shadowOf(o).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        // Picks the first reason row before typing the free-text reason.
        row(r, R.id.list_report, 0).performClick();
        ((EditText) r.findViewById(R.id.report_et_reason)).setText("广告刷屏");
        r.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("您的建议已提交", ShadowToast.getTextOfLatestToast());
        // The toast appears before the report reaches the backend, so the test waits for it.
        waitFor(() -> backend.reports.size() > 0);
        assertEquals("广告刷屏", backend.reports.get(backend.reports.size() - 1).getString("context"));
    }

    @Test
    public void questionDetailFollowsLikesAndTakesAnswers() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060601", "赵一");
        JSONObject b = TestSupport.newUser(backend, "13800060602", "钱二");
        // The question carries one tag. Its tag row is clicked at the end of this test.
        int question = data("/v1/circle/publishQuestion",
                "{\"title\":\"怎么找合伙人\",\"text_content\":\"求建议\",\"tags\":[\"合伙\"]}", a).getIntValue("questionid");
        data("/v1/circle/publishAnswer", "{\"questionid\":" + question + ",\"text_content\":\"先做朋友\"}", b);
        // 自己不能关注自己的问题
        assertFalse(backend.call("/v1/circle/followQuestion", JSONObject.parseObject("{\"questionid\":" + question + "}"), a)
                .getBooleanValue("success"));
        signIn("13800060602", TestSupport.PASSWORD);
        ActivityController<AskActivity> ctl = openQuestion(question);
        AskActivity q = ctl.get();
        waitFor(() -> listSize(q, R.id.lv_ask_answer_list) == 1);
        assertEquals("怎么找合伙人", text(q, R.id.ask_tv_question));
        assertEquals("求建议", text(q, R.id.ask_tv_describe));
        assertEquals("1", text(q, R.id.tv_ask_answer));
        assertEquals("先做朋友", text(row(q, R.id.lv_ask_answer_list, 0), R.id.tv_circle_context));

        // Following turns the button into 已关注, raises the follower count to 1 and leaves a message
        // for a.
        q.findViewById(R.id.ask_btn_attention).performClick();
        waitFor(() -> "已关注".equals(text(q, R.id.ask_btn_attention)));
        assertEquals("1", text(q, R.id.tv_ask_like));
        assertTrue(types(a).contains(202));
        q.findViewById(R.id.bt_ask_zan).performClick();
        waitFor(() -> "取消赞".equals(text(q, R.id.bt_ask_zan)));
        assertEquals("1", text(q, R.id.tv_ask_good));

        q.findViewById(R.id.bt_ask_huida).performClick();
        Intent create = shadowOf(q).getNextStartedActivity();
        assertEquals(CreateStateActivity.class.getName(), create.getComponent().getClassName());
        // Answering starts CreateStateActivity with state 3 and the question id.
        assertEquals(3, create.getIntExtra("state", 0));
        assertEquals(question, create.getIntExtra("question_id", 0));
        // 写回答的界面发表之后带着新回答回到这里
        Answer answer = JSONObject.parseObject(data("/v1/circle/publishAnswer",
                "{\"questionid\":" + question + ",\"text_content\":\"再谈股份\"}", b).toJSONString(), Answer.class);
        // Simulates the answer screen returning through onNewIntent with a new Answer and
        // isAnswer=true. The count goes to 2 and the new answer is shown on top.
        ctl.newIntent(new Intent().putExtra("answer", answer).putExtra("isAnswer", true));
        assertEquals("2", text(q, R.id.tv_ask_answer));
        assertEquals("再谈股份", text(row(q, R.id.lv_ask_answer_list, 0), R.id.tv_circle_context));

        // Row 1 now holds the older answer, so its detail intent must carry that answer's id with
        // isanswer set.
        row(q, R.id.lv_ask_answer_list, 1).performClick();
        Intent detail = shadowOf(q).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("isanswer", false));
        assertEquals(backend.posts.find("answer", detail.getIntExtra("answerID", 0)).getString("text_content"), "先做朋友");
        row(q, R.id.tv_circile_tab1, 0).performClick();
        assertEquals("合伙", shadowOf(q).getNextStartedActivity().getStringExtra("tag"));
    }

    @Test
    public void questionOwnerGetsNoFollowButtonButAFollowUp() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060701", "赵一");
        int question = data("/v1/circle/publishQuestion", "{\"title\":\"问\",\"text_content\":\"答\"}", a).getIntValue("questionid");
        signIn("13800060701", TestSupport.PASSWORD);
        AskActivity q = openQuestion(question).get();
        // For the owner, the answer button reads 追问 and the follow button is hidden. Clicking it
        // starts the editor with state 5 instead of 3.
        waitFor(() -> "追问".equals(text(q, R.id.bt_ask_huida)));
        assertEquals(View.GONE, q.findViewById(R.id.ask_btn_attention).getVisibility());
        q.findViewById(R.id.bt_ask_huida).performClick();
        assertEquals(5, shadowOf(q).getNextStartedActivity().getIntExtra("state", 0));
    }

    @Test
    public void articleTakesLikesAndCommentsAndItsOwnerDeletesIt() throws Exception {
        // User 1 and article 21 exist in the backend before any test creates data.
        JSONObject author = backend.userById(1);
        TestSupport.newUser(backend, "13800060802", "钱二");
        String title = backend.posts.find("article", 21).getString("title");
        signIn("13800060802", TestSupport.PASSWORD);
        // 没有的文章：错误回复不带 data，页面不崩（请求依次发出，下一篇的标题出来时它已回来）
        openArticle(0);
        DetailArticleActivity d = openArticle(21).get();
        waitFor(() -> title.equals(text(d, R.id.tv_article_title)));
        assertEquals("陈老师", text(d, R.id.article_tv_name));
        assertEquals("举报", text(d, R.id.tv_tite_right));
        d.findViewById(R.id.article_lin_good).performClick();
        waitFor(() -> "1".equals(text(d, R.id.article_tv_goodnum)));
        ((EditText) d.findViewById(R.id.article_et_inpput)).setText("受教了");
        // Sending a comment from the detail screen also starts ArticleListActivity, which is built
        // from that intent below.
        d.findViewById(R.id.article_tv_sendment).performClick();
        Intent list = shadowOf(d).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        // Waits until the comment is stored, so the list screen finds it when it loads.
        waitFor(() -> backend.posts.find("article", 21).getJSONArray("comments").size() == 1);
        ArticleListActivity l = Robolectric.buildActivity(ArticleListActivity.class, list).setup().get();
        waitFor(() -> listSize(l, R.id.articlecomment_listview) == 1);
        assertEquals("受教了", text(row(l, R.id.articlecomment_listview, 0), R.id.tv_detailcomment_context));
        row(l, R.id.articlecomment_listview, 0).findViewById(R.id.btn_detailcomment_good).performClick();
        waitFor(() -> "1".equals(text(row(l, R.id.articlecomment_listview, 0), R.id.btn_detailcomment_good)));
        assertEquals(1, backend.posts.find("article", 21).getJSONArray("comments").getJSONObject(0).getJSONArray("likes").size());
        // 在列表页发评论：列表重载、计数加一、输入清空；新评论在上面，赞的图标跟着各自的评论
        int count = Integer.parseInt(text(l, R.id.article_tv_commentnum));
        ((EditText) l.findViewById(R.id.article_et_inpput)).setText("再问一句");
        l.findViewById(R.id.article_tv_sendment).performClick();
        waitFor(() -> listSize(l, R.id.articlecomment_listview) == 2);
        assertEquals("再问一句", text(row(l, R.id.articlecomment_listview, 0), R.id.tv_detailcomment_context));
        assertEquals(String.valueOf(count + 1), text(l, R.id.article_tv_commentnum));
        assertEquals("", text(l, R.id.article_et_inpput));
        // The new comment shows the plain icon and the older, liked comment keeps the pressed one.
        // This checks that like state follows each comment after reload.
        assertEquals(R.drawable.icon_like, likeIcon(row(l, R.id.articlecomment_listview, 0), R.id.btn_detailcomment_good));
        assertEquals(R.drawable.icon_like_pressed, likeIcon(row(l, R.id.articlecomment_listview, 1), R.id.btn_detailcomment_good));
        // 不是作者不能删
        assertFalse(backend.call("/v1/circle/deleteArticleComment", JSONObject.parseObject("{\"articleid\":21}"),
                backend.userByPhone("13800060802")).getBooleanValue("success"));

        // Signs in as the seeded author with the password the backend stores for them.
        signIn(author.getString("phone"), author.getString("password"));
        FeedDao feedDao = new FeedDao(RuntimeEnvironment.getApplication());
        Feed feed = JSONObject.parseObject(backend.posts.view(backend.posts.find("article", 21), author).toJSONString(), Feed.class);
        feedDao.add(feed);
        List<Message> told = feedHandler();
        DetailArticleActivity own = openArticle(21).get();
        waitFor(() -> "删除".equals(text(own, R.id.tv_tite_right)));
        own.findViewById(R.id.tv_tite_right).performClick();
        waitFor(own::isFinishing);
        // Once deleted, the article can no longer be fetched.
        assertFalse(backend.call("/v1/circle/getArticle", JSONObject.parseObject("{\"article_id\":21}"), author)
                .getBooleanValue("success"));
        assertFalse(feedDao.checkRepeatFeed(String.valueOf(feed.getPublish_time())));
        assertEquals(4, told.get(0).what);
    }

    @Test
    public void tagPageShowsItsPostsAndFollowToggles() throws Exception {
        JSONObject a = TestSupport.newUser(backend, "13800060901", "赵一");
        TestSupport.newUser(backend, "13800060902", "钱二");
        // Two tweets carry the page's tag and one does not, so the page must list exactly two.
        int first = tweet(a, "第一条", "摄影", null);
        int second = tweet(a, "第二条", "摄影", null);
        tweet(a, "别的标签", "旅行", null);
        // a likes the first tweet, so the row below the newest one shows 1 like.
        data("/v1/circle/likeTweet", "{\"tweetid\":" + first + "}", a);
        // Under 风景, tweets with one, three and two pictures plus a question give four rows that
        // exercise each picture layout.
        tweet(a, "一张图", "风景", JSONArray.parseArray("[" + upload(a) + "]"));
        tweet(a, "三张图", "风景", JSONArray.parseArray("[" + upload(a) + "," + upload(a) + "," + upload(a) + "]"));
        tweet(a, "两张图", "风景", JSONArray.parseArray("[" + upload(a) + "," + upload(a) + "]"));
        data("/v1/circle/publishQuestion", "{\"title\":\"哪里好看\",\"text_content\":\"求推荐\",\"tags\":[\"风景\"]}", a);
        signIn("13800060902", TestSupport.PASSWORD);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class);
        i.putExtra("tag", "摄影");
        TagActivity t = Robolectric.buildActivity(TagActivity.class, i).setup().get();
        waitFor(() -> listSize(t, R.id.lv_tag) == 2 && "2".equals(text(t, R.id.tv_tag_num)));
        assertEquals("摄影", text(t, R.id.tag_name));
        assertEquals("0", text(t, R.id.gaunzhu_num));
        // Newest first, so row 0 is the second tweet.
        assertEquals("第二条", text(row(t, R.id.lv_tag, 0), R.id.tv_circle_context));

        t.findViewById(R.id.bt_tag_guanzhu).performClick();
        waitFor(() -> "已关注".equals(text(t, R.id.bt_tag_guanzhu)));
        // Called with no user, to read the public follower count.
        assertEquals(1, data("/v1/circle/getTagInfo", "{\"tag\":\"摄影\"}", null).getIntValue("num_follows"));
        t.findViewById(R.id.bt_tag_guanzhu).performClick();
        waitFor(() -> "关注".equals(text(t, R.id.bt_tag_guanzhu)));

        // Clicking the author's name opens a chat with the author's id as a string.
        row(t, R.id.lv_tag, 0).findViewById(R.id.tv_circle_name).performClick();
        Intent chat = shadowOf(t).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(a.getString("userid"), chat.getStringExtra("userId"));
        row(t, R.id.lv_tag, 0).performClick();
        assertEquals(second, shadowOf(t).getNextStartedActivity().getExtras().getInt("tweet_id"));
        // a like counts from its own row (the row below has 1), and stays when the rows are bound again
        row(t, R.id.lv_tag, 0).findViewById(R.id.tv_circle_attention).performClick();
        waitFor(() -> "1".equals(text(row(t, R.id.lv_tag, 0), R.id.tv_circle_attention)));
        rebind(t);
        assertEquals("1", text(row(t, R.id.lv_tag, 0), R.id.tv_circle_attention));

        // pictures: each grid shows its own post's; a reused row shows only one kind; a question's like stays
        i.putExtra("tag", "风景");
        TagActivity v = Robolectric.buildActivity(TagActivity.class, i).setup().get();
        waitFor(() -> listSize(v, R.id.lv_tag) == 4);
        ListView lv = v.findViewById(R.id.lv_tag);
        // The list has header views, so the real row adapter sits inside HeaderViewListAdapter.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        GridView two = rows.getView(1, null, lv).findViewById(R.id.grid_circle);
        // Binds another row after position 1's grid was built, to check that this does not change
        // the grid that was already bound.
        rows.getView(3, null, lv);
        assertEquals(2, two.getAdapter().getCount());
        // Passes position 2's view as convertView for position 3. The reused row must hide the
        // grid, and binding it back to position 2 must hide the single-picture view.
        View reused = rows.getView(3, rows.getView(2, null, lv), lv);
        assertEquals(View.GONE, reused.findViewById(R.id.grid_circle).getVisibility());
        assertEquals(View.GONE, rows.getView(2, reused, lv).findViewById(R.id.iv_circle_icon).getVisibility());
        // the question is the list's first row, whichever child shows it
        int question = lv.getHeaderViewsCount() - lv.getFirstVisiblePosition();
        lv.getChildAt(question).findViewById(R.id.tv_circle_attention).performClick();
        waitFor(() -> "1".equals(text(lv.getChildAt(question), R.id.tv_circle_attention)));
        rebind(v);
        // After a rebind, the question row still reads its 提问： label followed by a like count of
        // 1.
        assertEquals("提问：1", text(lv.getChildAt(question), R.id.tv_circle_addtext)
                + text(lv.getChildAt(question), R.id.tv_circle_attention));
    }

    /** Binds the tag page's rows again, as scrolling back does. */
    private static void rebind(TagActivity t) {
        // Notifying the wrapped adapter alone does not recreate children. The layout below is what
        // makes the list bind its rows again.
        ListView lv = t.findViewById(R.id.lv_tag);
        ((BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        layout(lv);
    }

    // ---- helpers ----

    /**
     * Signs out as the app does (which also closes the last user's database, whose tables are
     * named after the user), then signs in through the login screen.
     */
    private static void signIn(String phone, String password) {
        // Logging out with false before the login screen means every test starts from a fresh
        // sign-in.
        MainApplication.get().logout(false);
        TestSupport.signIn(phone, password);
        String userid = backend.userByPhone(phone).getString("userid");
        // Sign-in finishes asynchronously. It is done once the stored current user id matches the
        // backend's id for this phone.
        waitFor(() -> userid.equals(ShareUtil.getString("curuid")));
    }

    /** The data of a stand-in endpoint's answer, which must be a success. */
    private static JSONObject data(String path, String json, JSONObject as) throws Exception {
        // as may be null for a call made without a user, as the tag info check does.
        JSONObject env = backend.call(path, JSONObject.parseObject(json), as);
        // The failure message is the whole response, so a rejected call shows why it failed.
        assertTrue(env.toJSONString(), env.getBooleanValue("success"));
        return env.getJSONObject("data");
    }

    private static int upload(JSONObject user) throws Exception {
        // The upload call takes no body, and only the returned image id is used.
        return data("/v1/misc/uploadImage/tweet", null, user).getIntValue("imageid");
    }

    /**
     * A null tag gives an empty tags array and null images give an empty images array, so the
     * request always carries both keys.
     */
    private static int tweet(JSONObject user, String text, String tag, JSONArray images) throws Exception {
        JSONObject body = new JSONObject();
        body.put("text_content", text);
        JSONArray tags = new JSONArray();
        if (tag != null) {
            tags.add(tag);
        }
        body.put("tags", tags);
        body.put("images", images == null ? new JSONArray() : images);
        return data("/v1/circle/publishTweet", body.toJSONString(), user).getIntValue("tweetid");
    }

    private static List<Integer> types(JSONObject user) {
        List<Integer> types = new ArrayList<>();
        // A user with no messages gets an empty list, not null.
        for (JSONObject m : backend.posts.messages.getOrDefault(user.getInteger("userid"), new ArrayList<>())) {
            types.add(m.getInteger("message_type"));
        }
        return types;
    }

    /**
     * Index 0 is the first reply stored under the comment.
     */
    private static JSONObject reply(int commentid, int index) {
        return replies(commentid).getJSONObject(index);
    }

    private static JSONArray replies(int commentid) {
        // Searches every post's comments for the id. It returns null when no comment matches.
        for (JSONObject p : backend.posts.all) {
            for (Object c : p.getJSONArray("comments")) {
                if (((JSONObject) c).getIntValue("commentid") == commentid) {
                    return ((JSONObject) c).getJSONArray("replies");
                }
            }
        }
        return null;
    }

    /** Stands in for the 最新 feed's handler, which the detail screens tell of a delete. */
    private static List<Message> feedHandler() {
        List<Message> told = new ArrayList<>();
        // Replaces the handler that the application gives to the detail screens. It runs on the
        // main looper, which Robolectric drives.
        MainApplication.get().setCreateStateHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                told.add(Message.obtain(msg));
            }
        });
        return told;
    }

    private static ActivityController<DetailCirlceActivity> openTweet(int tweetid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailCirlceActivity.class);
        i.putExtra("tweet_id", tweetid);
        // setup() takes the activity through create, start and resume and makes it visible. The
        // load it starts still has to be awaited.
        return Robolectric.buildActivity(DetailCirlceActivity.class, i).setup();
    }

    private static ActivityController<AskActivity> openQuestion(int questionid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AskActivity.class);
        i.putExtra("question_id", questionid);
        return Robolectric.buildActivity(AskActivity.class, i).setup();
    }

    private static ActivityController<DetailArticleActivity> openArticle(int articleid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailArticleActivity.class);
        i.putExtra("article_id", articleid);
        // The article screen is opened with isarticle set to true as well as the id.
        i.putExtra("isarticle", true);
        return Robolectric.buildActivity(DetailArticleActivity.class, i).setup();
    }

    private static void send(DetailCirlceActivity d, String text) {
        ((EditText) d.findViewById(R.id.bottom_et_inpput)).setText(text);
        d.findViewById(R.id.bottom_tv_send).performClick();
    }

    /** The resource of a like button's left icon. */
    private static int likeIcon(View row, int id) {
        // Index 0 of getCompoundDrawables() is the left drawable. The shadow gives back the
        // resource id it was created from.
        return shadowOf(((TextView) row.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static String text(Object in, int id) {
        // in is either an Activity or a View. The found view must be a TextView, or the cast
        // fails.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Lays the window out so that lists hold their rows. */
    private static void layout(View any) {
        // Lays out the whole window at 480 by 800 with exact specs, so that lists create child
        // rows.
        View root = any.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static AbsListView list(Object in, int id) {
        // Lays out before returning, so callers can count or read children right away.
        AbsListView list = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        layout(list);
        return list;
    }

    /** The rows of a list (without a ListView's header and footer views). */
    private static int listSize(Object in, int id) {
        AbsListView list = list(in, id);
        // Only a ListView has headers and footers, which are subtracted so that only data rows are
        // counted.
        int extra = list instanceof ListView
                ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
        // A list with no adapter yet counts as empty, which lets waitFor keep polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - extra;
    }

    private static View row(Object in, int id, int index) {
        AbsListView list = list(in, id);
        // Skips the header views. It returns the laid-out child at that position, so a row that is
        // not laid out comes back as null.
        return list.getChildAt(index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0));
    }
}
