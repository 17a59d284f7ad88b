/*
 * Holds an image-upload result whose four fields serve two responses: imageid and url for a stored
 * image, and key and token for a Qiniu upload. Fields that a response does not fill stay 0 or
 * null.
 */
package cn.lorranor.MenKe.beans;

/**
 * 上传图片的结果
 */
public class UpLoadImageBean {

    private int imageid;// 图片id
    private String url;// 图片地址
    private String key;// 七牛上传用的key
    private String token;// 七牛上传用的token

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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
