/*
 * Holds the get-voice and publish-voice responses: a success flag and one Voice. It declares its
 * own success field instead of extending ResponseEntity.
 */
package cn.lorranor.MenKe.beans;

/**
 * /baijia/getVoice、/baijia/publishVoice 的返回
 */
public class VoiceBean {

    private boolean success;
    private Voice data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Voice getData() {
        return data;
    }

    public void setData(Voice data) {
        this.data = data;
    }
}
