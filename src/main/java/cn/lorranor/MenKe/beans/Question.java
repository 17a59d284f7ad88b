/*
 * Holds one question feed item: ids, author, title and text, images, mentioned users, like, follow
 * and answer counts with matching flags, an answer id and a display time. Every field is public
 * and also has a get/set pair; neither path checks values, so counts can be negative and a flag
 * need not agree with its count.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class Question {
    /**
     * feedtype is a free string; nothing here restricts which values it holds.
     */
    public String feedtype;
    public int questionid;// 问题id
    public Owner owner;// 此条微动的主人
    public String title;
    public String text_content;//文本内容
    /**
     * Uses the package's Image type, not the Images inner class of CircleHomeEntitiy's feeds.
     */
    public List<Image> images;//图片信息
    public List<Owner> atusers; // 线程@字段
    /**
     * Each count and its flag are stored separately: setting liked to true leaves num_likes as it
     * was, and the same holds for followed with num_follows and answered with num_answers.
     */
    public int num_likes; //点赞数
    public boolean liked; // 点赞
    public int num_follows;// 关注人数
    public boolean followed; // 是否已关注
    public int num_answers;// 回答数
    public boolean answered; // 本人问题是否已回答
    /**
     * Reads 0 until set; nothing here ties it to answered, so answered can be true while this is
     * still 0.
     */
    public int answerid; // 本人答id
    public String publish_time_display;// 发布时间
    public boolean can_delete;

    public String getFeedtype() {
        return feedtype;
    }

    public void setFeedtype(String feedtype) {
        this.feedtype = feedtype;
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

    public int getNum_follows() {
        return num_follows;
    }

    public void setNum_follows(int num_follows) {
        this.num_follows = num_follows;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getNum_answers() {
        return num_answers;
    }

    public void setNum_answers(int num_answers) {
        this.num_answers = num_answers;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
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
