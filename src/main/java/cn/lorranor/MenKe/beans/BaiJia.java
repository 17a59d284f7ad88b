/*
 * Wraps a Data payload under data for the notable-user and baijia list responses.
 */
package cn.lorranor.MenKe.beans;

/**
 * /user/notable 和 /baijia/listBaijia 的返回
 */
public class BaiJia {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
}
