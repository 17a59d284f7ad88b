/*
 * Runs a live search over one of two remote lists, chosen at creation by the boolean extras
 * "isBaiJia" and "isRenMai". Every text change, and the search button with trimmed text, sends the
 * query to the endpoint for that mode. The success callback parses the JSON and posts the result
 * to the handler, which stores the list and calls refeshUI. SearchAdapter reads the same list
 * fields and the two flags to fill one shared row layout in either mode. Row clicks open a detail
 * screen and finish this one, while the row button joins or follows through a POST whose reply
 * updates the button text.
 */
package cn.lorranor.MenKe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.BaiJiaListBean;
import cn.lorranor.MenKe.beans.CommontBean;
import cn.lorranor.MenKe.beans.DataPeople;
import cn.lorranor.MenKe.beans.FollowPeopleBean;
import cn.lorranor.MenKe.beans.People;
import cn.lorranor.MenKe.beans.PeopleBean;
import cn.lorranor.MenKe.beans.SearchBaijia;
import cn.lorranor.MenKe.ui.find.DoorActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.RoundAngleImageView;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_search;
	private EditText ed_info;
	private XListView lv_search_person;

	String TAG = "SearchActivity";
	/**
	 * Message codes for the handler: each one decides which list field the message's obj replaces.
	 */
	private static final int BAIJIA = 1;
	private static final int RENMAI = 2;
	/**
	 * Both flags are set once from the launching intent. isBaiJia is tested first everywhere, so
	 * if both extras are true the screen acts as the BaiJia search, and if neither is true
	 * getCount reports zero rows.
	 */
	private boolean isBaiJia;
	private boolean isRenMai;
	/**
	 * Latest people result. peoples holds its people list, which getCount, getView and
	 * guanZhuPeople all read.
	 */
	private PeopleBean data;
	private List<People> peoples;
	private SearchBaijia search;
	private List<BaiJiaListBean> baiJiaListBean;
	private SearchAdapter adapter;
	private int page = 0;
	private int num_pages = 0;

	/**
	 * Network callbacks hand their results to this handler, so the list fields and the adapter are
	 * only updated on the thread that created the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BAIJIA:
				baiJiaListBean = (List<BaiJiaListBean>) msg.obj;
				refeshUI();
				break;

			case RENMAI:
				data = (PeopleBean) msg.obj;
				peoples = data.getPeople();
				refeshUI();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		isRenMai = getIntent().getBooleanExtra("isRenMai", false);
		isBaiJia = getIntent().getBooleanExtra("isBaiJia", false);
		initTitleBarBack("搜索");
		initView();

		// Attaches the adapter before any search has run, when getCount returns 0, so later
		// results only need notifyDataSetChanged.
		refeshUI();
	}

	private void initView() {
		btn_search = (Button) findViewById(R.id.search_btn_search);
		ed_info = (EditText) findViewById(R.id.et_search_person);
		lv_search_person = (XListView) findViewById(R.id.lv_search_person);
		lv_search_person.setPullRefreshEnable(false);
		lv_search_person.setPullLoadEnable(false);
		if (isBaiJia) {
			ed_info.setHint("搜索千导");
		} else if (isRenMai) {
			ed_info.setHint("搜索人脉");
		}
		btn_search.setOnClickListener(this);
		ed_info.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searches on every keystroke with the raw, untrimmed text. Replies are
				// asynchronous, so the rows show whichever reply the handler receives last.
				initData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The request carries the text as parameter "query". The URL is picked by the same mode flags
	 * that the adapter uses.
	 */
	public void initData(String query) {
		RequestParams params = new RequestParams();
		String url = "";
		if (isBaiJia) {
			url = "https://api.app.example/v1/baijia/searchBaijia";
		} else if (isRenMai) {
			url = "https://api.app.example/v1/connection/searchPeople";
		}
		params.put("query", query);
		MyHttpClient.getInstance().getAsyncHttpClient(this, url, params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						MKLoger.i(TAG, jsonString);
						if (isBaiJia) {
							search = JSONObject.parseObject(jsonString,
									SearchBaijia.class);
							// The list field is set by the handler, next to the adapter's refresh.
							Message msg = Message.obtain();
							msg.what = BAIJIA;
							msg.obj = search.getData();
							handler.sendMessage(msg);
						} else if (isRenMai) {
							DataPeople dataPeople = JSONObject.parseObject(
									jsonString, DataPeople.class);
							// In people mode the parsed bean is stored in data here as well, and
							// the handler then extracts its people list.
							data = dataPeople.getData();
							Message msg = Message.obtain();
							msg.what = RENMAI;
							msg.obj = data;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i(TAG, faileInfo);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn_search:
			// Unlike the text watcher, the button trims first, so "  ab " is sent as "ab".
			String edinfo = ed_info.getText().toString().trim();
			initData(edinfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新adapter
	 */
	private void refeshUI() {
		// The first call creates and attaches the adapter. Later calls make the list re-read the
		// fields that the handler has just replaced.
		if (adapter == null) {
			adapter = new SearchAdapter();
			lv_search_person.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 千导-Adapter
	 *
	 */
	private class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only the list of the active mode and gives 0 when that list is null or empty,
			// which keeps getView from indexing a missing list.
			int i = 0;
			if (isBaiJia) {
				if (baiJiaListBean != null && baiJiaListBean.size() != 0) {
					i = baiJiaListBean.size();
				}
			} else if (isRenMai) {
				if (peoples != null && peoples.size() != 0) {
					i = peoples.size();
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Rows are not looked up through these methods: getView and the listeners take data
			// straight from the lists and from view tags.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both modes share one inflated layout and one holder. Each bind sets the visibility
			// of the mode-specific sections, so a recycled row shows only what its mode needs.
			BaiJiaViewHolder holder = null;
			if (convertView == null) {
				holder = new BaiJiaViewHolder();
				convertView = View.inflate(SearchActivity.this,
						R.layout.item_find_studenthunderd, null);
				holder.iv_stduenthunderd_username = (TextView) convertView
						.findViewById(R.id.iv_stduenthunderd_username);
				holder.tv_stduenthunderd_joinnum = (TextView) convertView
						.findViewById(R.id.tv_stduenthunderd_joinnum);
				holder.tv_stduenthunderd_info = (TextView) convertView
						.findViewById(R.id.tv_stduenthunderd_info);
				holder.iv_stduenthunderd_head = (RoundAngleImageView) convertView
						.findViewById(R.id.iv_stduenthunderd_head);
				holder.btn_stduenthunderd_state = (Button) convertView
						.findViewById(R.id.btn_stduenthunderd_state);

				holder.tv_searchfamily_address = (TextView) convertView
						.findViewById(R.id.tv_searchfamily_address);
				holder.tv_searchfamily_tab = (TextView) convertView
						.findViewById(R.id.tv_searchfamily_tab);
				holder.stu_relayout_1 = (RelativeLayout) convertView
						.findViewById(R.id.stu_relayout_1);
				holder.ll_zhiwei = (LinearLayout) convertView
						.findViewById(R.id.ll_zhiwei);
				holder.iv_renmai_sex = (ImageView) convertView
						.findViewById(R.id.iv_renmai_sex);
				convertView.setTag(holder);
			} else {
				holder = (BaiJiaViewHolder) convertView.getTag();
			}
			if (isBaiJia) {
				holder.stu_relayout_1.setVisibility(View.VISIBLE);
				holder.ll_zhiwei.setVisibility(View.GONE);
				holder.iv_renmai_sex.setVisibility(View.GONE);

				BaiJiaListBean baiJiaListBean1 = baiJiaListBean.get(position);
				// The join button is hidden on rows whose owner's userid passes isCurUser, and
				// shown again on other rows, because recycled views keep their last visibility.
				if (isCurUser(baiJiaListBean1.getOwner().getUserid())) {
					holder.btn_stduenthunderd_state.setVisibility(View.GONE);
				}else{
					holder.btn_stduenthunderd_state.setVisibility(View.VISIBLE);
				}
				holder.iv_stduenthunderd_username.setText(baiJiaListBean1.getName());
				// The bean is stored as a tag on the name view and the button, so the listeners
				// read the bean that is currently bound to that recycled row.
				holder.iv_stduenthunderd_username.setTag(baiJiaListBean1);

				holder.tv_stduenthunderd_joinnum.setText(baiJiaListBean1
						.getNum_members() + "");
				holder.tv_stduenthunderd_info.setText(baiJiaListBean1
						.getSlogan());
				ImageLoader.getInstance().displayImage(
						baiJiaListBean1.getOwner().getAvatar(),
						holder.iv_stduenthunderd_head, options);
				
				boolean ismember = baiJiaListBean1.isIsmember();
				if (ismember) {
					// The button text also acts as state: its click listener compares it with
					// "已加入" to decide whether to send a join.
					holder.btn_stduenthunderd_state.setText("已加入");
				} else {
					holder.btn_stduenthunderd_state.setText("加入");
				}
				holder.btn_stduenthunderd_state.setTag(baiJiaListBean1);
				
				// Listeners are replaced on every bind, so a recycled row never keeps the handlers
				// of its previous position.
				setItemListener(convertView,holder.iv_stduenthunderd_username,holder.btn_stduenthunderd_state);
			} else if (isRenMai) {
				holder.stu_relayout_1.setVisibility(View.GONE);
				holder.ll_zhiwei.setVisibility(View.VISIBLE);
				People people = peoples.get(position);
				holder.iv_stduenthunderd_username.setText(people.getName());
				// The user id rides on the address view's tag, which is set here before
				// setListener reads it back.
				holder.tv_searchfamily_address.setTag(people.getUserid());
				holder.tv_searchfamily_address.setText(people
						.getCity_display());
				holder.tv_searchfamily_tab.setText(people.getDisplay());

				// isFollowed is kept current by guanZhuPeople, so a row that is bound again shows
				// the latest follow state.
				if (people.isFollowed()) {
					holder.btn_stduenthunderd_state.setText("取消关注");
				} else {
					holder.btn_stduenthunderd_state.setText("关注");
				}

				// Only "M" and "F" change the icon. Any other value leaves the image view as it
				// was.
				if (people.getGender() != null) {
					String gender = people.getGender();
					if (gender.equals("M")) {
						holder.iv_renmai_sex.setImageDrawable(getResources()
								.getDrawable(R.drawable.sex_boy_bg));
					} else if (gender.equals("F")) {
						holder.iv_renmai_sex.setImageDrawable(getResources()
								.getDrawable(R.drawable.sex_girl_bg));
					} else if (gender.endsWith("U")) {
					}
				}
				ImageLoader.getInstance().displayImage(people.getAvatar(),
						holder.iv_stduenthunderd_head, options);
				setListener(convertView, holder);
			}

			return convertView;
		}
	}
	
	/**
	 * 千导listview的item点击事件
	 *
	 * @param iv_stduenthunderd_username
	 */
	public void setItemListener(View convertView,final TextView iv_stduenthunderd_username,final Button btn_stduenthunderd_state) {
		// Opens DoorActivity with the whole bean as "baijiaid" and its name as "baijianame", then
		// finishes the search screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaiJiaListBean baiJiaListBean = (BaiJiaListBean) iv_stduenthunderd_username.getTag();
				Intent intent = new Intent(SearchActivity.this, DoorActivity.class);
				intent.putExtra("baijiaid", baiJiaListBean);
				intent.putExtra("baijianame", baiJiaListBean.getName());
				startActivity(intent);
				finish();
			}
		});
		
		btn_stduenthunderd_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows already joined only show a toast. Other rows take the baijiaid from the
				// bean on the button's tag and post a join.
				if("已加入".equals(btn_stduenthunderd_state.getText())){
					Toast.makeText(mContext, "亲，您已加入该门下", Toast.LENGTH_SHORT).show();
				}else{
					BaiJiaListBean baiJiaListBean = (BaiJiaListBean) btn_stduenthunderd_state.getTag();
					int baijiaID = baiJiaListBean.getBaijiaid();
					
					joinBaiJia(btn_stduenthunderd_state,baijiaID);
				}
			}
		});
	}

	/**
	 * 加入千导
	 * @param btn_stduenthunderd_state
	 * @param baijiaID
	 */
	private void joinBaiJia(final Button btn_stduenthunderd_state,int baijiaID) {
		 // Posts {"baijiaid": id}. When the reply's success flag is set, the given button's text
		 // becomes "已加入", which makes later taps on it only show the toast. A request failure does
		 // nothing.
		 JSONObject json = new JSONObject();
		json.put("baijiaid", baijiaID);

		MyHttpClient.getInstance().postAsyncHttpClient(mContext,
				"https://api.app.example/v1/baijia/join", json, new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						CommontBean commontBean = JSONObject.parseObject(jsonString, CommontBean.class);
						if(commontBean.isSuccess()){
							btn_stduenthunderd_state.setText("已加入");
							Toast.makeText(mContext, "千导加入成功", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "千导加入失败", Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void onFailure(String faileInfo) {
					}

				});
	}

	/**
	 * Holds the views of both modes. getView toggles stu_relayout_1 and ll_zhiwei so that only one
	 * mode's section is visible.
	 */
	private class BaiJiaViewHolder {
		TextView iv_stduenthunderd_username;
		// 千导成员数量
		TextView tv_stduenthunderd_joinnum;
		// 千导简介
		TextView tv_stduenthunderd_info;
		// 头像
		RoundAngleImageView iv_stduenthunderd_head;
		// 加入/关注状态
		Button btn_stduenthunderd_state;
		// 人脉地址
		TextView tv_searchfamily_address;
		// 人脉tab
		TextView tv_searchfamily_tab;
		RelativeLayout stu_relayout_1;
		LinearLayout ll_zhiwei;
		ImageView iv_renmai_sex;
	}

	/**
	 * 监听
	 */
	public void setListener(View convertView, final BaiJiaViewHolder holder) {
		// Unboxes the tag set in getView, and this one id is captured by both listeners below.
		final int userID = (Integer) (holder.tv_searchfamily_address.getTag());
		holder.btn_stduenthunderd_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guanZhuPeople(holder, userID);

			}
		});

		// Opens PeopleDetailActivity with the user id and isRenMai set to true, then finishes this
		// screen.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,
						PeopleDetailActivity.class);
				intent.putExtra("userID", userID);
				intent.putExtra("isRenMai", true);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 关注人
	 */
	private void guanZhuPeople(final BaiJiaViewHolder holder, int userid) {
		// Sends the same {"userid": id} request whether the button reads follow or unfollow. The
		// reply's isFollowed decides the new state and the button text.
		JSONObject json = new JSONObject();
		json.put("userid", userid);

		MyHttpClient.getInstance().postAsyncHttpClient(this,
				"https://api.app.example/v1/connection/followPeople", json,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						FollowPeopleBean followPeopleBean = JSONObject
								.parseObject(jsonString,
										FollowPeopleBean.class);
						if (followPeopleBean.isSuccess()) {
							// 记下关注状态，行重绘后不变
							for (People people : peoples) {
								// Updates every entry with a matching userid, not only the first
								// one.
								if (people.getUserid() == userid) {
									people.setFollowed(followPeopleBean.getData().isFollowed());
								}
							}
							if (followPeopleBean.getData().isFollowed()) {
								holder.btn_stduenthunderd_state
										.setText("取消关注");
							} else {
								holder.btn_stduenthunderd_state.setText("关注");
							}
						}
					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
	}
}
