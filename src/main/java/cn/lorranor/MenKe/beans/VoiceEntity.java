/*
 * Holds one page of voices with the same three-part shape PeopleBean uses for people. The page
 * counts default to 0 and the list to null.
 */
package cn.lorranor.MenKe.beans;

import java.util.List;

/**
 * 言论列表
 */
public class VoiceEntity {

    private int num_pages;// 总页数
    private int previous_page;// 上一页
    private List<Voice> voices;// 言论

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

    public List<Voice> getVoices() {
        return voices;
    }

    public void setVoices(List<Voice> voices) {
        this.voices = voices;
    }
}
