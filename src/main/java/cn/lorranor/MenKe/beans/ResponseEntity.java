/*
 * Base for responses that share only the success flag. ProfileEntity, TabsEntity, TweetEntity and
 * UpdateProfileEntity extend it and each add their own data.
 */
package cn.lorranor.MenKe.beans;

/**
 * 服务器返回的公共部分，子类各自声明 data
 */
public class ResponseEntity {

    private boolean success;// 请求是否成功

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
