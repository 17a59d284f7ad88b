/*
 * Builds one compose screen that posts a tweet, a question, an answer, a baijia voice or a
 * follow-up question description, chosen by the integer state read from the launching intent.
 * onCreate reads that state and the question and baijia ids. initView then shows the matching
 * fields, and the release button checks the input and sends one JSON POST whose images field holds
 * the image ids gathered so far. Picked tags, pictures and @-mentioned users arrive through
 * onNewIntent. A picture cell bound at a position for the first time fetches an upload token,
 * pushes the compressed bitmap with qiNiuUploadManager and records its image id in images and
 * urlID. Answer and voice replies go through the local handler, which opens the result screen,
 * while tweet and question replies go to the application-wide handler.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.AnswerDataBean;
import cn.lorranor.MenKe.beans.CirclePublishTweet;
import cn.lorranor.MenKe.beans.CirclePublishTweetEntity;
import cn.lorranor.MenKe.beans.ExtraQuestion;
import cn.lorranor.MenKe.beans.ExtraQuestionDataBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.TweenBean;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.beans.UpImageData;
import cn.lorranor.MenKe.beans.UpLoadImageBean;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.beans.VoiceBean;
import cn.lorranor.MenKe.fragment.FragCircle;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.SearchTagActivity;
import cn.lorranor.MenKe.ui.find.DoorActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.ImageUtils;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.selectphoto.MediaChooserUtil;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;
import cn.lorranor.MenKe.widget.MyGridView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类是发布动态界面
 */
public class CreateStateActivity extends BaseActivity implements OnClickListener {
    private LinearLayout ll_ask_activity;//问题的打开LinearLayout
    private EditText et_askT_title;//问题的标题
    private EditText et_askT_info;//问题的内容

    private TextView tv_cancel;//取消的TextView
    private TextView tv_show;//标题
    private TextView tv_release;//发布的TextView

    // 动态界面
    private EditText et_state_info;//状态信息的编辑框

    private ImageView iv_state_icon;//图片
    private ImageView iv_state_tag;//标签图标
    /**
     * Absolute file paths of the picked pictures, shown by AskTooGridViewAdapter. It is null when
     * the launching intent carried no choosedList. onNewIntent replaces the whole list when a new
     * picture set arrives, and the delete button removes single entries from it.
     */
    private ArrayList<String> urlList = null;//用户选择的图片链接的URL
    private int[] iamgeids = new int[]{};
    private String upLoadImageID = "";
    /**
     * Overwritten by each successful token response, so it only ever holds the latest one.
     */
    private UpLoadImageBean upLoadPicBean = null;//上传图片的bean类
    /**
     * Server image ids sent as the images field of every publish request. The token callback in
     * setQiNiuImage adds an id only when it is not already present. The delete button and a failed
     * put remove ids, and a new picture set replaces the list.
     */
    private List<Integer> images = null;//动态图片的id集合
    /**
     * Tag names sent with tweets and questions, kept in the same order as tagList. onNewIntent
     * adds the same name to both lists and the tag click removes the same index from both, so an
     * index in one names the same tag in the other.
     */
    private List<String> tags = null;//发表动态所选标签
    /**
     * Maps a picture path to the image id the server gave it. A path already present here is not
     * uploaded again, and the delete button uses this map to find which id to drop from images.
     */
    private HashMap<String, Integer> urlID = null;//图片链接和图片的id集合
    /**
     * Maps a grid position to the path first bound there. getView uploads only when its position
     * has no entry, so scrolling or notifyDataSetChanged redisplays a cell without another upload.
     */
    private HashMap<Integer, String> urlString = null;//图片位置与图片链接的集合
    /**
     * User ids picked with @, sent as atusers. Each pick appends, so picking the same person twice
     * sends the id twice.
     */
    private List<Integer> atusers = new ArrayList<>();//@某人

