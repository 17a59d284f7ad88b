/*
 * Holds the tag autocomplete response as a list of TagDataBean, the type that TagBean carries
 * singly.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /circle/tagAutoComplete 的返回
 */
public class SearchTagBean {

    private List<TagDataBean> data;

    public List<TagDataBean> getData() {
        return data;
    }

    public void setData(List<TagDataBean> data) {
        this.data = data;
    }
}
