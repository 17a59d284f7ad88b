/*
 * Response for listing voices: a success flag and a VoiceEntity under data, which read false and
 * null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /baijia/listVoices 的返回
 */
public class DataVoice {

    private boolean success;
    private VoiceEntity data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public VoiceEntity getData() {
        return data;
    }

    public void setData(VoiceEntity data) {
        this.data = data;
    }
}
