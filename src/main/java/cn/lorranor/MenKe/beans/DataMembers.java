/*
 * Response for listing a baijia's members, nesting the members list one level down inside
 * DataMemberEntity.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * /baijia/listMembers 的返回
 */
public class DataMembers {

	private DataMemberEntity data;

	public DataMemberEntity getData() {
		return data;
	}

	public void setData(DataMemberEntity data) {
		this.data = data;
	}

	/**
	 * Static, so a JSON mapper or caller can create it without an outer DataMembers instance;
	 * holds the Owner list, null until set.
	 */
	public static class DataMemberEntity {
		private List<Owner> members;

		public List<Owner> getMembers() {
			return members;
		}

		public void setMembers(List<Owner> members) {
			this.members = members;
		}
	}
}
