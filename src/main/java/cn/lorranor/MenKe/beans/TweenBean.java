/*
 * Wraps the publish response; `data` is the published Tweet.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/publishTweet 的返回
 */
public class TweenBean {

    private Tweet data;

    public Tweet getData() {
        return data;
    }

    public void setData(Tweet data) {
        this.data = data;
    }
}
