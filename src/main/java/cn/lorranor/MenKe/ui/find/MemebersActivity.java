/*
 * Lists the members of one group, named by the baijiaid and baijiaidname extras, and opens a
 * member's detail page on tap. onCreate reads the extras, sets the title, wires the list and then
 * starts the request. When the reply arrives, onSuccess stores the parsed members in memberBean.
 * setMemberRowData then turns them into ListRow entries in rows, and setMemberAdapter either
 * creates the adapter over rows or tells it the rows changed. The click listener reads memberBean
 * by position, so it relies on the same list that built the rows.
 */
package cn.lorranor.MenKe.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.adapter.RowContent;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.beans.DataMembers;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.MKLoger;
import cn.lorranor.MenKe.widget.XListView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 百家成员页面
 *
 */
public class MemebersActivity extends BaseActivity{
	protected static final String TAG = "MemebersActivity";
	private ImageView iv_noinfo;
	private XListView listView;
	private int num_pager=-1;
	/**
	 * Each request sends page and page_size unchanged, so only the first 30 members are asked for,
	 * and pull-to-load is turned off in initView.
	 */
	private int page=1;
	private int page_size=30;
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	private int baijiaid=0;//百家id
	private DataMembers data=null;
	private DataMembers.DataMemberEntity memberEntity=null;
	private List<Owner> memberBean=null;
	/**
	 * setMemberRowData rebuilds this list in place, and the adapter is given this same list object
	 * once, so the field must not be reassigned.
	 */
	private List<ListRow> rows = new ArrayList<ListRow>();//行数据集合
	private String name=null;//百家名
	private CommonListAdapter commonListAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memebers);
		Bundle bundle = getIntent().getExtras();
		baijiaid=bundle.getInt("baijiaid");
		name=bundle.getString("baijiaidname");
		
		initTitleBarBack(name);
		initView();
		getMembers();
	}
	private void initView() {
		iv_noinfo=(ImageView) findViewById(R.id.members_iv_noinfo);
		listView=(XListView) findViewById(R.id.doorlist_list_members);
		
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is shifted by one, so position 1 maps to memberBean index 0. The detail
				// page reads userID when isRenMai is set, and this list is finished once the
				// detail page opens.
				Owner owner=	memberBean.get(position-1);
				Intent intent=new Intent(mContext, PeopleDetailActivity.class);
				intent.putExtra("isRenMai", true);
				intent.putExtra("userID", owner.getUserid());
				startActivity(intent);
				finish();
			}
		});
	}
	private void setMemberRowData() {
		// Clearing first keeps a second reply from appending duplicate rows, and an empty or
		// missing member list leaves rows empty.
		rows.clear();
		if (memberBean != null && memberBean.size() != 0) {
			for (int i = 0; i < memberBean.size(); i++) {
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.item_members);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
				List<RowContent> contents = new ArrayList<RowContent>();
				// Each row holds four contents bound by view id: name, avatar URL, organisation
				// and position.
				RowContent rowContent;
			
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_member_name);
				rowContent.setText(memberBean.get(i).getName()+"");
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE_HEAD);
				rowContent.setLayout_id(R.id.iv_member_head);
				rowContent.setImageURL(memberBean.get(i).getAvatar());
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.member_tv_company);
				// Only an exactly empty organisation string is replaced by the placeholder 未设置,
				// while the position below falls back to empty text instead.
				if("".equals(memberBean.get(i).getOrg_display())){
					rowContent.setText("未设置");
				}else{
					rowContent.setText(memberBean.get(i).getOrg_display());
				}
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_member_post);
				if("".equals(memberBean.get(i).getPos_display())){
					rowContent.setText("");
				}else{
					rowContent.setText(memberBean.get(i).getPos_display());
				}
				contents.add(rowContent);
				row.setRowContents(contents);
				rows.add(row);
			}
		}
	}
	private void setMemberAdapter() {
		// The first reply creates the adapter and attaches it, and later calls only notify it,
		// since rows was refilled in place.
		if(commonListAdapter==null){
			commonListAdapter = new CommonListAdapter(this, rows,null,null);
			listView.setAdapter(commonListAdapter);
		}else{
			commonListAdapter.notifyDataSetChanged();
		}
	}
	private void getMembers() {
		RequestParams params = new RequestParams();
		params.put("baijiaid", baijiaid);
		params.put("page", page);
		params.put("page_size", page_size);
		MyHttpClient.getInstance().getAsyncHttpClient(this,
				"https://api.menke.lorranor.cn/v1/baijia/listMembers", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String jsonString) {
						// The fetched list replaces memberBean wholesale before the rows are
						// rebuilt from it.
						data = JSONObject.parseObject(jsonString, DataMembers.class);
						memberEntity = data.getData();
						memberBean = memberEntity.getMembers();
						MKLoger.i("ddddddd"+String.valueOf(memberBean));
						setMemberRowData();
						setMemberAdapter();
						
					}
					@Override
					public void onFailure(String faileInfo) {
						MKLoger.i(TAG,faileInfo);
						
					}
				});
	}

	
}
