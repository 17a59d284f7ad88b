/*
 * Adds a single Tweet as data to ResponseEntity's success flag; it is the same payload type that
 * TweenBean carries.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/getTweet 的返回
 */
public class TweetEntity extends ResponseEntity {

    private Tweet data;

    public Tweet getData() {
        return data;
    }

    public void setData(Tweet data) {
        this.data = data;
    }
}
