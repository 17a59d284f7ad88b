package cn.lorranor.MenKe.utils.com.daimajia.swipe.interfaces;

/**
 * Supplies the swipe layout resource id for an item position.
 * */
public interface SwipeAdapterInterface {
    /**
     * Returns the layout resource id of the swipe view at this position.
     */
    int getSwipeLayoutResourceId(int position);
}
