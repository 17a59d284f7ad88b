/*
 * Wraps the newly posted CommentTweet under data for every kind of comment post.
 */
package cn.lorranor.MenKe.beans;

/**
 * 发表评论（动态、回答、言论）的返回
 */
public class DetailBean {

    private CommentTweet data;

    public CommentTweet getData() {
        return data;
    }

    public void setData(CommentTweet data) {
        this.data = data;
    }
}
