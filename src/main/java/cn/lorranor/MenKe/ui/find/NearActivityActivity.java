/*
 * Lists nearby activities in a DragListView built from five hard-coded parallel string arrays.
 * onCreate binds the view and its item-click listener, attaches a CommonListAdapter over the
 * shared rows list, then fills that list with one ListRow per title. The activity serves as two
 * callbacks. As the adapter's per-view click callback it reacts only to the join button. As the
 * list's item-click listener it shows a toast and opens DetailNearActivity. Nothing is fetched,
 * and every row uses the same placeholder image.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.adapter.RowContent;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

public class NearActivityActivity extends BaseActivity implements  CommonListAdapter.viewOnClickInterface, AdapterView.OnItemClickListener{
    private CommonListAdapter commonListAdapter;
    private DragListView dragListView;
    private List<ListRow> rows=new ArrayList<ListRow>();
    /**
     * Entry i of each array describes row i. setRowData loops over list_title.length, so each
     * other array must be at least that long or the loop throws ArrayIndexOutOfBoundsException.
     */
    private String[] list_title = { "社区OTO","校园OTO", "大学OTO", "高中OTO", "购物OTO" };
    private String[] list_date = { "2015-1-12", "2015-3-12", "2015-5-12", "2015-7-12",
			"2015-8-12" };
    private String[] list_address = { "北京", "天津", "上海", "成都", "南京" };
    private String[] list_jionnum = { "243", "3334", "6667", "3333",
    		"222" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_near_activity);
        initTitleBarBack("周边活动");
        // init must run first because setAdapter attaches the adapter to dragListView. setAdapter
        // then hands the adapter the still-empty rows list, which setRowData fills in place.
        init();
        setAdapter();
        setRowData();
    }
	private void init() {
		dragListView = (DragListView) findViewById(R.id.list_nearactivity);
		dragListView.setOnItemClickListener(this);
	}
	/**
	 * Only the first call creates and attaches the adapter; a later call just notifies it that the
	 * rows changed. Passing this as the callback routes cell clicks to onClick.
	 */
	private void setAdapter() {
		if(commonListAdapter==null){
			commonListAdapter = new CommonListAdapter(this, rows, this, null);
			dragListView.setAdapter(commonListAdapter);
		}else {
			commonListAdapter.notifyDataSetChanged();
		}
	}
	 /**
	  * Builds one row per title. For example, i = 0 gives 社区OTO, 北京, 2015-1-12, the button text 参加
	  * and the count 243参加. Each RowContent pairs a view id in item_me_jion_activity with a TEXT
	  * or IMAGE type and its value, and every cell here is flagged clicked.
	  */
	 private void setRowData() {
	    	int rowcount = list_title.length;
	    	for(int i=0;i<rowcount ;i++){
	    		ListRow row = new ListRow();
	    		row.setLayout_id(R.layout.item_me_jion_activity);
	    		row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
	    		
	    		List<RowContent> contents = new ArrayList<RowContent>();
	    		RowContent rowContent=new RowContent();
	    		rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
	    		rowContent.setLayout_id(R.id.tv_joinactivity_name);
	    		rowContent.setText(list_title[i]);
	    		rowContent.setClicked(true);
	    		contents.add(rowContent);
	    		
	    		rowContent = new RowContent();
	    		rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
	    		rowContent.setLayout_id(R.id.iv_joinactivity_title);
	    		rowContent.setImage_id(R.drawable.loading_nohead);
	    		rowContent.setClicked(true);
	    		contents.add(rowContent);
	    		
	    		rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_joinactivity_address);
				rowContent.setText(list_address[i]+"");
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_joinactivity_date);
				rowContent.setText(list_date[i]+"");
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_myitem_add);
				rowContent.setText("参加");
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.tv_joinactivity_joinnum);
				rowContent.setText(list_jionnum[i]+"参加");
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				row.setRowContents(contents);
				rows.add(row);
	    	}
	    }
	/**
	 * Called by the adapter for cell clicks. Only the join view id shows a toast; the other
	 * flagged cells fall to default and do nothing, and position is unused.
	 */
	@Override
	public void onClick(View v, int position) {
		switch (v.getId()) {
		case R.id.tv_myitem_add:
			showToast(NearActivityActivity.this, "暂不能参加", Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}
	/**
	 * Any row tap shows a toast and opens DetailNearActivity with null extras; the tapped position
	 * is not passed on.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showToast(NearActivityActivity.this, "呵呵呵", Toast.LENGTH_LONG);
		onIntent(NearActivityActivity.this, DetailNearActivity.class, null);
		
	}
}
