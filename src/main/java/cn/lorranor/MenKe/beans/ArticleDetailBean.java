/*
 * Wraps the single Article returned when one article is fetched.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/getArticle 的返回
 */
public class ArticleDetailBean {

    private Article data;

    public Article getData() {
        return data;
    }

    public void setData(Article data) {
        this.data = data;
    }
}
