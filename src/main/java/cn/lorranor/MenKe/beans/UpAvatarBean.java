/*
 * Holds the avatar-update response: a success flag and a DataBean carrying the new avatar address.
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/updateAvatar 的返回
 */
public class UpAvatarBean {

	private boolean success;
	private DataBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static so that it can be created without an outer instance. It shares its simple name with
	 * RegisetBean.DataBean, but the two types are unrelated.
	 */
	public static class DataBean {
		/** 新头像地址 */
		private String avatar;

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
