/*
 * Shows the assistant's notification messages in a list. onCreate builds the list view, starts one
 * asynchronous request, and installs an adapter that reports zero rows until data arrives. The
 * success callback parses the response into MenkeAssistantBean objects and posts them to handler.
 * handler stores them in parseArray, refreshes the adapter and broadcasts the newest message's
 * prompt, time and sender name. ZhuShouAdapter fills recycled rows through ZhuShouViewHolder, and
 * createMsgType picks, per message type, which optional panel shows and which show helper fills
 * it. Tapping a row runs switchMsgType, which may open a detail screen, and then closes this
 * activity.
 */
package cn.lorranor.MenKe.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.Comment;
import cn.lorranor.MenKe.beans.Image;
import cn.lorranor.MenKe.beans.MenkeAssistantBean;
import cn.lorranor.MenKe.beans.MenkeAssistantDataBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Question;
import cn.lorranor.MenKe.beans.ReplyCommentDataBean;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.ui.circle.DetailCirlceActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.AtOtherUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 门客助手消息列表
 * 
 */
public class ZhuShouActivity extends BaseActivity {

    /**
     * 门客动态相关
     */
    // 动态被提到
    private static final int TWEET_SUMMONED_ME = 101;
    // 动态被赞
    private static final int TWEET_LIKED = 102;
    // 动态被评论
    private static final int TWEET_COMMENTED = 103;
    // 动态评论被提到
    private static final int TWEET_COMMENT_SUMMONED_ME = 104;
    // 动态评论被回复
    private static final int TWEET_COMMENT_REPLIED = 105;
    // 动态评论回复被回复
    private static final int TWEET_COMMENT_REPLY_REPLIED = 106;

    /**
     * 问答相关
     */
    // 提问中提及我
    private static final int QUESTION_SUMMONED_ME = 201;
    // 想让我回答问题
    private static final int QUESTION_WANT_ME = 202;
    // 问题被赞
    private static final int QUESTION_LIKED = 203;
    // 关注了我的提问
    private static final int QUESTION_FOLLOWED = 204;
    // 回答了我的问题
    private static final int QUESTION_ANSWERED = 205;
    // 回答中提及我
    private static final int QUESTION_ANSWER_SUMMONED_ME = 206;
    // 关注的问题有了新回答
    private static final int QUESTION_FOLLOWED_HAS_NEW_ANSWER = 207;
    // 回答有更新
    private static final int QUESTION_ANSWER_UPDATED = 208;
    // 回答被赞
    private static final int QUESTION_ANSWER_LIKED = 209;
    // 回答了我的问题并有追加
    private static final int QUESTION_ANSWERED_HAS_EXTRA = 210;
    // 关注的问题有追加
    private static final int QUESTION_FOLLOWED_HA_EXTRA = 211;
    // 在追加内容中提及我
    private static final int QUESTION_EXTRA_SUMMONED_ME = 212;
    // 我的回复被评论
    private static final int QUESTION_ANSWER_COMMENTED = 213;
    // 我的回复中评论提及我
    private static final int QUESTION_ANSWER_COMMENT_SUMMONED_ME = 214;

    /**
     * Pull-to-refresh list that holds the rows. initView finds it, so initView must run before
     * refeshUI attaches the adapter to it.
     */
    private XListView list_zhushou = null;
    /**
     * Parsed messages shared by the adapter, the click listener and handler. It stays null until
     * handler receives the first successful response, and while it is null getCount reports 0
     * rows.
     */
    private List<MenkeAssistantBean> parseArray = null;

