/*
 * One title-menu entry. Its drawable is resolved from the resource id once, at construction, and
 * TitlePopup's adapter reads both public fields directly.
 */
package cn.lorranor.MenKe.utils.titlemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏菜单的一项：文字和图标
 */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
