/*
 * Response shared by the people lists: a success flag and a PeopleBean under data, which read
 * false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * 人脉列表（搜索、关注、粉丝、可邀请的人）的返回
 */
public class DataPeople {

	private boolean success;
	private PeopleBean data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public PeopleBean getData() {
		return data;
	}

	public void setData(PeopleBean data) {
		this.data = data;
	}
}
