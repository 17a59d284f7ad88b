/*
 * Wraps the comment-list response: `data` holds a ListTweet, which adds nothing to
 * CommentTweetDataBan and so carries exactly its fields.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/listTweetComments 的返回
 */
public class ListTweetBean {

    private ListTweet data;

    public ListTweet getData() {
        return data;
    }

    public void setData(ListTweet data) {
        this.data = data;
    }

    /**
     * 评论列表，字段与 CommentTweetDataBan 相同
     */
    public static class ListTweet extends CommentTweetDataBan {
    }
}
