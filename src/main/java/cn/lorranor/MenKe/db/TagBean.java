/*
 * Holds one locally stored tag name; it is a different class from beans.TagBean.
 */
package cn.lorranor.MenKe.db;

/**
 * 本地保存的技能标签
 */
public class TagBean {

    private String tag;// 标签名

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