    /**
     * Created once by the first refeshUI call; later calls only notify it. It reads parseArray
     * directly rather than keeping its own copy.
     */
    private ZhuShouAdapter adapter = null;
    /**
     * 百家相关
     */
    // 创建百家被接受
    private static final int BAIJIA_CREATION_ACCEPTED = 301;
    // 创建百家被拒绝
    private static final int BAIJIA_CREATION_REJECTED = 302;
    // 申请加入百家
    private static final int BAIJIA_JOIN_APPLIED = 303;
    // 加入百家被接受
    private static final int BAIJIA_JOIN_ACCEPTED = 304;
    // 加入百家被拒绝
    private static final int BAIJIA_JOIN_REJECTED = 305;
    // 我退出了百家
    private static final int BAIJIA_QUITED = 306;
    // 被删出百家
    private static final int BAIJIA_KICKED_OUT = 307;
    // 百家文章被赞
    private static final int BAIJIA_ARTICLE_LIKED = 308;
    // 音频中提及我
    private static final int BAIJIA_VOICE_SUMMONED_ME = 309;
    // 我的音频被评论
    private static final int BAIJIA_VOICE_COMMENTED = 310;
    // 音频评论中提及我
    private static final int BAIJIA_VOICE_COMMENT_SUMMONED_ME = 311;
    // 我的音频被赞
    private static final int BAIJIA_VOICE_LIKED = 312;

    /**
     * 人脉相关
     */
    // 有人关注我
    private static final int CONNECTION_FOLLOWED = 401;

