/*
 * Stand-in for the app's server: sign-in, registration, profiles and the app's own settings
 * (splash). Part of the backend stand-in (see Backend).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;

public class AccountApi {

    static void install(Backend b) throws Exception {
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
    }
}
