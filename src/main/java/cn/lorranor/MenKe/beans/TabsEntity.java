/*
 * Adds a list of Tabs to ResponseEntity's success flag for the industry-list response.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /user/getIndustryList 的返回
 */
public class TabsEntity extends ResponseEntity {

	private List<Tabs> data;

	public List<Tabs> getData() {
		return data;
	}

	public void setData(List<Tabs> data) {
		this.data = data;
	}
}
