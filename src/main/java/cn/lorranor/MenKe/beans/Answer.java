/*
 * One answer to a question: its author, text, images, @-mentioned users, counters, the current
 * user's like state and permissions, and a display time. It is Serializable, so it can travel in a
 * Bundle or Intent extra. Serializing it also requires every non-null Owner and Image it holds to
 * be serializable.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 回答
 */
public class Answer implements Serializable {

    private int answerid;// 回答id
    private String content_type;// 类型
    /**
     * A non-null Owner here must itself be Serializable, or serializing the Answer throws
     * NotSerializableException.
     */
    private Owner owner;// 回答的人
    private String text_content;// 文本内容
    private List<Image> images;// 图片
    private List<Owner> atusers;// @的人
    private int num_comments;// 评论数
    private int num_likes;// 点赞数
    /**
     * liked and num_likes have separate setters, so code that toggles a like must update both
     * itself; nothing here keeps them in step.
     */
    private boolean liked;// 是否已点赞
    /**
     * can_delete and can_edit are plain flags taken from the response; this class does not enforce
     * them, so the UI has to check them.
     */
    private boolean can_delete;// 是否可以删除
    private boolean can_edit;// 是否可以编辑
    /**
     * Only a preformatted time string is kept here; unlike Article, there is no raw publish_time
     * to sort or reformat by.
     */
    private String publish_time_display;// 显示的时间

    /**
     * Unset int fields such as answerid read as 0.
     */
    public int getAnswerid() {
        return answerid;
    }

    public void setAnswerid(int answerid) {
        this.answerid = answerid;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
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

    public int getNum_comments() {
        return num_comments;
    }

    public void setNum_comments(int num_comments) {
        this.num_comments = num_comments;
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

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public String getPublish_time_display() {
        return publish_time_display;
    }

    public void setPublish_time_display(String publish_time_display) {
        this.publish_time_display = publish_time_display;
    }
}
