/*
 * Adds the Profile payload to ResponseEntity's success flag. FragMessage parses it with fastjson
 * and reads getData().
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/getProfile 的返回
 */
public class ProfileEntity extends ResponseEntity {

	private Profile data;

	public Profile getData() {
		return data;
	}

	public void setData(Profile data) {
		this.data = data;
	}
}
