/*
 * Holds the success flag returned by a delete request; isSuccess reads false until it is set.
 */
package cn.lorranor.MenKe.base;

/**
 * 删除接口的返回结果
 */
public class DeleteBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
