/*
 * A newly published question: id, asker, title, description, images, @-mentioned users, tags, like
 * state, delete permission and the publish time both raw and formatted. Unlike Answer and Article
 * it does not implement Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable extra. It has no comment counter, so a caller showing one must supply it from
 * elsewhere.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 刚发表的问题
 */
public class CirclePublishTweet {

    private String content_type;// 类型
    /**
     * Identifies the question in follow-up calls; it reads 0 until set.
     */
    private int questionid;// 问题id
    private Owner owner;// 提问的人
    /**
     * title is the question's headline, and text_content holds the longer description under it.
     */
    private String title;// 标题
    private String text_content;// 问题描述
    private List<Image> images;// 图片
    /**
     * Each @-mentioned Owner can be turned into a clickable name that opens that person's detail
     * page.
     */
    private List<Owner> atusers;// @的人
    private List<String> tags;// 标签
    private int num_likes;// 点赞数
    /**
     * liked and num_likes are independent fields; toggling a like locally needs both set.
     */
    private boolean liked;// 是否已点赞
    private boolean can_delete;// 是否可以删除
    /**
     * Raw timestamp kept next to the display string, which is not derived from it.
     */
    private long publish_time;// 发表时间
    private String publish_time_display;// 显示的时间

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Owner> getAtusers() {
        return atusers;
    }

    public void setAtusers(List<Owner> atusers) {
        this.atusers = atusers;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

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

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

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
}
