/*
 * Stand-in for the app's server: publishing tweets, questions, answers, follow-up questions and a
 * baijia's voices. Each stores the post with its owner, time, pictures, tags and mentions, tells
 * the people mentioned, and answers it in the bean's form; the tag and @ pickers' autocomplete.
 * Part of the backend stand-in.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostApi {

    static void install(Backend b) {
        Posts posts = b.posts;
        // 专栏文章：没有哪个界面写文章，数据文件里有几篇
        for (Object o : b.data.getJSONArray("articles")) {
            JSONObject a = new JSONObject(true);
            a.putAll((JSONObject) o);
            a.put("kind", "article");
            a.put("id", a.remove("article_id"));
            a.put("text_content", a.getString("html_content").replaceAll("<[^>]*>", "")); // 文章的正文文字
            a.put("atusers", new JSONArray());
            a.put("images", new JSONArray());
            a.put("likes", new JSONArray());
            a.put("comments", new JSONArray());
            a.put("publish_time", posts.now());
            posts.all.add(a);
        }
        like(b, "/v1/circle/likeTweet", "tweet", "tweetid", 102);
        like(b, "/v1/circle/likeQuestion", "question", "questionid", 203);
        like(b, "/v1/circle/likeAnswer", "answer", "answerid", 209);
        like(b, "/v1/circle/likeArticle", "article", "article_id", 308);
        like(b, "/v1/baijia/likeVoice", "voice", "voiceid", 312);
        b.route("/v1/circle/publishTweet", call -> {
            JSONObject p = posts.add("tweet", call.me(), call);
            tellMentioned(posts, p, call.user, 101, "tweet");
            return posts.view(p, call.user);
        });
        b.route("/v1/circle/publishQuestion", call -> {
            JSONObject p = posts.add("question", call.me(), call);
            p.put("follows", new JSONArray());
            p.put("extra_questions", new JSONArray());
            tellMentioned(posts, p, call.user, 201, "question");
            return posts.view(p, call.user);
        });
        b.route("/v1/circle/publishAnswer", call -> {
            JSONObject question = posts.find("question", call.intParam("questionid", 0));
            JSONObject p = posts.add("answer", call.me(), call);
            p.put("questionid", question.getInteger("id"));
            JSONObject about = new JSONObject();
            about.put("question", posts.view(question, null));
            about.put("answer", posts.view(p, null));
            posts.tell(question.getIntValue("ownerid"), 205, call.user, "回答了你的问题", about);
            tellMentioned(posts, p, call.user, 206, "answer");
            return posts.view(p, call.user);
        });
        b.route("/v1/circle/publishExtraQuestion", call -> {
            JSONObject question = posts.find("question", call.intParam("questionid", 0));
            if (question.getIntValue("ownerid") != call.me().getIntValue("userid")) {
                throw new Backend.Refusal(403, "只能追问自己的问题");
            }
            JSONObject extra = new JSONObject(true);
            extra.put("extraquestionid", Backend.newId());
            extra.put("text_content", call.param("text_content"));
            extra.put("images", b.imagesOf(Posts.list(call.body.get("images"))));
            extra.put("publish_time", Posts.display(posts.now()));
            extra.put("can_delete", true);
            question.getJSONArray("extra_questions").add(extra);
            return extra;
        });
        b.route("/v1/baijia/publishVoice", call -> {
            JSONObject p = posts.add("voice", call.me(), call);
            p.put("baijiaid", call.intParam("baijiaid", 0));
            tellMentioned(posts, p, call.user, 309, "voice");
            return posts.view(p, call.user);
        });
        // 标签联想：用过的标签中含有 query 的，附带用过它的帖子数
        b.route("/v1/circle/tagAutoComplete", call -> {
            String query = call.param("query") == null ? "" : call.param("query");
            Map<String, Integer> feeds = new LinkedHashMap<>();
            for (JSONObject p : posts.all) {
                for (Object tag : p.getJSONArray("tags")) {
                    if (String.valueOf(tag).contains(query)) {
                        feeds.merge(String.valueOf(tag), 1, Integer::sum);
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : feeds.entrySet()) {
                JSONObject t = new JSONObject(true);
                t.put("name", e.getKey());
                t.put("num_feeds", e.getValue());
                list.add(t);
            }
            return list;
        });
        // @ 联想：名字含有 query 的人
        b.route("/v1/circle/atAutoComplete", call -> {
            String query = call.param("query") == null ? "" : call.param("query");
            JSONArray list = new JSONArray();
            for (JSONObject u : b.users.values()) {
                if (u.getString("name") != null && u.getString("name").contains(query)) {
                    list.add(b.owner(u, call.me()));
                }
            }
            return list;
        });
    }

    /** A like toggle: answers data.liked and data.num_likes; a new like tells the owner. */
    static void like(Backend b, String path, String kind, String idParam, int type) {
        b.route(path, call -> {
            JSONObject p = b.posts.find(kind, call.intParam(idParam, 0));
            boolean liked = Posts.toggle(p.getJSONArray("likes"), call.me());
            if (liked) {
                JSONObject about = new JSONObject();
                about.put(kind, b.posts.view(p, null));
                b.posts.tell(p.getIntValue("ownerid"), type, call.user, "赞了你", about);
            }
            JSONObject d = new JSONObject();
            d.put("liked", liked);
            d.put("num_likes", p.getJSONArray("likes").size());
            return d;
        });
    }

    /** An assistant message of the given type for each person mentioned in the post. */
    static void tellMentioned(Posts posts, JSONObject p, JSONObject author, int type, String key) {
        for (Object id : p.getJSONArray("atusers")) {
            JSONObject about = new JSONObject();
            about.put(key, posts.view(p, null));
            posts.tell(Integer.parseInt(String.valueOf(id)), type, author, "提到了你", about);
        }
    }
}
