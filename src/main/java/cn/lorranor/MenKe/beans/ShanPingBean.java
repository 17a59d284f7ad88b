/*
 * Wraps the app splash response; its `data` is a ShanPingDataBean.
 */
package cn.lorranor.MenKe.beans;

/**
 * /misc/getAppSplash 的返回
 */
public class ShanPingBean {

	private ShanPingDataBean data;

	public ShanPingDataBean getData() {
		return data;
	}

	public void setData(ShanPingDataBean data) {
		this.data = data;
	}
}
