/*
 * Stand-in for the app's server: editing the profile. Part of the backend stand-in (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MeApi {

    static void install(Backend b) {
        // 编辑资料：存下应用发来的每一项；所在地按 province_id 查数据文件，0（没有选过）不改所在地
        b.route("/v1/user/updateProfile", call -> {
            JSONObject user = call.me();
            for (String k : new String[] {"name", "gender", "major", "company", "introduction", "position"}) {
                if (call.body.containsKey(k)) {
                    user.put(k, call.body.getString(k));
                }
            }
            if (call.body.containsKey("age")) {
                user.put("age", call.body.getIntValue("age"));
            }
            if (call.body.containsKey("industries")) {
                JSONArray industries = new JSONArray();
                industries.addAll(call.body.getJSONArray("industries"));
                user.put("industries", industries);
            }
            JSONObject province = AccountApi.find(b.data.getJSONArray("provinces"), "province_id",
                    call.intParam("province_id", 0));
            if (province != null) {
                user.put("province_id", province.getInteger("province_id"));
                user.put("province", province.getString("province_name"));
            }
            return AccountApi.profile(b, user, user);
        });
    }
}
