/*
 * Lists the user's projects in a DragListView, one row per entry of four hard-coded parallel
 * arrays. Each row shows a name, a placeholder image, an investor, an address and a description.
 * init binds the list, attaches a CommonListAdapter over the empty rows list, then fills it. The
 * adapter gets null for its click callback and no cell is flagged clicked, so the activity
 * registers no click handling.
 */
package cn.lorranor.MenKe.ui.me;

import android.os.Bundle;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.adapter.RowContent;
import cn.lorranor.MenKe.base.BaseActivity;
import cn.lorranor.MenKe.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

public class MeItemActivity extends BaseActivity{
	    private CommonListAdapter commonListAdapter;
	    private DragListView dragListView;
	    private List<ListRow> rows=new ArrayList<ListRow>();
	    /**
	     * Row i takes entry i of each array. The loop runs list_name.length times, so the other
	     * three arrays must be at least that long.
	     */
	    private String[] list_name = { "社区OTO", "校园OTO", "大学OTO", "高中OTO", "购物OTO" };
	    private String[] list_investor = { "门课投资人", "百米投资", "中商投资", "中石油投资",
				"中国建设投资" };
	    private String[] list_address = { "北京", "天津", "上海", "成都", "南京" };
	    private String[] list_info = { "儿童消费区", "高端女性消费区", "屌丝消费区", "土豪消费区",
	    		"学生消费区" };
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_myitem);
        initTitleBarBack("我的项目");
        init();
    }
    private void init(){
        dragListView = (DragListView)findViewById(R.id.list_me_myitem);
        setAdapter();
        setRowData();
    }
    private void setAdapter(){
    	if(commonListAdapter==null){
	         // Passes a null click callback; unlike the two activity lists, this screen gives the
	         // adapter no handler.
	         commonListAdapter = new CommonListAdapter(this,rows,null,null);
	         dragListView.setAdapter(commonListAdapter);
	    }else {
	         commonListAdapter.notifyDataSetChanged();
    	}
    }
    private void setRowData(){
    	int rowcount = list_name.length;
    	// For example, i = 4 builds a row showing 购物OTO, 中国建设投资, 南京 and 学生消费区, laid out by
    	// item_morespace.
    	for(int i=0;i<rowcount ;i++){
    		ListRow row = new ListRow();
    		row.setLayout_id(R.layout.item_morespace);
    		row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
    		
    		List<RowContent> contents = new ArrayList<RowContent>();
    		RowContent rowContent=new RowContent();
    		rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
    		rowContent.setLayout_id(R.id.tv_myitem_temname);
    		rowContent.setText(list_name[i]);
    		contents.add(rowContent);
    		
    		rowContent = new RowContent();
    		// This is the only image cell; the others are text.
    		rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
    		rowContent.setLayout_id(R.id.iv_myitem_title);
    		rowContent.setImage_id(R.drawable.loading_nohead);
    		contents.add(rowContent);
    		
    		rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_myitem_investor);
			rowContent.setText(list_investor[i]+"");
			contents.add(rowContent);
			
			rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_myitem_address);
			rowContent.setText(list_address[i]+"");
			contents.add(rowContent);
			
			rowContent = new RowContent();
			rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
			rowContent.setLayout_id(R.id.tv_myitem_iteminfo);
			rowContent.setText(list_info[i]+"");
			contents.add(rowContent);
			
			row.setRowContents(contents);
			rows.add(row);
    	}
    }
}
