/*
 * Wraps the article comment list under data as an ArticleCommentEntity.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listArticleComments 的返回
 */
public class ArticleCommentBean {

    private ArticleCommentEntity data;

    public ArticleCommentEntity getData() {
        return data;
    }

    public void setData(ArticleCommentEntity data) {
        this.data = data;
    }
}
