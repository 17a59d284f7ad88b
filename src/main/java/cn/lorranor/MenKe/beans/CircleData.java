/*
 * One page of the feed: total pages and the Feed items on it.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 识圈列表
 */
public class CircleData {

    /**
     * A paging caller stops requesting more once its own page counter reaches this value.
     */
    private int num_pages;// 总页数
    private List<Feed> feeds;// 列表

    public int getNum_pages() {
        return num_pages;
    }

    public void setNum_pages(int num_pages) {
        this.num_pages = num_pages;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Feed> feeds) {
        this.feeds = feeds;
    }
}
