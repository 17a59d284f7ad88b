/*
 * Wraps one CircleData page of feed items under data for the feed endpoints.
 */
package cn.lorranor.MenKe.beans;

/**
 * /feed/circle、/feed/byTag、/feed/byUser 的返回
 */
public class Circle {

    private CircleData data;

    public CircleData getData() {
        return data;
    }

    public void setData(CircleData data) {
        this.data = data;
    }
}
