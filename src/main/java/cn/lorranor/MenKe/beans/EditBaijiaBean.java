/*
 * Response for creating or updating a baijia: a success flag and the resulting BaiJiaListBean,
 * which read false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /baijia/create 和 /baijia/update 的返回
 */
public class EditBaijiaBean {

	private boolean success;
	private BaiJiaListBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public BaiJiaListBean getData() {
		return data;
	}

	public void setData(BaiJiaListBean data) {
		this.data = data;
	}
}
