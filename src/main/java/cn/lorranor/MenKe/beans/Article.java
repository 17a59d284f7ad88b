/*
 * One column article: author, title, HTML body, tags, counters, like state, and the publish time
 * both as a raw long and as a display string. Being Serializable, it can be passed between
 * screens, provided its Owner is serializable too.
 */
package cn.lorranor.MenKe.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 专栏文章
 */
public class Article implements Serializable {

    private int article_id;// 文章id
    private Owner owner;// 作者
    private String title;// 标题
    /**
     * The body is HTML markup, so showing it as plain text would show the tags literally; it needs
     * an HTML-aware view.
     */
    private String html_content;// 正文
    private List<String> tags;// 标签
    private int num_comments;// 评论数
    private int num_likes;// 点赞数
    /**
     * Like num_likes, this flag changes only through its own setter; a local like toggle must
     * update both.
     */
    private boolean liked;// 是否已点赞
    /**
     * publish_time is a raw number suited to sorting or comparing, while publish_time_display is
     * ready-made text for showing. They are set independently and are never derived from each
     * other.
     */
    private long publish_time;// 发表时间
    private String publish_time_display;// 显示的时间

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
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

    public String getHtml_content() {
        return html_content;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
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
