/*
 * Stand-in for the app's backend, written for this project: drugs (list with its filters,
 * categories, brands, detail, also in the old drug page's flat fields, price, search), comments
 * and labels, the family medicine chest (members and their collected drugs).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static backend.Store.*;

final class DrugRoutes {

    private static final String[] BASE = {"id", "companiesId", "companiesBrandId", "commonNameId", "pinyin", "isNotic", "madeFrom",
            "medicine", "content", "producter", "h5Url", "drugName", "specifications", "attributes", "price", "approvalNumber", "buyUrl",
            "commonName", "companies", "brand"};

    private DrugRoutes() {
    }

    private static List<JsonObject> comments(Store db, String drugId) {
        return db.rows("comments").stream().filter(c -> s(c, "drugId").equals(drugId))
                .sorted(Comparator.comparingLong(c -> -n(c, "id"))).collect(Collectors.toList());
    }

    private static JsonObject base(Store db, JsonObject d) {
        JsonObject o = pick(d, BASE);
        o.addProperty("commentNumber", comments(db, s(d, "id")).size());
        return o;
    }

    /** A list row: base, and the manual's indications. */
    private static JsonObject row(Store db, JsonObject d) {
        return obj("base", base(db, d), "manual", obj("indicationsAndFunctions", s(d, "indicationsAndFunctions")));
    }

    /** The old drug page's fields (DrugIntroBean) added to o: the drug flat, its items taken from the manual's sections. */
    private static JsonObject intro(JsonObject d, JsonObject o) {
        o.addProperty("drugId", s(d, "id"));
        o.addProperty("drugName", s(d, "drugName"));
        o.addProperty("brand", s(d.getAsJsonObject("brand"), "brandName"));
        o.addProperty("drugStandard", s(d, "specifications"));
        o.addProperty("drugFactory", s(d, "producter"));
        o.addProperty("listImage", s(d, "listImage"));
        String[] items = {"成分", "drugElements", "性状", "drugCharacter", "适应症", "drugMainCure", "用法用量", "drugUsage", "注意事项", "drugAttention"};
        for (JsonElement e : d.getAsJsonArray("manual")) {
            for (int i = 0; i < items.length; i += 2) {
                if (s(e.getAsJsonObject(), "title").equals(items[i])) o.addProperty(items[i + 1], s(e.getAsJsonObject(), "content"));
            }
        }
        return o;
    }

    /** The drug's category is the one asked for or one of its children. */
    private static boolean inCategory(Store db, String list, String sub, String drugCat, String wanted) {
        if (drugCat.equals(wanted)) return true;
        JsonObject parent = db.find(list, "id", wanted);
        if (parent == null) return false;
        for (JsonElement c : parent.getAsJsonArray(sub)) if (s(c.getAsJsonObject(), "id").equals(drugCat)) return true;
        return false;
    }

    private static boolean matches(Store db, JsonObject d, Request r) {
        if (!r.get("departmentId").isEmpty() && !inCategory(db, "drugDepartments", "subDepartment", s(d, "departmentId"), r.get("departmentId"))) return false;
        if (!r.get("bodyPartId").isEmpty() && !inCategory(db, "bodyParts", "subBodyPart", s(d, "bodyPartId"), r.get("bodyPartId"))) return false;
        for (String k : new String[] {"specialCategoryId", "commonNameId", "companiesId"}) {
            if (!r.get(k).isEmpty() && !r.get(k).equals(s(d, k))) return false;
        }
        if (!r.get("companiesBrandId").isEmpty() && !Arrays.asList(r.get("companiesBrandId").split(",")).contains(s(d, "companiesBrandId"))) return false;
        for (String k : new String[] {"homeBasicDrugs", "medicareDrug", "isNotic", "madeFrom", "medicine"}) {
            if (r.get(k).equals("1") && n(d, k) != 1 || r.get(k).equals("2") && n(d, k) == 1) return false;
        }
        return true;
    }

    private static boolean member(Store db, String userId, String memberId) {
        db.user(userId);
        if (memberId.equals("0")) return true;
        for (JsonObject f : db.rows("families")) if (s(f, "userId").equals(userId) && s(f, "memberId").equals(memberId)) return true;
        throw new Fail(1001, "家庭成员不存在");
    }

    private static List<JsonObject> collected(Store db, String userId, String memberId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : db.rows("collections")) {
            JsonObject d = db.find("drugs", "id", s(c, "drugId"));
            if (d != null && s(c, "userId").equals(userId) && s(c, "memberId").equals(memberId)) out.add(row(db, d));
        }
        return out;
    }

    private static JsonObject collection(Store db, Request r) {
        String userId = r.need("userId");
        String memberId = r.need("memberId");
        String drugId = r.need("drugId");
        member(db, userId, memberId);
        db.must("drugs", "id", drugId, "药品");
        for (JsonObject c : db.rows("collections")) {
            if (s(c, "userId").equals(userId) && s(c, "memberId").equals(memberId) && s(c, "drugId").equals(drugId)) return c;
        }
        return null;
    }

    /** The labels with, for each choice, how many comments on the drug chose it. */
    private static JsonArray labels(Store db, String drugId, int limit) {
        List<JsonObject> said = comments(db, drugId);
        JsonArray out = new JsonArray();
        for (JsonObject l : db.rows("labels")) {
            if (limit >= 0 && out.size() >= limit) break;
            JsonArray contents = new JsonArray();
            for (JsonElement name : l.getAsJsonArray("contents")) {
                long count = said.stream().filter(c -> c.has("labels") && c.getAsJsonArray("labels").contains(name)).count();
                contents.add(obj("name", name, "count", count));
            }
            out.add(obj("id", l.get("id"), "title", s(l, "title"), "selectType", l.get("selectType"), "medicineLabelContentList", contents));
        }
        return out;
    }

    /** The names chosen in labelArr, the JSON of the app's label list: every "name" in it. */
    private static JsonArray chosen(String labelArr) {
        JsonArray names = new JsonArray();
        if (labelArr.isEmpty()) return names;
        collectNames(JsonParser.parseString(labelArr), names);
        return names;
    }

    private static void collectNames(JsonElement e, JsonArray names) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectNames(x, names);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getKey().equals("name") && x.getValue().isJsonPrimitive()) names.add(x.getValue());
            else collectNames(x.getValue(), names);
        }
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("drug/list", r -> {
            List<JsonObject> rows = db.rows("drugs").stream().filter(d -> matches(db, d, r)).map(d -> row(db, d)).collect(Collectors.toList());
            if (r.get("commentSort").matches("desc|asc")) {
                rows.sort(Comparator.comparingLong(x -> (r.get("commentSort").equals("desc") ? -1 : 1) * n(x.getAsJsonObject("base"), "commentNumber")));
            }
            Page p = page(rows, r, "page", 10);
            return ok(p.rows, p.total);
        });
        m.put("companiesbrand/list", r -> {
            Map<String, JsonArray> letters = new TreeMap<String, JsonArray>();
            for (JsonObject b : db.rows("brands")) {
                letters.computeIfAbsent(s(b, "firstLetter"), k -> new JsonArray()).add(pick(b, "id", "title"));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : letters.entrySet()) out.add(obj("letterName", e.getKey(), "letterContentList", e.getValue()));
            JsonObject o = ok(out);
            o.add("letterList", out);
            return o;
        });
        m.put("category/department", r -> ok(db.arr("drugDepartments").deepCopy()));
        m.put("category/bodypart", r -> ok(db.arr("bodyParts").deepCopy()));
        m.put("category/appindex", r -> ok(db.arr("appIndex").deepCopy()));
        m.put("drug/detail", r -> {
            JsonObject d = db.must("drugs", "id", r.need("drugId"), "药品");
            return ok(intro(d, obj("base", base(db, d), "manual", d.get("manual").deepCopy())));
        });
        m.put("drug/getdrugprice", r -> {
            JsonObject d = db.must("drugs", "id", r.need("drugId"), "药品");
            if (!r.get("approvalNumber").isEmpty() && !r.get("approvalNumber").equals(s(d, "approvalNumber"))) throw new Fail(1001, "没有价格信息");
            return ok(obj("price", d.get("price"), "buyUrl", s(d, "buyUrl")));
        });

        m.put("collection/add", r -> {
            if (collection(db, r) != null) throw new Fail(2011, "已经加入药箱了");
            db.arr("collections").add(obj("userId", r.get("userId"), "memberId", r.get("memberId"), "drugId", r.get("drugId")));
            return obj("result", 1000, "description", "已加入药箱");
        });
        m.put("collection/delete", r -> {
            JsonObject c = collection(db, r);
            if (c == null) throw new Fail(1001, "药箱里没有这个药");
            db.remove("collections", c);
            return obj("result", 1000, "description", "已移出药箱");
        });
        m.put("collection/list", r -> {
            member(db, r.need("userId"), r.need("memberId"));
            List<JsonObject> rows = collected(db, r.get("userId"), r.get("memberId"));
            Page p = page(rows, r, "page", 10);
            return ok(obj("list", p.rows, "count", rows.size()));
        });
        m.put("family/list", r -> {
            JsonObject u = db.user(r.need("userId"));
            JsonArray out = new JsonArray();
            out.add(obj("name", s(u, "name").isEmpty() ? s(u, "userName") : s(u, "name"), "memberId", "0", "sex", n(u, "sex"), "age", n(u, "age"),
                    "collectionList", array(collected(db, s(u, "userId"), "0"))));
            for (JsonObject f : db.rows("families")) {
                if (!s(f, "userId").equals(s(u, "userId"))) continue;
                out.add(obj("name", s(f, "name"), "memberId", s(f, "memberId"), "sex", n(f, "sex"), "age", n(f, "age"),
                        "collectionList", array(collected(db, s(u, "userId"), s(f, "memberId")))));
            }
            return ok(out);
        });
        m.put("family/oppt", r -> {
            JsonObject u = db.user(r.need("userId"));
            String id = r.need("id");
            JsonObject f;
            if (id.equals("0")) {
                f = u;
            } else if (id.equals("-1")) {
                f = obj("userId", r.get("userId"), "memberId", db.nextId("families", "memberId"));
                db.arr("families").add(f);
            } else {
                f = db.must("families", "memberId", id, "家庭成员");
                if (!s(f, "userId").equals(r.get("userId"))) throw new Fail(1001, "家庭成员不存在");
            }
            f.addProperty("name", r.need("name"));
            f.addProperty("sex", r.num("sex", 1));
            f.addProperty("age", r.num("age", 0));
            return ok(obj("memberId", id.equals("-1") ? s(f, "memberId") : id));
        });
        m.put("family/delete", r -> {
            String userId = r.need("userId");
            String memberId = r.need("memberId");
            if (memberId.equals("0")) throw new Fail(2017, "不能删除本人");
            JsonObject f = db.must("families", "memberId", memberId, "家庭成员");
            if (!s(f, "userId").equals(userId)) throw new Fail(1001, "家庭成员不存在");
            db.remove("families", f);
            for (JsonObject c : db.rows("collections")) if (s(c, "userId").equals(userId) && s(c, "memberId").equals(memberId)) db.remove("collections", c);
            return ok(null);
        });

        m.put("comment/get", r -> {
            String drugId = r.need("drugId");
            db.must("drugs", "id", drugId, "药品");
            String viewer = r.get("userId");
            List<JsonObject> rows = comments(db, drugId).stream().map(c -> {
                JsonObject o = pick(c, "id", "userId", "drugId", "content", "status", "addTime", "userName", "source", "anonymous");
                if (s(c, "anonymous").equals("2")) o.addProperty("userName", "匿名用户");
                long useful = db.rows("usefuls").stream().filter(u -> s(u, "commentId").equals(s(c, "id"))).count();
                boolean mine = db.rows("usefuls").stream().anyMatch(u -> s(u, "commentId").equals(s(c, "id")) && s(u, "userId").equals(viewer));
                o.addProperty("useful", useful);
                o.addProperty("isMyUserFul", mine ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
            Page p = page(rows, r, "page", 10);
            return ok(obj("commentList", p.rows, "labelList", labels(db, drugId, -1)), p.total);
        });
        m.put("label/list", r -> ok(labels(db, db.must("drugs", "id", r.need("drugId"), "药品").get("id").getAsString(), r.num("limit", -1))));
        m.put("comment/useful", r -> {
            String commentId = r.need("commentId");
            String userId = r.need("userId");
            db.must("comments", "id", commentId, "评论");
            JsonObject mark = null;
            for (JsonObject u : db.rows("usefuls")) if (s(u, "commentId").equals(commentId) && s(u, "userId").equals(userId)) mark = u;
            if (r.need("act").equals("add")) {
                if (mark != null) throw new Fail(2018, "您已经点过有用了");
                db.arr("usefuls").add(obj("commentId", commentId, "userId", userId));
            } else {
                if (mark == null) throw new Fail(1001, "您还没有点过有用");
                db.remove("usefuls", mark);
            }
            return ok(null);
        });
        m.put("comment/add", r -> {
            JsonObject u = db.user(r.need("userId"));
            db.must("drugs", "id", r.need("drugId"), "药品");
            long id = db.nextId("comments", "id");
            db.arr("comments").add(obj("id", id, "userId", s(u, "userId"), "userName", s(u, "userName"), "drugId", r.get("drugId"),
                    "content", r.need("content"), "status", 1, "addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                    "source", "1", "anonymous", r.get("anonymous").isEmpty() ? "1" : r.get("anonymous"), "labels", chosen(r.get("labelArr"))));
            return ok(obj("id", id));
        });

        m.put("yaopinapi/search", r -> {
            String key = r.need("keyword");
            List<JsonObject> rows = db.rows("drugs").stream()
                    .filter(d -> has(s(d, "drugName") + s(d, "commonName") + s(d, "brand") + s(d, "pinyin") + s(d, "producter"), key))
                    .map(d -> obj("id", s(d, "id"), "name", s(d, "drugName"), "company", s(d, "producter"))).collect(Collectors.toList());
            Page p = page(rows, r, "page", 10);
            return ok(obj("keyword", key, "list", p.rows), p.total);
        });
        m.put("search/relation", r -> {
            String key = r.need("keyword");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if (r.get("type").equals("name")) {
                for (JsonObject d : db.rows("drugs")) {
                    if (has(s(d, "drugName") + s(d, "commonName"), key)) rows.add(obj("id", s(d, "id"), "name", s(d, "drugName"), "type", "name"));
                }
            } else {
                for (JsonObject d : db.rows("drugs")) {
                    String name = s(d.getAsJsonObject("commonName"), "commonName");
                    JsonObject o = obj("id", s(d, "commonNameId"), "name", name, "type", "commonNameId");
                    if (has(name + s(d.getAsJsonObject("commonName"), "pinyin"), key) && !rows.contains(o)) rows.add(o);
                }
                for (JsonObject b : db.rows("brands")) {
                    if (has(s(b, "title"), key)) rows.add(obj("id", s(b, "id"), "name", s(b, "title"), "type", "companiesBrandId"));
                }
                for (JsonObject c : db.rows("drugDepartments")) {
                    for (JsonElement e : c.getAsJsonArray("subDepartment")) {
                        JsonObject sub = e.getAsJsonObject();
                        if (has(s(sub, "name"), key)) rows.add(obj("id", s(sub, "id"), "name", s(sub, "name"), "type", "departmentId"));
                    }
                }
            }
            return ok(obj("keyword", key, "list", array(rows)));
        });
    }
}
