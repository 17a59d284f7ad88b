/*
 * Stand-in for the app's server: the store of posts (tweets, questions, answers, a baijia's voices,
 * column articles) that the feed, publishing, detail, tag and people endpoints share, and the
 * assistant's messages to each user. Part of the backend stand-in (see Backend).
 *
 * A post is a JSONObject: kind ("tweet", "question", "answer", "voice", "article"), id, ownerid,
 * title, text_content, html_content, images [Image], tags [String], atusers [userid], likes
 * [userid], comments [comment], publish_time (ms); answers and follow-ups carry questionid,
 * voices and articles baijiaid. A comment: commentid, ownerid, text_content, atusers, likes,
 * replies [reply], publish_time; a reply: reply_id, ownerid, text_content, atusers, reply_to.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Posts {

    /** The id field of each kind, as the beans name it. */
    static final Map<String, String> ID = Map.of("tweet", "tweetid", "question", "questionid",
            "answer", "answerid", "voice", "voiceid", "article", "article_id");

    private final Backend b;
    /** Every post, oldest first. */
    public final List<JSONObject> all = new ArrayList<>();
    /** The assistant's messages by userid, oldest first (MenkeAssistantBean's form). */
    public final Map<Integer, List<JSONObject>> messages = new HashMap<>();
    private long clock = System.currentTimeMillis();

    Posts(Backend b) {
        this.b = b;
    }

    /** A strictly later time for each new item, so that orders and "older than" stay exact. */
    public synchronized long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    /** Stores a new post of the user from what the app sent (text, title, images, tags, atusers). */
    public JSONObject add(String kind, JSONObject owner, Backend.Call call) {
        JSONObject p = new JSONObject(true);
        p.put("kind", kind);
        p.put("id", Backend.newId());
        p.put("ownerid", owner.getInteger("userid"));
        p.put("title", call.param("title"));
        p.put("text_content", call.param("text_content"));
        p.put("images", b.imagesOf(list(call.body.get("images"))));
        p.put("tags", list(call.body.get("tags")));
        p.put("atusers", list(call.body.get("atusers")));
        p.put("likes", new JSONArray());
        p.put("comments", new JSONArray());
        p.put("publish_time", now());
        all.add(p);
        return p;
    }

    /** A list the app sent either as a JSON array or as its string form. */
    public static JSONArray list(Object value) {
        if (value == null || "".equals(value)) {
            return new JSONArray();
        }
        return value instanceof JSONArray ? (JSONArray) value : JSONArray.parseArray(String.valueOf(value));
    }

    public JSONObject find(String kind, int id) {
        for (JSONObject p : all) {
            if (p.getString("kind").equals(kind) && p.getIntValue("id") == id) {
                return p;
            }
        }
        throw new Backend.Refusal(17, "内容不存在");
    }

    /** Adds or removes the user in a list of userids (likes, follows); true when now in it. */
    public static boolean toggle(JSONArray userids, JSONObject user) {
        Integer uid = user.getInteger("userid");
        if (userids.remove(uid)) {
            return false;
        }
        userids.add(uid);
        return true;
    }

    public JSONArray owners(JSONArray userids, JSONObject viewer) {
        JSONArray list = new JSONArray();
        for (Object id : userids) {
            list.add(b.owner(b.userById(Integer.parseInt(String.valueOf(id))), viewer));
        }
        return list;
    }

    public static String display(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** A post in the beans' form (Feed, Tweet, Answer, Voice, Article, Question), seen by the viewer. */
    public JSONObject view(JSONObject p, JSONObject viewer) {
        JSONObject v = new JSONObject(true);
        String kind = p.getString("kind");
        JSONObject owner = b.userById(p.getIntValue("ownerid"));
        int me = viewer == null ? 0 : viewer.getIntValue("userid");
        v.put("content_type", kind);
        v.put("feedtype", kind);
        v.put(ID.get(kind), p.getInteger("id"));
        for (String k : new String[] {"title", "text_content", "html_content", "images", "tags",
                "publish_time", "questionid", "baijiaid"}) {
            if (p.containsKey(k)) {
                v.put(k, p.get(k));
            }
        }
        v.put("owner", b.owner(owner, viewer));
        v.put("company", owner.getString("company"));
        v.put("atusers", owners(p.getJSONArray("atusers"), viewer));
        v.put("num_likes", p.getJSONArray("likes").size());
        v.put("liked", p.getJSONArray("likes").contains(me));
        v.put("num_comments", p.getJSONArray("comments").size());
        v.put("can_delete", p.getIntValue("ownerid") == me);
        v.put("can_edit", p.getIntValue("ownerid") == me);
        v.put("publish_time_display", display(p.getLongValue("publish_time")));
        v.put("share_url", b.base() + "/share/" + kind + "/" + p.getInteger("id"));
        JSONArray images = p.getJSONArray("images");
        v.put("share_image", images == null || images.isEmpty() ? "" : images.getJSONObject(0).getString("url"));
        return v;
    }

    /** Tells the user something through the assistant (one of ZhuShouActivity's message types). */
    public void tell(int userid, int type, JSONObject other, String prompt, JSONObject about) {
        if (other != null && other.getIntValue("userid") == userid) {
            return;
        }
        JSONObject m = new JSONObject(true);
        m.put("messageid", Backend.newId());
        m.put("message_type", type);
        m.put("prompt", prompt);
        m.put("time_display", display(now()));
        m.put("other", other == null ? null : b.owner(other, b.userById(userid)));
        if (about != null) {
            m.putAll(about);
        }
        messages.computeIfAbsent(userid, k -> new ArrayList<>()).add(m);
    }
}
