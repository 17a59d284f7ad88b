/*
 * Wraps one CommentTweetDataBan payload under data; it stays null until setData stores one.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listAnswerComments、/baijia/listVoiceComments 的返回
 */
public class AnswerCommentBean {

    private CommentTweetDataBan data;

    public CommentTweetDataBan getData() {
        return data;
    }

    public void setData(CommentTweetDataBan data) {
        this.data = data;
    }
}
