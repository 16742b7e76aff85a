/*
 * Stand-in for the app's backend and for the Letv cloud upload API, written for this project:
 * videos (carousel, classes, lists, search, detail, my videos, adding one, comments), the older
 * video API (class list, videos of a class), and the Letv cloud's open.php (video.upload.init,
 * video.upload.resume, video.get) with the chunk upload to the upload_url it hands out, in the
 * Letv format {"code":0,"message":…,"data":{…snake_case…}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.*;

final class VideoRoutes {

    private static final String LETV = "http://api.letvcloud.com/letv/";

    private VideoRoutes() {
    }

    private static boolean inClass(JsonObject v, String classId) {
        return Arrays.asList(s(v, "classIds").split(",")).contains(classId);
    }

    /** A VideoBean: class names, comment count and the viewer's favourite mark added. */
    private static JsonObject video(Store db, JsonObject v, String viewer) {
        JsonObject o = v.deepCopy();
        o.addProperty("videoClass", db.rows("videoClasses").stream().filter(c -> inClass(v, s(c, "classId")))
                .map(c -> s(c, "title")).collect(Collectors.joining(",")));
        o.addProperty("discussCount", db.rows("videoDiscusses").stream().filter(d -> s(d, "videoId").equals(s(v, "videoId"))).count());
        o.addProperty("favorite", ContentRoutes.favourite(db, viewer, "3", s(v, "videoId")) == null ? 0 : 1);
        return o;
    }

    /** Published videos (status 2) chosen by which, newest first. */
    private static List<JsonObject> published(Store db, Predicate<JsonObject> which) {
        return db.rows("videos").stream().filter(v -> n(v, "status") == 2 && which.test(v))
                .sorted(Comparator.comparingLong(v -> -n(v, "createTime"))).collect(Collectors.toList());
    }

    private static JsonObject list(Store db, List<JsonObject> all, Request r, String key) {
        Page p = page(all.stream().map(v -> video(db, v, r.get("userId"))).collect(Collectors.toList()), r, "pageId", 12);
        return ok(obj(key, p.rows), p.total);
    }

    private static String twiceDecoded(String v) throws Exception {
        return URLDecoder.decode(URLDecoder.decode(v, "UTF-8"), "UTF-8");
    }

    private static JsonObject letv(Object data) {
        return obj("code", 0, "message", "", "data", data);
    }

    private static JsonObject upload(Store db, String key, String value) {
        JsonObject u = db.find("uploads", key, value);
        if (u == null) throw new Fail(10003, "上传信息不存在");
        return u;
    }

    private static JsonObject uploadData(JsonObject u) {
        return obj("video_id", u.get("videoId"), "video_unique", s(u, "videoUnique"), "token", s(u, "token"),
                "upload_url", LETV + "upload?token=" + s(u, "token"), "upload_size", u.get("received"));
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("videocarousel/carouselpictures", r -> ok(obj("videoList", array(published(db, v -> true).stream()
                .sorted(Comparator.comparingLong(v -> -n(v, "views"))).limit(r.num("pageSize", 3))
                .map(v -> pick(v, "videoId", "imgPath", "videoName")).collect(Collectors.toList())))));
        m.put("videogetclass/getclass", r -> {
            List<JsonObject> classes = db.rows("videoClasses").stream().map(c -> {
                JsonObject o = c.deepCopy();
                o.add("videoList", array(published(db, v -> inClass(v, s(c, "classId"))).stream().limit(r.num("num", 4))
                        .map(v -> video(db, v, r.get("userId"))).collect(Collectors.toList())));
                return o;
            }).collect(Collectors.toList());
            Page p = page(classes, r, "curPage", 4);
            return ok(obj("classList", p.rows), p.total);
        });
        m.put("videogetclass/categroylist", r -> ok(obj("categroyList", db.arr("videoClasses").deepCopy())));
        m.put("video/videolist", r -> {
            String classId = r.need("classId");
            return list(db, published(db, v -> inClass(v, classId)), r, "videoList");
        });
        m.put("video/videosearch", r -> {
            String key = r.need("searchKey");
            JsonObject o = list(db, published(db, v -> has(s(v, "videoName") + s(v, "videoDesc"), key)), r, "videoList");
            JsonArray found = o.getAsJsonObject("data").getAsJsonArray("videoList");
            o.getAsJsonObject("data").add("recommendedVideoList", found.size() > 0 ? new JsonArray() : array(published(db, v -> true).stream()
                    .sorted(Comparator.comparingLong(v -> -n(v, "views"))).limit(4).map(v -> video(db, v, r.get("userId"))).collect(Collectors.toList())));
            return o;
        });
        m.put("video/videodetail", r -> ok(video(db, db.must("videos", "videoId", r.need("videoId"), "视频"), r.get("userId"))));
        m.put("video/myvideolist", r -> {
            String userId = s(db.user(r.need("userId")), "userId");
            return list(db, db.rows("videos").stream().filter(v -> s(v, "userId").equals(userId))
                    .sorted(Comparator.comparingLong(v -> -n(v, "createTime"))).collect(Collectors.toList()), r, "videoList");
        });
        m.put("video/addvideo", r -> {
            db.user(r.need("userId"));
            long id = db.nextId("videos", "videoId");
            db.arr("videos").add(obj("videoId", id, "userId", r.get("userId"), "letId", r.get("letvId"), "letvUnique", r.need("letvUnique"),
                    "videoName", twiceDecoded(r.need("videoName")), "videoDesc", twiceDecoded(r.get("videoDesc")), "classIds", r.get("classIds"),
                    "status", 0, "canDiscuss", 1, "createTime", now(), "imgPath", "http://img.pharmacy.example/video/" + id + ".png", "views", 0));
            return ok(obj("videoId", id));
        });
        m.put("videodiscuss/index", r -> {
            String videoId = r.need("videoId");
            List<JsonObject> rows = db.rows("videoDiscusses").stream().filter(d -> s(d, "videoId").equals(videoId))
                    .sorted(Comparator.comparingLong(d -> -n(d, "createTime"))).map(JsonObject::deepCopy).collect(Collectors.toList());
            Page p = page(rows, r, "pageId", 10);
            return ok(obj("discussList", p.rows), p.total);
        });
        m.put("videodiscuss/add", r -> {
            JsonObject v = db.must("videos", "videoId", r.need("videoId"), "视频");
            if (n(v, "canDiscuss") == 0) throw new Fail(2019, "该视频不能评论");
            JsonObject u = db.find("users", "userId", r.get("userId"));
            String name = !r.get("userName").isEmpty() ? r.get("userName") : u != null ? s(u, "userName") : "匿名用户";
            db.arr("videoDiscusses").add(obj("videoId", s(v, "videoId"), "userId", r.get("userId"), "userName", name,
                    "createTime", now(), "discussDesc", r.need("discussDesc")));
            return ok(null);
        });

        // The older video API: class list and the videos of a class (0 = all), in the Letv format.
        m.put("interfaces/classlist.action", r -> letv(obj("list", db.arr("videoClasses").deepCopy())));
        m.put("interfaces/videozone.action", r -> {
            String classId = r.get("classId");
            Page p = page(published(db, v -> classId.matches("|0") || inClass(v, classId)).stream()
                    .map(v -> obj("videoName", s(v, "videoName"), "videoId", v.get("videoId"), "status", v.get("status"),
                            "letvId", s(v, "letId"), "imgUrl", s(v, "imgPath"))).collect(Collectors.toList()), r, "pageId", 12);
            return letv(obj("totalPage", p.total, "videos", p.rows));
        });

        m.put("open.php", r -> {
            try {
                switch (r.need("api")) {
                    case "video.upload.init": {
                        long id = db.nextId("uploads", "videoId");
                        JsonObject u = obj("videoId", id, "videoUnique", "vu" + (100000 + id), "token", "up" + id + "x" + now(),
                                "videoName", r.need("video_name"), "size", Long.parseLong(r.need("file_size")), "received", 0, "addTime", now());
                        db.arr("uploads").add(u);
                        return letv(uploadData(u));
                    }
                    case "video.upload.resume":
                        return letv(uploadData(upload(db, "token", r.need("token"))));
                    case "video.get": {
                        JsonObject u = upload(db, "videoId", r.need("video_id"));
                        boolean done = n(u, "received") >= n(u, "size");
                        return letv(obj("video_id", u.get("videoId"), "video_unique", s(u, "videoUnique"), "video_name", s(u, "videoName"),
                                "status", done ? 10 : 30, "initial_size", s(u, "size"), "add_time", s(u, "addTime"), "video_desc", ""));
                    }
                    default:
                        throw new Fail(10001, "不支持的接口：" + r.get("api"));
                }
            } catch (Fail f) {
                return obj("code", f.code, "message", f.getMessage());
            }
        });
        m.put("letv/upload", r -> {
            try {
                JsonObject u = upload(db, "token", r.need("token"));
                byte[] chunk = r.files.get("file");
                if (chunk == null || chunk.length == 0) throw new Fail(10002, "没有收到文件");
                u.addProperty("received", n(u, "received") + chunk.length);
                return obj("code", 0, "message", "");
            } catch (Fail f) {
                return obj("code", f.code, "message", f.getMessage());
            }
        });
    }
}
