/*
 * Holds one comment on a tweet together with its replies and its like state. Several fields are
 * public as well as having accessors, so code can bypass the getters and setters; both paths read
 * and write the same field.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class CommentTweet {

	public int commentid;
	public Owner owner;// 评论者
	public String text_content;// 文本内容
	/**
	 * Replies are ReplyCommentDataBean items stored as given; the getter hands back this same
	 * list, not a copy.
	 */
	private List<ReplyCommentDataBean> replies;
	public String publish_time_display;// 评论时间
	private String publish_time;
	public List<Owner> atusers;// 线程@字段
	public boolean can_delete;// 是否可以删除该评论
	/**
	 * liked and num_likes are set independently, so flipping liked leaves the count unchanged; a
	 * caller updating one must update the other itself.
	 */
	private boolean liked;
	private int num_likes;

	public int getNum_likes() {
		return num_likes;
	}

	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public List<ReplyCommentDataBean> getReplies() {
		return replies;
	}

	public void setReplies(List<ReplyCommentDataBean> replies) {
		this.replies = replies;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public List<Owner> getAtusers() {
		return atusers;
	}

	public void setAtusers(List<Owner> atusers) {
		this.atusers = atusers;
	}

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

	public boolean isCan_delete() {
		return can_delete;
	}

	public void setCan_delete(boolean can_delete) {
		this.can_delete = can_delete;
	}

}
