/*
 * ListView that reports the height of all its rows, so it shows every item inside a ScrollView and
 * never scrolls by itself.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，一次显示全部条目
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，量出所有条目的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The size must fit below the two mode bits of a MeasureSpec, which MAX_VALUE >> 2 does.
        // With AT_MOST, ListView sums its rows up to that limit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
