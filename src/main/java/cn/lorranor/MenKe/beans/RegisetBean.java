/*
 * Holds the verification-code and password-change responses in one shape: a success flag plus a
 * DataBean whose only field is the code.
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/sendRstPwVerCode 和 /user/changePassword 的返回
 */
public class RegisetBean {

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
	 * Declared static so that it can be created without an outer RegisetBean instance.
	 */
	public static class DataBean {
		/** 验证码 */
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
