/*
 * Holds shared keys and codes. The strings name stored values (isCurUser reads CURUID through
 * ShareUtil), upload categories, chat list items and message attributes, and the ints tag which
 * screen or content type an action belongs to.
 */
package cn.lorranor.MenKe.base;

/**
 * The int codes repeat values across groups: DETAILCIRLCE and ZHUIWEN are 1, DONGTAI and
 * CREATESTATE 2, CHAT and ANSWER 3. A code means something only within one context, and two equal
 * codes cannot both be case labels in one switch.
 */
public class Constant {
	/*当前用户的名字*/
	public static final String NAME = "name";
	/*当前用户的id*/
	public static final String CURUID = "curuid";
	/*当前用户的名字*/
	public static final String CURNAME = "curname";
	/*选择要@ 人的名字*/
	public static final String ATPERSON = "atperson";
	/*选择了没有*/
	public static final String SELECTPHOTO = "selectphoto";

	/*需要到发的图片的key*/
	public static final String UPLOADAVATAR = "avatar";
	public static final String UPLOADBACKGROUND = "background";
	public static final String UPLOADTWEET = "tweet";
	public static final String UPLOADQUESTION = "question";
	public static final String UPLOADANSWER = "answer";
	public static final String UPLOADVOICE = "voice";

	/*机主账号被移除*/
	public static final String ACCOUNT_REMOVED = "account_removed";
	/*新朋友*/
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/*群聊*/
	public static final String GROUP_USERNAME = "item_groups";
	/*聊天室*/
	public static final String CHAT_ROOM = "item_chatroom";

	/*音视频电话*/
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 识圈
	 */
	public static final int DETAILCIRLCE = 1;
	/**
	 * 动态
	 */
	public static final int DONGTAI = 2;
	/**
	 * 识问的提问
	 */
	public static final int CREATESTATE = 2;
	/**
	 * 聊聊
	 */
	public static final int CHAT = 3;
	/**
	 * 识问的回答
	 */
	public static final int ANSWER = 3;
	/**
	 * 评论--->因为回答和动态的评论属于一个控件
	 */
	public static final int COMMENT = 4;
	/**
	 * 追问
	 */
	public static final int ZHUIWEN = 1;

}