    private LinearLayout ll_tab;//标签的父控件
    // 问题
    private MyGridView gv_create_state_pic;//社交圈图片的父布局
    private AskTooGridViewAdapter myGridViewAdapter = null;//社交圈的适配器

    // 标签
    private GridView creata_state_tag;//选择标签的父控件
    /**
     * Backs TagAdapter. onNewIntent refuses a fourth tag and any name that is already present.
     */
    private List<String> tagList = new ArrayList<>();//选择的标签的集合
    private int position = 0;
    private TagAdapter tagAdapter = null;//标签的适配器

    /**
     * Read once in onCreate, falling back to -1 when the intent has no state extra. initView
     * matches no branch for -1, so the layout keeps its default visibility. The value also picks
     * the publish endpoint and the category of the upload token.
     */
    private int state = 0;//状态标记 0: 代表默认情况 1:发表动态  2:发表问题 3:添加问题答案 4：发表百家言论   5:追加问题描述
    /**
     * Falls back to -1 when the extra is absent, as baijiaid does. question_id is sent by answers
     * and follow-ups, while baijiaid is sent only by voice posts.
     */
    private int question_id = 0;//问题的id
    private int baijiaid = 0;//百家的id
    private LinearLayout state_lin_icon;//发表动态的图片的父布局
    private LinearLayout state_lin_tag;//发表动态的标签父布局

