/*
 * Wraps the space response; `data` is a SpaceDataBean, which holds the Spaces list.
 */
package cn.lorranor.MenKe.beans;

/**
 * /creative/space 的返回
 */
public class SpaceBean {

	private SpaceDataBean data;

	public SpaceDataBean getData() {
		return data;
	}

	public void setData(SpaceDataBean data) {
		this.data = data;
	}
}
