/*
 * Wraps a CollegeEntity under data for the college search response.
 */
package cn.lorranor.MenKe.beans;

/**
 * /college/search 的返回
 */
public class CollegeData {

	private CollegeEntity data;

	public CollegeEntity getData() {
		return data;
	}

	public void setData(CollegeEntity data) {
		this.data = data;
	}
}
