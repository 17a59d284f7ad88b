/*
 * Describes a tag by its name and two counters, feeds and follows. It is the list element of
 * SearchTagBean and the data of TagBean, and both counters default to 0.
 */
package cn.lorranor.MenKe.beans;

/**
 * 标签
 */
public class TagDataBean {

    private String name;// 标签名
    private int num_feeds;// 动态数
    private int num_follows;// 关注数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum_feeds() {
        return num_feeds;
    }

    public void setNum_feeds(int num_feeds) {
        this.num_feeds = num_feeds;
    }

    public int getNum_follows() {
        return num_follows;
    }

    public void setNum_follows(int num_follows) {
        this.num_follows = num_follows;
    }
}
