/*
 * Wraps one AskAswerList page of answers under data.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listAnswers 的返回
 */
public class AskBean {

    private AskAswerList data;

    public AskAswerList getData() {
        return data;
    }

    public void setData(AskAswerList data) {
        this.data = data;
    }
}
