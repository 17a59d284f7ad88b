/*
 * Wraps the reply response; `data` is a ReplyCommentDataBean, the same type MenkeAssistantBean
 * uses for its reply link.
 */
package cn.lorranor.MenKe.beans;

/**
 * /circle/replyTweetComment 的返回
 */
public class ReplyCommentBean {

    private ReplyCommentDataBean data;

    public ReplyCommentDataBean getData() {
        return data;
    }

    public void setData(ReplyCommentDataBean data) {
        this.data = data;
    }
}
