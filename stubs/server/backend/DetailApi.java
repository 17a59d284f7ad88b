/*
 * Stand-in for the app's server: the detail screens. One tweet, answer, voice, question or column
 * article with its comments (newest first), the replies under a comment, comment likes, likers,
 * question follows, deletes by their owners, reports, tag info, posts by tag and tag follows.
 * Comments, replies and follows on someone's item tell its owner through the assistant (the
 * message types of ZhuShouActivity). Part of the backend stand-in (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailApi {

    static void install(Backend b) {
        Posts posts = b.posts;
        // 关注标签的人：标签 -> userid
        Map<String, Set<Integer>> tagFollows = new HashMap<>();

        b.route("/v1/circle/getTweet", call -> posts.view(posts.find("tweet", call.intParam("tweetid", 0)), call.user));
        b.route("/v1/circle/getAnswer", call -> posts.view(posts.find("answer", call.intParam("answerid", 0)), call.user));
        b.route("/v1/baijia/getVoice", call -> posts.view(posts.find("voice", call.intParam("voiceid", 0)), call.user));
        b.route("/v1/circle/getArticle", call -> posts.view(posts.find("article", call.intParam("article_id", 0)), call.user));
        b.route("/v1/circle/listTweetComments", call -> comments(b, posts.find("tweet", call.intParam("tweetid", 0)), call));
        b.route("/v1/circle/listAnswerComments", call -> comments(b, posts.find("answer", call.intParam("answerid", 0)), call));
        b.route("/v1/baijia/listVoiceComments", call -> comments(b, posts.find("voice", call.intParam("voiceid", 0)), call));
        b.route("/v1/circle/listArticleComments", call -> comments(b, posts.find("article", call.intParam("article_id", 0)), call));
        b.route("/v1/circle/listTweetLikes", call -> {
            JSONObject d = new JSONObject();
            d.put("likes", posts.owners(posts.find("tweet", call.intParam("tweetid", 0)).getJSONArray("likes"), call.user));
            return d;
        });

        b.route("/v1/circle/commentTweet", call -> comment(b, posts.find("tweet", call.intParam("tweetid", 0)), call, 103, 104));
        b.route("/v1/circle/commentAnswer", call -> comment(b, posts.find("answer", call.intParam("answerid", 0)), call, 213, 214));
        b.route("/v1/baijia/commentVoice", call -> comment(b, posts.find("voice", call.intParam("voiceid", 0)), call, 310, 311));
        // 专栏文章的评论没有助手消息类型
        b.route("/v1/circle/commentArticle", call -> comment(b, posts.find("article", call.intParam("article_id", 0)), call, 0, 0));

        b.route("/v1/circle/replyTweetComment", call -> {
            JSONObject me = call.me();
            JSONObject[] found;
            JSONObject replyTo = null;
            int at;
            if (call.param("reply_id") != null) {
                found = findReply(posts, call.intParam("reply_id", 0));
                replyTo = found[2];
                at = found[1].getJSONArray("replies").indexOf(replyTo) + 1;
            } else {
                found = findComment(posts, call.intParam("comment_id", 0));
                at = found[1].getJSONArray("replies").size();
            }
            JSONObject r = new JSONObject(true);
            r.put("reply_id", Backend.newId());
            r.put("ownerid", me.getInteger("userid"));
            r.put("text_content", call.param("text_content"));
            r.put("atusers", Posts.list(call.body.get("at_users")));
            r.put("reply_to", replyTo == null ? null : replyTo.getInteger("ownerid"));
            r.put("publish_time", posts.now());
            // 回复的回复排在被回复的那条之后，和界面上插入的位置一致
            found[1].getJSONArray("replies").add(at, r);
            if ("tweet".equals(found[0].getString("kind"))) {
                JSONObject about = new JSONObject();
                about.put("tweet", posts.view(found[0], null));
                about.put("reply", replyView(b, found[0], found[1], r, null));
                if (replyTo == null) {
                    posts.tell(found[1].getIntValue("ownerid"), 105, me, "回复了你的评论", about);
                } else {
                    posts.tell(replyTo.getIntValue("ownerid"), 106, me, "回复了你", about);
                }
            }
            return replyView(b, found[0], found[1], r, me);
        });

        b.route("/v1/circle/likeTweetComment", call -> likeComment(posts, call));
        b.route("/v1/circle/likeArticleComment", call -> likeComment(posts, call));

        b.route("/v1/circle/deleteTweetComment", call -> {
            JSONObject[] found = findComment(posts, call.intParam("commentid", 0));
            mustOwn(found[1], call);
            found[0].getJSONArray("comments").remove(found[1]);
            return null;
        });
        b.route("/v1/circle/deleteTweetCommentReply", call -> {
            JSONObject[] found = findReply(posts, call.intParam("reply_id", 0));
            mustOwn(found[2], call);
            found[1].getJSONArray("replies").remove(found[2]);
            return null;
        });
        b.route("/v1/circle/deleteTweet", call -> delete(posts, posts.find("tweet", call.intParam("tweetid", 0)), call));
        b.route("/v1/circle/deleteQuestion", call -> delete(posts, posts.find("question", call.intParam("questionid", 0)), call));
        // 专栏文章页的删除发到这里，带的是文章的 articleid
        b.route("/v1/circle/deleteArticleComment", call -> delete(posts, posts.find("article", call.intParam("articleid", 0)), call));

        b.route("/v1/report/content", call -> {
            JSONObject r = new JSONObject(true);
            r.put("reportid", Backend.newId());
            r.put("userid", call.me().getInteger("userid"));
            r.put("context", call.param("context"));
            r.put("time", Posts.display(posts.now()));
            b.reports.add(r);
            return null;
        });

        b.route("/v1/circle/getQuestion", call -> {
            JSONObject q = posts.find("question", call.intParam("questionid", 0));
            JSONObject v = posts.view(q, call.user);
            int me = call.user == null ? 0 : call.user.getIntValue("userid");
            List<JSONObject> answers = answers(posts, q);
            boolean answered = false;
            for (JSONObject a : answers) {
                answered |= a.getIntValue("ownerid") == me;
            }
            v.put("num_answers", answers.size());
            v.put("answered", answered);
            v.put("num_follows", q.getJSONArray("follows").size());
            v.put("followed", q.getJSONArray("follows").contains(me));
            v.put("extra_questions", q.getJSONArray("extra_questions"));
            return v;
        });
        b.route("/v1/circle/listAnswers", call -> {
            JSONObject q = posts.find("question", call.intParam("questionid", 0));
            JSONObject d = page(answers(posts, q), call, "answers");
            JSONArray list = d.getJSONArray("answers");
            for (int i = 0; i < list.size(); i++) {
                list.set(i, posts.view(list.getJSONObject(i), call.user));
            }
            return d;
        });
        b.route("/v1/circle/followQuestion", call -> {
            JSONObject q = posts.find("question", call.intParam("questionid", 0));
            if (q.getIntValue("ownerid") == call.me().getIntValue("userid")) {
                throw new Backend.Refusal(403, "不能关注自己的问题");
            }
            boolean followed = Posts.toggle(q.getJSONArray("follows"), call.user);
            if (followed) {
                JSONObject about = new JSONObject();
                about.put("question", posts.view(q, null));
                posts.tell(q.getIntValue("ownerid"), 202, call.user, "关注了你的问题", about);
            }
            JSONObject d = new JSONObject();
            d.put("followed", followed);
            d.put("num_follows", q.getJSONArray("follows").size());
            return d;
        });

        b.route("/v1/circle/getTagInfo", call -> {
            String tag = call.param("tag");
            JSONObject d = new JSONObject(true);
            d.put("name", tag);
            d.put("num_feeds", tagged(posts, tag).size());
            d.put("num_follows", tagFollows.getOrDefault(tag, new HashSet<>()).size());
            return d;
        });
        b.route("/v1/feed/byTag", call -> {
            JSONObject d = page(tagged(posts, call.param("tag")), call, "feeds");
            JSONArray list = d.getJSONArray("feeds");
            for (int i = 0; i < list.size(); i++) {
                list.set(i, posts.view(list.getJSONObject(i), call.user));
            }
            return d;
        });
        b.route("/v1/circle/followTag", call -> {
            Set<Integer> followers = tagFollows.computeIfAbsent(call.param("tag"), k -> new HashSet<>());
            Integer uid = call.me().getInteger("userid");
            boolean followed = followers.add(uid) || !followers.remove(uid);
            JSONObject d = new JSONObject();
            d.put("followed", followed);
            return d;
        });
    }

    /** A page of the list (page, page_size from the app; page 1 of 20 by default) under the key. */
    static JSONObject page(List<JSONObject> all, Backend.Call call, String key) {
        int size = call.intParam("page_size", 20);
        int page = call.intParam("page", 1);
        int pages = Math.max(1, (all.size() + size - 1) / size);
        JSONObject d = new JSONObject(true);
        d.put("page", page);
        d.put("num_pages", pages);
        d.put("next_page", page < pages ? page + 1 : 0);
        d.put("previous_page", page > 1 ? page - 1 : 0);
        int from = Math.min(all.size(), (page - 1) * size);
        d.put(key, new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        return d;
    }

    /** A post's comments, newest first, one page in CommentTweet's (and ArticleComment's) form. */
    static JSONObject comments(Backend b, JSONObject post, Backend.Call call) {
        List<JSONObject> newest = new ArrayList<>();
        for (Object c : post.getJSONArray("comments")) {
            newest.add(0, (JSONObject) c);
        }
        JSONObject d = page(newest, call, "comments");
        JSONArray list = d.getJSONArray("comments");
        for (int i = 0; i < list.size(); i++) {
            list.set(i, commentView(b, post, list.getJSONObject(i), call.user));
        }
        return d;
    }

    /** Stores a comment of the signed-in user; tells the post's owner and the people mentioned. */
    static JSONObject comment(Backend b, JSONObject post, Backend.Call call, int type, int atType) {
        JSONObject me = call.me();
        JSONObject c = new JSONObject(true);
        c.put("commentid", Backend.newId());
        c.put("ownerid", me.getInteger("userid"));
        c.put("text_content", call.param("text_content"));
        c.put("atusers", Posts.list(call.body.get("atusers")));
        c.put("likes", new JSONArray());
        c.put("replies", new JSONArray());
        c.put("publish_time", b.posts.now());
        post.getJSONArray("comments").add(c);
        if (type != 0) {
            JSONObject about = new JSONObject();
            about.put(post.getString("kind"), b.posts.view(post, null));
            about.put("comment", commentView(b, post, c, null));
            b.posts.tell(post.getIntValue("ownerid"), type, me, "评论了你", about);
            for (Object id : c.getJSONArray("atusers")) {
                b.posts.tell(Integer.parseInt(String.valueOf(id)), atType, me, "在评论中提到了你", about);
            }
        }
        return commentView(b, post, c, me);
    }

    static JSONObject commentView(Backend b, JSONObject post, JSONObject c, JSONObject viewer) {
        int me = viewer == null ? 0 : viewer.getIntValue("userid");
        JSONObject v = new JSONObject(true);
        v.put("commentid", c.getInteger("commentid"));
        v.put("comment_id", c.getInteger("commentid"));
        v.put("content_type", post.getString("kind"));
        v.put(Posts.ID.get(post.getString("kind")), post.getInteger("id"));
        v.put("owner", b.owner(b.userById(c.getIntValue("ownerid")), viewer));
        v.put("text_content", c.getString("text_content"));
        v.put("atusers", b.posts.owners(c.getJSONArray("atusers"), viewer));
        v.put("num_likes", c.getJSONArray("likes").size());
        v.put("liked", c.getJSONArray("likes").contains(me));
        v.put("can_delete", c.getIntValue("ownerid") == me);
        v.put("publish_time", c.getLongValue("publish_time"));
        v.put("publish_time_display", Posts.display(c.getLongValue("publish_time")));
        JSONArray replies = new JSONArray();
        for (Object r : c.getJSONArray("replies")) {
            replies.add(replyView(b, post, c, (JSONObject) r, viewer));
        }
        v.put("replies", replies);
        return v;
    }

    static JSONObject replyView(Backend b, JSONObject post, JSONObject c, JSONObject r, JSONObject viewer) {
        JSONObject v = new JSONObject(true);
        v.put("reply_id", r.getInteger("reply_id"));
        v.put("comment_id", c.getInteger("commentid"));
        if ("tweet".equals(post.getString("kind"))) {
            v.put("tweet_id", post.getInteger("id"));
        }
        v.put("content_type", post.getString("kind"));
        v.put("owner", b.owner(b.userById(r.getIntValue("ownerid")), viewer));
        Integer to = r.getInteger("reply_to");
        v.put("reply_to", to == null ? null : b.owner(b.userById(to), viewer));
        v.put("text_content", r.getString("text_content"));
        v.put("atusers", b.posts.owners(r.getJSONArray("atusers"), viewer));
        v.put("can_delete", viewer != null && r.getIntValue("ownerid") == viewer.getIntValue("userid"));
        v.put("publish_time", r.getLongValue("publish_time"));
        v.put("publish_time_display", Posts.display(r.getLongValue("publish_time")));
        return v;
    }

    /** {post, comment} of a comment id, whatever the post's kind. */
    static JSONObject[] findComment(Posts posts, int commentid) {
        for (JSONObject p : posts.all) {
            for (Object c : p.getJSONArray("comments")) {
                if (((JSONObject) c).getIntValue("commentid") == commentid) {
                    return new JSONObject[] {p, (JSONObject) c};
                }
            }
        }
        throw new Backend.Refusal(17, "评论不存在");
    }

    /** {post, comment, reply} of a reply id. */
    static JSONObject[] findReply(Posts posts, int replyid) {
        for (JSONObject p : posts.all) {
            for (Object c : p.getJSONArray("comments")) {
                for (Object r : ((JSONObject) c).getJSONArray("replies")) {
                    if (((JSONObject) r).getIntValue("reply_id") == replyid) {
                        return new JSONObject[] {p, (JSONObject) c, (JSONObject) r};
                    }
                }
            }
        }
        throw new Backend.Refusal(17, "回复不存在");
    }

    static JSONObject likeComment(Posts posts, Backend.Call call) {
        JSONObject c = findComment(posts, call.intParam("comment_id", 0))[1];
        JSONObject d = new JSONObject();
        d.put("liked", Posts.toggle(c.getJSONArray("likes"), call.me()));
        d.put("num_likes", c.getJSONArray("likes").size());
        return d;
    }

    static void mustOwn(JSONObject item, Backend.Call call) {
        if (item.getIntValue("ownerid") != call.me().getIntValue("userid")) {
            throw new Backend.Refusal(403, "只能删除自己的内容");
        }
    }

    static Object delete(Posts posts, JSONObject post, Backend.Call call) {
        mustOwn(post, call);
        posts.all.remove(post);
        return null;
    }

    /** The answers of a question, newest first. */
    static List<JSONObject> answers(Posts posts, JSONObject question) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts.all) {
            if ("answer".equals(p.getString("kind")) && p.getIntValue("questionid") == question.getIntValue("id")) {
                list.add(0, p);
            }
        }
        return list;
    }

    /** The posts carrying the tag, newest first. */
    static List<JSONObject> tagged(Posts posts, String tag) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts.all) {
            if (p.getJSONArray("tags") != null && p.getJSONArray("tags").contains(tag)) {
                list.add(0, p);
            }
        }
        return list;
    }
}
