/*
 * Holds the tweet-likes response: a success flag and a ZanDataBean. Like the other beans here that
 * carry a success flag, it repeats that field instead of extending ResponseEntity.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listTweetLikes 的返回
 */
public class ZanBean {

    private boolean success;
    private ZanDataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ZanDataBean getData() {
        return data;
    }

    public void setData(ZanDataBean data) {
        this.data = data;
    }
}
