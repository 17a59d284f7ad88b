/*
 * Data holder for one question in the circle feed. It keeps the author, title and text, tags,
 * images and follow-up questions, plus counts of likes, comments, follows and answers. It also
 * records the current user's liked, followed and answered state and a delete flag. It only stores
 * values, and each field stays null, 0 or false until a setter fills it.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class CircleGetQuestionData {
	/**
	 * Follow-ups are ExtraQuestion objects, a different type from the nested extra_questions class
	 * in CircleGetQuestionEntity.
	 */
	private List<ExtraQuestion> extra_questions;
	private Owner owner;
	/**
	 * Kept as a String here, unlike the long time in ArticleComment.
	 */
	private String publish_time;
	/**
	 * 动态id
	 */
	private int questionid;
	/**
	 * 动态的内容
	 */
	private String text_content;
	/**
	 * 点赞数量
	 */
	private int num_likes;
	/**
	 * 回复数量
	 */
	private int num_comments;
	/**
	 * 关注数量
	 */
	private int num_follows;
	/**
	 * 标签
	 */
	private List<String> tags;
	/**
	 * 图片
	 */
	private List images;
	/**
	 * 已点赞，则该字段为 true 否则为 false
	 */
	private boolean liked;
	/**
	 * owner已关注，为 true 否则为 false
	 */
	private boolean followed;
	/**
	 * 是否已回答，已回答为 true 否则为 false
	 */
	private boolean answered;
	/**
	 * 通过answer_id获取已有答案
	 */
	private int answerid;
	/**
	 * 识振识问对应的类型
	 */
	private String feedtype;
	/**
	 * 时间
	 */
	private String publish_time_display;
	/**
	 * 删除用
	 */
	private boolean can_delete;
	/**
	 * 识问标题
	 */
	private String title;
	/**
	 * 人员的id
	 */
	private List<Owner> atusers;
	/**
	 * Stored separately from num_comments, so answer and comment counts can differ.
	 */
	private int num_answers;

	/**
	 * Read together with isAnswered, since 0 is also what this holds when no answer id was ever
	 * set.
	 */
	public int getAnswerid() {
		return answerid;
	}

	public void setAnswerid(int answerid) {
		this.answerid = answerid;
	}

	public String getFeedtype() {
		return feedtype;
	}

	public void setFeedtype(String feedtype) {
		this.feedtype = feedtype;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public int getNum_comments() {
		return num_comments;
	}

	public void setNum_comments(int num_comments) {
		this.num_comments = num_comments;
	}

	public String getPublish_time_display() {
		return publish_time_display;
	}

	public void setPublish_time_display(String publish_time_display) {
		this.publish_time_display = publish_time_display;
	}

	public void setAtusers(List<Owner> atusers) {
		this.atusers = atusers;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	/**
	 * Returns a raw List although the setter takes List<Owner>, so callers must cast each element
	 * to Owner.
	 */
	public List getAtusers() {
		return atusers;
	}

	public boolean isCan_delete() {
		return can_delete;
	}

	public void setCan_delete(boolean can_delete) {
		this.can_delete = can_delete;
	}

	public List<ExtraQuestion> getExtra_questions() {
		return extra_questions;
	}

	public void setExtra_questions(List<ExtraQuestion> extra_questions) {
		this.extra_questions = extra_questions;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	/**
	 * The list is raw, so its element type depends on whatever filled it and readers must cast.
	 */
	public List getImages() {
		return images;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getNum_answers() {
		return num_answers;
	}

	public void setNum_answers(int num_answers) {
		this.num_answers = num_answers;
	}

	public int getNum_follows() {
		return num_follows;
	}

	public void setNum_follows(int num_follows) {
		this.num_follows = num_follows;
	}

	public int getNum_likes() {
		return num_likes;
	}

	public void setNum_likes(int num_likes) {
		this.num_likes = num_likes;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public String getText_content() {
		return text_content;
	}

	public void setText_content(String text_content) {
		this.text_content = text_content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
