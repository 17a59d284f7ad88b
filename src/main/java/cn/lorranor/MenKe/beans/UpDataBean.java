/*
 * Holds the latest-app-info response: a success flag next to an UpDataInfoBean with the version
 * number, version text, download address and notes.
 */
package cn.lorranor.MenKe.beans;

/**
 * /misc/getLatestAppInfo 的返回
 */
public class UpDataBean {

	private boolean success;
	private UpDataInfoBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public UpDataInfoBean getData() {
		return data;
	}

	public void setData(UpDataInfoBean data) {
		this.data = data;
	}
}
