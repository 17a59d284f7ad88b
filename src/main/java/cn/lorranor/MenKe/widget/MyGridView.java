/*
 * GridView that reports the height of all its rows, so an enclosing ScrollView does all the
 * scrolling.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView，一次显示全部格子
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in the low 30.
        // Integer.MAX_VALUE >> 2 fits, and AT_MOST lets the grid take as much as its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
