/*
 * Wraps one Answer payload under data, which stays null until setData stores one.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/getAnswer、/circle/publishAnswer 的返回
 */
public class AnswerDataBean {

    private Answer data;

    public Answer getData() {
        return data;
    }

    public void setData(Answer data) {
        this.data = data;
    }
}
