/*
 * Holds the image-upload and upload-token responses in one shape: a success flag and an
 * UpLoadImageBean whose fields cover both results.
 */
package cn.lorranor.MenKe.beans;

/**
 * /misc/uploadImage、/misc/getQiniuUploadImageToken 的返回
 */
public class UpImageData {

    private boolean success;
    private UpLoadImageBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public UpLoadImageBean getData() {
        return data;
    }

    public void setData(UpLoadImageBean data) {
        this.data = data;
    }
}
