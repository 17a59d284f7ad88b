/*
 * Describes one tweet: id and content type, owner, text, images and @-mentioned users, tags,
 * comment and like counters, the viewer's like state and permissions, a raw publish time with its
 * display text, and sharing data. It is Serializable so that it can be serialized whole, together
 * with its embedded Owner objects. Only tags has an initializer, an empty ArrayList that runs
 * before any setter, so a tweet that never gets setTags keeps an empty list; images and atusers
 * start as null.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class Tweet implements Serializable {

    private int tweetid;// 动态id
    /**
     * A free-form String; nothing here limits its values or ties them to which other fields are
     * filled.
     */
    private String content_type;// 类型
    private Owner owner;// 此条微动的主人
    private String text_content;// 文本内容
    private List<Image> images;// 图片
    private List<Owner> atusers;// @的人
    /**
     * 标签。回答和言论转成的动态不带标签，默认是空列表
     */
    private List<String> tags = new ArrayList<String>();
    private int num_comments;// 评论数
    private int num_likes;// 点赞数
    /**
     * liked and num_likes are independent fields. Changing one does not update the other, so code
     * that likes or unlikes locally must change both.
     */
    private boolean liked;// 是否已点赞
    /**
     * can_delete and can_edit arrive as stored flags; nothing here works them out from the owner.
     */
    private boolean can_delete;// 是否可以删除
    private boolean can_edit;// 是否可以编辑
    /**
     * A long, while publish_time_display carries the ready-made text; only this field can be used
     * to order tweets.
     */
    private long publish_time;// 发表时间
    private String publish_time_display;// 显示的时间
    private String share_url;// 分享链接
    private String share_image;// 分享图片

    public int getTweetid() {
        return tweetid;
    }

    public void setTweetid(int tweetid) {
        this.tweetid = tweetid;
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

    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the initial empty list, so passing null brings back the null that the initializer
     * otherwise prevents.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }
}
