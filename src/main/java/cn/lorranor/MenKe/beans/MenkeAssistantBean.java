/*
 * Describes one assistant message: an id, a type number, a prompt and display text for the time,
 * plus the other user and links to a tweet, question, answer, voice, comment or reply. Each link
 * is a separate field that stays null unless it is set. Nothing here ties message_type to which
 * link is filled, so code that reads a link must handle null.
 */
package cn.lorranor.MenKe.beans;

/**
 * 门客助手的一条消息
 */
public class MenkeAssistantBean {

    private int messageid;// 消息id
    /**
     * Kept as a raw int. No constants or checks here limit its range, so code that switches on it
     * must allow for values it does not know.
     */
    private int message_type;// 消息类型
    private String prompt;// 提示语
    /**
     * Ready-made display text only, with no numeric timestamp beside it, so messages cannot be
     * re-sorted by time from this bean alone.
     */
    private String time_display;// 显示的时间
    private Owner other;// 对方
    private Tweet tweet;// 相关的动态
    private Question question;// 相关的问题
    private Answer answer;// 相关的回答
    private Voice voice;// 相关的言论
    private Comment comment;// 相关的评论
    /**
     * Unlike the other links, this one reuses ReplyCommentDataBean, the same type that
     * ReplyCommentBean returns as data.
     */
    private ReplyCommentDataBean reply;// 相关的回复

    public int getMessageid() {
        return messageid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getTime_display() {
        return time_display;
    }

    public void setTime_display(String time_display) {
        this.time_display = time_display;
    }

    public Owner getOther() {
        return other;
    }

    public void setOther(Owner other) {
        this.other = other;
    }

    public Tweet getTweet() {
        return tweet;
    }

    public void setTweet(Tweet tweet) {
        this.tweet = tweet;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public ReplyCommentDataBean getReply() {
        return reply;
    }

    public void setReply(ReplyCommentDataBean reply) {
        this.reply = reply;
    }
}
