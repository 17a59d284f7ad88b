/*
 * One page of the article list: total pages, the previous page number and the articles on this
 * page.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 专栏文章列表
 */
public class ArticleEntity {

    private int num_pages;// 总页数
    /**
     * There is no current or next page field here, so a caller that is paging keeps track of its
     * own page number and compares it with num_pages.
     */
    private int previous_page;// 上一页
    private List<Article> articles;// 文章

    public int getNum_pages() {
        return num_pages;
    }

    public void setNum_pages(int num_pages) {
        this.num_pages = num_pages;
    }

    public int getPrevious_page() {
        return previous_page;
    }

    public void setPrevious_page(int previous_page) {
        this.previous_page = previous_page;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
