/*
 * Wraps the list of likes, each a ZanOwner, returned exactly as stored.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class ZanDataBean {

	private List<ZanOwner> likes;

	public List<ZanOwner> getLikes() {
		return likes;
	}

	public void setLikes(List<ZanOwner> likes) {
		this.likes = likes;
	}
}
