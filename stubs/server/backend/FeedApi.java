/*
 * Stand-in for the app's server: the circle feeds (FragCircle 最新, FragFollow 关注,
 * FragSchoolFellow 校友). Part of the backend stand-in (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class FeedApi {

    /** 一页的条数：FragCircle 翻页时按 10 条一页算 */
    static final int PAGE_SIZE = 10;

    static void install(Backend b) {
        // filter: default 所有人 / following 我关注的人 / college 和我同校的人；timestamp: 只要更早的
        b.route("/v1/feed/circle", call -> {
            JSONObject me = call.me();
            int uid = me.getIntValue("userid");
            String filter = call.param("filter") == null ? "default" : call.param("filter");
            String timestamp = call.param("timestamp");
            long before = timestamp == null || timestamp.isEmpty() ? Long.MAX_VALUE : Long.parseLong(timestamp);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : b.posts.all) {
                String kind = p.getString("kind");
                int owner = p.getIntValue("ownerid");
                if (!(kind.equals("tweet") || kind.equals("question") || kind.equals("article"))
                        || p.getLongValue("publish_time") >= before
                        || "following".equals(filter) && !b.follows(uid, owner)
                        || "college".equals(filter) && !Objects.equals(me.getString("college"),
                                b.userById(owner).getString("college"))) {
                    continue;
                }
                found.add(p);
            }
            found.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("publish_time")).reversed());
            JSONArray feeds = new JSONArray();
            for (JSONObject p : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
                feeds.add(b.posts.view(p, me));
            }
            JSONObject d = new JSONObject(true);
            d.put("num_pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            d.put("feeds", feeds);
            return d;
        });
    }
}
