/*
 * Wraps the published ExtraQuestion under data.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/publishExtraQuestion 的返回
 */
public class ExtraQuestionDataBean {

    private ExtraQuestion data;

    public ExtraQuestion getData() {
        return data;
    }

    public void setData(ExtraQuestion data) {
        this.data = data;
    }
}
