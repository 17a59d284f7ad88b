/*
 * Plain data holder for one reply on an answer: the reply id, its author, its text, raw and
 * display times, the mentioned users and whether the current user may delete it. It has no logic
 * beyond getters and setters, and its field names keep snake_case spellings such as text_content.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class AnswerCommentDataBan {
	/**
	 * 回复的id
	 */
	private int commentid;
	/**
	 * owner回复用户的id
	 */
	private Owner owner;
	/**
	 * owner回复的内容
	 */
	private String text_content;
	/**
	 * 时间
	 */
	private String publish_time;
	/**
	 * 显示时间
	 */
	private String publish_time_display;
	/**
	 * @人的id
	 */
	private List<Owner> atusers;
	/**
	 * Defaults to false when never set, so a reply whose data lacks this flag reads as not
	 * deletable.
	 */
	private boolean can_delete;

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public String getText_content() {
		return text_content;
	}

	public void setText_content(String text_content) {
		this.text_content = text_content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_time_display() {
		return publish_time_display;
	}

	public void setPublish_time_display(String publish_time_display) {
		this.publish_time_display = publish_time_display;
	}

	public List<Owner> getAtusers() {
		return atusers;
	}

	public void setAtusers(List<Owner> atusers) {
		this.atusers = atusers;
	}

	public boolean isCan_delete() {
		return can_delete;
	}

	public void setCan_delete(boolean can_delete) {
		this.can_delete = can_delete;
	}
}
