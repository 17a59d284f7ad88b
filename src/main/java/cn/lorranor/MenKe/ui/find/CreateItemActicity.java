/*
 * Shows a list of five sample projects and opens a detail screen when any row is tapped. onCreate
 * sets the layout and title, binds the ListView and click listener, fills the shared rows list
 * from four parallel string arrays, then attaches the adapter. The adapter reads the same rows
 * list that setRowData fills.
 */
package cn.lorranor.MenKe.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.adapter.CommonListAdapter;
import cn.lorranor.MenKe.adapter.ListRow;
import cn.lorranor.MenKe.adapter.RowContent;
import cn.lorranor.MenKe.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateItemActicity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CommonListAdapter commonListAdapter;//adapter.
    private ListView dragListView;//listview.
    /**
     * Shared between setRowData, which fills it, and the adapter, which receives this same list
     * object.
     */
    private List<ListRow> rows = new ArrayList<>();//listdate

    /**
     * 模拟数据
     */
    private String[] list_name = {"社区OTO", "校园OTO", "大学OTO", "高中OTO", "购物OTO"};//item
    /**
     * The arrays are read in parallel by the same index. The loop length comes from list_name, so
     * each of these must hold at least as many entries, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] list_investor = {"门课投资人", "百米投资", "中商投资", "中石油投资", "中国建设投资"};//item
    private String[] list_address = {"北京", "天津", "上海", "成都", "南京"};//item
    private String[] list_info = {"儿童消费区", "高端女性消费区", "屌丝消费区", "土豪消费区", "学生消费区"};//item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_venture);
        initTitleBarBack("项目");
        // init must run before setAdapter, because setAdapter calls methods on dragListView, which
        // would still be null without it.
        init();
        // Rows are built before the adapter exists, so the first setAdapter call hands over an
        // already filled list.
        setRowData();
        setAdapter();
    }

    private void init() {
        dragListView = (ListView) findViewById(R.id.list_find_createItem);
        dragListView.setOnItemClickListener(this);

    }

    /**
     * 设置适配器.
     */
    private void setAdapter() {
        // On the first call this creates and attaches the adapter. Later calls only notify it,
        // which works because the adapter holds the same rows list.
        if (commonListAdapter == null) {
            commonListAdapter = new CommonListAdapter(this, rows, null, null);
            dragListView.setAdapter(commonListAdapter);
        } else {
            commonListAdapter.notifyDataSetChanged();
        }
    }

    private void setRowData() {
        int rowcount = list_name.length;
        for (int i = 0; i < rowcount; i++) {
            // Each row uses one item layout and five contents: name text, a placeholder image,
            // investor, address and info text, all marked clickable.
            ListRow row = new ListRow();
            row.setLayout_id(R.layout.item_me_myitem);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);//设置类型.
            List<RowContent> contents = new ArrayList<>();
            RowContent rowContent = new RowContent();
            rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContent.setLayout_id(R.id.tv_myitem_temname);
            rowContent.setText(list_name[i]);
            rowContent.setClicked(true);
            contents.add(rowContent);

            RowContent rowContent1 = new RowContent();
            rowContent1.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            rowContent1.setLayout_id(R.id.iv_myitem_title);
            rowContent1.setImage_id(R.drawable.loading_no);
            rowContent1.setClicked(true);
            contents.add(rowContent1);

            RowContent rowContent2 = new RowContent();
            rowContent2.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContent2.setLayout_id(R.id.tv_myitem_investor);
            // Concatenating with "" turns a null array entry into the text "null" instead of
            // passing null.
            rowContent2.setText(list_investor[i] + "");
            rowContent2.setClicked(true);
            contents.add(rowContent2);

            RowContent rowContent3 = new RowContent();
            rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContent3.setLayout_id(R.id.tv_myitem_address);
            rowContent3.setText(list_address[i] + "");
            rowContent3.setClicked(true);
            contents.add(rowContent3);

            RowContent rowContent4 = new RowContent();
            rowContent4.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContent4.setLayout_id(R.id.tv_myitem_iteminfo);
            rowContent4.setText(list_info[i] + "");
            rowContent4.setClicked(true);
            contents.add(rowContent4);
            row.setRowContents(contents);
            rows.add(row);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored, so every row leads to the same detail screen with no extra
        // data.
        onIntent(this, DetailItemActivity.class, null);
    }
}
