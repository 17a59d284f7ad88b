/*
 * Adds nothing to ListView: its three constructors only pass through to the superclass, so layouts
 * can use it wherever a ListView fits.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 活动、项目列表用的ListView
 */
public class DragListView extends ListView {

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
