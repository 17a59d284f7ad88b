/*
 * Shows the signed-in user's profile and an editable grid of tags. onCreateView registers a
 * broadcast receiver, then init binds the views, loads stored tags from TagDao and requests the
 * profile for the phone saved under "user_phone". A successful response is parsed, saved to
 * ShareUtil, OtherDao and Cache, then passed to the handler as a FLUSHINFO message, which fills
 * the views and redraws the grid. The list tagBean is shared by the adapter, the save and delete
 * paths and initViewData. Broadcasts sent to this fragment's action update the name, avatar or
 * follow count in place.
 */
package cn.lorranor.MenKe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.beans.Profile;
import cn.lorranor.MenKe.beans.ProfileEntity;
import cn.lorranor.MenKe.db.OtherBean;
import cn.lorranor.MenKe.db.OtherDao;
import cn.lorranor.MenKe.db.TagBean;
import cn.lorranor.MenKe.db.TagDao;
import cn.lorranor.MenKe.net.ShareUtil;
import cn.lorranor.MenKe.ui.find.SearchPeopleActivity;
import cn.lorranor.MenKe.ui.find.ShowInfoActivity;
import cn.lorranor.MenKe.ui.find.StudentLoActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.ui.me.MeEditActivity;
import cn.lorranor.MenKe.utils.Cache;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.ToastUtil;
import cn.lorranor.MenKe.utils.Utils;
import cn.lorranor.MenKe.widget.MyGridView;
import cn.lorranor.MenKe.widget.RoundAngleImageView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Iterator;
import java.util.List;

public class FragMe extends BaseFragment implements OnClickListener {

