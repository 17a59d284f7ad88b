/*
 * Holds the list of Spaces inside SpaceBean; the list is null until it is set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class SpaceDataBean {

	private List<Spaces> spaces;

	public List<Spaces> getSpaces() {
		return spaces;
	}

	public void setSpaces(List<Spaces> spaces) {
		this.spaces = spaces;
	}
}
