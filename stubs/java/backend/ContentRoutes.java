/*
 * Stand-in for the app's backend, written for this project: home and discovery content (carousels,
 * news, special areas, topics, comments on articles, diseases), experts, favourites, prizes and
 * medical records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.*;

final class ContentRoutes {

    private ContentRoutes() {
    }

    /** A news item with the names each of its readers uses (pageUrl/jumpUrl, listPageTag/tag, ...). */
    static JsonObject news(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.addProperty("jumpUrl", s(n, "pageUrl"));
        o.addProperty("tag", s(n, "listPageTag"));
        o.addProperty("addTime", s(n, "publishTime"));
        o.addProperty("bigImageUrl", s(n, "smallImageUrl"));
        return o;
    }

    /** An expert session, its state (1 coming, 2 online, 0 ended) taken from its times. */
    static JsonObject expert(Store db, JsonObject e) {
        JsonObject o = e.deepCopy();
        long begin = STARTED + n(e, "beginHours") * 3600;
        long end = begin + n(e, "hours") * 3600;
        o.remove("beginHours");
        o.remove("hours");
        o.addProperty("beginTime", begin);
        o.addProperty("endTime", end);
        o.addProperty("isOverdue", now() < begin ? 1 : now() <= end ? 2 : 0);
        JsonArray reviews = new JsonArray();
        for (JsonObject q : db.rows("questions")) {
            if (s(q, "periods").equals(s(e, "periods")) && q.getAsJsonArray("answers").size() > 0 && reviews.size() < 3) {
                reviews.add(pick(q, "questionId", "title", "content"));
            }
        }
        o.add("wonderfulReview", reviews);
        return o;
    }

    private static List<JsonObject> newsRows(Store db, Request r) {
        List<String> types = Arrays.asList(r.get("healthReportTypeId").split(","));
        return db.rows("news").stream()
                .filter(x -> r.get("healthReportTypeId").matches("|0") || types.contains(s(x, "healthReportTypeId")))
                .filter(x -> r.get("listPageTagId").matches("|0") || s(x, "listPageTagId").equals(r.get("listPageTagId")))
                .filter(x -> r.get("keyword").isEmpty() || has(s(x, "title") + s(x, "content") + s(x, "listPageTag"), r.get("keyword")))
                .sorted(Comparator.comparingLong(x -> -n(x, "publishTime")))
                .map(ContentRoutes::news).collect(Collectors.toList());
    }

    /** What a favourite points at, by type: 1 article, 2 question, 3 video, 4 forum thread, 5 expert. */
    private static JsonObject source(Store db, String type, String id) {
        switch (type) {
            case "1": {
                JsonObject n = db.must("news", "healthReportId", id, "文章");
                return obj("title", s(n, "title"), "imgPath", s(n, "smallImageUrl"), "pageUrl", s(n, "pageUrl"), "doctorId", "");
            }
            case "2":
                return obj("title", s(db.must("questions", "questionId", id, "问题"), "title"), "imgPath", "", "pageUrl", "", "doctorId", "");
            case "3": {
                JsonObject v = db.must("videos", "videoId", id, "视频");
                return obj("title", s(v, "videoName"), "imgPath", s(v, "imgPath"), "pageUrl", "", "doctorId", "");
            }
            case "4": {
                JsonObject b = db.must("bbs", "bbsId", id, "帖子");
                return obj("title", s(b, "title"), "imgPath", s(b, "smallImageUrl"), "pageUrl", s(b, "pageUrl"), "doctorId", "");
            }
            case "5": {
                JsonObject e = db.must("experts", "periods", id, "名医堂");
                return obj("title", s(e, "subject"), "imgPath", s(e, "imageUrl"), "pageUrl", s(e, "pageUrl"), "doctorId", s(e, "doctorId"));
            }
            default:
                throw new Fail(2001, "收藏类型不正确");
        }
    }

    static JsonObject favourite(Store db, String userId, String type, String id) {
        for (JsonObject f : db.rows("favicons")) {
            if (s(f, "userId").equals(userId) && s(f, "type").equals(type) && s(f, "sourceId").equals(id)) return f;
        }
        return null;
    }

    private static List<JsonObject> favourites(Store db, String userId, String type) {
        return db.rows("favicons").stream()
                .filter(f -> s(f, "userId").equals(userId) && (type == null || s(f, "type").equals(type)))
                .sorted(Comparator.comparingLong(f -> -n(f, "faviconsId"))).collect(Collectors.toList());
    }

    private static Object addFavourite(Store db, String userId, String type, String id) {
        db.user(userId);
        source(db, type, id);
        if (favourite(db, userId, type, id) != null) throw new Fail(2011, "您已经收藏过了");
        db.arr("favicons").add(obj("faviconsId", db.nextId("favicons", "faviconsId"), "userId", userId, "type", Integer.parseInt(type),
                "sourceId", id, "faviconsAddTime", now()));
        return obj("result", 1000, "description", "收藏成功");
    }

    private static Object deleteFavourite(Store db, String userId, String type, String id) {
        JsonObject f = favourite(db, userId, type, id);
        if (f == null) throw new Fail(1001, "没有这条收藏");
        db.remove("favicons", f);
        return obj("result", 1000, "description", "已取消收藏");
    }

    /** A picture sent as the multipart file uploadPic, kept and answered as [url]. */
    static Object picture(Store db, Request r) {
        byte[] pic = r.files.get("uploadPic");
        if (pic == null || pic.length == 0) throw new Fail(2001, "缺少参数uploadPic");
        JsonArray urls = new JsonArray();
        urls.add(db.keep(pic, ".jpg"));
        return ok(urls);
    }

    private static JsonObject saveCase(Store db, Request r, JsonObject c) {
        for (String k : new String[] {"jobTitle", "content"}) c.addProperty(k, r.need(k));
        for (String k : new String[] {"sex", "ageType"}) c.addProperty(k, r.num(k, 0));
        c.addProperty("age", r.get("age"));
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 9; i++) if (!r.get("pic" + i).isEmpty()) pics.add(r.get("pic" + i));
        c.add("pics", pics);
        return ok(obj("caseId", s(c, "caseId")));
    }

    private static JsonObject ownCase(Store db, Request r) {
        JsonObject c = db.must("cases", "caseId", r.need("caseId"), "病历");
        if (!s(c, "userId").equals(r.need("userId"))) throw new Fail(1001, "病历不存在");
        return c;
    }

    static void add(Map<String, Route> m, Store db) {
        Route carousel = r -> ok(array(db.rows("carousel").stream()
                .filter(x -> r.get("type").isEmpty() || s(x, "type").equals(r.get("type")))
                .limit(r.num("picNum", 100)).map(JsonObject::deepCopy).collect(Collectors.toList())));
        m.put("index/carouselpictures", carousel);
        m.put("index/hotimage", carousel);
        Route news = r -> {
            Page p = page(newsRows(db, r), r, "curPage", 10);
            return ok(p.rows, p.total);
        };
        for (String k : new String[] {"index/homenews", "healthreport/goodrecommended", "index/recommend", "index/hottest", "index/topicslist"}) {
            m.put(k, news);
        }
        m.put("app/specialarea", r -> ok(db.arr("specialAreas").deepCopy()));
        m.put("healthreport/firstpagelist", r -> {
            List<JsonObject> health = db.rows("news").stream().filter(x -> n(x, "healthReportTypeId") <= 2).limit(4)
                    .map(ContentRoutes::news).collect(Collectors.toList());
            List<JsonObject> video = db.rows("videos").stream().filter(v -> n(v, "status") == 2).limit(4)
                    .map(v -> obj("videoId", v.get("videoId"), "videoImage", s(v, "imgPath"), "videoName", s(v, "videoName"), "views", v.get("views")))
                    .collect(Collectors.toList());
            List<JsonObject> experts = db.rows("experts").stream().limit(3).map(e -> expert(db, e)).collect(Collectors.toList());
            return ok(obj("health", array(health), "video", array(video), "zjzx", array(experts), "bbs", db.arr("bbs").deepCopy()));
        });
        m.put("healthreport/adddiscuss", r -> {
            db.must("news", "healthReportId", r.need("healthReportId"), "文章");
            long id = db.nextId("discusses", "discussId");
            db.arr("discusses").add(obj("discussId", id, "healthReportId", r.get("healthReportId"), "userId", r.need("userId"),
                    "userName", r.get("userName"), "content", r.need("desc"), "pubTime", now()));
            return ok(obj("discussId", String.valueOf(id)));
        });
        m.put("disease/detail", r -> {
            JsonObject d = db.find("diseases", "typeName", r.need("typeName"));
            if (d == null) throw new Fail(2024, "暂无内容");
            return ok(d.get("sections").deepCopy());
        });

        m.put("special/expertsdetail", r -> {
            JsonObject e = db.must("experts", "periods", r.need("periods"), "名医堂");
            if (!r.get("doctorId").isEmpty() && !r.get("doctorId").equals(s(e, "doctorId"))) throw new Fail(1001, "名医堂不存在");
            return ok(expert(db, e));
        });
        Route experts = r -> {
            List<JsonObject> all = db.rows("experts").stream()
                    .filter(e -> r.get("typeId").isEmpty() || s(e, "typeId").equals(r.get("typeId"))).map(e -> expert(db, e))
                    .sorted(Comparator.comparingLong(e -> -n(e, "beginTime"))).collect(Collectors.toList());
            Page p = page(all, r, "curPage", 10);
            return ok(p.rows, p.total);
        };
        m.put("special/expertsonline", experts);
        m.put("index/expertsonline", experts);
        m.put("special/keshilist", r -> ok(db.arr("keshi").deepCopy()));

        m.put("favicons/check", r -> ok(obj("status", favourite(db, r.need("userId"), r.need("type"), r.need("sourceId")) == null ? 0 : 1)));
        m.put("favicons/add", r -> addFavourite(db, r.need("userId"), r.need("type"), r.need("sourceId")));
        m.put("favicons/delete", r -> deleteFavourite(db, r.need("userId"), r.need("type"), r.need("sourceId")));
        m.put("favicons/index", r -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject f : favourites(db, r.need("userId"), null)) {
                JsonObject o;
                try {
                    o = source(db, s(f, "type"), s(f, "sourceId"));
                } catch (Fail gone) {
                    continue;
                }
                for (String k : new String[] {"userId", "faviconsId", "faviconsAddTime", "type", "sourceId"}) o.add(k, f.get(k));
                rows.add(o);
            }
            Page p = page(rows, r, "pageId", 12);
            return ok(p.rows, p.total);
        });
        m.put("healthreportfavorite/check", r -> ok(obj("status", favourite(db, r.need("userId"), "1", r.need("healthReportId")) == null ? 0 : 1)));
        m.put("healthreportfavorite/delete", r -> deleteFavourite(db, r.need("userId"), "1", r.need("healthReportId")));
        m.put("questionfavorite/delete", r -> deleteFavourite(db, r.need("userId"), "2", r.need("questionId")));
        m.put("healthreportfavorite/list", r -> {
            List<JsonObject> rows = favourites(db, r.need("userId"), "1").stream()
                    .map(f -> db.find("news", "healthReportId", s(f, "sourceId"))).filter(x -> x != null)
                    .map(ContentRoutes::news).collect(Collectors.toList());
            Page p = page(rows, r, "curPage", 10);
            return ok(obj("totalPage", p.total, "list", p.rows));
        });
        m.put("questionfavorite/list", r -> {
            List<JsonObject> rows = favourites(db, r.need("userId"), "2").stream()
                    .map(f -> db.find("questions", "questionId", s(f, "sourceId"))).filter(x -> x != null)
                    .map(QuestionRoutes::bean).collect(Collectors.toList());
            Page p = page(rows, r, "curPage", 10);
            return ok(obj("totalPage", p.total, "list", p.rows));
        });

        m.put("prize/myprizelist", r -> {
            String userId = r.need("userId");
            List<JsonObject> prizes = db.rows("prizes").stream().filter(x -> s(x, "userId").equals(userId))
                    .map(x -> pick(x, "prizeType", "prizeStatus", "prizeId", "prizeTypename", "validityDate", "prizeName", "prizeUrl"))
                    .collect(Collectors.toList());
            List<JsonObject> activities = db.rows("activities").stream().filter(x -> s(x, "userId").equals(userId))
                    .map(x -> pick(x, "activityId", "activityName", "activityImage", "activityDate", "activityUrl"))
                    .collect(Collectors.toList());
            return ok(obj("prize", array(prizes), "activity", array(activities)));
        });
        m.put("prize/activateprize", r -> {
            JsonObject q = db.must("questions", "questionId", r.need("relatedId"), "问题");
            if (!s(q, "userId").equals(r.need("userId"))) throw new Fail(2014, "这不是您的提问");
            if (!QuestionRoutes.overdue(q)) throw new Fail(2015, "该问题不能领取补偿券");
            if (db.find("prizes", "relatedId", s(q, "questionId")) != null) throw new Fail(2016, "您已经领取过了");
            long id = db.nextId("prizes", "prizeId");
            String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date((now() + 30 * 86400L) * 1000));
            db.arr("prizes").add(obj("prizeId", id, "userId", r.get("userId"), "prizeType", 1, "prizeStatus", 1, "prizeTypename", "优惠券",
                    "prizeName", "超时补偿券", "validityDate", until, "prizeUrl", "http://m.pharmacy.example/prize/" + id + ".html",
                    "relatedId", s(q, "questionId")));
            return ok(obj("prizeId", String.valueOf(id), "prizeInfo", "获得超时补偿券，有效期至" + until));
        });
        m.put("prize/deleteprize", r -> {
            JsonObject p = db.must("prizes", "prizeId", r.need("userPrizeId"), "奖品");
            if (!s(p, "userId").equals(r.need("userId"))) throw new Fail(1001, "奖品不存在");
            db.remove("prizes", p);
            return ok(null);
        });

        m.put("case/getlist", r -> {
            String userId = r.need("userId");
            List<JsonObject> rows = db.rows("cases").stream().filter(c -> s(c, "userId").equals(userId))
                    .sorted(Comparator.comparingLong(c -> -n(c, "caseId")))
                    .map(c -> pick(c, "caseId", "jobTitle", "content", "sex", "addTime")).collect(Collectors.toList());
            Page p = page(rows, r, "pageId", 10);
            return ok(p.rows, p.total);
        });
        m.put("case/getinfo", r -> {
            JsonObject c = ownCase(db, r);
            JsonObject o = pick(c, "caseId", "jobTitle", "content", "sex", "ageType", "age", "addTime");
            JsonArray pics = new JsonArray();
            JsonArray urls = c.getAsJsonArray("pics");
            for (int i = 0; i < urls.size(); i++) pics.add(obj("attachment", urls.get(i), "pictureId", i + 1));
            o.add("pic_arr", pics);
            return ok(o);
        });
        m.put("case/picupload", r -> picture(db, r));
        m.put("case/add", r -> {
            db.user(r.need("userId"));
            JsonObject c = obj("caseId", db.nextId("cases", "caseId"), "userId", r.get("userId"), "addTime", now());
            JsonObject out = saveCase(db, r, c);
            db.arr("cases").add(c);
            return out;
        });
        m.put("case/edit", r -> saveCase(db, r, ownCase(db, r)));
        m.put("case/delete", r -> {
            db.remove("cases", ownCase(db, r));
            return ok(null);
        });
    }
}
