/*
 * Serializable data holder for one comment on an article, with the article and comment ids,
 * author, publish time as a long plus a display string, text, like state and count, and a delete
 * flag. Being Serializable lets it travel in an Intent or Bundle. When owner is set, Owner must
 * also be Serializable, or writing the object fails.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;

/**
 * 文章评论详情
 * 
 * 
 */
public class ArticleComment implements Serializable {

	/**
	 * content_type
	 */
	private String content_type;

	/**
	 * article_id
	 */
	private int article_id;

	/**
	 * comment_id
	 */
	private int comment_id;

	/**
	 * owner
	 */
	private Owner owner;

	/**
	 * publish_time
	 */
	private long publish_time;

	/**
	 * publish_time_display 
	 */
	private String publish_time_display;

	
	/**
	 * text_content 
	 */
	private String text_content;

	/**
	 * liked 
	 */
	private boolean liked;
	
	/**
	 * num_likes 
	 */
	private int num_likes;
	
	/**
	 * can_delete 
	 */
	private boolean can_delete;

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	
	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * The publish time is a long here, while the other beans keep it as a String;
	 * publish_time_display carries the text to show.
	 */
	public long getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(long publish_time) {
		this.publish_time = publish_time;
	}

	public String getPublish_time_display() {
		return publish_time_display;
	}

	public void setPublish_time_display(String publish_time_display) {
		this.publish_time_display = publish_time_display;
	}

	public String getText_content() {
		return text_content;
	}

	public void setText_content(String text_content) {
		this.text_content = text_content;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	/**
	 * No code here ties this to liked, so a caller that flips setLiked must adjust the count
	 * itself, e.g. from 4 to 5 on a like.
	 */
	public int getNum_likes() {
		return num_likes;
	}

	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}

	public boolean isCan_delete() {
		return can_delete;
	}

	public void setCan_delete(boolean can_delete) {
		this.can_delete = can_delete;
	}
}
