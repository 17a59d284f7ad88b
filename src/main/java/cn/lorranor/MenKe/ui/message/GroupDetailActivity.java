/*
 * Shows the details of one chat group, named by the "groupId" intent extra. It fetches the group
 * from the server and fills the title, member count, name and a swipeable member list. From this
 * screen the user can toggle do-not-disturb, add or remove members, rename, report, quit or
 * dismiss the group. onCreate runs initView, then initData (which reads the chat options and
 * starts the detail request), then initPopWindow. Both the server reply and the add-members result
 * reach the UI through one Handler message, UPDATE_MEMBERS, which stores the detail bean, the
 * members list and the owner flag that the menu, the adapter and the dialogs all read.
 */
package cn.lorranor.MenKe.ui.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.CommontBean;
import cn.lorranor.MenKe.beans.GroupDetailBean;
import cn.lorranor.MenKe.beans.GroupDetailDataBean;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.ui.MainActivity;
import cn.lorranor.MenKe.ui.ReportActivity;
import cn.lorranor.MenKe.ui.find.PeopleDetailActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.BottomDialog;
import cn.lorranor.MenKe.utils.CommentDialog;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.utils.com.daimajia.swipe.SwipeLayout;
import cn.lorranor.MenKe.utils.com.daimajia.swipe.adapters.BaseSwipeAdapter;
import cn.lorranor.MenKe.utils.titlemenu.ActionItem;
import cn.lorranor.MenKe.utils.titlemenu.TitlePopup;
import cn.lorranor.MenKe.utils.titlemenu.TitlePopup.OnItemOnClickListener;
import cn.lorranor.MenKe.widget.MyListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊详情Activity
 * */
