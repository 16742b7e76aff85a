/*
 * Stand-in for the app's backend, written for this project: accounts (codes, register, login,
 * third-party login, password change, logout, user info, sync from web pages), the user's own
 * settings (push switches, profile, feedback, app start).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static backend.Store.*;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    /** The User object the app keeps: unread dot from the answers the user has not seen. */
    static JsonObject user(Store db, JsonObject u) {
        int fresh = 0;
        for (JsonObject q : db.rows("questions")) {
            if (s(q, "userId").equals(s(u, "userId")) && QuestionRoutes.newReply(q)) fresh = 1;
        }
        JsonObject push = u.has("push") ? u.getAsJsonObject("push") : obj("isPush", 1, "isSound", 1, "isShake", 1, "isRemindPush", 1);
        return obj("userId", s(u, "userId"), "userName", s(u, "userName"), "isNewReply", fresh,
                "guanWangData", obj("token", s(u, "token"), "ecUserId", s(u, "userId"), "id", s(u, "phone"), "nickName", s(u, "nickName")),
                "umengDeviceInfo", push);
    }

    private static JsonObject signIn(Store db, JsonObject u, Request r) {
        u.addProperty("token", "tk" + s(u, "userId") + "x" + Long.toHexString(RANDOM.nextLong()));
        if (!r.get("deviceTokens").isEmpty()) u.addProperty("deviceTokens", r.get("deviceTokens"));
        return ok(user(db, u));
    }

    private static void checkCode(Store db, String phone, String code) {
        if (code.isEmpty() || !code.equals(s(db.map("codes"), phone))) throw new Fail(2004, "验证码错误");
        db.map("codes").remove(phone);
    }

    private static JsonObject newUser(Store db, String name) {
        JsonObject u = obj("userId", db.nextId("users", "userId"), "userName", name, "nickName", name, "phone", "", "password", "",
                "sex", 1, "age", 0, "push", obj("isPush", 1, "isSound", 1, "isShake", 1, "isRemindPush", 1));
        db.arr("users").add(u);
        return u;
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("user/phoneverification", r -> {
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail(2002, "手机号格式不正确");
            if (db.find("users", "phone", phone) != null) throw new Fail(2003, "该手机号已注册");
            db.map("codes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(null);
        });
        m.put("user/passwordverification", r -> {
            String phone = r.need("loginData");
            if (db.find("users", "phone", phone) == null) throw new Fail(2005, "该手机号未注册");
            db.map("codes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(null);
        });
        m.put("user/register", r -> {
            String phone = r.need("phone");
            String password = r.need("password");
            if (!phone.matches("1\\d{10}")) throw new Fail(2002, "手机号格式不正确");
            if (db.find("users", "phone", phone) != null) throw new Fail(2003, "该手机号已注册");
            if (n(db.db, "loginPrompt") == 1 || !r.get("code").isEmpty()) checkCode(db, phone, r.get("code"));
            JsonObject u = newUser(db, phone);
            u.addProperty("nickName", phone.substring(0, 3) + "****" + phone.substring(7));
            u.addProperty("phone", phone);
            u.addProperty("password", password);
            return signIn(db, u, r);
        });
        m.put("user/login", r -> {
            JsonObject u = db.find("users", "phone", r.need("phone"));
            if (u == null) throw new Fail(2005, "该手机号未注册");
            if (!s(u, "password").equals(r.need("password"))) throw new Fail(2006, "密码错误");
            return signIn(db, u, r);
        });
        m.put("user/openlogin", r -> {
            String openId = r.need("platform") + ":" + r.need("username");
            JsonObject u = db.find("users", "openId", openId);
            if (u == null) {
                u = newUser(db, r.get("nickname").isEmpty() ? r.get("username") : r.get("nickname"));
                u.addProperty("openId", openId);
            }
            return signIn(db, u, r);
        });
        m.put("user/changepassword", r -> {
            String phone = r.need("loginData");
            JsonObject u = db.find("users", "phone", phone);
            if (u == null) throw new Fail(2005, "该手机号未注册");
            String password = r.need("password");
            checkCode(db, phone, r.need("identifyCode"));
            u.addProperty("password", password);
            return ok(null);
        });
        m.put("user/logout", r -> {
            db.user(r.need("userId")).remove("token");
            return ok(null);
        });
        m.put("user/synchronizeuser", r -> {
            String id = r.need("userId");
            JsonObject u = db.find("users", "userId", id);
            if (u == null) {
                u = newUser(db, r.get("nickname").isEmpty() ? id : r.get("nickname"));
                u.addProperty("userId", id);
            }
            if (!r.get("nickname").isEmpty()) u.addProperty("nickName", r.get("nickname"));
            return signIn(db, u, r);
        });
        m.put("doctor/userinfo", r -> ok(user(db, db.user(r.need("userId")))));
        m.put("app/initapp", r -> {
            JsonObject u = db.user(r.need("userId"));
            u.addProperty("appVersion", r.get("appVersion"));
            u.addProperty("mobileType", r.get("mobileType"));
            return ok(null);
        });
        m.put("user/updateuserinfo", r -> {
            JsonObject u = db.user(r.need("userId"));
            u.addProperty("name", r.need("name"));
            u.addProperty("sex", r.num("sex", 1));
            u.addProperty("age", r.num("age", 0));
            return ok(null);
        });
        m.put("feedback/add", r -> {
            db.arr("feedbacks").add(obj("userId", r.get("userId"), "content", r.need("content"), "mobile", r.get("mobile"),
                    "version", r.get("version"), "system", r.get("system"), "deviceName", r.get("deviceName"), "addTime", now()));
            return ok(null);
        });
        m.put("question/loginpromptsetting", r -> ok(db.db.get("loginPrompt")));
        // Push switches: their own answer, {"code":1} when set.
        m.put("app/setumengdeviceinfo", r -> {
            JsonObject u = db.find("users", "userId", r.get("user_id"));
            if (u == null) return obj("code", 0, "msg", "用户不存在");
            String[] keys = {"is_push", "isPush", "is_sound", "isSound", "is_shake", "isShake", "is_remind_push", "isRemindPush"};
            JsonObject push = new JsonObject();
            for (int i = 0; i < keys.length; i += 2) {
                push.addProperty(keys[i + 1], r.get(keys[i]).matches("1|true") ? 1 : 0);
            }
            u.add("push", push);
            if (!r.get("device_tokens").isEmpty()) u.addProperty("deviceTokens", r.get("device_tokens"));
            return obj("code", 1, "msg", "设置成功");
        });
    }
}
