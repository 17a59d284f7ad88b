/*
 * Response for following a person: a success flag plus the resulting follow state nested under
 * data.
 */
package cn.lorranor.MenKe.beans;

/**
 * /connection/followPeople 的返回
 */
public class FollowPeopleBean {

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
	 * Static nested type holding followed, the state after the call. The UI should show this value
	 * rather than simply flipping its own flag.
	 */
	public static class DataBean {
		/** 关注后的状态 */
		private boolean followed;

		public boolean isFollowed() {
			return followed;
		}

		public void setFollowed(boolean followed) {
			this.followed = followed;
		}
	}
}
