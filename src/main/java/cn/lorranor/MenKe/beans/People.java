/*
 * Describes one person on a contact page inside PeopleBean. It holds identity and avatar, raw
 * company and position next to the ready-made org, position, city and general display text, and a
 * certification label. It also holds a follower count, the follow state and two group flags.
 * Unlike Owner it is not Serializable, so it cannot be passed as a Serializable extra.
 */
package cn.lorranor.MenKe.beans;

public class People {

	private int userid;
	private String name;
	private String avatar;
	private String gender;
	/**
	 * company and position hold the raw values, and org_display and pos_display are separate
	 * fields, so updating one pair leaves the other unchanged.
	 */
	private String company;
	private String position;
	private String org_display;
	private String pos_display;
	private String city_display;
	private String display;
	private String certified_label;
	/**
	 * A plain int that defaults to 0 when it is never set.
	 */
	private int num_followers;
	private boolean followed;
	/**
	 * The member and owner flags are independent booleans; nothing here enforces that an owner is
	 * also a member.
	 */
	private boolean is_group_member;
	private boolean is_group_owner;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrg_display() {
		return org_display;
	}

	public void setOrg_display(String org_display) {
		this.org_display = org_display;
	}

	public String getPos_display() {
		return pos_display;
	}

	public void setPos_display(String pos_display) {
		this.pos_display = pos_display;
	}

	public String getCity_display() {
		return city_display;
	}

	public void setCity_display(String city_display) {
		this.city_display = city_display;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getCertified_label() {
		return certified_label;
	}

	public void setCertified_label(String certified_label) {
		this.certified_label = certified_label;
	}

	public int getNum_followers() {
		return num_followers;
	}

	public void setNum_followers(int num_followers) {
		this.num_followers = num_followers;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isIs_group_member() {
		return is_group_member;
	}

	public void setIs_group_member(boolean is_group_member) {
		this.is_group_member = is_group_member;
	}

	public boolean isIs_group_owner() {
		return is_group_owner;
	}

	public void setIs_group_owner(boolean is_group_owner) {
		this.is_group_owner = is_group_owner;
	}
}
