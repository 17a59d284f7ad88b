/*
 * A base adapter for rows containing a SwipeLayout. Subclasses create rows in generateView and
 * bind data in fillValues. getView closes a recycled row's swipe layout before rebinding, so the
 * row does not show a menu left open at its previous position.
 */
package cn.lorranor.MenKe.utils.com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorranor.MenKe.utils.com.daimajia.swipe.SwipeLayout;
import cn.lorranor.MenKe.utils.com.daimajia.swipe.interfaces.SwipeAdapterInterface;

/**
 * 带侧滑条目的Adapter：generateView生成条目，fillValues填数据。
 * 复用的条目先关上侧滑菜单，免得带着上一行打开的状态。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    /**
     * 生成一个新条目
     */
    public abstract View generateView(int position, ViewGroup parent);

    /**
     * 给条目填数据
     */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            // The id comes from getSwipeLayoutResourceId. A row without that view simply skips the
            // close.
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                swipeLayout.close();
            }
        }
        fillValues(position, v);
        return v;
    }
}
