/*
 * Holds the list of ArticleComment items for one article's comments.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 文章评论列表
 */
public class ArticleCommentEntity {

    /**
     * Null until set, so callers iterate it only after a null check.
     */
    private List<ArticleComment> comments;// 评论

    public List<ArticleComment> getComments() {
        return comments;
    }

    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
    }
}
