/*
 * Carries the newest release's details for UpDataBean, all as Strings, including the integer
 * version.
 */
package cn.lorranor.MenKe.beans;

/**
 * 最新版本信息
 */
public class UpDataInfoBean {

	/** 版本号，整数字符串 */
	private String version;
	/**
	 * A separate text form kept next to the integer version. To compare releases, parse version as
	 * an integer: "10" is greater than "9" as a number but sorts before it as a String.
	 */
	private String version_string;
	/** apk下载地址 */
	private String url;
	/** 更新说明 */
	private String info;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion_string() {
		return version_string;
	}

	public void setVersion_string(String version_string) {
		this.version_string = version_string;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
