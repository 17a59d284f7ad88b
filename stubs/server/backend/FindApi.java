/*
 * Stand-in for the app's server: baijia groups (create, edit by the owner, join, quit, members,
 * their columns and voices, search, notable ones), people (by college or province, search,
 * followers and following), follows, a person's posts and the creative spaces. Part of the
 * backend stand-in (see Backend).
 *
 * A baijia is a JSONObject: baijiaid, name, slogan, introduction, industry, ownerid, members
 * [userid] (the owner first), chat_group_id (its chat group in Backend.chatGroups).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindApi {

    /** 百家主页上先显示的专栏、言论和成员个数 */
    static final int FIRST = 3;
    static final int FIRST_MEMBERS = 10;
    /** /connection/people 一次给的人数 */
    static final int PEOPLE_PAGE = 10;

    static void install(Backend b) {
        Map<Integer, JSONObject> baijias = new LinkedHashMap<>();
        // 数据文件里的百家：创建人和在里面写专栏的人是成员
        for (Object o : b.data.getJSONArray("baijias")) {
            JSONObject bj = new JSONObject(true);
            bj.putAll((JSONObject) o);
            JSONArray members = new JSONArray();
            members.add(bj.getInteger("ownerid"));
            for (JSONObject p : posts(b, "article", bj.getIntValue("baijiaid"))) {
                if (!members.contains(p.getInteger("ownerid"))) {
                    members.add(p.getInteger("ownerid"));
                }
            }
            bj.put("members", members);
            bj.put("chat_group_id", b.newChatGroup(bj.getString("name"), b.userById(bj.getIntValue("ownerid")),
                    members).getString("groupid"));
            baijias.put(bj.getInteger("baijiaid"), bj);
        }

        b.route("/v1/baijia/create", call -> {
            JSONObject me = call.me();
            for (JSONObject bj : baijias.values()) {
                if (bj.getIntValue("ownerid") == me.getIntValue("userid")) {
                    throw new Backend.Refusal(1023, "您已经创建过百家");
                }
            }
            JSONObject bj = new JSONObject(true);
            bj.put("baijiaid", Backend.newId());
            bj.put("ownerid", me.getInteger("userid"));
            for (String k : new String[] {"name", "slogan", "introduction", "industry"}) {
                String v = call.param(k);
                if (v == null || v.isEmpty()) {
                    throw new Backend.Refusal(1023, "资料不完整");
                }
                bj.put(k, v);
            }
            checkIndustry(b, bj.getString("industry"));
            JSONArray members = new JSONArray();
            members.add(me.getInteger("userid"));
            bj.put("members", members);
            bj.put("chat_group_id", b.newChatGroup(bj.getString("name"), me, members).getString("groupid"));
            baijias.put(bj.getInteger("baijiaid"), bj);
            return view(b, bj, me, false);
        });
        b.route("/v1/baijia/update", call -> {
            JSONObject bj = baijia(baijias, call);
            if (bj.getIntValue("ownerid") != call.me().getIntValue("userid")) {
                throw new Backend.Refusal(403, "只有创建人可以编辑百家");
            }
            if (call.param("industry") != null) {
                checkIndustry(b, call.param("industry"));
            }
            for (String k : new String[] {"name", "slogan", "introduction", "industry"}) {
                String v = call.param(k);
                if (v != null && !v.isEmpty()) {
                    bj.put(k, v);
                }
            }
            JSONObject group = b.chatGroups.get(bj.getString("chat_group_id"));
            group.put("group_name", bj.getString("name"));
            ImApi.sync(group);
            return view(b, bj, call.user, false);
        });
        b.route("/v1/baijia/join", call -> {
            JSONObject bj = baijia(baijias, call);
            Integer uid = call.me().getInteger("userid");
            if (bj.getJSONArray("members").contains(uid)) {
                throw new Backend.Refusal(1024, "您已加入该百家");
            }
            bj.getJSONArray("members").add(uid);
            ImApi.sync(b.chatGroups.get(bj.getString("chat_group_id"))); // 群聊成员跟着百家成员
            return view(b, bj, call.user, false);
        });
        b.route("/v1/baijia/quit", call -> {
            JSONObject bj = baijia(baijias, call);
            Integer uid = call.me().getInteger("userid");
            if (bj.getIntValue("ownerid") == uid) {
                throw new Backend.Refusal(403, "创建人不能退出百家");
            }
            if (!bj.getJSONArray("members").remove(uid)) {
                throw new Backend.Refusal(1025, "您不是该百家的成员");
            }
            ImApi.sync(b.chatGroups.get(bj.getString("chat_group_id")));
            return view(b, bj, call.user, false);
        });
        b.route("/v1/baijia/getBaijia", call -> view(b, baijia(baijias, call), call.me(), true));
        b.route("/v1/baijia/listMembers", call -> {
            JSONObject bj = baijia(baijias, call);
            return page(b.posts.owners(bj.getJSONArray("members"), call.me()), call, "members");
        });
        // 我的百家：我加入的（自己创建的在前）
        b.route("/v1/baijia/listBaijia", call -> {
            int me = call.me().getIntValue("userid");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject bj : baijias.values()) {
                if (bj.getJSONArray("members").contains(me)) {
                    mine.add(bj);
                }
            }
            Collections.reverse(mine);
            mine.sort(Comparator.comparing(bj -> bj.getIntValue("ownerid") != me));
            return page(views(b, mine, call.user), call, "baijias");
        });
        // 名家的百家：创建人粉丝多的在前
        b.route("/v1/user/notable", call -> {
            call.me();
            List<JSONObject> all = new ArrayList<>(baijias.values());
            all.sort(Comparator.comparing(bj -> -b.numFollowers(bj.getIntValue("ownerid"))));
            return page(views(b, all, call.user), call, "baijias");
        });
        b.route("/v1/baijia/searchBaijia", call -> {
            call.me();
            String query = call.param("query");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject bj : baijias.values()) {
                if (query != null && !query.isEmpty() && bj.getString("name").contains(query)) {
                    found.add(bj);
                }
            }
            return views(b, found, call.user);
        });
        b.route("/v1/circle/listArticles", call -> {
            JSONObject bj = baijia(baijias, call);
            return page(postViews(b, posts(b, "article", bj.getIntValue("baijiaid")), call.me()), call, "articles");
        });
        b.route("/v1/baijia/listVoices", call -> {
            JSONObject bj = baijia(baijias, call);
            return page(postViews(b, posts(b, "voice", bj.getIntValue("baijiaid")), call.me()), call, "voices");
        });

        b.route("/v1/connection/people", call -> {
            JSONObject me = call.me();
            String filter = call.param("filter");
            int after = call.intParam("user_id", 0);
            JSONArray people = new JSONArray();
            for (JSONObject u : b.users.values()) {
                if (people.size() < PEOPLE_PAGE && u.getBooleanValue("activated") && u != me
                        && u.getIntValue("userid") > after
                        && (filter == null || filter.isEmpty()
                            || u.getIntValue(filter + "_id") == me.getIntValue(filter + "_id"))) {
                    people.add(person(b, u, me));
                }
            }
            JSONObject d = new JSONObject();
            d.put("people", people);
            return d;
        });
        b.route("/v1/connection/searchPeople", call -> {
            JSONObject me = call.me();
            String query = call.param("query");
            JSONArray people = new JSONArray();
            for (JSONObject u : b.users.values()) {
                if (query != null && !query.isEmpty() && u.getBooleanValue("activated") && u != me
                        && u.getString("name").contains(query)) {
                    people.add(person(b, u, me));
                }
            }
            JSONObject d = new JSONObject();
            d.put("people", people);
            return d;
        });
        // 关注我的人
        b.route("/v1/connection/listFollowers", call -> {
            JSONObject me = call.me();
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject u : b.users.values()) {
                if (b.follows(u.getIntValue("userid"), me.getIntValue("userid"))) {
                    people.add(person(b, u, me));
                }
            }
            return page(people, call, "people");
        });
        // 我关注的人；带 chat_group_id 时标出谁已在该群里，带 user_id 时是这个人之后的一页
        b.route("/v1/connection/listFollowing", call -> {
            JSONObject me = call.me();
            JSONObject group = call.param("chat_group_id") == null ? null : b.chatGroups.get(call.param("chat_group_id"));
            List<JSONObject> people = new ArrayList<>();
            for (Integer uid : b.following.getOrDefault(me.getInteger("userid"), Collections.emptySet())) {
                JSONObject p = person(b, b.userById(uid), me);
                if (group != null) {
                    p.put("is_group_member", group.getJSONArray("members").contains(uid));
                    p.put("is_group_owner", group.getIntValue("ownerid") == uid);
                }
                people.add(p);
                if (String.valueOf(uid).equals(call.param("user_id"))) {
                    people.clear();
                }
            }
            return page(people, call, "people");
        });
        b.route("/v1/connection/followPeople", call -> {
            JSONObject me = call.me();
            JSONObject whom = b.userById(call.intParam("userid", 0));
            if (whom == null) {
                throw new Backend.Refusal(6, "用户不存在");
            }
            if (whom == me) {
                throw new Backend.Refusal(403, "不能关注自己");
            }
            java.util.Set<Integer> mine = b.following.computeIfAbsent(me.getInteger("userid"), k -> new java.util.LinkedHashSet<>());
            boolean followed = !mine.remove(whom.getInteger("userid"));
            if (followed) {
                mine.add(whom.getInteger("userid"));
                b.posts.tell(whom.getIntValue("userid"), 401, me, "关注了你", null);
            }
            JSONObject d = new JSONObject();
            d.put("followed", followed);
            return d;
        });
        // 某人的动态、提问和回答，新的在前
        b.route("/v1/feed/byUser", call -> {
            JSONObject me = call.me();
            JSONObject user = b.userById(call.intParam("userid", 0));
            if (user == null) {
                throw new Backend.Refusal(6, "用户不存在");
            }
            List<JSONObject> feeds = new ArrayList<>();
            for (JSONObject p : b.posts.all) {
                if (p.getIntValue("ownerid") == user.getIntValue("userid")
                        && List.of("tweet", "question", "answer").contains(p.getString("kind"))) {
                    feeds.add(0, b.posts.view(p, me));
                }
            }
            return page(feeds, call, "feeds");
        });

        // 众创空间：每个空间的介绍页由服务器发布
        JSONArray spaces = new JSONArray();
        for (Object o : b.data.getJSONArray("spaces")) {
            JSONObject s = new JSONObject(true);
            s.putAll((JSONObject) o);
            String html = "<html><body><h1>" + s.getString("title") + "</h1>" + s.getString("html_content") + "</body></html>";
            s.put("url", b.store("space/" + (spaces.size() + 1) + ".html", html.getBytes(StandardCharsets.UTF_8)));
            spaces.add(s);
        }
        b.route("/v1/creative/space", call -> {
            JSONObject d = new JSONObject();
            d.put("spaces", spaces);
            return d;
        });
    }

    /** The baijia named by the call's baijiaid, or a refusal (the app knows code 17). */
    static JSONObject baijia(Map<Integer, JSONObject> baijias, Backend.Call call) {
        JSONObject bj = baijias.get(call.intParam("baijiaid", 0));
        if (bj == null) {
            throw new Backend.Refusal(17, "该百家不存在");
        }
        return bj;
    }

    static void checkIndustry(Backend b, String industry) {
        if (!b.data.getJSONArray("industries").contains(industry)) {
            throw new Backend.Refusal(1023, "没有这个行业");
        }
    }

    /** The posts of a kind in a baijia, newest first. */
    static List<JSONObject> posts(Backend b, String kind, int baijiaid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : b.posts.all) {
            if (p.getString("kind").equals(kind) && p.getIntValue("baijiaid") == baijiaid) {
                list.add(0, p);
            }
        }
        return list;
    }

    static List<JSONObject> postViews(Backend b, List<JSONObject> posts, JSONObject viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts) {
            list.add(b.posts.view(p, viewer));
        }
        return list;
    }

    static List<JSONObject> views(Backend b, List<JSONObject> baijias, JSONObject viewer) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject bj : baijias) {
            list.add(view(b, bj, viewer, false));
        }
        return list;
    }

    /** A baijia as the app's BaiJiaListBean, seen by the viewer; the home page adds its first items. */
    static JSONObject view(Backend b, JSONObject bj, JSONObject viewer, boolean home) {
        JSONObject v = new JSONObject(true);
        int me = viewer == null ? 0 : viewer.getIntValue("userid");
        int id = bj.getIntValue("baijiaid");
        JSONArray members = bj.getJSONArray("members");
        for (String k : new String[] {"baijiaid", "name", "slogan", "introduction", "industry", "chat_group_id"}) {
            v.put(k, bj.get(k));
        }
        v.put("owner", b.owner(b.userById(bj.getIntValue("ownerid")), viewer));
        v.put("num_members", members.size());
        v.put("num_articles", posts(b, "article", id).size());
        v.put("num_voices", posts(b, "voice", id).size());
        v.put("ismember", members.contains(me));
        v.put("isowner", bj.getIntValue("ownerid") == me);
        v.put("can_exit", members.contains(me) && bj.getIntValue("ownerid") != me);
        if (home) {
            List<JSONObject> articles = posts(b, "article", id);
            List<JSONObject> voices = posts(b, "voice", id);
            v.put("articles", postViews(b, articles.subList(0, Math.min(FIRST, articles.size())), viewer));
            v.put("voices", postViews(b, voices.subList(0, Math.min(FIRST, voices.size())), viewer));
            v.put("members", b.posts.owners(new JSONArray(members.subList(0, Math.min(FIRST_MEMBERS, members.size()))), viewer));
        }
        return v;
    }

    /** A user as the app's People bean, seen by the viewer. */
    static JSONObject person(Backend b, JSONObject u, JSONObject viewer) {
        JSONObject p = b.owner(u, viewer);
        p.put("gender", u.getString("gender"));
        p.put("company", u.getString("company"));
        p.put("position", u.getString("position"));
        p.put("city_display", u.getString("province"));
        p.put("display", (p.getString("org_display") + " " + (p.getString("pos_display") == null ? "" : p.getString("pos_display"))).trim());
        p.put("num_followers", b.numFollowers(u.getIntValue("userid")));
        return p;
    }

    /** One page of a list (page and page_size from the call, 1 and 30 when absent) with its paging fields. */
    static JSONObject page(List<?> all, Backend.Call call, String key) {
        int size = call.intParam("page_size", 30);
        int numPages = Math.max(1, (all.size() + size - 1) / size);
        int page = call.intParam("page", 1);
        JSONObject d = new JSONObject(true);
        d.put(key, new JSONArray(new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size),
                Math.min(all.size(), page * size)))));
        d.put("page", page);
        d.put("num_pages", numPages);
        d.put("previous_page", page - 1);
        d.put("next_page", page < numPages ? page + 1 : 0);
        return d;
    }
}
