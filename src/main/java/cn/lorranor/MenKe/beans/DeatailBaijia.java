/*
 * Wraps a single BaiJiaListBean under data for one baijia's detail.
 */
package cn.lorranor.MenKe.beans;

/**
 * /baijia/getBaijia 的返回
 */
public class DeatailBaijia {

	private BaiJiaListBean data;

	public BaiJiaListBean getData() {
		return data;
	}

	public void setData(BaiJiaListBean data) {
		this.data = data;
	}
}
