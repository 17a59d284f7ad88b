/*
 * An image with its id, the full-size URL and a thumbnail URL. It is Serializable, as the objects
 * that embed it need to be.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;

/**
 * 图片
 */
public class Image implements Serializable {

    private int imageid;// 图片的id
    /**
     * url points to the original picture, while thumbnail is meant for small previews such as
     * lists; the two are set independently.
     */
    private String url;// 原图
    private String thumbnail;// 缩略图

    public int getImageid() {
        return imageid;
    }

    public void setImageid(int imageid) {
        this.imageid = imageid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
