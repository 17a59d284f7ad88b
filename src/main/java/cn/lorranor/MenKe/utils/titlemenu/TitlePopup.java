/*
 * A focusable popup that holds a ListView of ActionItem entries and appears under a title-bar
 * view. addAction appends an entry and refreshes the inner PopAdapter. The adapter and the row
 * click handler read the same mActionItems list, so a row's position is its index there. Tapping a
 * row dismisses the popup, then reports the item and its position to the listener set through
 * setItemOnClickListener, if one is set.
 */
package cn.lorranor.MenKe.utils.titlemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorranor.MenKe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏弹出菜单，点一项就回调并关闭
 */
public class TitlePopup extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    /**
     * Only grows, through addAction, and is never cleared.
     */
    private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnItemOnClickListener mItemOnClickListener;
    private PopAdapter mAdapter = new PopAdapter();

    public TitlePopup(Context context, int width, int height) {
        // The last argument makes the popup focusable, so it takes focus while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
        mContext = context;
        setTouchable(true);
        setOutsideTouchable(true);
        // 有背景点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mListView = (ListView) getContentView().findViewById(R.id.title_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the popup is already closed when the listener runs.
                dismiss();
                if (mItemOnClickListener != null) {
                    // The ListView has no header rows, so position indexes mActionItems directly.
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    public void addAction(ActionItem action) {
        // A null item is ignored. Adding the same item twice gives two rows.
        if (action != null) {
            mActionItems.add(action);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示在anchor的右下方
     */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // TOP|RIGHT makes x an offset from the screen's right edge, so the popup sits 10px in from
        // the right. y is the anchor's bottom edge: an anchor at screen y 50 with height 48 gives
        // y 98.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 10, location[1] + anchor.getHeight());
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    private class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mActionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mActionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled view. Reused rows just rebind
                // the title and icon.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_pop, parent, false);
            }
            TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            ActionItem item = mActionItems.get(position);
            txt_title.setText(item.mTitle);
            // The icon is drawn left of the title at its intrinsic size.
            txt_title.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
            return convertView;
        }
    }

    /**
     * 菜单项点击回调
     */
    public static interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position);
    }
}
