/*
 * A group chat's name, member count, whether the current user owns it, and its members. It is
 * Serializable for passing between screens in an Intent.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊详情
 */
public class GroupDetailDataBean implements Serializable {

	private String group_name;
	/**
	 * Stored separately from members, so it need not equal members.size() when the list is
	 * partial.
	 */
	private int num_members;
	/**
	 * Owner-only actions are gated by this flag as the response gives it.
	 */
	private boolean is_owner;
	private List<Owner> members;

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getNum_members() {
		return num_members;
	}

	public void setNum_members(int num_members) {
		this.num_members = num_members;
	}

	public boolean isIs_owner() {
		return is_owner;
	}

	public void setIs_owner(boolean is_owner) {
		this.is_owner = is_owner;
	}

	public List<Owner> getMembers() {
		return members;
	}

	public void setMembers(List<Owner> members) {
		this.members = members;
	}
}