    /**
     * 处理发表答案、发表百家言论及上传图片的结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 7 is sent by publishTweet for a voice post. The parsed voice is handed to
                // DoorActivity and this screen closes.
                case 7:
                    VoiceBean voiceBean = (VoiceBean) msg.obj;
                    Voice voice = voiceBean.getData();

                    Intent intent = new Intent(CreateStateActivity.this, DoorActivity.class);
                    intent.putExtra("voice", voice);
                    startActivity(intent);
                    finish();
                    break;
                case 8:
                    upLoadPicBean = (UpLoadImageBean) msg.obj;
                    break;
                // what 1 is sent only by sendAnswer, and only after it has checked that the answer
                // is not null, so AskActivity receives a real answer with isAnswer set.
                case 1://发表答案成功

                    Answer answer = (Answer) msg.obj;

                    Intent intent2 = new Intent(CreateStateActivity.this, AskActivity.class);
                    intent2.putExtra("answer", answer);
                    intent2.putExtra("isAnswer", true);
                    startActivity(intent2);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_state);

        urlString = new HashMap<Integer, String>();
        urlID = new HashMap<String, Integer>();
        tags = new ArrayList<String>();
        images = new ArrayList<Integer>();

        showpd("上传图片中...");
        // choosedList may be absent, which leaves urlList null until a picture set arrives through
        // onNewIntent.
        urlList = getIntent().getStringArrayListExtra("choosedList");
        state = getIntent().getIntExtra("state", -1);
        baijiaid = getIntent().getIntExtra("baijiaID", -1);
        question_id = getIntent().getIntExtra("question_id", -1);

        initView();
    }

    // 刷新UI
    private void refershUI() {
        // Creates and attaches the picture adapter on the first call. Later calls only notify it,
        // so the grid re-reads urlList, whose count is 0 while it is null.
        if (null == myGridViewAdapter) {
            myGridViewAdapter = new AskTooGridViewAdapter();
            gv_create_state_pic.setAdapter(myGridViewAdapter);
        } else {
            myGridViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //加问题
        ll_ask_activity = (LinearLayout) findViewById(R.id.ll_ask_activity);
        et_askT_title = (EditText) findViewById(R.id.et_askT_title);
        et_askT_info = (EditText) findViewById(R.id.et_askT_info);

        // toolbar
        tv_cancel = (TextView) findViewById(R.id.title_iv_cancel);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_cancel.setText("取消");
        tv_show = (TextView) findViewById(R.id.tv_tite_text);
        tv_release = (TextView) findViewById(R.id.tv_tite_right);
        tv_release.setVisibility(View.VISIBLE);
        tv_release.setText("发布");

        // 发表动态
        et_state_info = (EditText) findViewById(R.id.state_et_info);

        iv_state_icon = (ImageView) findViewById(R.id.iv_state_icon);
        iv_state_tag = (ImageView) findViewById(R.id.iv_state_tag);
        ll_tab = (LinearLayout) findViewById(R.id.creata_state_lin_tab);

        //发表动态图片的父布局
        state_lin_icon = (LinearLayout) findViewById(R.id.state_lin_icon);
        //发表动态的标签的父布局
        state_lin_tag = (LinearLayout) findViewById(R.id.state_lin_tag);

        // 社交圈的问题的图片
        gv_create_state_pic = (MyGridView) findViewById(R.id.gv_create_state_pic);


        // 标签
        creata_state_tag = (GridView) findViewById(R.id.creata_state_tag);

        //如果是动态
        if (state == 1) {
            // Each state switches between the question fields and the single text box and sets the
            // title. State 1 keeps the tag and picture entries. States 3 and 4 hide the tag icon
            // and the tag row, and state 5 also hides the picture icon.
            ll_ask_activity.setVisibility(View.GONE);
            et_state_info.setVisibility(View.VISIBLE);
            tv_show.setText("发布动态");
        } else if (state == 2) {
            //如果是添加问題
            ll_ask_activity.setVisibility(View.VISIBLE);
            et_state_info.setVisibility(View.GONE);
            tv_show.setText("发表问题");
        } else if (state == 3) {
            //如果是添加问題的回答
            ll_ask_activity.setVisibility(View.GONE);
            et_state_info.setVisibility(View.VISIBLE);
            iv_state_tag.setVisibility(View.GONE);
            ll_tab.setVisibility(View.GONE);
            et_state_info.setHint("请输入您要回答内容");
            ll_tab.setVisibility(View.GONE);
            tv_show.setText("回答");
        } else if (state == 4) {
            //发表的是百家
            ll_ask_activity.setVisibility(View.GONE);
            et_state_info.setVisibility(View.VISIBLE);
            iv_state_tag.setVisibility(View.GONE);
            tv_show.setText("发表言论");
            ll_tab.setVisibility(View.GONE);
            et_state_info.setHint("请输入您要发表的言论");
        } else if (state == 5) {
            //如果是添加问題补充问题
            ll_ask_activity.setVisibility(View.GONE);
            et_state_info.setVisibility(View.VISIBLE);
            iv_state_icon.setVisibility(View.GONE);
            iv_state_tag.setVisibility(View.GONE);
            ll_tab.setVisibility(View.GONE);
            et_state_info.setHint("再补充几句吧！");
            ll_tab.setVisibility(View.GONE);
            tv_show.setText("追加问题描述");
        }

        // 监听
        state_lin_tag.setOnClickListener(this);
        // Listeners go on the parent rows state_lin_tag and state_lin_icon, not on iv_state_tag
        // and iv_state_icon, which initView hides in some states.
        state_lin_icon.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 按钮点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        // Read on every click, before the switch. Only the checks for states 1, 4 and 5 use it:
        // state 2 reads its own two fields and state 3 reads the box again.
        String str_info = et_state_info.getText().toString().trim();
        switch (v.getId()) {
            // No result is awaited here. The picked paths are read in onNewIntent when an intent
            // with isimag arrives.
            case R.id.state_lin_icon:

                Intent intent1 = new Intent(this, SelectImgGridViewActivity2.class);
                intent1.putExtra(MediaChooserUtil.SELECT_TYPE, 20);
                intent1.putExtra("isToChatSky", true);
                intent1.putExtra("selectphoto", 2);
                startActivity(intent1);
                break;

            case R.id.state_lin_tag:

                // The tag grid becomes visible in every state before the check, so for an answer
                // the grid shows while a toast refuses the tag search. Other states open
                // SearchTagActivity, and a tag name is later read in onNewIntent when an intent
                // with istag arrives.
                creata_state_tag.setVisibility(View.VISIBLE);
                if (state == 3) {
                    Toast.makeText(this, "抱歉，不能添加标签", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SearchTagActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.title_iv_cancel:
                finish();
                break;

            case R.id.tv_tite_right:
                // Without network nothing below runs, so no request is sent and the screen stays
                // open.
                if (isNetwork()) {
                    //发布动态或者发表百家
                    if (state == 1 || state == 4) {
                        // Tweets and voices share this box check, and publishTweet repeats an
                        // emptiness check of its own.
                        if (str_info.equals("") || str_info == null) {
                            Toast.makeText(this, "动态不能为空", Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            sendActivity();
                        }
                    } else if (state == 2) {
                        //添加问题
                        String title = et_askT_title.getText().toString().trim();
                        String info = et_askT_info.getText().toString().trim();

                        // The title is checked before the description, so with both empty only the
                        // title toast shows.
                        if (TextUtils.isEmpty(title)) {

                            Toast.makeText(this, "问题不能为空", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (TextUtils.isEmpty(info)) {

                            Toast.makeText(this, "问题的描述不能为空", Toast.LENGTH_SHORT).show();
                            break;

                        } else {
                            sendAsk(title, info);
                        }
                    } else if (state == 3) {
                        String content = et_state_info.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            showToast(mContext, "亲，您还没输入内容呢!", Toast.LENGTH_SHORT);
                            break;
                        } else {
                            sendAnswer(content);
                        }

                    } else if (state == 5) {
                        // A follow-up checks the value read before the switch, and sendAskToo then
                        // reads the same box again.
                        if (TextUtils.isEmpty(str_info)) {
                            showToast(mContext, "亲，您还没输入内容呢!", Toast.LENGTH_SHORT);
                            break;
                        }
                        sendAskToo();
                    }
                    // This is reached only when input passed the checks above, since every
                    // empty-input branch breaks out first. An answer or a follow-up keeps the screen
                    // and its text until its reply closes it; the other kinds finish as soon as the
                    // request call returns, and the response callbacks run afterwards.
                    if (state != 3 && state != 5) {
                        urlID.clear();
                        images.clear();
                        hideSoftInputView();
                        finish();
                    } else {
                        initDailog(); // 等回复时不能再点发表
                    }

                }

                break;
        }
    }

    // 问题补充
    private void sendAskToo() {

        // Sent without atusers or tags: only the question id, the text and the uploaded image ids.
        // The click handler has kept the screen open, so after a failure toast the text is still
        // there for another try.
        String content = et_state_info.getText().toString().trim();

        JSONObject json = new JSONObject();

        json.put("questionid", question_id);
        json.put("text_content", content);
        json.put("images", images);

        MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/circle/publishExtraQuestion", json, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {

                ExtraQuestionDataBean extraQuestionDataBean = JSONObject.parseObject(jsonString, ExtraQuestionDataBean.class);
                ExtraQuestion extraQuestion = extraQuestionDataBean.getData();

                // AskActivity opens only when the response has data. Otherwise the screen stays as
                // it is and a toast tells of the failure.
                if (null != extraQuestion) {

                    Intent intent = new Intent(CreateStateActivity.this, AskActivity.class);

                    intent.putExtra("extraQuestion", extraQuestion);
                    intent.putExtra("isExtraQuestion", true);
                    startActivity(intent);
                    finish();
                } else {
                    dismissDialog();
                    showToast(mContext, "追问发表失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String faileInfo) {
                dismissDialog();
                showToast(mContext, "追问发表失败", Toast.LENGTH_SHORT);
            }
        });
    }

    // 发表问题答案
    private void sendAnswer(String context) {

        JSONObject json = new JSONObject();
        json.put("questionid", question_id);
        json.put("text_content", context);
        json.put("images", images);
        // Unlike a follow-up, an answer also carries the atusers ids picked so far.
        json.put("atusers", atusers);

        MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/circle/publishAnswer", json, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String jsonString) {
                AnswerDataBean answerDataBean = JSONObject.parseObject(jsonString, AnswerDataBean.class);
                Answer answer = answerDataBean.getData();
                // A response without data counts as a failure. The dialog is closed and the screen
                // stays, so the answer can be sent again.
                if (null == answer) {
                    dismissDialog();
                    showToast(mContext, "回答发表失败", Toast.LENGTH_SHORT);
                    return;
                }

                // Success goes through handler as what 1 instead of opening AskActivity from this
                // callback.
                Message msg = Message.obtain();
                msg.obj = answer;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String faileInfo) {
                dismissDialog();
                showToast(mContext, "回答发表失败", Toast.LENGTH_SHORT);
            }
        });

    }


    // 设置图片删除按钮的监听
    public void setImageListener(final AskViewHolder holder, View convertView, final ArrayList<String> urlList, final int position) {

        // The listener is re-set on each bind and reads the path from the image view tag, which
        // getView rewrites on every bind. The click therefore acts on whichever path the cell
        // shows at that moment.
        holder.btn_ask_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) holder.btn_ask_delete.getTag();

                // urlID.get returns an Integer, so images.remove picks the remove(Object) overload
                // and drops that id by value, not by index. An unknown path gives null and removes
                // nothing, since images holds no nulls. The field is reached with the class prefix
                // because the parameter of the same name shadows it.
                String url = (String) holder.iv_item_ask.getTag();
                // 删除id
                images.remove(urlID.get(url));
                // 删除url
                CreateStateActivity.this.urlList.remove(url);

                // urlString is left as it is, so positions already bound are only redisplayed by
                // getView and not uploaded again.
                refershUI();
            }
        });
    }

    private void setQiNiuImage(final String url, final AskViewHolder holder, final int position) {

        // 上传用的图片单独加载：格子里的 ImageView 换显示别的图时会取消它上面的加载
        ImageLoader.getInstance().displayImage("file://" + url, holder.iv_item_ask);
        ImageLoader.getInstance().loadImage("file://" + url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                // Uploads only when this path has no id yet, so a bitmap delivered again for a
                // known path is ignored.
                if (urlID.get(url) == null) {

                    pd.show();
                    String url_qiniu = "";
                    if (state == 1) { //发表动态
                        url_qiniu = "https://api.app.example/v1/misc/getQiniuUploadImageToken/tweet";
                    } else if (state == 2) { //添加问题
                        url_qiniu = "https://api.app.example/v1/misc/getQiniuUploadImageToken/question";
                    } else if (state == 3) {//添加问题的回答
                        url_qiniu = "https://api.app.example/v1/misc/getQiniuUploadImageToken/answer";
                    } else if (state == 4) {//发表百家
                        url_qiniu = "https://api.app.example/v1/misc/getQiniuUploadImageToken/voice";
                    }

                    // Asks the server for an upload token in the category that matches state. The
                    // response carries the image id, key and token used for the put.
                    MyHttpClient.getInstance().UpLoadQiNiu(url_qiniu, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            MKLoger.i("ddd");
                            UpImageData upImageData = JSONObject.parseObject(jsonString, UpImageData.class);

                            if (upImageData.isSuccess()) {
                                upLoadPicBean = upImageData.getData();
                                int imageid = upLoadPicBean.getImageid();
                                String upLoadImageUrl = upLoadPicBean.getUrl();
                                String key = upLoadPicBean.getKey();
                                String token = upLoadPicBean.getToken();

                                // The put runs asynchronously, so the id is recorded below
                                // straight away. If the put later fails, its completion handler
                                // takes the id back out of images.
                                upLoadQiNiu(key, token, loadedImage, imageid);

                                if (!images.contains(imageid)) {
                                    urlID.put(url, imageid);
                                    images.add(imageid);
                                }

                                // Progress is reset when the token for the last position arrives.
                                // With three pictures that is position 2, whatever order the three
                                // responses come back in.
                                if (position == urlList.size() - 1) {
                                    resetProgress();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            resetProgress();
                            showToast(mContext, "图片上传失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void upLoadQiNiu( String key, String uptoken,Bitmap loadedImage, final int imageid) {

         // The output of compressImage is re-encoded as PNG. PNG is lossless, so the quality of
         // 100 is ignored and the size depends on the compressed bitmap.
         Bitmap bitmap = ImageUtils.compressImage(loadedImage);
         ByteArrayOutputStream baos =new  ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bytes go up under the key and token taken from the token response in setQiNiuImage.
        qiNiuUploadManager.put(baos.toByteArray(), key, uptoken, new UpCompletionHandler(){

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                MKLoger.i("ddd");
                // A failed put drops the id recorded for it, so the post does not name a missing image.
                if (!info.isOK()) {
                    images.remove(Integer.valueOf(imageid));
                    resetProgress();
                    showToast(mContext, "图片上传失败", Toast.LENGTH_SHORT);
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler(){
                    // UploadOptions passes no extra params and no mime type, turns off the CRC
                    // check and only logs the progress percentage.
                    public void progress(String key, double percent){

                        MKLoger.i("dddsss","qiniu---" + key + ": " + percent);
                    }
                }, null));

    }

    // 显示图片并上传到服务器
    private void setImage(final String url, final AskViewHolder holder, final int position) {

        ImageLoader.getInstance().displayImage("file://" + url, holder.iv_item_ask, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                if (urlID.get(url) == null) {

                    pd.show();
                    String url_upload = "";
                    if (state == 1) { //发表动态
                        url_upload = "https://api.app.example/v1/misc/uploadImage/tweet";
                    } else if (state == 2) { //添加问题
                        url_upload = "https://api.app.example/v1/misc/uploadImage/question";
                    } else if (state == 3) {//添加问题的回答
                        url_upload = "https://api.app.example/v1/misc/uploadImage/answer";
                    } else if (state == 4) {//发表百家
                        url_upload = "https://api.app.example/v1/misc/uploadImage/voice";
                    }

                    MyHttpClient.getInstance().UpLoadImageAsyncHttpClient(loadedImage, url_upload, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            MKLoger.i("ddd");
                            UpImageData upImageData = JSONObject.parseObject(jsonString, UpImageData.class);

                            if (upImageData.isSuccess()) {
                                upLoadPicBean = upImageData.getData();
                                int imageid = upLoadPicBean.getImageid();
                                if (!images.contains(imageid)) {
                                    urlID.put(url, imageid);
                                    images.add(imageid);
                                }

                                if (position == urlList.size() - 1) {
                                    resetProgress();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            resetProgress();
                            showToast(mContext, "图片上传失败", Toast.LENGTH_SHORT);
                            MKLoger.i("ddd");
                        }
                    });
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 处理选择标签、图片和@用户后返回的结果
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Several flags may be set in one intent, and each block runs in turn. The tag block
        // returns early when it refuses a tag, which skips the picture and @ blocks.
        boolean istag = intent.getBooleanExtra("istag", false);
        boolean isowner = intent.getBooleanExtra("isowner", false);
        boolean isimag = intent.getBooleanExtra("isimag", false);

        //  若是标签处理
        if (istag) {
            String tagname = intent.getStringExtra("tagname");

            // With three tags held, a fourth is refused. The limit is checked before the duplicate
            // check.
            if (tagList.size() >= 3) {
                showToast(mContext, "亲，标签最多添加3个", Toast.LENGTH_SHORT);
                return;
            }

            if (tagList.contains(tagname)) {
                showToast(mContext, "亲，您已添加过此标签", Toast.LENGTH_SHORT);
                return;
            }
            tagList.add(tagname);
            tags.add(tagname);
            refeshTagUI();
        }

        // 若是图片处理
        if (isimag) {
            // A new picture set replaces the old one. Ids, the path-to-id map and the position map
            // are emptied, so every cell of the new list uploads when first bound, even a path
            // that was uploaded before.
            urlID.clear();
            images.clear();
            urlString.clear();
            urlID = new HashMap<String, Integer>();
            images = new ArrayList<Integer>();
            // urlList becomes null here if the intent lacks choosedList, and getCount then reports
            // 0.
            urlList = intent.getStringArrayListExtra("choosedList");
            refershUI();
        }

        // 处理@吧友逻辑
        if (isowner) {
            Owner owner = (Owner) intent.getSerializableExtra("owner");
            if (null != owner) {
                // The user id is added before the text changes. Question posts get the @name in
                // the description field, and all other states get it in the main box, with the
                // cursor moved to the end.
                atusers.add(owner.getUserid());
                if (state == 2) {
                    et_askT_info.setText(et_askT_info.getText() + "@" + owner.getName() + " ");
                    et_askT_info.setSelection(et_askT_info.getText().length());
                } else {
                    et_state_info.setText(et_state_info.getText() + "@" + owner.getName() + " ");
                    et_state_info.setSelection(et_state_info.getText().length());
                }

            } else {
                // With no owner the text is only set again and the cursor moved to the end.
                // atusers is unchanged.
                if (state == 2) {
                    et_askT_info.setText(et_askT_info.getText());
                    et_askT_info.setSelection(et_askT_info.getText().length());
                } else {
                    et_state_info.setText(et_state_info.getText());
                    et_state_info.setSelection(et_state_info.getText().length());
                }

            }
        }

    }

    /**
     * 发表动态
     */
    private void sendActivity() {
        //发布动态
        publishTweet(et_state_info.getText().toString().trim(), atusers, tags);
    }

