/*
 * Plain holder for one comment: id, author, text, two publish-time strings, mentioned users and a
 * delete flag, each behind an unchecked get/set pair that returns exactly what was set.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 通用评论
 * 
 */
public class Comment {
	private int commentid;
	private Owner owner;// 评论者
	private String text_content;// 文本内容
	private String publish_time_display;// 评论时间
	/**
	 * The getter returns this stored list itself, so changes made through it change this comment,
	 * and null stays null.
	 */
	private List<Owner> atusers;// 线程@字段
	private boolean can_delete;// 是否可以删除该评论
	/**
	 * Stored beside publish_time_display; the two strings are set independently and neither is
	 * derived from the other here.
	 */
	private String publish_time;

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

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

}
