/*
 * Central list of REST endpoint addresses: each constant is BASEURL plus a path, grouped by area
 * such as the baijia endpoints, user accounts, circle articles, questions and tweets, connections,
 * assistant messages, images and chat groups. BASEURL is a constant expression, so every
 * concatenation is also a compile-time constant that Java inlines into the classes using it.
 * Changing a path therefore means recompiling those callers.
 */
package cn.lorranor.MenKe.net;

public class Urls {

    /**
     * All other constants append to this root, so changing the host or version prefix here moves
     * every endpoint at once.
     */
    public static final String BASEURL = "https://api.app.example/v1";

    /**
     * Built by plain concatenation with no separator handling, so each appended path has to start
     * with a slash: BASEURL plus /creative/space gives the full address.
     */
    public static final String SPACE = BASEURL + "/creative/space";

    public final static String REPORT = BASEURL + "/report/content";

    public final static String GETLATESTAPPINFO = BASEURL + "/misc/getLatestAppInfo";

    public final static String GETAPPSPLASH = BASEURL + "/misc/getAppSplash";

    public final static String CHECKTOKEN = BASEURL + "/misc/checkToken";

    /**
     * From here through LSITVOICECOMMENTS every path sits under /baijia. List, get, create, join,
     * quit and update cover the groups themselves, and the rest cover members and voice posts.
     */
    public final static String GETLISTBAIJIA = BASEURL + "/baijia/listBaijia";
    public final static String GETBAIJIA = BASEURL + "/baijia/getBaijia";
    public final static String CREATEBAIJIA = BASEURL + "/baijia/create";
    public final static String JOINBAIJIA = BASEURL + "/baijia/join";
    public final static String EXITBAIJIA = BASEURL + "/baijia/quit";
    /**
     * Despite its general name, this targets /baijia/update, not a user or profile update.
     */
    public final static String UPDATE = BASEURL + "/baijia/update";
    public final static String LISTMEMBERS = BASEURL + "/baijia/listMembers";
    public final static String PUBLISHVOICE = BASEURL + "/baijia/publishVoice";
    /**
     * Yields the same string as JOINBAIJIA, so either constant reaches the one /baijia/join
     * endpoint.
     */
    public final static String JOIN = BASEURL + "/baijia/join";
    public final static String SEARCHBAIJIA = BASEURL + "/baijia/searchBaijia";
    public final static String LISTVOICES = BASEURL + "/baijia/listVoices";
    public final static String GETVOICE = BASEURL + "/baijia/getVoice";
    public final static String LIKEVOICE = BASEURL + "/baijia/likeVoice";
    public final static String COMMENTVOICE = BASEURL + "/baijia/commentVoice";
    public final static String LSITVOICECOMMENTS = BASEURL + "/baijia/listVoiceComments";

    /**
     * Not an address. As a static final boolean it is a compile-time constant, so any test of it
     * is settled at build time.
     */
    public static final boolean IS_BETA = true;

    /**
     * Password recovery goes through /user/sendRstPwVerCode, under the same /user prefix as login
     * and registration.
     */
    public static final String FINDPWD = BASEURL + "/user/sendRstPwVerCode";

    public static final String LOGIN = BASEURL + "/user/login";
    public static final String LOGOUT = BASEURL + "/user/logout";

    // 注册手机号码
    public static final String REGISTER_PHONE = BASEURL + "/user/sendRegVerCode";

    // 注册信息页
    public static final String REGISTER_INFO_1 = BASEURL + "/user/register";

    // 确定激活页
    public static final String REGISTER_INFO_2 = BASEURL + "/user/activate";


    // 行业--岗位
    public static final String GETINDUSTRYLIST = BASEURL + "/user/getIndustryList";

    // 省份
    public static final String GETPROVINCE = BASEURL + "/province";


    /**
     * The path fixes province id 1, so this constant always fetches the colleges of that one
     * province, while SEARCHSCHOOL queries /college/search instead.
     */
    public static final String GETSCHOOL = BASEURL + "/province/1/college";

