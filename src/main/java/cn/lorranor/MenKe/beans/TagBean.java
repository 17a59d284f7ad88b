/*
 * Wraps the tag-info response; `data` is one TagDataBean, the same type that SearchTagBean lists.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/getTagInfo 的返回
 */
public class TagBean {

    private TagDataBean data;

    public TagDataBean getData() {
        return data;
    }

    public void setData(TagDataBean data) {
        this.data = data;
    }
}
