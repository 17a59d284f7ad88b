/*
 * Stand-in for the app's server: registration with verification codes, sign-in, activation,
 * profiles, chat accounts, pictures (uploads and the Qiniu stand-in's bucket), the splash and the
 * latest app version. Part of the backend stand-in (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;

import java.nio.file.Files;
import java.util.Random;

public class AccountApi {

    static void install(Backend b) throws Exception {
        Random random = new Random();

        // 专栏作者：数据文件里的已激活用户
        for (Object o : b.data.getJSONArray("authors")) {
            JSONObject user = new JSONObject(true);
            user.putAll((JSONObject) o);
            user.put("password", Integer.toHexString(random.nextInt()));
            user.put("activated", true);
            user.put("promotion_code", "MK" + user.getInteger("userid"));
            user.put("college", find(b.data.getJSONArray("colleges"), "college_id", user.getIntValue("college_id")).getString("college_name"));
            user.put("province", find(b.data.getJSONArray("provinces"), "province_id", user.getIntValue("province_id")).getString("province_name"));
            user.put("industries", new JSONArray());
            user.put("skilltags", new JSONArray());
            b.users.put(user.getInteger("userid"), user);
        }

        JSONObject splash = b.data.getJSONObject("splash");
        String splashUrl = splash.getString("image").isEmpty() ? ""
                : b.store("splash/" + splash.getString("image"),
                        Files.readAllBytes(Backend.dataFile(splash.getString("image")).toPath()));
        b.route("/v1/misc/getAppSplash", call -> {
            JSONObject d = new JSONObject();
            d.put("use_default", splash.getBooleanValue("use_default"));
            d.put("splash_url", splashUrl);
            return d;
        });

        b.route("/v1/user/sendRegVerCode", call -> {
            String phone = call.param("phone");
            if (b.userByPhone(phone) != null) {
                throw new Backend.Refusal(1, "手机号已存在");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            b.codes.put(phone, code);
            return codeData(code);
        });
        b.route("/v1/user/register", call -> {
            String phone = call.param("phone");
            if (b.userByPhone(phone) != null) {
                throw new Backend.Refusal(1, "手机号已存在");
            }
            if (!call.param("code").equals(b.codes.get(phone))) {
                throw new Backend.Refusal(2, "验证码错误");
            }
            b.codes.remove(phone);
            JSONObject user = new JSONObject(true);
            int userid = b.newId();
            user.put("userid", userid);
            user.put("phone", phone);
            user.put("password", call.param("password"));
            user.put("activated", false);
            user.put("promotion_code", "MK" + userid);
            user.put("num_promotes", 0);
            // 没填过的性别是 U，没填过的简介是空串（应用按这两个值显示“未设置”和空白）
            user.put("gender", "U");
            user.put("introduction", "");
            user.put("industries", new JSONArray());
            user.put("skilltags", new JSONArray());
            for (JSONObject promoter : b.users.values()) {
                if (promoter.getString("promotion_code").equals(call.param("promotion_code"))) {
                    promoter.put("num_promotes", promoter.getIntValue("num_promotes") + 1);
                }
            }
            b.users.put(userid, user);
            b.openSession(user);
            return null;
        });
        b.route("/v1/user/login", call -> {
            JSONObject user = b.userByPhone(call.param("phone"));
            if (user == null || !user.getString("password").equals(call.param("password"))) {
                throw new Backend.Refusal(3, "账号或者密码错误");
            }
            b.openSession(user);
            JSONObject d = new JSONObject();
            d.put("activated", user.getBooleanValue("activated"));
            return d;
        });
        b.route("/v1/user/activate", call -> {
            JSONObject user = call.me();
            String name = call.param("name");
            if (name == null || name.isEmpty()) {
                throw new Backend.Refusal(4, "请填写姓名");
            }
            JSONObject college = find(b.data.getJSONArray("colleges"), "college_id", call.intParam("college_id", 0));
            JSONObject province = find(b.data.getJSONArray("provinces"), "province_id", call.intParam("province_id", 0));
            JSONObject avatar = b.images.get(call.intParam("avatar_id", 0));
            if (college == null || province == null || avatar == null) {
                throw new Backend.Refusal(5, "资料不完整");
            }
            user.put("name", name);
            user.put("company", call.param("company"));
            user.put("college_id", college.getInteger("college_id"));
            user.put("college", college.getString("college_name"));
            user.put("province_id", province.getInteger("province_id"));
            user.put("province", province.getString("province_name"));
            user.put("avatar", avatar.getString("url"));
            user.put("activated", true);
            return null;
        });
        b.route("/v1/user/getProfile", call -> {
            JSONObject viewer = call.me();
            JSONObject user = call.param("userid") != null ? b.userById(call.intParam("userid", 0))
                    : call.param("phone") != null ? b.userByPhone(call.param("phone")) : viewer;
            if (user == null) {
                throw new Backend.Refusal(6, "用户不存在");
            }
            return profile(b, user, viewer);
        });
        b.route("/v1/user/updateAvatar", call -> {
            JSONObject image = b.images.get(call.intParam("imageid", 0));
            if (image == null) {
                throw new Backend.Refusal(7, "图片不存在");
            }
            call.me().put("avatar", image.getString("url"));
            JSONObject d = new JSONObject();
            d.put("avatar", image.getString("url"));
            return d;
        });
        b.route("/v1/user/sendRstPwVerCode", call -> {
            String phone = call.param("phone");
            if (b.userByPhone(phone) == null) {
                throw new Backend.Refusal(6, "用户不存在");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            b.codes.put(phone, code); // 重置密码的验证码只随短信发出，不在回复里
            return new JSONObject();
        });
        b.route("/v1/user/changePassword", call -> {
            String phone = call.param("phone");
            JSONObject user = b.userByPhone(phone);
            if (user == null || !call.param("code").equals(b.codes.get(phone))) {
                throw new Backend.Refusal(2, "验证码错误");
            }
            b.codes.remove(phone);
            user.put("password", call.param("password"));
            return null;
        });

        // 聊天账号以用户 id 命名；服务器在聊天服务上为它开户
        b.route("/v1/im/getEasemobAccount", call -> {
            JSONObject user = call.me();
            String username = String.valueOf(user.getInteger("userid"));
            if (!user.containsKey("chat_password")) {
                user.put("chat_password", Integer.toHexString(random.nextInt()));
                EMChatManager.getInstance().createAccountOnServer(username, user.getString("chat_password"));
            }
            JSONObject d = new JSONObject();
            d.put("username", username);
            d.put("password", user.getString("chat_password"));
            return d;
        });
        b.route("/v1/misc/checkToken", call -> {
            call.me().put("device", call.body);
            return null;
        });
        b.route("/v1/user/getIndustryList", call -> {
            JSONArray mine = call.me().getJSONArray("industries");
            JSONArray list = new JSONArray();
            for (Object name : b.data.getJSONArray("industries")) {
                JSONObject tab = new JSONObject(true);
                tab.put("name", name);
                tab.put("userin", mine.contains(name));
                list.add(tab);
            }
            return list;
        });
        b.route("/v1/college/search", call -> {
            JSONArray found = new JSONArray();
            for (Object o : b.data.getJSONArray("colleges")) {
                if (((JSONObject) o).getString("college_name").contains(call.param("keyword"))) {
                    found.add(o);
                }
            }
            JSONObject d = new JSONObject();
            d.put("colleges", found);
            return d;
        });
        b.route("/v1/province", call -> {
            JSONObject d = new JSONObject();
            d.put("provinces", b.data.getJSONArray("provinces"));
            return d;
        });

        JSONObject latest = b.data.getJSONObject("latest_app");
        String download = b.store("download/" + latest.getString("file"), new byte[latest.getIntValue("size")]);
        b.route("/v1/misc/getLatestAppInfo", call -> {
            JSONObject d = new JSONObject(true);
            d.put("version", latest.getInteger("version"));
            d.put("version_string", latest.getString("version_string"));
            d.put("url", download);
            d.put("info", latest.getString("info"));
            return d;
        });

        b.route("/v1/misc/uploadImage/", call -> {
            JSONObject image = b.newImage(null);
            image.put("url", b.store(call.rest + "/" + image.getInteger("imageid") + ".jpg", call.bytes));
            image.put("thumbnail", image.getString("url"));
            return image;
        });
        // 七牛上传：先取 token，图片字节随后由七牛替身送到 /qiniu/upload
        b.route("/v1/misc/getQiniuUploadImageToken/", call -> {
            call.me();
            JSONObject image = b.newImage(null);
            String key = call.rest + "/" + image.getInteger("imageid") + ".jpg";
            image.put("url", b.base() + "/files/" + key);
            image.put("thumbnail", image.getString("url"));
            JSONObject d = new JSONObject(true);
            d.putAll(image);
            d.put("key", key);
            d.put("token", Integer.toHexString(random.nextInt()));
            b.uploadTokens.put(key, d.getString("token"));
            return d;
        });
        b.route("/qiniu/upload", call -> {
            String key = call.param("key");
            if (!call.param("token").equals(b.uploadTokens.remove(key))) {
                throw new Backend.Refusal(401, "bad token");
            }
            b.store(key, call.bytes);
            return null;
        });
    }

    private static JSONObject codeData(String code) {
        JSONObject d = new JSONObject();
        d.put("code", code);
        return d;
    }

    static JSONObject find(JSONArray list, String key, int value) {
        for (Object o : list) {
            if (((JSONObject) o).getIntValue(key) == value) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A user as the app's Profile bean, seen by the viewer. */
    static JSONObject profile(Backend b, JSONObject user, JSONObject viewer) {
        JSONObject p = new JSONObject(true);
        for (String k : new String[] {"userid", "phone", "name", "avatar", "gender", "age", "college",
                "province", "company", "position", "major", "introduction", "promotion_code",
                "num_promotes", "industries", "skilltags"}) {
            p.put(k, user.get(k));
        }
        int uid = user.getInteger("userid");
        p.put("pos_display", user.getString("position") == null ? "" : user.getString("position"));
        p.put("num_followers", b.numFollowers(uid));
        p.put("num_following", b.following.getOrDefault(uid, java.util.Collections.emptySet()).size());
        p.put("followed", b.follows(viewer.getInteger("userid"), uid));
        return p;
    }
}