    public static final String SEARCHSCHOOL = BASEURL + "/college/search";


    /**
     * Profile reads and writes are split: this one fetches, while UPDATEPROFILE, UPDATEHEAD and
     * UPDATEBACKGROUND change the text fields, the avatar and the background separately.
     */
    public static final String GETPROFILE = BASEURL + "/user/getProfile";
    // 编辑个人资料
    public static final String UPDATEPROFILE = BASEURL + "/user/updateProfile";

    // 更新用户资料图片
    public static final String UPDATEHEAD = BASEURL + "/user/updateAvatar";
    public static final String UPDATEBACKGROUND = BASEURL + "/user/updateBackground";


    // 发现页

    // 最新内容列表
    public static final String CIRCLESCHOOL = BASEURL + "/feed/circle";

    // 关注内容列表
    public static final String CIRCLFOLLOWING = BASEURL + "/feed/circle";
    // 首页内容列表
    public static final String CIRCLEHOME = BASEURL + "/feed/circle";

    // 标签信息
    public static final String GETTAGINFO = BASEURL + "/circle/getTagInfo";


    public static final String NOTABLE = BASEURL + "/user/notable";

    // 问答列表
    public static final String LISTARTICLES = BASEURL + "/circle/listArticles";
    // 问答详情
    public static final String GETARTICLE = BASEURL + "/circle/getArticle";
    // 评论文章
    public static final String COMMENTARTICLE = BASEURL + "/circle/commentArticle";
    // 点赞文章
    public static final String LIKEARTICLE = BASEURL + "/circle/likeArticle";

    /**
     * Article comments have list, like and delete endpoints here, while adding a comment uses
     * COMMENTARTICLE above.
     */
    public static final String LISTARTICLECOMMENTS = BASEURL + "/circle/listArticleComments";

    public static final String LIKEARTICLECOMMENT = BASEURL + "/circle/likeArticleComment";

    public static final String DELETEARTICLECOMMENT = BASEURL + "/circle/deleteArticleComment";
    // 问题详情

    public static final String GETQUESTION = BASEURL + "/circle/getQuestion";

    public static final String DELETEQUESTION = BASEURL + "/circle/deleteQuestion";
    // 回答列表

    public static final String GETANSWER = BASEURL + "/circle/listAnswers";

    /**
     * Fetches a single answer, whereas GETANSWER, despite its name, lists answers via
     * /circle/listAnswers.
     */
    public static final String GETANSWERDETAIL = BASEURL + "/circle/getAnswer";
    // 发表回答
    public static final String PUBLISHANSWER = BASEURL + "/circle/publishAnswer";

    public static final String LIKEANSWER = BASEURL + "/circle/likeAnswer";

    public static final String COMMENTANSWER = BASEURL + "/circle/commentAnswer";

    public static final String LISTANSWERCOMMENTS = BASEURL + "/circle/listAnswerComments";
    // 话题内容列表

    public static final String GETFEEDBYTAG = BASEURL + "/feed/byTag";
    // 点赞

    public static final String LIKETWEET = BASEURL + "/circle/likeTweet";
    // 评论
    public static final String COMMENTTWEET = BASEURL + "/circle/commentTweet";

    // 搜索人脉
    public static final String SEARCHPEOPLE = BASEURL + "/connection/searchPeople";

    // 关注一个人脉
    public static final String FOLLOWPEOPLE = BASEURL + "/connection/followPeople";

    // 人脉列表
    public static final String LISTPEOPLE = BASEURL + "/connection/people";

    /**
     * Followers and following are separate lists, both under /connection, next to FOLLOWPEOPLE,
     * which creates a follow.
     */
    public static final String LISTFOLLOWERS = BASEURL + "/connection/listFollowers";

    public static final String LISTFOLLOWING = BASEURL + "/connection/listFollowing";

    // 规则说明

    public static final String ABOUT = BASEURL + "/about";
    // 使用协议说明
    public static final String AGREEMENT = BASEURL + "/agreement";

    // 小助手
    public static final String LISTMESSAGES = BASEURL + "/assistant/listMessages";

