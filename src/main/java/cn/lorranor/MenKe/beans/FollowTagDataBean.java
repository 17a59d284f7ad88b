/*
 * Response for following a tag: a success flag and a FollowTagBean under data, which read false
 * and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/followTag 的返回
 */
public class FollowTagDataBean {

    private boolean success;
    private FollowTagBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public FollowTagBean getData() {
        return data;
    }

    public void setData(FollowTagBean data) {
        this.data = data;
    }
}