    /**
     * Order matters: initView finds list_zhushou before refeshUI attaches the adapter. initData
     * only starts the request, so the first refeshUI runs with parseArray still null and shows an
     * empty list until handler refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhushou);
        initTitleBarBack("门客助手");
        initView();
        initData();
        refeshUI();
    }

    /**
     * Requests the message list with no parameters. Both outcomes end by calling resetProgress,
     * directly on failure or inside handler on success.
     */
    private void initData() {
        pd.show();
        MyHttpClient.getInstance().getAsyncHttpClient(this,
                "https://api.assistant.example/v1/assistant/listMessages",
                null, new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String data) {
                        // fastjson maps the whole response body onto MenkeAssistantDataBean, and
                        // the message list is taken from its data field.
                        MenkeAssistantDataBean parseObject = JSONObject
                                .parseObject(data, MenkeAssistantDataBean.class);
                        List<MenkeAssistantBean> messages = parseObject.getData();
                        // The list is not applied here: it travels as msg.obj to handler, which
                        // updates parseArray and the views on the thread that created handler.
                        Message message = Message.obtain();
                        message.obj = messages;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        // On failure nothing is posted to handler, so parseArray keeps its
                        // previous value and no broadcast is sent.
                        MKLoger.i("ddddd", faileInfo);
                        resetProgress();
                    }
                });

    }

    /**
     * Sets up the list only; its rows come from the adapter that refeshUI attaches later.
     */
    private void initView() {
        showpd("加载中...");
        list_zhushou = (XListView) findViewById(R.id.list_zhushou);
        list_zhushou.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list_zhushou.setPullRefreshEnable(false);
        list_zhushou.setPullLoadEnable(false);
        // 刷新和加载更多均已关闭
        list_zhushou.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Each tap dispatches on the tapped message's type and then finishes this activity,
        // whether or not switchMsgType started a new screen.
        list_zhushou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ZhuShouViewHolder tag = (ZhuShouViewHolder) view.getTag();
                // 列表带有头部视图，位置需减一
                MenkeAssistantBean bean = parseArray.get(position - 1);
                // The bean comes from position - 1: the first message row arrives as position 1
                // and maps to parseArray index 0.
                int message_type = bean.getMessage_type();
                switchMsgType(message_type, bean);
                // finish() runs after any startActivity inside switchMsgType, so pressing back in
                // the opened screen does not return to this list.
                finish();
            }
        });

    }

    /**
     * Builds one intent per message type. Four tweet types pass tweet_id, two answer types pass
     * isanswer and answerID, and the voice-mention type passes isvoice and voiceID, all to
     * DetailCirlceActivity. CONNECTION_FOLLOWED passes isRenMai and userID to
     * PeopleDetailActivity, and every other type leaves intent null.
     */
    protected void switchMsgType(int message_type,
            MenkeAssistantBean menkeAssistantBean) {
        Intent intent = null;
        switch (message_type) {
        case TWEET_SUMMONED_ME:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            Tweet tweet = menkeAssistantBean.getTweet();
            // A missing tweet leaves the intent without a "tweet_id" extra, so nothing is opened.
            if (tweet != null) {
                int tweetid = tweet.getTweetid();
                intent.putExtra("tweet_id", tweetid);
            }

            break;
        // TWEET_COMMENTED, TWEET_COMMENT_REPLIED and TWEET_COMMENT_REPLY_REPLIED repeat the
        // TWEET_SUMMONED_ME steps: same target and the same tweet_id extra.
        case TWEET_COMMENTED:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            Tweet tweet1 = menkeAssistantBean.getTweet();
            if (tweet1 != null) {
                int tweetid = tweet1.getTweetid();
                intent.putExtra("tweet_id", tweetid);
            }
            break;
        // No intent is built for this and the other empty cases, so intent stays null and the
        // final check skips startActivity.
        case TWEET_LIKED:

            break;
        case TWEET_COMMENT_SUMMONED_ME:

            break;
        case TWEET_COMMENT_REPLIED:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            Tweet tweet3 = menkeAssistantBean.getTweet();
            if (tweet3 != null) {
                int tweetid = tweet3.getTweetid();
                intent.putExtra("tweet_id", tweetid);
            }
            break;
        case TWEET_COMMENT_REPLY_REPLIED:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            Tweet tweet4 = menkeAssistantBean.getTweet();
            if (tweet4 != null) {
                int tweetid = tweet4.getTweetid();
                intent.putExtra("tweet_id", tweetid);
            }
            break;

        // Answer messages also open DetailCirlceActivity, switched into answer mode by the
        // isanswer flag, with answerID taken from the message's answer.
        case QUESTION_ANSWERED:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            int answerid = menkeAssistantBean.getAnswer().getAnswerid();
            intent.putExtra("isanswer", true);
            intent.putExtra("answerID", answerid);
            break;

        case QUESTION_ANSWERED_HAS_EXTRA:

            break;
        case QUESTION_ANSWER_COMMENT_SUMMONED_ME:

            break;
        case QUESTION_ANSWER_COMMENTED:

            break;
        case QUESTION_ANSWER_LIKED:

            break;
        case QUESTION_ANSWER_SUMMONED_ME:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            int answerid2 = menkeAssistantBean.getAnswer().getAnswerid();
            intent.putExtra("isanswer", true);
            intent.putExtra("answerID", answerid2);
            break;
        case QUESTION_ANSWER_UPDATED:

            break;
        case QUESTION_EXTRA_SUMMONED_ME:

            break;
        case QUESTION_FOLLOWED_HAS_NEW_ANSWER:

            break;
        case QUESTION_FOLLOWED_HA_EXTRA:

            break;
        case QUESTION_LIKED:

            break;
        case QUESTION_SUMMONED_ME:

            break;
        case QUESTION_WANT_ME:

            break;

        case BAIJIA_ARTICLE_LIKED:

            break;
        case BAIJIA_CREATION_ACCEPTED:

            break;
        case BAIJIA_CREATION_REJECTED:

            break;
        case BAIJIA_JOIN_ACCEPTED:

            break;
        case BAIJIA_JOIN_APPLIED:

            break;
        case BAIJIA_JOIN_REJECTED:

            break;
        case BAIJIA_KICKED_OUT:

            break;
        case BAIJIA_QUITED:

            break;
        case BAIJIA_VOICE_COMMENTED:

            break;
        case BAIJIA_VOICE_COMMENT_SUMMONED_ME:

            break;
        case BAIJIA_VOICE_LIKED:

            break;
        // Voice mentions open DetailCirlceActivity too, flagged with isvoice and carrying voiceID
        // from the message's voice.
        case BAIJIA_VOICE_SUMMONED_ME:
            intent = new Intent(mContext, DetailCirlceActivity.class);
            int voiceid = menkeAssistantBean.getVoice().getVoiceid();
            intent.putExtra("isvoice", true);
            intent.putExtra("voiceID", voiceid);
            break;
        case CONNECTION_FOLLOWED:
            // Followed-by messages target PeopleDetailActivity, with isRenMai set to true and
            // userID taken from getOther().
            intent = new Intent(mContext, PeopleDetailActivity.class);
            Owner owner = menkeAssistantBean.getOther();
            // A missing other user leaves the intent without extras, so nothing is opened.
            if (owner != null) {
                intent.putExtra("isRenMai", true);
                intent.putExtra("userID", owner.getUserid());
            }
            break;

        // Unlisted types, like the empty cases, leave intent null.
        default:
            break;
        }
        // 未处理的消息类型没有跳转目标
        if (intent != null && intent.getExtras() != null) {
            // Example: CONNECTION_FOLLOWED with no other user builds an intent but adds no extras,
            // so getExtras() returns null and nothing starts. TWEET_LIKED never builds an intent
            // at all.
            startActivity(intent);
        }
    }

    /**
     * Overrides the base title bar setup: it sets the title text and shows the back area, whose
     * click finishes this activity.
     */
    @Override
    public void initTitleBarBack(String string) {
        TextView tv_show = (TextView) findViewById(R.id.tv_tite_text);
        LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
        tv_show.setText(string);
        lin_back.setVisibility(View.VISIBLE);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The first call attaches a new adapter; later calls only notify it so that it re-reads
     * parseArray. Example: onCreate's call attaches it with 0 rows, and handler's call after a
     * 5-message response makes getCount report 5.
     */
    private void refeshUI() {
        if (adapter == null) {
            adapter = new ZhuShouAdapter();
            list_zhushou.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the parsed list from initData's success callback. A Handler built with no arguments
     * binds to the looper of the thread that constructs this activity, so the list view is updated
     * on that thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Replaces the whole list with the response. A null data field makes parseArray null,
            // and the refresh then shows 0 rows.
            parseArray = (List<MenkeAssistantBean>) msg.obj;
            resetProgress();
            refeshUI();
            // A null or empty list still refreshes the view down to zero rows, but sends no
            // broadcast.
            if (parseArray == null || parseArray.size() == 0) {

            } else {
                // 将最新一条消息广播给消息页
                MenkeAssistantBean menkeAssistantBean = parseArray.get(0);
                Intent intent = new Intent();
                intent.setAction("cn.lorranor.MenKe.fragment.FragMessage");
                // The receiver gets the prompt, the display time and the other user's name under
                // the keys message, time and name.
                intent.putExtra("message", menkeAssistantBean.getPrompt());
                intent.putExtra("time", menkeAssistantBean.getTime_display());
                intent.putExtra("name", menkeAssistantBean.getOther().getName());
                sendBroadcast(intent);

            }
        };
    };

    /**
     * Reads parseArray on every call instead of holding a copy. After handler replaces the list,
     * notifyDataSetChanged is enough to show the new rows.
     */
    private class ZhuShouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list and its size otherwise; for example, 3 messages
            // give 3 rows.
            return parseArray != null && parseArray.size() != 0 ? parseArray
                    .size() : 0;
        }

        /**
         * Returns null here and id 0 below for every row, so callers read messages from parseArray
         * directly, as the click listener does.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holder reuse: a new row inflates item_menke_zhushou and caches its views in a
         * ZhuShouViewHolder stored as the tag, and a recycled row reads that tag back. Because
         * views are reused, each field set below is overwritten for every position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZhuShouViewHolder holder = null;
            if (convertView == null) {
                holder = new ZhuShouViewHolder();
                convertView = View.inflate(ZhuShouActivity.this,
                        R.layout.item_menke_zhushou, null);
                holder.iv_menke_head = (RoundAngleImageView) convertView
                        .findViewById(R.id.iv_menke_head);
                holder.iv_menke_head_detail = (ImageView) convertView
                        .findViewById(R.id.iv_menke_head_detail);
                holder.iv_menke_no_pic_show_head = (ImageView) convertView
                        .findViewById(R.id.iv_menke_no_pic_show_head);
                holder.tv_menke_name = (Button) convertView
                        .findViewById(R.id.tv_menke_name);
                holder.tv_menke_neirong = (TextView) convertView
                        .findViewById(R.id.tv_menke_neirong);
                holder.tv_menke_data = (TextView) convertView
                        .findViewById(R.id.tv_menke_data);
                holder.tv_menke_context = (TextView) convertView
                        .findViewById(R.id.tv_menke_context);
                holder.tv_menke_detail_nei_name = (TextView) convertView
                        .findViewById(R.id.tv_menke_detail_nei_name);
                holder.tv_menke_detail_nei_miaoshu = (TextView) convertView
                        .findViewById(R.id.tv_menke_detail_nei_miaoshu);
                holder.ll_menke_detail = (LinearLayout) convertView
                        .findViewById(R.id.ll_menke_detail);
                convertView.setTag(holder);
            } else {
                holder = (ZhuShouViewHolder) convertView.getTag();
            }
            // Unlike the click listener, no offset is subtracted here; position indexes parseArray
            // directly.
            MenkeAssistantBean bean = parseArray.get(position);
            int message_type = bean.getMessage_type();

            String time_display = bean.getTime_display();
            bean.getMessageid();
            Owner other = bean.getOther();
            String prompt = bean.getPrompt();
            // Every row shows the other user's avatar and name, the prompt text and the display
            // time; the type-specific parts follow in createMsgType.
            ImageLoader.getInstance().displayImage(other.getAvatar(),
                    holder.iv_menke_head, options_circle);
            holder.tv_menke_name.setText(other.getName());
            holder.tv_menke_neirong.setText(prompt);
            holder.tv_menke_data.setText(time_display);
            // Runs last and for every row, because it hides whatever detail panel or context text
            // a recycled row still shows before it shows the ones this type needs.
            createMsgType(message_type, holder, bean);
            return convertView;

        }

    }

    /**
     * Rows are recycled, so both ll_menke_detail and tv_menke_context start hidden here. Any type
     * that shows one of them sets it visible in its own case and fills it there.
     */
    private void createMsgType(int message_type, ZhuShouViewHolder holder,
            MenkeAssistantBean menkeAssistantBean) {
        holder.ll_menke_detail.setVisibility(View.GONE);
        holder.tv_menke_context.setVisibility(View.GONE);
        switch (message_type) {
        // Tweet mentions show the detail panel with the tweet's first image or its author's
        // avatar, plus the author's name and the tweet text.
        case TWEET_SUMMONED_ME:// 动态被提到
            holder.ll_menke_detail.setVisibility(View.VISIBLE);
            holder.tv_menke_context.setVisibility(View.GONE);
            showTweent(menkeAssistantBean, holder);
            break;
        case TWEET_LIKED:

            break;
        // Comment and reply types show only the single context line, filled from the message's
        // comment or reply.
        case TWEET_COMMENTED:// 动态被评论
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        case TWEET_COMMENT_SUMMONED_ME:// 动态评论被提到
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        case TWEET_COMMENT_REPLIED:// 动态评论被回复
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showReply(menkeAssistantBean, holder);
            break;
        case TWEET_COMMENT_REPLY_REPLIED:// 动态评论回复被回复
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showReply(menkeAssistantBean, holder);
            break;

        case QUESTION_SUMMONED_ME:// 提问中提及我
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.GONE);
            showComment(menkeAssistantBean, holder);
            break;
        case QUESTION_WANT_ME:// 想让我回答问题

            break;
        case QUESTION_LIKED:// 问题被赞

            break;
        // Answer types use the same detail-panel layout as tweet mentions, built from the answer's
        // images, owner and text.
        case QUESTION_ANSWERED:// 回答了我的问题
            holder.ll_menke_detail.setVisibility(View.VISIBLE);
            holder.tv_menke_context.setVisibility(View.GONE);
            showAnswer(menkeAssistantBean, holder);
            break;
        case QUESTION_ANSWER_SUMMONED_ME:// 回答中提及我
            holder.ll_menke_detail.setVisibility(View.VISIBLE);
            holder.tv_menke_context.setVisibility(View.GONE);
            showAnswer(menkeAssistantBean, holder);
            break;
        case QUESTION_FOLLOWED_HAS_NEW_ANSWER:// 关注的问题有了新回答

            break;
        case QUESTION_ANSWER_UPDATED:// 回答有更新

            break;
        case QUESTION_ANSWER_LIKED:// 回答被赞

            break;
        case QUESTION_ANSWERED_HAS_EXTRA:// 回答了我的问题并有追加

            break;
        case QUESTION_FOLLOWED_HA_EXTRA:// 关注的问题有追加

            break;
        case QUESTION_EXTRA_SUMMONED_ME:// 在追加内容中提及我

            break;
        case QUESTION_ANSWER_COMMENTED:// 我的回复被评论
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        case QUESTION_ANSWER_COMMENT_SUMMONED_ME:// 我的回复中评论提及我
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        // These types show only the common row fields, and both optional views stay hidden.
        case BAIJIA_CREATION_ACCEPTED:// 创建百家被接受
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.GONE);

            break;
        case BAIJIA_CREATION_REJECTED:// 创建百家被拒绝
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.GONE);

            break;
        case BAIJIA_JOIN_APPLIED:// 申请加入百家

            break;
        case BAIJIA_JOIN_ACCEPTED:// 加入百家被接受

            break;
        case BAIJIA_JOIN_REJECTED:// 加入百家被拒绝

            break;
        case BAIJIA_QUITED:// 我退出了百家

            break;
        case BAIJIA_KICKED_OUT:// 被删出百家

            break;
        case BAIJIA_ARTICLE_LIKED:// 百家文章被赞

            break;
        // Voice mentions fill the detail panel from the voice's images, owner and text.
        case BAIJIA_VOICE_SUMMONED_ME:// 音频中提及我
            holder.ll_menke_detail.setVisibility(View.VISIBLE);
            holder.tv_menke_context.setVisibility(View.GONE);
            showVoice(menkeAssistantBean, holder);

            break;
        // Voice comment types reuse showComment, so their text comes from the message's comment,
        // not from its voice.
        case BAIJIA_VOICE_COMMENTED:// 我的音频被评论
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        case BAIJIA_VOICE_COMMENT_SUMMONED_ME:// 音频评论中提及我
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.VISIBLE);
            showComment(menkeAssistantBean, holder);
            break;
        case BAIJIA_VOICE_LIKED:// 我的音频被赞

            break;
        // Followed-by rows show only the common avatar, name, prompt and time.
        case CONNECTION_FOLLOWED:// 有人关注我
            holder.ll_menke_detail.setVisibility(View.GONE);
            holder.tv_menke_context.setVisibility(View.GONE);

            break;

        // Unlisted types keep both optional views hidden, as set at the top of this method.
        default:
            break;
        }

    }

    /**
     * showVoice, showAnswer, showQuestion and showTweent follow one pattern: they pass the
     * object's images and owner to showImage, then put its text_content in the description line.
     */
    private void showVoice(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        Voice voice = menkeAssistantBean.getVoice();
        List<Image> images = voice.getImages();
        Owner owner = voice.getOwner();
        showImage(images, holder, owner);
        holder.tv_menke_detail_nei_miaoshu
                .setText(voice.getText_content());
    }

    private void showAnswer(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        Answer answer = menkeAssistantBean.getAnswer();
        List<Image> images = answer.getImages();
        Owner owner = answer.getOwner();
        showImage(images, holder, owner);
        holder.tv_menke_detail_nei_miaoshu
                .setText(answer.getText_content());
    }

    private void showQuestion(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        Question question = menkeAssistantBean.getQuestion();
        List<Image> images = question.getImages();
        Owner owner = question.getOwner();
        showImage(images, holder, owner);
        holder.tv_menke_detail_nei_miaoshu.setText(question
                .getText_content());
    }

    private void showTweent(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        Tweet tweet = menkeAssistantBean.getTweet();
        List<Image> images = tweet.getImages();
        Owner owner = tweet.getOwner();
        showImage(images, holder, owner);
        holder.tv_menke_detail_nei_miaoshu.setText(tweet.getText_content());

    }

    /**
     * Fills tv_menke_context from the message's reply. A null bean or a null reply returns without
     * changing the text.
     */
    private void showReply(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        if (menkeAssistantBean != null) {
            ReplyCommentDataBean reply = menkeAssistantBean.getReply();
            if (reply != null) {
                List<Owner> atusers = reply.getAtusers();
                // With no mentioned users the text is set as is. Otherwise AtOtherUtils receives
                // the text, the mentioned users and the view to apply them to.
                if (atusers == null || atusers.size() == 0) {
                    holder.tv_menke_context.setText(reply.getText_content());
                } else {
                    AtOtherUtils.setAtUserListener(reply.getText_content(),
                            atusers, holder.tv_menke_context);
                }
            }
        }
    }

    /**
     * Same steps as showReply, but for the message's comment. It serves the tweet, answer and
     * voice comment types.
     */
    private void showComment(MenkeAssistantBean menkeAssistantBean,
            ZhuShouViewHolder holder) {
        if (menkeAssistantBean != null) {
            Comment comment = menkeAssistantBean.getComment();
            if (comment != null) {
                List<Owner> atusers = comment.getAtusers();
                if (atusers == null || atusers.size() == 0) {
                    holder.tv_menke_context.setText(comment.getText_content());
                } else {
                    AtOtherUtils.setAtUserListener(comment.getText_content(),
                            atusers, holder.tv_menke_context);
                }
            }
        }

    }

    /**
     * Chooses the detail picture. With no images, the thumbnail view is hidden and the owner's
     * avatar fills the fallback view; otherwise only the first image's thumbnail is shown.
     * Example: a list of 3 images shows images.get(0)'s thumbnail and hides the fallback view.
     */
    private void showImage(List<Image> images, ZhuShouViewHolder holder,
            Owner owner) {
        if (images == null || images.size() == 0) {
            holder.iv_menke_head_detail.setVisibility(View.GONE);
            holder.iv_menke_no_pic_show_head.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(owner.getAvatar(),
                    holder.iv_menke_no_pic_show_head, options);
        } else {
            holder.iv_menke_head_detail.setVisibility(View.VISIBLE);
            holder.iv_menke_no_pic_show_head.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(
                    images.get(0).getThumbnail(),
                    holder.iv_menke_head_detail, options_circle);
        }
        // The owner's name is set in both branches, so the detail panel always names the author.
        holder.tv_menke_detail_nei_name.setText(owner.getName());
    }

    /**
     * Caches one row's views so that recycled rows skip the findViewById lookups; each row stores
     * one instance as its tag.
     */
    private class ZhuShouViewHolder {
        RoundAngleImageView iv_menke_head;
        ImageView iv_menke_head_detail, iv_menke_no_pic_show_head;
        Button tv_menke_name;
        TextView tv_menke_neirong, tv_menke_data, tv_menke_context,
                tv_menke_detail_nei_name, tv_menke_detail_nei_miaoshu;
        LinearLayout ll_menke_detail;

    }

}
