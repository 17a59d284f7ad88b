/*
 * Shows one user's profile and lets the viewer follow or unfollow them, message them, or open
 * their activities and questions. onCreate picks the user id from whichever extra matches the
 * launching page and calls ProfileGet. Each network reply is posted to handler, which runs on the
 * main thread and either fills the views through initViewData or applies a follow toggle.
 * profileInfo is the shared state: it is null until the first reply, and onClick ignores taps
 * until then. A follow toggle adjusts the shown follower count locally and, when a cached own
 * profile exists, updates its following count and broadcasts it.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.FollowPeopleBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.db.OtherBean;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.message.ChatActivity;
import cn.lorranor.MenKe.utils.Cache;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PeopleDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_name,tv_position,tv_info,tv_company,tv_attention,tv_fans,tv_promote;
	private ImageView iv_sex;
	private RoundAngleImageView iv_head;
	private RelativeLayout Rey_activity,Rey_question;
	private Button btn_addattention,btn_sendmessage;
	/**
	 * These launch-source flags are read in onCreate and checked in the order atother, isRenMai,
	 * isGuanZhu, with the search id as the fallback.
	 */
	private boolean isAtOther,isRenMai,isGuanZhu;
	
	private ProfileEntity parseObject = null;
	private Profile profileInfo=null;
	private Owner owner=null;
	private OtherBean otherbean = null;
	/**
	 * Only the search path sets this field, while the other branches pass a local id straight to
	 * ProfileGet.
	 */
	private int userid=0;
	private OtherDao otherdao=null;
	/**
	 * This is the follower count as last shown, seeded in initViewData and moved by one on each
	 * follow reply, so the label updates without refetching.
	 */
	private int num_followers=0;
 
	/**
	 * The handler is created on the activity's thread, so network callbacks post here and all view
	 * updates happen on the main thread. Message what 1 carries a Profile and what 2 carries a
	 * FollowPeopleBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				profileInfo = (Profile) msg.obj;
				// An unsuccessful reply carries no profile, so the page stays as it is.
				if (profileInfo != null) {
					initViewData();
				}
				break;
			case 2:
				FollowPeopleBean	followPeopleBean = (FollowPeopleBean) msg.obj;
				// The reply's followed flag gives the new state. For example, with 10 fans shown,
				// a follow sets 11 and the button to 取消关注, while an unfollow sets 9 and the button
				// back to 关注.
				if(followPeopleBean.getData().isFollowed()==true){
					 num_followers = num_followers+1;
					tv_fans.setText("粉丝"+num_followers);
					btn_addattention.setText("取消关注");
				}else{
					num_followers = num_followers-1;
					tv_fans.setText("粉丝"+num_followers);
					btn_addattention.setText("关注");
				}
				// Sends the new follower count to listeners for this action string.
				// 我的页的关注数：当前用户自己关注的人数
				Profile myInfo = Cache.UserInfoCache.getUserInfo();
				// Without a cached own profile there is nothing to update or broadcast.
				if (myInfo == null) {
					break;
				}
				// Adds one on follow and subtracts one on unfollow, on the Profile object returned
				// by the cache.
				myInfo.setNum_following(myInfo.getNum_following() + (followPeopleBean.getData().isFollowed() ? 1 : -1));
				Intent intent = new Intent();
				intent.setAction("cn.lorranor.MenKe.fragment.FragMe");
				intent.putExtra("guanZhuNum", myInfo.getNum_following());
				intent.putExtra("isGuanZhuNum", true);
				sendBroadcast(intent);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peopledetail);
		initView();
		initTitleBarBack("详情");
		isAtOther = getIntent().getBooleanExtra("atother", false);;
		isRenMai = getIntent().getBooleanExtra("isRenMai", false);
		isGuanZhu =  getIntent().getBooleanExtra("isGuanZhu", false);
		otherdao=new OtherDao(this);
		//@他跳转过来
		if (isAtOther) {
			owner = (Owner) getIntent().getSerializableExtra("owner");
			ProfileGet(owner.getUserid());//获取该用户个人信息
		}else if(isRenMai){
			// userID here and userid in the next branch are different extra keys, and a missing
			// one yields -1, which is still sent as the id.
			int userID  = getIntent().getIntExtra("userID", -1);
			ProfileGet(userID);
			
		}else if(isGuanZhu){
			int userid  = getIntent().getIntExtra("userid", -1);
			ProfileGet(userid);
		}else{//搜索页面跳转过来的
			userid = getIntent().getExtras().getInt("search_userid");
			ProfileGet(userid);
		}
	}

	/**
	 * Runs only from handler case 1 with a non-null profileInfo. It fills the text fields, using
	 * 未设置 for an empty position or introduction, then stores the user locally and loads the
	 * avatar.
	 */
	private void initViewData() {		
		tv_name.setText(profileInfo.getName());
		tv_company.setText(profileInfo.getCollege());
		String pos_display = profileInfo.getPos_display();
		if(TextUtils.isEmpty(pos_display)){
			tv_position.setText("未设置");
		}else{
			tv_position.setText(pos_display);
		} 
		if(TextUtils.isEmpty(profileInfo.getIntroduction())||profileInfo.getIntroduction()==null){
			tv_info.setText("未设置");
		}else{
			tv_info.setText(profileInfo.getIntroduction());
		}
		// M and F choose the sex drawable, while U and any other value leave the image the layout
		// gives it.
		if("M".equals(profileInfo.getGender())){
			iv_sex.setImageResource(R.drawable.sex_boy_bg);
		}else if("F".equals(profileInfo.getGender())){
			iv_sex.setImageResource(R.drawable.sex_girl_bg);
		}else if("U".equals(profileInfo.getGender())){
			
		}
		num_followers = profileInfo.getNum_followers();
		tv_fans.setText("粉丝 "+num_followers);
		tv_attention.setText("关注 "+profileInfo.getNum_following());
		tv_promote.setText("受邀 "+profileInfo.getNum_promotes());
		if(profileInfo.isFollowed()){
			btn_addattention.setText("取消关注");
		}else{
			btn_addattention.setText("关注");
		}
		String imageUrl = profileInfo.getAvatar();
		// 用户信息 保存到数据库
		if(!otherdao.checkRepeatMsg(profileInfo.getPhone())){
			otherbean = new OtherBean();
			otherbean.setAvatar(profileInfo.getAvatar());
			otherbean.setName(profileInfo.getName());
			otherbean.setPhone(profileInfo.getPhone());
			otherbean.setUserid(profileInfo.getUserid());
			otherdao.add(otherbean);
		}
		// The same placeholder shows while loading, for an empty URL and on failure. RGB_565 uses
		// two bytes per pixel instead of four, and RoundedBitmapDisplayer(20) rounds the corners
		// with a 20-pixel radius.
		DisplayImageOptions optionsss = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_nohead)
		.showImageForEmptyUri(R.drawable.loading_nohead)
		.showImageOnFail(R.drawable.loading_nohead)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
		.displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoader.getInstance().displayImage(imageUrl, iv_head, optionsss);
	}

	/**
	 * 获取自己和他人的个人信息
	 * @param userid
	 */
	public void ProfileGet(int userid){
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		MyHttpClient.getInstance().getAsyncHttpClient(this, "https://api.menke.lorranor.cn/v1/user/getProfile",params, new MyAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonString) {
				Log.d("jsonString", jsonString);
				parseObject = JSONObject.parseObject(jsonString,ProfileEntity.class);
				profileInfo = parseObject.getData();
				// The profile is handed to handler rather than applied in the callback, and a
				// failed request leaves the page as it is.
				Message msg = Message.obtain();
				msg.obj = profileInfo;
				msg.what = 1;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String faileInfo) {
			}
		});
	}
	//关注好友
	private void addattention(int userid) {
		JSONObject json = new JSONObject();
		json.put("userid", userid);
		// The id is posted as a JSON body, and the reply carries the resulting followed state, so
		// this one call serves both follow and unfollow.
		MyHttpClient.getInstance().postAsyncHttpClient(this ,"https://api.menke.lorranor.cn/v1/connection/followPeople", json, new MyAsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String jsonString) {
				FollowPeopleBean	followPeopleBean = JSONObject.parseObject(jsonString,FollowPeopleBean.class);
				// Only a successful reply reaches the handler; otherwise the counts and the button
				// stay unchanged.
				if(followPeopleBean.isSuccess()){
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = followPeopleBean;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(String faileInfo) {
			}
		});
		
		
	}
	
	private void initView() {
		tv_name = (TextView) findViewById(R.id.peodetail_tv_name);
		tv_position = (TextView) findViewById(R.id.peodetail_tv_position);
		tv_info = (TextView) findViewById(R.id.peodetail_tv_info);
		iv_head = (RoundAngleImageView) findViewById(R.id.peodetail_iv_head);
		tv_company = (TextView) findViewById(R.id.peodetail_tv_company);
		iv_sex = (ImageView) findViewById(R.id.peodetail_iv_sex);
		tv_attention = (TextView) findViewById(R.id.peodetail_tv_attentionnum);
		tv_fans = (TextView) findViewById(R.id.peodetail_tv_fansnum);
		Rey_activity = (RelativeLayout) findViewById(R.id.peodetail_relaout_1);
		Rey_question = (RelativeLayout) findViewById(R.id.peodetail_relaout_2);
		btn_addattention = (Button) findViewById(R.id.peodetail_btn_addattention);
		btn_sendmessage = (Button) findViewById(R.id.peodetail_btn_sendmessage);
		tv_promote = (TextView) findViewById(R.id.peodetail_tv_promote);
		
		btn_addattention.setOnClickListener(this);
		btn_sendmessage.setOnClickListener(this);
		Rey_activity.setOnClickListener(this);
		Rey_question.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every action reads profileInfo, which is set only after the profile has loaded; taps
		// before that do nothing.
		if (profileInfo == null) {
			return;
		}
		switch (v.getId()) {
		// Both info rows open ShowInfoActivity with the user id and are told apart by the isTween
		// or isAsk flag.
		case R.id.peodetail_relaout_1://活动
			Intent intent = new Intent(this, ShowInfoActivity.class);
			intent.putExtra("peopleuserid", Integer.valueOf(profileInfo.getUserid()));
			intent.putExtra("isTween", true);
			startActivity(intent);
			break;
		case R.id.peodetail_relaout_2://提问
			Intent intent2 = new Intent(this, ShowInfoActivity.class);
			intent2.putExtra("peopleuserid", Integer.valueOf(profileInfo.getUserid()));
			intent2.putExtra("isAsk", true);
			startActivity(intent2);
			break;
		case R.id.peodetail_btn_sendmessage://发送消息
			Intent intent3 = new Intent(this, ChatActivity.class);
			intent3.putExtra("profile", profileInfo);
			// CLEAR_TOP brings an existing ChatActivity forward and drops the activities above it,
			// and this page is then finished too.
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			finish();
			break;
		case R.id.peodetail_btn_addattention://关注
			addattention(Integer.valueOf(profileInfo.getUserid()));
			break;
		default:
			break;
		}
	}
}
