/*
 * Pairs a province's numeric id with its display name as one entry in ProvinceEntity's list. The
 * id defaults to 0 and the name to null.
 */
package cn.lorranor.MenKe.beans;

public class Province {

	private int province_id;
	private String province_name;

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
}
