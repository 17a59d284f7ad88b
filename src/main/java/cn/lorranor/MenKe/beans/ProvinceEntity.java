/*
 * Holds the province list inside ProvinceData; the list stays null until it is set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class ProvinceEntity {

	private List<Province> provinces;

	public List<Province> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
	}
}
