/*
 * A college's id and name, the items of a college search result.
 */
package cn.lorranor.MenKe.beans;

public class College {

	/**
	 * Reads 0 until set.
	 */
	private int college_id;
	private String college_name;

	public int getCollege_id() {
		return college_id;
	}

	public void setCollege_id(int college_id) {
		this.college_id = college_id;
	}

	public String getCollege_name() {
		return college_name;
	}

	public void setCollege_name(String college_name) {
		this.college_name = college_name;
	}
}
