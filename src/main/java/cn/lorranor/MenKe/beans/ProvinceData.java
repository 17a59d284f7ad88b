/*
 * Wraps the province response; `data` holds a ProvinceEntity, whose list carries the entries.
 */
package cn.lorranor.MenKe.beans;

/**
 * /province 的返回
 */
public class ProvinceData {

	private ProvinceEntity data;

	public ProvinceEntity getData() {
		return data;
	}

	public void setData(ProvinceEntity data) {
		this.data = data;
	}
}
