/*
 * Response read only for its success flag, which is false until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * 只看是否成功的返回
 */
public class CommontBean {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
