/*
 * Holds one comment: id, author, text, display time, mentioned users and a delete flag, all public
 * and also exposed by get/set pairs. It has the same fields as Comment minus publish_time, but the
 * two are unrelated types, so neither can be passed where the other is expected.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class VoiceComment {
    public int commentid;
    public Owner owner;// 评论者
    public String text_content;// 文本内容
    public String publish_time_display;// 评论时间
    /**
     * The getter returns this stored list itself, so edits through it change this comment, and
     * null is returned as null.
     */
    public List<Owner> atusers;// 线程@字段
    public boolean can_delete;// 是否可以删除该评论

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

}
