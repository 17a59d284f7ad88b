/*
 * Serializable state for one picture: its URL string and two flags, isSelect and isOriginalPic,
 * which both read false until set.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;

public class LookSelectPicBean implements Serializable {
	String Imgurl;

	public String getImgurl() {
		return Imgurl;
	}

	public void setImgurl(String imgurl) {
		Imgurl = imgurl;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Declared below its accessors; in Java a field's position does not limit its use by methods.
	 */
	boolean isSelect;

	public boolean isOriginalPic() {
		return isOriginalPic;
	}

	public void setOriginalPic(boolean isOriginalPic) {
		this.isOriginalPic = isOriginalPic;
	}

	boolean isOriginalPic;
}
