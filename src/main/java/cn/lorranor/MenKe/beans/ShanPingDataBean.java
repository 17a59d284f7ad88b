/*
 * Holds a splash-screen setting: a use_default flag that reads false until set, and a splash_url
 * string, both stored as given.
 */
package cn.lorranor.MenKe.beans;

public class ShanPingDataBean {

	private boolean use_default;
	private String splash_url;

	public boolean isUse_default() {
		return use_default;
	}

	public void setUse_default(boolean use_default) {
		this.use_default = use_default;
	}

	public String getSplash_url() {
		return splash_url;
	}

	public void setSplash_url(String splash_url) {
		this.splash_url = splash_url;
	}
}