    // 发表问题
    private void sendAsk(String title, String text_content) {

        // Questions send the title, the description, image ids, @ users and tags.
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("text_content", text_content);
        json.put("images", images);
        json.put("atusers", atusers);
        json.put("tags", tags);

        MyHttpClient.getInstance().postAsyncHttpClient(this, "https://api.app.example/v1/circle/publishQuestion", json,
                new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        CirclePublishTweetEntity parseObject = JSONObject.parseObject(jsonString, CirclePublishTweetEntity.class);
                        CirclePublishTweet data = parseObject.getData();

                        Message msg = Message.obtain();
                        msg.what = FragCircle.ASKANSWER;
                        msg.obj = data;
                        // ASKANSWER on the application-wide handler carries the published question.
                        MainApplication.get().getCreateStateHandler().sendMessage(msg);

                        finish();
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                    }
                });
    }

    /**
     * 发表动态和发表百家
     */
    public void publishTweet(String text_content, List<Integer> atusers, List<String> tags) {
        // Empty text returns with a toast before any request is made. onClick already blocks this
        // case for states 1 and 4.
        if (TextUtils.isEmpty(text_content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject json = new JSONObject();
        json.put("text_content", text_content);

        String url;
        // sendActivity is called only for states 1 and 4. State 4 goes to the baijia endpoint with
        // baijiaid and no tags, and state 1 goes to the tweet endpoint with tags.
        if (state == 4) {
            url = "https://api.app.example/v1/baijia/publishVoice";
            json.put("baijiaid", baijiaid);
        } else {
            url = "https://api.app.example/v1/circle/publishTweet";
            json.put("tags", tags);
        }
        json.put("images", images);
        json.put("atusers", atusers);

        MyHttpClient.getInstance().postAsyncHttpClient(this, url, json, new MyAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String jsonString) {

                // A voice result goes through the local handler as what 7, which opens
                // DoorActivity. A tweet goes to the application-wide handler as CREATAREFRESH, and
                // this activity finishes.
                if (state == 4) {
                    VoiceBean voiceBean = JSONObject.parseObject(jsonString, VoiceBean.class);

                    Message msg = Message.obtain();
                    msg.what = 7;
                    msg.obj = voiceBean;
                    handler.sendMessage(msg);
                } else {
                    TweenBean tweenBean = JSONObject.parseObject(jsonString, TweenBean.class);
                    Tweet tweet = tweenBean.getData();

                    Message msg = Message.obtain();
                    msg.what = FragCircle.CREATAREFRESH;
                    msg.obj = tweet;
                    MainApplication.get().getCreateStateHandler().sendMessage(msg);

                    finish();
                }
            }

            @Override
            public void onFailure(String faileInfo) {
                finish();
            }
        });

    }

    /**
     * Shows the names in tagList in the tag grid. getItem and getItemId are not used for lookup,
     * and clicking a cell removes that tag.
     */
    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled through a TagViewHolder stored as the view tag, so only a new
            // cell inflates the layout.
            TagViewHolder holder;
            if (convertView == null) {

                holder = new TagViewHolder();

                convertView = View.inflate(CreateStateActivity.this, R.layout.item_tag_grid, null);

                holder.creata_state_tag = (TextView) convertView.findViewById(R.id.tag_name);

                convertView.setTag(holder);
            } else {

                holder = (TagViewHolder) convertView.getTag();
            }

            holder.creata_state_tag.setText(tagList.get(position));
            // The click listener is set again on every bind so that it captures the position the
            // cell shows now.
            setListtener(convertView, position);

            return convertView;
        }
    }

    private void setListtener(View convertView, final int position) {

        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The int position selects remove(int), so both lists lose the same index. After
                // the notify the grid rebinds, and each cell gets a listener for its new position.
                tagList.remove(position);
                tags.remove(position);
                tagAdapter.notifyDataSetChanged();
            }
        });

    }

    private void refeshTagUI() {
        // Creates and attaches the tag adapter when the first tag is added, and only notifies it
        // after that.
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter();
            creata_state_tag.setAdapter(tagAdapter);
        } else {
            tagAdapter.notifyDataSetChanged();
        }
    }

    private class TagViewHolder {
        TextView creata_state_tag;
    }

    /**
     * Backs the picture grid from urlList. Binding a position for the first time starts the upload
     * for its picture.
     */
    private class AskTooGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty both give 0, so getView is not called before any pictures exist.
            return urlList == null || urlList.size() == 0 ? 0 : urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AskViewHolder holder;
            if (convertView == null) {

                holder = new AskViewHolder();

                convertView = View.inflate(CreateStateActivity.this, R.layout.item_ask_too_pic, null);

                holder.iv_item_ask = (ImageView) convertView.findViewById(R.id.iv_item_ask);

                holder.btn_ask_delete = (Button) convertView.findViewById(R.id.btn_ask_delete);


                convertView.setTag(holder);
            } else {
                holder = (AskViewHolder) convertView.getTag();
            }

            // The path is stored as the image view tag so the delete button can read it.
            String url = urlList.get(position);
            holder.iv_item_ask.setTag(url);

            // 首次显示该位置的图片时上传
            if (urlString.get(position) == null) {
                // The position is marked before the upload starts, so a rebind while the upload is
                // running does not start a second one for this position.
                urlString.put(position, url);
                setQiNiuImage(url, holder, position);
                MKLoger.i("urlList", urlList.toString());
                holder.btn_ask_delete.setTag(position);
                setImageListener(holder, convertView, urlList, position);
            } else {
                // Later binds only set the tag, the listener and the image, with no token request.
                holder.btn_ask_delete.setTag(position);
                setImageListener(holder, convertView, urlList, position);
                ImageLoader.getInstance().displayImage("file://" + url, holder.iv_item_ask);
            }

            return convertView;
        }
    }

    private class AskViewHolder {
        Button btn_ask_delete;
        ImageView iv_item_ask;
    }
}
