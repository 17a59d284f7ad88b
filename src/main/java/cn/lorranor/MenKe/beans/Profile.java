/*
 * Holds a user's full profile as carried by ProfileEntity: phone, name, avatar, gender code, age,
 * schooling, province, company and position, an introduction, a promotion code, industry and skill
 * tag lists, three counters and the follow flag. FragMessage fills it through fastjson's
 * parseObject and reads only the name and avatar, to label single-chat rows. It is Serializable,
 * so it can travel whole in an Intent or Bundle.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

public class Profile implements Serializable {

	/**
	 * Kept as a String, unlike the int userid of Owner and People, so comparing ids across these
	 * types needs a parse or a toString.
	 */
	private String userid;
	private String phone;
	private String name;
	private String avatar;
	/** M 男, F 女, U 未设置 */
	private String gender;
	/**
	 * A plain int, so it reads 0 both when it was never set and when the value really is 0; the
	 * two cases cannot be told apart.
	 */
	private int age;
	private String college;
	private String province;
	private String company;
	private String position;
	private String major;
	private String introduction;
	/**
	 * Only the ready-made position text is held; there is no org_display counterpart as in Owner
	 * and People.
	 */
	private String pos_display;
	private String promotion_code;
	/**
	 * Both tag lists stay null until they are set. Unlike Tweet.tags there is no empty default, so
	 * readers must check for null.
	 */
	private List<String> industries;
	private List<String> skilltags;
	/**
	 * Three independent counters; nothing here keeps them in step with `followed`.
	 */
	private int num_followers;
	private int num_following;
	private int num_promotes;
	private boolean followed;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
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

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPos_display() {
		return pos_display;
	}

	public void setPos_display(String pos_display) {
		this.pos_display = pos_display;
	}

	public String getPromotion_code() {
		return promotion_code;
	}

	public void setPromotion_code(String promotion_code) {
		this.promotion_code = promotion_code;
	}

	public List<String> getIndustries() {
		return industries;
	}

	public void setIndustries(List<String> industries) {
		this.industries = industries;
	}

	public List<String> getSkilltags() {
		return skilltags;
	}

	public void setSkilltags(List<String> skilltags) {
		this.skilltags = skilltags;
	}

	public int getNum_followers() {
		return num_followers;
	}

	public void setNum_followers(int num_followers) {
		this.num_followers = num_followers;
	}

	public int getNum_following() {
		return num_following;
	}

	public void setNum_following(int num_following) {
		this.num_following = num_following;
	}

	public int getNum_promotes() {
		return num_promotes;
	}

	public void setNum_promotes(int num_promotes) {
		this.num_promotes = num_promotes;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
}
