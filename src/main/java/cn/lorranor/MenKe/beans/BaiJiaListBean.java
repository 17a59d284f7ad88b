/*
 * One baijia group: identity, slogan, introduction, industry and creator, the current user's
 * membership state, counters, the chat group id, and lists of voices, articles and members. It is
 * Serializable for passing in Intents. ispending is a public field read and written directly,
 * while every other field goes through accessors.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 一个百家（千导）
 */
public class BaiJiaListBean implements Serializable {

	/** 加入申请审核中 */
	public boolean ispending;
	/** 百家id */
	private int baijiaid;
	/** 百家名称 */
	private String name;
	/** 口号 */
	private String slogan;
	/** 简介 */
	private String introduction;
	/** 行业 */
	private String industry;
	/** 创建人 */
	private Owner owner;
	/** 成员数 */
	private int num_members;
	/** 专栏文章数 */
	private int num_articles;
	/** 评论数 */
	private int num_voices;
	/** 当前用户是否成员 */
	private boolean ismember;
	/** 当前用户是否创建人 */
	private boolean isowner;
	/** 是否可以退出 */
	private boolean can_exit;
	/** 百家群聊的环信群组id */
	private String chat_group_id;
	/** 评论 */
	private List<Voice> voices;
	/** 专栏文章 */
	private List<Article> articles;
	/** 成员 */
	private List<Owner> members;

	public int getBaijiaid() {
		return baijiaid;
	}

	public void setBaijiaid(int baijiaid) {
		this.baijiaid = baijiaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * The count is a separate field from the members list and is not computed from it, so the two
	 * can differ when only part of the list is loaded.
	 */
	public int getNum_members() {
		return num_members;
	}

	public void setNum_members(int num_members) {
		this.num_members = num_members;
	}

	public int getNum_articles() {
		return num_articles;
	}

	public void setNum_articles(int num_articles) {
		this.num_articles = num_articles;
	}

	public int getNum_voices() {
		return num_voices;
	}

	public void setNum_voices(int num_voices) {
		this.num_voices = num_voices;
	}

	/**
	 * Membership flags: ismember, isowner and the public ispending describe the current user and
	 * are read independently; nothing here keeps them consistent.
	 */
	public boolean isIsmember() {
		return ismember;
	}

	public void setIsmember(boolean ismember) {
		this.ismember = ismember;
	}

	public boolean isIsowner() {
		return isowner;
	}

	public void setIsowner(boolean isowner) {
		this.isowner = isowner;
	}

	/**
	 * Whether to offer leaving is taken from this flag as given, not worked out from ismember or
	 * isowner.
	 */
	public boolean isCan_exit() {
		return can_exit;
	}

	public void setCan_exit(boolean can_exit) {
		this.can_exit = can_exit;
	}

	/**
	 * The id used for this group's group chat; it is null until set.
	 */
	public String getChat_group_id() {
		return chat_group_id;
	}

	public void setChat_group_id(String chat_group_id) {
		this.chat_group_id = chat_group_id;
	}

	/**
	 * voices, articles and members are all null until set, so they need null checks before
	 * iterating.
	 */
	public List<Voice> getVoices() {
		return voices;
	}

	public void setVoices(List<Voice> voices) {
		this.voices = voices;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}

	public List<Owner> getMembers() {
		return members;
	}

	public void setMembers(List<Owner> members) {
		this.members = members;
	}
}
