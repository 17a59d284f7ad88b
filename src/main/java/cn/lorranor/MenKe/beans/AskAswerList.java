/*
 * One page of answers to a question, with its paging numbers.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 问题的回答列表
 */
public class AskAswerList {

    /**
     * With page 2 and num_pages 3, one more page remains. When page equals num_pages there is no
     * further page to request.
     */
    private int page;// 当前页
    private int num_pages;// 总页数
    private int next_page;// 下一页
    private int previous_page;// 上一页
    /**
     * Null until set; unset paging ints read as 0.
     */
    private List<Answer> answers;// 回答

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNum_pages() {
        return num_pages;
    }

    public void setNum_pages(int num_pages) {
        this.num_pages = num_pages;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public int getPrevious_page() {
        return previous_page;
    }

    public void setPrevious_page(int previous_page) {
        this.previous_page = previous_page;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