@SuppressLint("HandlerLeak")
public class GroupDetailActivity extends BaseActivity implements
		OnClickListener {

	private CheckBox cb_xiaoxi_zhiding, cb_miandarao;
	private LinearLayout lin_back,tv_group_add;
	private TextView tv_show, group_detail_name, tv_group_number;
	private GroupMemberAdapter adapter;
	private MyListView group_detail_member;
	private EMGroup group;
	private ScrollView scroll_group_detail;
	private ImageView group_detail_head;
	/**
	 * One confirm dialog serves every confirmation: each use replaces its text and its OK listener
	 * before show, so only the last listener set runs.
	 */
	private CommentDialog commentDialog;
	/** 群详情Bean */
	private GroupDetailDataBean groupDetailDataBean;
	/** 群成员列表 */
	private List<Owner> members;
	/** 群聊ID */
	private String groupId;
	/**
	 * Replaced on every initPopWindow call, so the settings icon always opens the popup built
	 * last.
	 */
	private TitlePopup titlePopup;

	/**
	 * Set to true only in the UPDATE_MEMBERS branch and never set back to false here. It picks the
	 * menu items, whether rows can be swiped, and which toasts follow a quit.
	 */
	private boolean isOwnerGroup = false;
	
	/**
	 * Taken from the chat options in initData, which swaps a null list for an empty one so the
	 * checkbox handler always has a list to add to or remove from.
	 */
	private List<String> receiveNoNotifyGroup;//免打扰的列表
	
	private EMChatOptions chatOptions = null;
	
	/**
	 * These two are request codes matched in onActivityResult; UPDATE_MEMBERS is a Handler message
	 * code, not a request code.
	 */
	private static final int REQUEST_CODE_EDIT_GROUPNAME = 5;// 选择编辑群名称
	private static final int REQUEST_CODE_ADD_MEMBERS = 6;//添加返回
	private static final int UPDATE_MEMBERS = 1;// 更新成员
	
	private List<String> mianDaoRaiList;//免打扰列表

	/**
	 * Rebuilt as a one-element list in each remove confirmation, then sent as user_ids by
	 * removePeople.
	 */
	private List<Integer> removePeopleList = null;
	
	/**
	 * Created during activity construction with no looper argument, so it binds to the main thread
	 * and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_MEMBERS:
				// msg.obj must be a non-null GroupDetailDataBean, because its members and counts
				// are read right after.
				groupDetailDataBean = (GroupDetailDataBean) msg.obj;
				members = groupDetailDataBean.getMembers();
				// 判断是否为群主
				if (groupDetailDataBean.isIs_owner()){
					isOwnerGroup = true;
				}
				// Rebuilds the title menu now that the owner flag is known; the popup built in
				// onCreate used the default false.
				initPopWindow();

				// 群聊人数
				int num_members = groupDetailDataBean.getNum_members();
				// 设置显示群聊详情人数
				tv_show.setText("群组详情 ( "+ num_members + " )");
				// 设置群人员数量
				tv_group_number.setText("群成员( "+ num_members + "/ 300人)");
				group_detail_name.setText(groupDetailDataBean.getGroup_name());
				// 滚动到顶部附近
				scroll_group_detail.smoothScrollTo(0, 20);
				// 更新UI成员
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
		setContentView(R.layout.group_detatil_activity);
		initTitleBarBack1("群组详情");
		// initView must run before initData, because initData sets cb_miandarao, which initView
		// looks up.
		initView();
		initData();
		// Builds the non-owner menu first, since isOwnerGroup stays false until the detail reply
		// arrives.
		initPopWindow();
		
	}

	/**
	 * Binds the shared title bar and shows both back and settings. tv_show is kept so the member
	 * count can later be written into the title, and the settings icon anchors titlePopup on the
	 * group_detail_title view.
	 */
	public void initTitleBarBack1(String title) {
		tv_show = (TextView) findViewById(R.id.tv_tite_text);
		ImageView iv_tite_setting = (ImageView) findViewById(R.id.iv_tite_setting);
		iv_tite_setting.setVisibility(View.VISIBLE);
		tv_show.setText(title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				GroupDetailActivity.this.finish();
			}
		});
		iv_tite_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				titlePopup.show(findViewById(R.id.group_detail_title));
			}
		});
	}

	private void initData() {
		commentDialog = getCommentDialog();
		
		chatOptions = EMChatManager.getInstance().getChatOptions();
		receiveNoNotifyGroup = chatOptions.getReceiveNoNotifyGroup();
		
		groupId = getIntent().getStringExtra("groupId");
		// The chat SDK's local group object; only its name is used, as the starting text for the
		// rename screen.
		group = EMGroupManager.getInstance().getGroup(groupId);
		if (receiveNoNotifyGroup!= null) {
			if (receiveNoNotifyGroup.contains(groupId)) {
				cb_miandarao.setChecked(true);
			}else {
				cb_miandarao.setChecked(false);
			}
		}else {
			cb_miandarao.setChecked(false);
			receiveNoNotifyGroup = new ArrayList<String>();
		}
		// 根据群ID去查询获取群聊详情
		getChatGroup(groupId);
	}
	
	// 控件初始化和事件处理
	private void initView() {
		scroll_group_detail = (ScrollView) findViewById(R.id.scroll_group_detail);
		group_detail_head = (ImageView) findViewById(R.id.group_detail_head);
		group_detail_name = (TextView) findViewById(R.id.group_detail_name);
		tv_group_number = (TextView) findViewById(R.id.tv_group_number);
		cb_xiaoxi_zhiding = (CheckBox) findViewById(R.id.cb_xiaoxi_zhiding);
		cb_miandarao = (CheckBox) findViewById(R.id.cb_miandarao);
		tv_group_add = (LinearLayout) findViewById(R.id.tv_group_add);
		group_detail_member = (MyListView) findViewById(R.id.group_detail_member);

		cb_xiaoxi_zhiding.setOnClickListener(this);
		cb_miandarao.setOnClickListener(this);
		tv_group_add.setOnClickListener(this);
	}

	// 处理相应操作
	public void onClick(View view) {
		// Handles the two checkboxes and the add row wired in initView.
		switch (view.getId()) {
		case R.id.cb_xiaoxi_zhiding:
			break;
		case R.id.cb_miandarao:
			// A checkbox has already toggled by the time onClick runs, so isChecked gives the new
			// state. The updated list is then written back to the chat options.
			if(cb_miandarao.isChecked())
				receiveNoNotifyGroup.add(groupId);
			else {
				receiveNoNotifyGroup.remove(groupId);
			}
			chatOptions.setReceiveNotNoifyGroup(receiveNoNotifyGroup);
			break;
		case R.id.tv_group_add:
			// Asks SelectPeopleActivity to add people to this group; its result brings the updated
			// detail bean back under "groupDetail".
			Intent intent = new Intent(mContext, SelectPeopleActivity.class);
			intent.putExtra("addPeople", true);
			intent.putExtra("addGroupID", groupId);
			startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
			break;
		default:
			break;
		}
	}

	// 更新成员列表
	private void refeshUI() {
		// The first call creates and attaches the adapter. Later calls only notify, since the
		// adapter reads the members field directly.
		if (adapter == null) {
			adapter = new GroupMemberAdapter();
			group_detail_member.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on every fillValues, so both listeners are replaced each time a row is bound. They read
	 * the row's member back from the name view's tag at click time rather than capturing it.
	 */
	public void setOnClick(View convertView, final GroupMemberHolder holder) {
		holder.ll_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commentDialog.getCommentContext().setText("确定要移除该成员");
				commentDialog.getCommentOK().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePeopleList = new ArrayList<Integer>();
								Owner owner = (Owner) holder.tv_searchfamily_name
										.getTag();
								removePeopleList.add(Integer.valueOf(owner.getUserid()));
								removePeople(owner);
								// The swiped row closes at once, but the list itself changes only
								// when the server reply arrives.
								holder.swipeLayout.close();
								commentDialog.dismiss();
							}
						});
				commentDialog.show();
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Owner owner = (Owner) holder.tv_searchfamily_name.getTag();
				// 不是当前用户才进行其他操作
				if (!isCurUser(owner.getUserid())) {
					Intent intent = new Intent(mContext,
							PeopleDetailActivity.class);
					intent.putExtra("userID", owner.getUserid());
					intent.putExtra("isRenMai", true);
					startActivity(intent);
				}
			}
		});
	}

	private void initPopWindow() {
		// A new popup replaces the old one on each call, so items are never appended twice to one
		// popup.
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);
		// Item order must match onItemClick: position 0 is edit (owner) or report, position 1 is
		// dismiss (owner) or quit. The choice reads isOwnerGroup as it stands when this runs: in
		// onCreate, then again once the group details say whether the user owns the group.
		if (isOwnerGroup) {
			titlePopup.addAction(new ActionItem(this, "编辑群聊",
					R.drawable.icon_menu_group));
			titlePopup.addAction(new ActionItem(this, "解散群聊",
					R.drawable.icon_menu_group));
		} else {
			titlePopup.addAction(new ActionItem(this, "举报",
					R.drawable.icon_menu_group));
			titlePopup.addAction(new ActionItem(this, "退出群聊",
					R.drawable.icon_menu_group));
		}
		
	}

	/**
	 * Shared by every popup initPopWindow builds. It branches on isOwnerGroup at click time, which
	 * matches the items shown because both follow the same flag.
	 */
	private OnItemOnClickListener onitemClick = new OnItemOnClickListener() {

		private BottomDialog bottomDailog;

		@Override
		public void onItemClick(ActionItem item, int position) {
			switch (position) {
			case 0:
				// The new name comes back from EditActivity in onActivityResult and is sent by
				// updateGroup.
				if (isOwnerGroup) {
					// 群主编辑群聊名称
					startActivityForResult(new Intent(mContext, EditActivity.class).putExtra("data",group.getGroupName()), REQUEST_CODE_EDIT_GROUPNAME);
				}else {
					//弹出底部对话框，仅保留举报选项
					bottomDailog = getBottomDailog();
					bottomDailog.show();
					// The dialog is shown first and its two shielding options hidden after; only
					// the report option gets a listener.
					bottomDailog.getBottonDialogShieldingall().setVisibility(View.GONE);
					bottomDailog.getBottonDialogShielding().setVisibility(View.GONE);
					bottomDailog.getBottonDialogReport().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//进入举报页面
							Intent intent = new Intent(mContext, ReportActivity.class);
							startActivity(intent);
							// The report screen is started and this activity finished before the
							// dialog is dismissed.
							finish();
							bottomDailog.dismiss();
						}
					});
				}
				break;
			case 1:
				// Dismissing and quitting share this confirmation and the same exitGroup call;
				// only the text and, later, the toasts depend on isOwnerGroup.
				if(isOwnerGroup){
					commentDialog.getCommentContext().setText("确定要解散该群聊");
				}else {
					commentDialog.getCommentContext().setText("确定退出该群聊");
				}
				commentDialog.getCommentOK().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								//解散群聊或退群
								exitGroup(groupId);
								commentDialog.dismiss();
							}
						});
				commentDialog.show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result that carries a data Intent is acted on.
		switch (requestCode) {
		case REQUEST_CODE_EDIT_GROUPNAME:
			if (data != null) {
				String returnData = data.getStringExtra("data");
				// An empty or missing name is dropped without a request.
				if (!TextUtils.isEmpty(returnData)) {
					updateGroup(groupId, returnData);
				}
			}
			break;
		case REQUEST_CODE_ADD_MEMBERS:
			if (data != null) {
				// The extra must be a serialized GroupDetailDataBean. It goes through the same
				// handler message as the server reply, so the title, count, owner flag, menu and
				// list are all rebuilt from it.
				groupDetailDataBean = (GroupDetailDataBean) data.getSerializableExtra("groupDetail");
				Message msg = Message.obtain();
				msg.what = UPDATE_MEMBERS;
				msg.obj = groupDetailDataBean;
				handler.sendMessage(msg);
			}
			break;
		}
	}

	/**
	 * Reads the activity's members field on each call instead of holding its own copy. Each row is
	 * a swipe layout whose hidden ll_menu holds the remove action.
	 */
	private class GroupMemberAdapter extends BaseSwipeAdapter {

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, for example before the first reply arrives.
			return (members != null && members.size() != 0) ? members.size() : 0;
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
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Only inflates the row; all binding happens in fillValues.
			View convertView = View.inflate(mContext,
					R.layout.item_group_detail, null);

			return convertView;
		}

		@Override
		public void fillValues(int position, View convertView) {
			GroupMemberHolder holder = (GroupMemberHolder) convertView
					.getTag();
			// Caches the view lookups in the row's tag so a view bound again skips findViewById.
			if (holder == null) {
				holder = new GroupMemberHolder();
				holder.tv_searchfamily_name = (TextView) convertView.findViewById(R.id.tv_searchfamily_name);
				holder.tv_searchfamily_company = (TextView) convertView.findViewById(R.id.tv_searchfamily_address);
				holder.tv_searchfamily_position = (TextView) convertView.findViewById(R.id.tv_searchfamily_tab);
				holder.btn_serachfamily_action = (Button) convertView.findViewById(R.id.btn_serachfamily_action);
				holder.iv_serachfamily_head = (ImageView) convertView.findViewById(R.id.iv_serachfamily_head);
				holder.iv_searchfamily_sex = (ImageView) convertView.findViewById(R.id.iv_searchfamily_sex);
				holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
				holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
				holder.bt_qunzu = (Button) convertView.findViewById(R.id.bt_qunzu);
				convertView.setTag(holder);
			}
			// position is below members.size(), as getCount bounds it.
			Owner owner = members.get(position);
			holder.btn_serachfamily_action.setVisibility(View.GONE);

			//是群主则可以滑动删除
			if (isOwnerGroup) {
				// Only the owner can swipe open the remove menu; other users see the row fixed.
				holder.swipeLayout.setSwipeEnabled(true);
			}else {
				//不是群主不允许滑动删除
				holder.swipeLayout.setSwipeEnabled(false);
			}
			// 依据是否已关注设置显示
			if (owner.isFollowed()) {
				holder.bt_qunzu.setVisibility(View.VISIBLE);
			}else {
				holder.bt_qunzu.setVisibility(View.GONE);
			}
			holder.tv_searchfamily_name.setText(owner.getName());
			ImageLoader.getInstance().displayImage(owner.getAvatar(), holder.iv_serachfamily_head,options_circle);
			holder.tv_searchfamily_position.setText(owner.getPos_display());
			// The company and position text views both show the pos_display value.
			holder.tv_searchfamily_company.setText(owner.getPos_display());
			// Both click listeners read this owner back, so a rebound row acts on its new member.
			holder.tv_searchfamily_name.setTag(owner);
			// 设置响应事件
			setOnClick(convertView, holder);
		}

	}

	private class GroupMemberHolder {
		Button btn_serachfamily_action, bt_qunzu;
		TextView tv_searchfamily_name, tv_searchfamily_company, tv_searchfamily_position;
		ImageView iv_searchfamily_sex, iv_serachfamily_head;
		SwipeLayout swipeLayout;
		LinearLayout ll_menu;
	}

	/**
	 * 移除群成员
	 */
	private void removePeople(final Owner owner) {
		// Posts group_id and the one-element user_ids list. On success the reply replaces members
		// and the counts but does not re-read the owner flag or rebuild the menu.
		JSONObject json = new JSONObject();
		json.put("group_id", groupId);
		json.put("user_ids", removePeopleList);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext,"https://api.chatgroup.example/v1/im/removeUserFromChatGroup", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						// The reply is parsed with fastjson; when success is true the data block
						// is read without a null check.
						GroupDetailBean groupDetailBean = JSONObject.parseObject(jsonString, GroupDetailBean.class);
						if (groupDetailBean.isSuccess()) {
							GroupDetailDataBean detailDataBean = groupDetailBean.getData();
							// 群聊人数
							int num_members = detailDataBean.getNum_members();
							// 设置显示群聊详情人数
							tv_show.setText("群组详情 ( "+ num_members + " )");
							// 设置群人员数量
							tv_group_number.setText("群成员( "+ num_members + "/ 300人)");
							// 更新成员列表
							members = detailDataBean.getMembers();
							//更新列表
							refeshUI();
							
							showToast(mContext, "移除成功", Toast.LENGTH_SHORT);
						} else {
							showToast(mContext, "移除失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});
	}

	/**
	 * 更新群聊名称
	 */
	private void updateGroup(final String groupID, final String newGroupName) {
		JSONObject json = new JSONObject();
		json.put("group_id", groupID);
		json.put("group_name", newGroupName);
		MyHttpClient.getInstance().postAsyncHttpClient(mContext,"https://api.chatgroup.example/v1/im/updateChatGroup", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						CommontBean commontBean = JSONObject.parseObject(jsonString, CommontBean.class);
						if (commontBean.isSuccess()) {
							showToast(mContext, "修改成功", Toast.LENGTH_SHORT);
							//更新群名称
							group_detail_name.setText(newGroupName);
						} else {
							showToast(mContext, "修改失败", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});

	}
	
	/**
	 * 退出群聊或者解散群聊
	 */
	private void exitGroup(String groupID) {
		JSONObject json = new JSONObject();
		json.put("group_id", groupID);
		// One request carrying only group_id serves both quitting and dismissing; isOwnerGroup
		// only picks the toast text.
		MyHttpClient.getInstance().postAsyncHttpClient(mContext,"https://api.chatgroup.example/v1/im/quitChatGroup", json, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						CommontBean commontBean = JSONObject.parseObject(jsonString, CommontBean.class);
						if (commontBean.isSuccess()) {
							if(isOwnerGroup){
								showToast(mContext, "群组解散成功", Toast.LENGTH_SHORT);
							}else {
								showToast(mContext, "您已退出该群", Toast.LENGTH_SHORT);
							}
							Intent intent = new Intent(mContext, MainActivity.class);
							// CLEAR_TOP returns to an existing MainActivity and closes the
							// activities above it, and the "xiaoxi" extra goes with it; finish
							// then closes this one too.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("xiaoxi", true);
							startActivity(intent);
							//退群，群解散
							finish();
						} else {
							if(isOwnerGroup){
								showToast(mContext, "群组解散失败", Toast.LENGTH_SHORT);
							}else {
								showToast(mContext, "退出失败", Toast.LENGTH_SHORT);
							}
						}

					}

					@Override
					public void onFailure(String faileInfo) {
					}
				});

	}
	
	/**
	 * 查询群聊详情
	 */
	private void getChatGroup(final String groupID) {
		RequestParams params = new RequestParams();
		params.put("group_id", groupID);
		// Sends a GET request with group_id as a query parameter. On success the detail goes to
		// the handler, which applies it the same way as the add-members result.
		MyHttpClient.getInstance().getAsyncHttpClient(mContext, "https://api.chatgroup.example/v1/im/getChatGroup", params, new MyAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String jsonString) {
						GroupDetailBean groupDetailBean = JSONObject.parseObject(jsonString, GroupDetailBean.class);
						if (groupDetailBean.isSuccess()) {
							// Stored in the field here as well as in msg.obj; the handler stores
							// it again when the message runs.
							groupDetailDataBean = groupDetailBean.getData();
							// 更新UI界面
							Message msg = Message.obtain();
							msg.what = UPDATE_MEMBERS;
							msg.obj = groupDetailDataBean;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(String faileInfo) {
						// A failed request is only logged, so the screen keeps its empty list and
						// the plain title.
						MKLoger.i("dd");
					}
				});
	}

}