    /**
     * Unlike LISTMESSAGES, this path goes four segments deep under /assistant and ends in
     * unread/count.
     */
    public static final String UNREADCOUNT = BASEURL + "/assistant/message/unread/count";


    // 修改密码
    public static final String CHANGEPASSWORD = BASEURL + "/user/changePassword";


    public static final String PUBLISHQUESTION = BASEURL + "/circle/publishQuestion";

    /**
     * Follow and like for questions use /circle/followQuestion and /circle/likeQuestion, matching
     * the like paths for articles, answers and tweets.
     */
    public static final String GUANZHU = BASEURL + "/circle/followQuestion";

    public static final String ZAN = BASEURL + "/circle/likeQuestion";

    // 补充提问
    public static final String PUBLISHEXTRAQUESTION = BASEURL + "/circle/publishExtraQuestion";

    // 发表推文
    public static final String PUBLISHTWEET = BASEURL + "/circle/publishTweet";

    // 推文详情
    public static final String GETTWEET = BASEURL + "/circle/getTweet";

    /**
     * The tweet endpoints from here on cover deletion, the likes list, comments and comment
     * replies, each with its own /circle path.
     */
    public static final String DELETETWEET = BASEURL + "/circle/deleteTweet";

    // 获取推文点赞列表
    public static final String LISTTWEETLIKES = BASEURL + "/circle/listTweetLikes";
    // 评论列表

    public static final String LISTTWEETCOMMENTS = BASEURL + "/circle/listTweetComments";

    public static final String LIKETWEETCOMMENT = BASEURL + "/circle/likeTweetComment";

    public static final String DELETETWEETCOMMENT = BASEURL + "/circle/deleteTweetComment";


    public static final String REPLYTWEETCOMMENT = BASEURL + "/circle/replyTweetComment";

    public static final String DELETETWEETCOMMENTREPLY = BASEURL + "/circle/deleteTweetCommentReply";

    public static final String GETSKILLTAGLIST = BASEURL + "/user/getSkillTagList";


    /**
     * Ends with a slash, unlike most constants, so anything appended follows it directly, and a
     * leading slash on the appended part would give a double slash.
     */
    public static final String GETQINIUUPLOADIMAGETOKEN = BASEURL + "/misc/getQiniuUploadImageToken/";

    /**
     * Also ends with a slash, the same as the upload token endpoint above.
     */
    public static final String UPLOADIMAGE = BASEURL + "/misc/uploadImage/";

    // 创建组
    public static final String CREATECHATGROUP = BASEURL + "/im/createChatGroup";
    // 更新 组信息
    public static final String UPDATECHATGROUP = BASEURL + "/im/updateChatGroup";
    // 退出组
    public static final String QUITCHATGROUP = BASEURL + "/im/quitChatGroup";
    // 添加组成员
    public static final String ADDUSERTOCHATGROUP = BASEURL + "/im/addUserToChatGroup";
    // 组成员去掉
    public static final String REMOVEUSERFROMCHATGROUP = BASEURL + "/im/removeUserFromChatGroup";
    // 列出组
    public static final String LISTCHATGROUP = BASEURL + "/im/listChatGroup";
    // 取得组信息
    public static final String getChatGroup = BASEURL + "/im/getChatGroup";
    /**
     * Holds the same string as getChatGroup just above, so both names reach /im/getChatGroup.
     */
    public static final String GETCHATGROUP = BASEURL + "/im/getChatGroup";
    // 取得环信ID
    public static final String GETHXUP = BASEURL + "/im/getEasemobAccount";

    /**
     * AT联想
     */
    public static final String ATAUTOCOMPLETE = BASEURL + "/circle/atAutoComplete";
    /**
     * Tag autocomplete uses /circle/tagAutoComplete, the counterpart of ATAUTOCOMPLETE, and
     * FOLLOWTAG follows a chosen tag.
     */
    public static final String SEARCHTAG = BASEURL + "/circle/tagAutoComplete";
    public static final String FOLLOWTAG = BASEURL + "/circle/followTag";

}
