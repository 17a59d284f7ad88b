/*
 * Wraps a CircleGetQuestionData payload under data for a fetched question.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/getQuestion 的返回
 */
public class CircleGetQuestion {

    private CircleGetQuestionData data;

    public CircleGetQuestionData getData() {
        return data;
    }

    public void setData(CircleGetQuestionData data) {
        this.data = data;
    }
}
