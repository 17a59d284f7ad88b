/*
 * Adds an UpdateProfile, a type with no fields, to ResponseEntity's success flag, so only
 * isSuccess() carries any information.
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/updateProfile 的返回
 */
public class UpdateProfileEntity extends ResponseEntity {

	private UpdateProfile data;

	public UpdateProfile getData() {
		return data;
	}

	public void setData(UpdateProfile data) {
		this.data = data;
	}
}
