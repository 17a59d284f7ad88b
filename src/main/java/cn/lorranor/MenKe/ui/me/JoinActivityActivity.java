/*
 * Lists the activities the user has joined, using the same hard-coded parallel arrays and row
 * layout as the nearby-activities list. onCreate sets the layout and title, then init binds the
 * DragListView, attaches a CommonListAdapter over the empty rows list and fills that list. The
 * activity acts as the adapter's cell-click callback. There is no row-click handler, so only the
 * join button reacts.
 */
package cn.lorranor.MenKe.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.adapter.RowContent;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

public class JoinActivityActivity extends BaseActivity implements CommonListAdapter.viewOnClickInterface{
	 private CommonListAdapter commonListAdapter;
	    private DragListView dragListView;
	    private List<ListRow> rows=new ArrayList<ListRow>();
	    /**
	     * Entry i of each array feeds row i. The loop bound is list_title.length, so the other
	     * arrays must be at least that long.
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
        setContentView(R.layout.activity_me_join_activity);
        initTitleBarBack("参加活动");
        init();
    }
    private void init(){
        dragListView = (DragListView)findViewById(R.id.list_me_joinactivity);
        // setAdapter comes after the lookup because it attaches the adapter to dragListView. The
        // rows are then added to the same list the adapter was given.
        setAdapter();
        setRowData();
    }
    private void setAdapter(){
    	 if(commonListAdapter==null){
             commonListAdapter = new CommonListAdapter(this,rows,this,null);
             dragListView.setAdapter(commonListAdapter);
         }else {
             commonListAdapter.notifyDataSetChanged();
         }
    }
    /**
     * Builds six cells per row; for example, row 2 shows 大学OTO, 上海, 2015-5-12, 参加 and 6667参加. Only
     * the join button and the count cell are flagged clicked, while in the nearby list every cell
     * is.
     */
    private void setRowData(){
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
    		contents.add(rowContent);
    		
    		rowContent = new RowContent();
    		rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
    		rowContent.setLayout_id(R.id.iv_joinactivity_title);
    		rowContent.setImage_id(R.drawable.loading_nohead);
    		contents.add(rowContent);
    		
    		rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_joinactivity_address);
			rowContent.setText(list_address[i]+"");
			contents.add(rowContent);
			
			rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_joinactivity_date);
			rowContent.setText(list_date[i]+"");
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
	@Override
	public void onClick(View v, int position) {
		switch (v.getId()) {
		case R.id.tv_myitem_add:
			showToast(JoinActivityActivity.this, "暂不能参加", Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}
}
