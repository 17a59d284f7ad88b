/*
 * Wraps the search response as a list of BaiJiaListBean results; the list is null until it is set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /baijia/searchBaijia 的返回
 */
public class SearchBaijia {

	private List<BaiJiaListBean> data;

	public List<BaiJiaListBean> getData() {
		return data;
	}

	public void setData(List<BaiJiaListBean> data) {
		this.data = data;
	}
}
