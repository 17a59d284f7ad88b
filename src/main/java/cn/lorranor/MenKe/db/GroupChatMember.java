/*
 * Holds the group and membership fields of one group chat member as strings.
 */
package cn.lorranor.MenKe.db;

/** 
  * 功能：群聊成员
  */
public class GroupChatMember {
	private String group_id;

	private String group_name;

	private String userid;

	private String is_owner;

	private String followed;

	private String pos_display;
}
