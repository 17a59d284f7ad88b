/*
 * Holds one reply under a comment: its own id, the comment and tweet ids it belongs to, text with
 * a content type, mentioned users, the author and the user replied to, two time strings and a
 * delete flag. All accessors store and return values unchanged.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

public class ReplyCommentDataBean {
    /**
     * reply_id, comment_id and tweet_id are three separate ints that each read 0 until set;
     * nothing checks that comment_id matches the CommentTweet whose replies list holds this reply.
     */
    private int reply_id;
    private int comment_id;
    private int tweet_id;
    private String text_content;
    /**
     * A plain string kept beside text_content; nothing here interprets it or checks it against the
     * text.
     */
    private String content_type;
    private List<Owner> atusers;
    /**
     * Kept apart from owner, which is declared further down; the two are independent fields and
     * may even hold the same object.
     */
    private Owner reply_to;
    private String publish_time_display;
    /**
     * publish_time and publish_time_display are separate strings; neither is formatted from the
     * other here.
     */
    private String publish_time;
    private boolean can_delete;

    private Owner owner;

    public int getTweet_id() {
        return tweet_id;
    }

    public void setTweet_id(int tweet_id) {
        this.tweet_id = tweet_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public List<Owner> getAtusers() {
        return atusers;
    }

    public void setAtusers(List<Owner> atusers) {
        this.atusers = atusers;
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

    public boolean isCan_delete() {
        return can_delete;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Owner getReply_to() {
        return reply_to;
    }

    public void setReply_to(Owner reply_to) {
        this.reply_to = reply_to;
    }
}
