/*
 * Stand-in for the app's server: chat groups and the assistant's inbox. A chat group is made and
 * changed here and kept in the chat service (the Easemob stand-in) under the same id; only its
 * owner adds, removes and renames, and the owner's quitting dissolves it. The assistant's inbox
 * lists the messages other areas made with Posts.tell, newest first. Part of the backend stand-in
 * (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.ChatServerApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImApi {

    static void install(Backend b) {
        // 发起群聊：自己和选中的人，群名为成员名字相连
        b.route("/v1/im/createChatGroup", call -> {
            JSONObject me = call.me();
            JSONArray members = new JSONArray();
            members.add(me.getInteger("userid"));
            StringBuilder name = new StringBuilder(me.getString("name"));
            for (Object id : Posts.list(call.body.get("members"))) {
                JSONObject user = user(b, id);
                if (!members.contains(user.getInteger("userid"))) {
                    members.add(user.getInteger("userid"));
                    name.append("、").append(user.getString("name"));
                }
            }
            if (members.size() < 2) {
                throw new Backend.Refusal(20, "请选择用户");
            }
            return summary(b.newChatGroup(name.toString(), me, members));
        });
        b.route("/v1/im/getChatGroup", call -> detail(b, member(b, call), call.user));
        b.route("/v1/im/addUserToChatGroup", call -> {
            JSONObject g = owned(b, call);
            for (Object id : Posts.list(call.body.get("user_ids"))) {
                Integer uid = user(b, id).getInteger("userid");
                if (!g.getJSONArray("members").contains(uid)) {
                    g.getJSONArray("members").add(uid);
                }
            }
            sync(g);
            return detail(b, g, call.user);
        });
        b.route("/v1/im/removeUserFromChatGroup", call -> {
            JSONObject g = owned(b, call);
            for (Object id : Posts.list(call.body.get("user_ids"))) {
                Integer uid = Integer.valueOf(String.valueOf(id));
                if (uid.equals(g.getInteger("ownerid"))) {
                    throw new Backend.Refusal(21, "群主不能移除自己");
                }
                g.getJSONArray("members").remove(uid);
            }
            sync(g);
            return detail(b, g, call.user);
        });
        b.route("/v1/im/updateChatGroup", call -> {
            JSONObject g = owned(b, call);
            String name = call.param("group_name");
            if (name == null || name.isEmpty()) {
                throw new Backend.Refusal(22, "请填写群名称");
            }
            g.put("group_name", name);
            sync(g);
            return null;
        });
        // 成员退群；群主退群即解散
        b.route("/v1/im/quitChatGroup", call -> {
            JSONObject g = member(b, call);
            if (g.getIntValue("ownerid") == call.user.getIntValue("userid")) {
                b.chatGroups.remove(g.getString("groupid"));
                ChatServerApi.removeGroup(g.getString("groupid"));
            } else {
                g.getJSONArray("members").remove(call.user.getInteger("userid"));
                sync(g);
            }
            return null;
        });
        b.route("/v1/im/listChatGroup", call -> {
            Integer uid = call.me().getInteger("userid");
            JSONArray list = new JSONArray();
            for (JSONObject g : b.chatGroups.values()) {
                if (g.getJSONArray("members").contains(uid)) {
                    list.add(summary(g));
                }
            }
            JSONObject d = new JSONObject();
            d.put("chat_groups", list);
            return d;
        });

        b.route("/v1/assistant/listMessages", call -> {
            List<JSONObject> mine = new ArrayList<>(
                    b.posts.messages.getOrDefault(call.me().getInteger("userid"), Collections.emptyList()));
            Collections.reverse(mine);
            return mine;
        });
    }

    /** Keeps the group in the chat service as the server holds it (name, owner, members). */
    static void sync(JSONObject g) {
        List<String> members = new ArrayList<>();
        for (Object id : g.getJSONArray("members")) {
            members.add(String.valueOf(id));
        }
        ChatServerApi.saveGroup(g.getString("groupid"), g.getString("group_name"),
                String.valueOf(g.getInteger("ownerid")), members);
    }

    private static JSONObject user(Backend b, Object id) {
        JSONObject user = b.userById(Integer.parseInt(String.valueOf(id)));
        if (user == null) {
            throw new Backend.Refusal(6, "用户不存在");
        }
        return user;
    }

    /** The group named by group_id, of which the signed-in user is a member. */
    private static JSONObject member(Backend b, Backend.Call call) {
        JSONObject g = b.chatGroups.get(call.param("group_id"));
        if (g == null) {
            throw new Backend.Refusal(23, "群聊不存在");
        }
        if (!g.getJSONArray("members").contains(call.me().getInteger("userid"))) {
            throw new Backend.Refusal(403, "你不在该群聊中");
        }
        return g;
    }

    /** The group named by group_id, owned by the signed-in user. */
    private static JSONObject owned(Backend b, Backend.Call call) {
        JSONObject g = member(b, call);
        if (g.getIntValue("ownerid") != call.user.getIntValue("userid")) {
            throw new Backend.Refusal(403, "只有群主可以管理群聊");
        }
        return g;
    }

    /** A group as the app's CreateChatDataBean. */
    private static JSONObject summary(JSONObject g) {
        JSONObject s = new JSONObject(true);
        s.put("group_id", g.getString("groupid"));
        s.put("group_name", g.getString("group_name"));
        return s;
    }

    /** A group as the app's GroupDetailDataBean, seen by the viewer. */
    private static JSONObject detail(Backend b, JSONObject g, JSONObject viewer) {
        JSONObject d = new JSONObject(true);
        d.put("group_id", g.getString("groupid"));
        d.put("group_name", g.getString("group_name"));
        d.put("num_members", g.getJSONArray("members").size());
        d.put("is_owner", g.getIntValue("ownerid") == viewer.getIntValue("userid"));
        JSONArray members = new JSONArray();
        for (Object id : g.getJSONArray("members")) {
            members.add(b.owner(b.userById(Integer.parseInt(String.valueOf(id))), viewer));
        }
        d.put("members", members);
        return d;
    }
}
