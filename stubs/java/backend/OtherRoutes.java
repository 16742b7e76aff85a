/*
 * Stand-in for the app's backend and for the Weibo API the code calls, written for this project:
 * version check, analytics, share and reading logs (kept, answered with an empty success), the
 * network self-test, the Yihaodian sign-in page (phone and password; a right pair redirects to the
 * success address with the user's id), and Weibo's authorize (redirects with a code), access_token
 * (code for a token) and users/show.json (the token's user), in Weibo's own format.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;

import static backend.Store.*;

/**
 * Registers handlers in the shared route map, each working on the given Store; an authorize code
 * is kept in weiboCodes with its user id, and exchanging it moves that id into weiboTokens, where
 * upload and users/show look the token up.
 */
final class OtherRoutes {

    private static final Random RANDOM = new Random();

    private OtherRoutes() {
    }

    private static StubServer.Reply weiboError(int status, String error, int code, String path) {
        return new StubServer.Reply(status, "application/json; charset=utf-8",
                obj("error", error, "error_code", code, "request", path).toString().getBytes(StandardCharsets.UTF_8), null);
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("other/versionupdate", r -> {
            JsonObject v = db.db.getAsJsonObject("version");
            int code = r.num("versionCode", -1);
            if (code < 0) throw new Fail(2001, "缺少参数versionCode");
            int type = code < n(v, "minVersionCode") ? 2 : code < n(v, "versionCode") ? 1 : 0;
            return ok(obj("type", type, "url", s(v, "url"), "remind", s(v, "remind"), "versionCode", v.get("versionCode")));
        });
        for (String k : new String[] {"yizhenweb/fetchuserstartup", "yizhenweb/applyevent", "share/sharelog", "app/viewrecord", "networking"}) {
            m.put(k, r -> {
                db.arr("events").add(obj("path", k, "params", r.params));
                return obj("result", 1000, "description", "");
            });
        }
        m.put("test-hosts.json", r -> db.arr("testHosts").deepCopy());
        m.put("authorize/yihaodian", r -> {
            JsonObject u = r.get("phone").isEmpty() ? null : db.find("users", "phone", r.get("phone"));
            if (u == null || !s(u, "password").equals(r.get("password"))) {
                return "<form method=\"post\">" + (r.get("phone").isEmpty() ? "" : "<p>账号或密码错误</p>")
                        + "<input name=\"phone\"><input name=\"password\" type=\"password\"><button>登录</button></form>";
            }
            return new StubServer.Reply(302, "text/html; charset=utf-8", new byte[0],
                    "http://passport.pharmacy.example/interfaces/userAuthSuccess/joint/yihaodian?site=yhd&uid=" + s(u, "userId") + "&ts=" + now());
        });

        m.put("oauth2/authorize", r -> {
            String back = r.get("redirect_uri");
            if (back.isEmpty() || r.get("client_id").isEmpty()) return weiboError(400, "invalid_request", 21323, "/oauth2/authorize");
            String code = Long.toHexString(RANDOM.nextLong());
            // Unlike Weibo's authorize, which shows the user a sign-in and consent page, this stub
            // redirects at once and always grants the first weiboUsers entry.
            db.map("weiboCodes").add(code, db.arr("weiboUsers").get(0).getAsJsonObject().get("id"));
            return new StubServer.Reply(302, "text/html; charset=utf-8", new byte[0], back + (back.contains("?") ? "&" : "?") + "code=" + code);
        });
        m.put("oauth2/access_token", r -> {
            JsonObject codes = db.map("weiboCodes");
            // Weibo's access_token also checks client_id, client_secret and redirect_uri, but this
            // stub checks only that the code was issued and not yet used.
            if (!codes.has(r.get("code"))) return weiboError(400, "invalid_grant", 21325, "/oauth2/access_token");
            String token = "2.00" + Long.toHexString(RANDOM.nextLong());
            db.map("weiboTokens").add(token, codes.remove(r.get("code")));
            return obj("access_token", token, "expires_in", 157679999, "remind_in", "157679999", "uid", s(db.map("weiboTokens"), token));
        });
        m.put("statuses/upload.json", r -> {
            String uid = s(db.map("weiboTokens"), r.get("access_token"));
            if (uid.isEmpty()) return weiboError(403, "invalid_access_token", 21332, "/2/statuses/upload.json");
            if (r.get("status").isEmpty() || !r.files.containsKey("pic")) return weiboError(400, "miss required parameter", 10016, "/2/statuses/upload.json");
            JsonObject status = obj("id", db.nextId("weiboStatuses", "id"), "text", r.get("status"), "uid", uid);
            db.arr("weiboStatuses").add(status);
            return status;
        });
        m.put("users/show.json", r -> {
            String uid = s(db.map("weiboTokens"), r.get("access_token"));
            if (uid.isEmpty()) return weiboError(403, "invalid_access_token", 21332, "/2/users/show.json");
            JsonObject u = !r.get("screen_name").isEmpty() ? db.find("weiboUsers", "screen_name", r.get("screen_name"))
                    : db.find("weiboUsers", "id", r.get("uid").isEmpty() ? uid : r.get("uid"));
            if (u == null) return weiboError(400, "User does not exists!", 20003, "/2/users/show.json");
            return obj("id", u.get("id"), "idstr", s(u, "id"), "screen_name", s(u, "screen_name"), "name", s(u, "screen_name"),
                    "profile_image_url", "http://img.pharmacy.example/weibo/" + s(u, "id") + ".png");
        });
    }
}