	private Button btn_edit_tag;
	/**
	 * Scratch holder for the most recently built TagBean; initViewData and the save branch of
	 * onClick both overwrite it.
	 */
	private TagBean bean;
	private TagDao dao;
	private EditText et_add_tag;
	private Button bt_save_tag;
	private LinearLayout ll_edit;
	private RelativeLayout layout_1, layout_2;
	private TextView tv_username;
	private TextView tv_position;
	private TextView tv_promotion;
	private TextView tv_attention;
	private TextView tv_fans;
	private TextView tv_company;
	private TextView tv_promotes;
	private RelativeLayout relaout_me_1;
	private RoundAngleImageView iv_me_head;
	/**
	 * Last parsed response; profileInfo stays null until a response carries data, and onClick
	 * opens the two profile screens only once it is set.
	 */
	private ProfileEntity parseObject = null;
	private Profile profileInfo = null;
	private ImageView iv_sex;
	/**
	 * Avatar options: one placeholder for loading, empty URI and failure, cached in memory and on
	 * disc, and decoded as RGB_565, which takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_nohead)
			.showImageForEmptyUri(R.drawable.loading_nohead)
			.showImageOnFail(R.drawable.loading_nohead).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
			.displayer(new RoundedBitmapDisplayer(40))
			.displayer(new FadeInBitmapDisplayer(100)).build();
	/**
	 * Backs the tag grid: filled from the database in init, appended by initViewData and the save
	 * button, and pruned by item clicks; the adapter reads it directly.
	 */
	private List<TagBean> tagBean = null;
	private TagAdapter adapter;
	private MyGridView gv_fragment_me_tag;
	private UpAvarterBroadCast avarterBroadCast = null;
	private static final int FLUSHINFO = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLUSHINFO:
				profileInfo = (Profile) msg.obj;
				// A message carrying no profile is ignored, so the views keep their current text.
				if (profileInfo != null) {
					initViewData();
					refreshUI();
				}
				break;
			default:
				break;
			}
		}
	};
	private TextView me_tv_info;

	/**
	 * Registers the receiver before returning the inflated layout; onDestroy unregisters it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registReceiver();
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a warning: init still runs and the profile request is still sent.
		if (!Utils.isNetworkConnected(getActivity())) {
			ToastUtil.show(getActivity(), "当前无网路请检查您的网络");
		}
		// init calls getView(), so it must run after onCreateView has returned the layout, which
		// is the case in onActivityCreated.
		init();

	}

	/**
	 * 初始化数据
	 */
	private void init() {
		dao = new TagDao();
		initDailog();
		// Views must be bound before refreshUI, which sets the adapter on the grid.
		initView();
		ProfileGet(ShareUtil.getString("user_phone"));
		// Assigned right after the request is sent; initViewData appends to this list, so it must
		// be non-null when FLUSHINFO is handled.
		tagBean = dao.query();
		refreshUI();
		gv_fragment_me_tag.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps delete a tag only while the edit panel is open; at other times they do
				// nothing.
				if (ll_edit.getVisibility() == View.VISIBLE) {
					// getView stored the holder on the cell and the TagBean on its text view,
					// because the adapter's getItem returns null.
					TagViewHolder holder = (TagViewHolder) view.getTag();
					final TagBean tagBean = (TagBean) holder.tv_fragment_me_tag
							.getTag();
					// Removes every entry with the same text, not just the tapped position; for
					// example, a tag held both locally and as a server skill tag disappears twice.
					Iterator<TagBean> iter = FragMe.this.tagBean.iterator();
					while (iter.hasNext()) {
						TagBean tagBean2 = iter.next();
						if (tagBean2.getTag().equals(tagBean.getTag())) {
							iter.remove();
						}
					}
					dao.delete(tagBean.getTag());
					refreshUI();
				}

			}

		});
	}

	/**
	 * Posts the phone number and handles the reply on the callbacks below; both outcomes dismiss
	 * the dialog.
	 */
	public void ProfileGet(String phone) {
		String url = "https://api.app.example/v1/user/getProfile";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		MyHttpClient.getInstance()
				.getAsyncHttpClient(getActivity(), url, params,
						new MyAsyncHttpResponseHandler() {
							private OtherDao dao2;

							@Override
							public void onSuccess(String jsonString) {
								dismissDialog();
								parseObject = JSONObject.parseObject(
										jsonString, ProfileEntity.class);
								// When the response has no data, the method returns here with
								// nothing stored and no message sent.
								profileInfo = parseObject.getData();
								if (profileInfo == null) {
									return;
								}
								ShareUtil.putData("curuid",
										profileInfo.getUserid());
								MKLoger.i("FragMe", "dddd" + jsonString);
								// Saves the avatar, the name and the requested phone number
								// through OtherDao.
								dao2 = new OtherDao(getActivity());
								OtherBean bean = new OtherBean();
								bean.setAvatar(profileInfo.getAvatar());
								bean.setName(profileInfo.getName());
								bean.setPhone(phone);
								dao2.add(bean);
								Cache.UserInfoCache.setUserInfo(profileInfo);
								// Message.obtain takes a message from the global pool instead of
								// allocating a new one.
								Message message = Message.obtain();
								message.what = FLUSHINFO;
								message.obj = profileInfo;
								message.what = FLUSHINFO;
								handler.sendMessage(message);
							}

							@Override
							public void onFailure(String faileInfo) {
								// profileInfo keeps its previous value, so the views are left
								// unchanged.
								dismissDialog();
							}

						});
	}

	/**
	 * 请求到数据初始化UI
	 */
	private void initViewData() {
		// Requires a non-null profileInfo and bound views; it is reached only through FLUSHINFO.
		tv_username.setText(profileInfo.getName());
		String imageUrl = profileInfo.getAvatar();
		ImageLoader.getInstance().displayImage(imageUrl, iv_me_head, options);
		System.out.println("sexaaaaa" + profileInfo.getAvatar());
		// Only an exact empty province shows the "not set" text.
		if ("".equals(profileInfo.getProvince())) {
			tv_position.setText("未设置");
		} else {
			tv_position.setText(profileInfo.getProvince());
		}
		tv_fans.setText("粉丝 " + profileInfo.getNum_followers());
		tv_attention.setText("关注 " + profileInfo.getNum_following());
		// Long press copies the shown promotion text; returning false reports the event as not
		// consumed.
		tv_promotion.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showToast("已复制剪切板");
				ClipboardManager cmb = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv_promotion.getText().toString().trim());
				return false;
			}
		});
		String company = profileInfo.getCompany();
		if (TextUtils.isEmpty(company)) {
			tv_company.setText(profileInfo.getCollege());
		} else {
			tv_company.setText(company);
		}
		// This block decides the final text: a college other than "" wins; when college is exactly
		// "", the company is shown. For example, college "" and company "X" shows X.
		if ("".equals(profileInfo.getCollege())) {
			if ("".equals(profileInfo.getCompany())) {
				tv_company.setText("未设置");
			} else {
				tv_company.setText(profileInfo.getCompany());
			}
			tv_company.setText(profileInfo.getCompany());
		} else {
			tv_company.setText(profileInfo.getCollege());
		}
		tv_promotes.setText("邀请 " + profileInfo.getNum_promotes());
		if ("".equals(profileInfo.getPromotion_code())
				&& profileInfo.getPromotion_code() == null) {
			tv_promotion.setText("");
		} else {
			tv_promotion.setText(profileInfo.getPromotion_code());
		}
		// "M" and "F" choose an icon; any other non-null value hides it; null leaves the icon as
		// it is.
		if (profileInfo.getGender() != null) {
			if (profileInfo.getGender().equals("M")) {
				iv_sex.setImageResource(R.drawable.sex_boy_bg);
			} else if (profileInfo.getGender().equals("F")) {
				iv_sex.setImageResource(R.drawable.sex_girl_bg);
			} else {
				iv_sex.setVisibility(View.GONE);
			}
		}
		// Server skill tags are appended after the locally stored tags; the handler's refreshUI
		// then redraws the grid.
		List<String> skilltags = profileInfo.getSkilltags();
		if (skilltags != null && skilltags.size() != 0) {
			for (int i = 0; i < skilltags.size(); i++) {
				bean = new TagBean();
				bean.setTag(skilltags.get(i));
				tagBean.add(bean);
			}
		}

	}

	/**
	 * Uses getView(), so it is valid only after the layout has been inflated.
	 */
	private void initView() {
		layout_2 = (RelativeLayout) getView().findViewById(R.id.set_lay_2);
		layout_1 = (RelativeLayout) getView().findViewById(R.id.set_lay_1);
		tv_username = (TextView) getView().findViewById(R.id.me_tv_name);
		btn_edit_tag = (Button) getView().findViewById(R.id.btn_edit_tag);
		tv_position = (TextView) getView().findViewById(R.id.me_tv_position);
		tv_promotion = (TextView) getView().findViewById(R.id.me_tv_promotion);
		tv_attention = (TextView) getView().findViewById(R.id.me_tv_attention);
		tv_fans = (TextView) getView().findViewById(R.id.me_tv_fans);
		tv_company = (TextView) getView().findViewById(R.id.me_tv_company);
		ll_edit = (LinearLayout) getView().findViewById(R.id.ll_edit);
		et_add_tag = (EditText) getView().findViewById(R.id.et_add_tag);
		bt_save_tag = (Button) getView().findViewById(R.id.bt_save_tag);
		tv_promotes = (TextView) getView().findViewById(R.id.me_tv_promotes);
		relaout_me_1 = (RelativeLayout) getView().findViewById(
				R.id.relaout_me_1);
		iv_me_head = (RoundAngleImageView) getView()
				.findViewById(R.id.me_iv_head);
		iv_sex = (ImageView) getView().findViewById(R.id.me_iv_sex);
		gv_fragment_me_tag = (MyGridView) getView().findViewById(
				R.id.gv_fragment_me_tag);

		// All of these clicks go to onClick, which branches on the view id.
		iv_me_head.setOnClickListener(this);
		relaout_me_1.setOnClickListener(this);
		layout_1.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		btn_edit_tag.setOnClickListener(this);
		bt_save_tag.setOnClickListener(this);
		et_add_tag.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MKLoger.i("dddddddddd", s.toString().length() + "");
				if (s.toString().length() > 6) {
					Toast.makeText(getActivity(), "亲，标签不能超过6个字,重新输入",
							Toast.LENGTH_SHORT).show();
					hideSoftInputView();
					et_add_tag.setText("");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_lay_1:
			if (profileInfo != null) {
				Intent intent = new Intent(getActivity(),
						ShowInfoActivity.class);
				// Integer.valueOf throws NumberFormatException if the user id is not numeric.
				intent.putExtra("peopleuserid", Integer.valueOf(profileInfo.getUserid()));
				intent.putExtra("isTween", true);
				startActivity(intent);
			}
			break;
		case R.id.set_lay_2:
			if (profileInfo != null) {
				Intent intent2 = new Intent(getActivity(),
						StudentLoActivity.class);
				intent2.putExtra("peopleuserid", Integer.valueOf(profileInfo.getUserid()));
				intent2.putExtra("isMyQianDao", true);
				startActivity(intent2);
			}
			break;
		case R.id.relaout_me_1:
			onIntent(getActivity(), MeEditActivity.class, null);
			break;
		case R.id.me_tv_attention:// 关注
			Intent intent4 = new Intent(getActivity(),
					SearchPeopleActivity.class);
			intent4.putExtra("isMyGuanZhu", true);
			startActivity(intent4);
			break;
		case R.id.me_tv_fans:// 粉丝
			Intent intent5 = new Intent(getActivity(),
					StudentLoActivity.class);
			intent5.putExtra("isFans", true);
			startActivity(intent5);
			break;
		case R.id.btn_edit_tag:
			// Toggles the edit panel; opening it also clears any leftover input.
			if (ll_edit.getVisibility() == View.VISIBLE) {
				ll_edit.setVisibility(View.GONE);
			} else {
				ll_edit.setVisibility(View.VISIBLE);
				et_add_tag.setText("");
			}
			break;
		case R.id.bt_save_tag:
			String tag = et_add_tag.getText().toString().trim();
			// Blank or whitespace-only input gets a toast, is cleared and is not saved.
			if (TextUtils.isEmpty(tag)) {
				Toast.makeText(getActivity(), "亲，标签不能为空",
						Toast.LENGTH_SHORT).show();
				et_add_tag.setText("");
				break;
			}
			bean = new TagBean();
			bean.setTag(tag);
			// The duplicate check uses the texts stored in the database, not tagBean, so a tag
			// present only as a server skill tag can still be added.
			List<String> queryList = dao.queryTag();
			if (queryList.contains(tag)) {
				Toast.makeText(getActivity(), "不能添加重复标签",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only a new tag is persisted, added to the list, drawn, and closes the panel; on
				// a duplicate the panel stays open with the text still in it.
				dao.add(bean);
				et_add_tag.setText("");
				tagBean.add(bean);
				refreshUI();
				hideSoftInputView();
				ll_edit.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Does nothing when the window's soft input mode is exactly STATE_HIDDEN or no view has focus,
	 * since hiding needs the focused view's window token. HIDE_NOT_ALWAYS leaves a keyboard shown
	 * with SHOW_FORCED open.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The first call creates and attaches the adapter; later calls only notify it, because it
	 * reads tagBean directly.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new TagAdapter();
			gv_fragment_me_tag.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class TagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list shows an empty grid.
			if (tagBean == null || tagBean.size() == 0) {
				return 0;
			} else {
				return tagBean.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Item and id are unused; the click handlers read the TagBean from the view tags
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagViewHolder holder = null;
			// Inflates and caches the holder only for a new cell; recycled cells reuse theirs.
			if (convertView == null) {
				holder = new TagViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_tag,
						null);
				holder.tv_fragment_me_tag = (TextView) convertView
						.findViewById(R.id.tv_item_tag);
				convertView.setTag(holder);
			} else {
				holder = (TagViewHolder) convertView.getTag();
			}
			TagBean tagBean2 = tagBean.get(position);
			// Stores the bean on the text view so the click handlers can find which tag the cell
			// shows.
			holder.tv_fragment_me_tag.setTag(tagBean2);
			holder.tv_fragment_me_tag.setText(tagBean2.getTag());
			return convertView;
		}
	}

	private class TagViewHolder {
		TextView tv_fragment_me_tag;
	}

	/**
	 * Attaches a click listener to a cell's text view that removes every matching tag from the
	 * list and the database; it must run after getView has set the tag.
	 */
	public void setListener(TagViewHolder holder) {
		final TagBean tagBean2 = (TagBean) holder.tv_fragment_me_tag.getTag();
		holder.tv_fragment_me_tag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Iterator<TagBean> iter = tagBean.iterator();
				while (iter.hasNext()) {
					TagBean tagBean3 = iter.next();
					if (tagBean3.getTag().equals(tagBean2.getTag())) {
						iter.remove();
					}
				}
				dao.delete(tagBean2.getTag());
				refreshUI();
			}
		});
	}

	/**
	 * 注册头像修改广播
	 */
	private void registReceiver() {
		// On API 33 and above the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		avarterBroadCast = new UpAvarterBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lorranor.MenKe.fragment.FragMe");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(avarterBroadCast, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(avarterBroadCast, filter);
		}
	}

	public void unRegRecever() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(avarterBroadCast);
	}

	/**
	 * Checks the flags in order and applies only the first one that is true; for example, an
	 * intent with both isjianjie and isAvater updates only the text fields.
	 */
	private class UpAvarterBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("cn.lorranor.MenKe.fragment.FragMe".equals(action)) {
				boolean isjianjie = intent.getBooleanExtra("isjianjie", false);
				boolean isAvater = intent.getBooleanExtra("isAvater", false);
				boolean isGuanZhuNum = intent.getBooleanExtra("isGuanZhuNum",
						false);
				if (isjianjie) {
					String sex = intent.getStringExtra("sex");
					// A sex other than "M" or "F" leaves the icon unchanged, whereas initViewData
					// hides it.
					if ("M".equals(sex)) {
						iv_sex.setImageResource(R.drawable.sex_boy_bg);
					} else if ("F".equals(sex)) {
						iv_sex.setImageResource(R.drawable.sex_girl_bg);
					}
					String jianjie = intent.getStringExtra("jianjie");
					String name = intent.getStringExtra("name");
					tv_username.setText(name);
					String position = intent.getStringExtra("position");
					String company = intent.getStringExtra("company");
					tv_position.setText(position);
					tv_company.setText(company);
				} else if (isAvater) {
					String avater = intent.getStringExtra("avater");
					// Uses the loader's default options, so none of the avatar placeholders or the
					// fade-in apply here.
					ImageLoader.getInstance().displayImage(avater, iv_me_head);
				} else if (isGuanZhuNum) {
					// A missing extra gives -1, shown as "关注 -1".
					int guanZhuNum = intent.getIntExtra("guanZhuNum", -1);
					tv_attention.setText("关注 " + guanZhuNum);
				}
			}
		}

	}

	private void unregistReceiver() {
		getActivity().unregisterReceiver(avarterBroadCast);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView.
		unregistReceiver();
	}
}
