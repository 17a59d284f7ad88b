/*
 * Holds the list of colleges matched by a search; it is null until set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class CollegeEntity {

	private List<College> colleges;

	public List<College> getColleges() {
		return colleges;
	}

	public void setColleges(List<College> colleges) {
		this.colleges = colleges;
	}
}
