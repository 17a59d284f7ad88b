/*
 * Response for the article list: a success flag plus an ArticleEntity page under data, which read
 * false and null until set.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listArticles 的返回
 */
public class ArticleBean {

    private boolean success;
    private ArticleEntity data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArticleEntity getData() {
        return data;
    }

    public void setData(ArticleEntity data) {
        this.data = data;
    }
}
