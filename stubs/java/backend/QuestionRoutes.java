/*
 * Stand-in for the app's backend, written for this project: questions and answers (lists by type,
 * drug and keyword, detail, asking, follow-ups, supplements, ratings, my questions, expert
 * questions, question types, picture upload).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.*;

/**
 * Registers handlers that keep each question as a Store row whose answers array holds the answers,
 * and each answer holds its follow-ups in its own additional array. The list routes filter the
 * rows, sort them newest first by addTime and pass them to page with the curPage parameter. When
 * the asker opens a question's detail, readAnswers is set to the current answer count, so newReply
 * and the isNewReply flag in bean stay off until another answer arrives. Follow-ups, supplements,
 * ratings and deletion go through own, which throws Fail 2014 unless the request's userId is the
 * question's asker.
 */
final class QuestionRoutes {

    private QuestionRoutes() {
    }

    static JsonArray answers(JsonObject q) {
        return q.getAsJsonArray("answers");
    }

    /** Unanswered for more than 48 hours. */
    static boolean overdue(JsonObject q) {
        return answers(q).size() == 0 && now() - n(q, "addTime") > 48 * 3600;
    }

    /** Answers the asker has not opened yet. */
    static boolean newReply(JsonObject q) {
        return answers(q).size() > n(q, "readAnswers");
    }

    static boolean answeredBy(JsonObject q, String doctor) {
        for (int i = 0; i < answers(q).size(); i++) {
            if (s(answers(q).get(i).getAsJsonObject(), "ghDoctorId").equals(doctor)) return true;
        }
        return false;
    }

    /** A row of the question lists by type, drug and keyword. */
    private static JsonObject row(JsonObject q) {
        JsonObject o = pick(q, "questionId", "title", "content", "addTime");
        o.addProperty("replyCount", answers(q).size());
        return o;
    }

    /** A row of my questions: questionType 0 unanswered, 1 answered, 2 rated, 3 expired. */
    static JsonObject bean(JsonObject q) {
        JsonObject o = pick(q, "questionId", "title", "content", "status");
        o.addProperty("addTime", s(q, "addTime"));
        o.addProperty("questionType", answers(q).size() == 0 ? overdue(q) ? 3 : 0 : n(q, "is_evaluate") == 1 ? 2 : 1);
        o.addProperty("replyCount", String.valueOf(answers(q).size()));
        o.addProperty("isNewReply", newReply(q) ? 1 : 0);
        o.addProperty("isReaded", newReply(q) ? "0" : "1");
        return o;
    }

    private static List<JsonObject> questions(Store db, Predicate<JsonObject> which) {
        return db.rows("questions").stream().filter(which)
                .sorted(Comparator.comparingLong(q -> -n(q, "addTime"))).collect(Collectors.toList());
    }

    /** The question type asked for, or one of its child types. */
    private static boolean ofType(Store db, JsonObject q, String typeId) {
        if (s(q, "typeId").equals(typeId)) return true;
        JsonObject t = db.find("kitTypes", "typeId", typeId);
        if (t == null) return false;
        for (int i = 0; i < t.getAsJsonArray("child").size(); i++) {
            if (s(t.getAsJsonArray("child").get(i).getAsJsonObject(), "typeId").equals(s(q, "typeId"))) return true;
        }
        return false;
    }

    private static JsonObject own(Store db, Request r, JsonObject q) {
        if (!s(q, "userId").equals(r.need("userId"))) throw new Fail(2014, "这不是您的提问");
        return q;
    }

    private static JsonObject[] answer(Store db, String answerId) {
        for (JsonObject q : db.rows("questions")) {
            for (int i = 0; i < answers(q).size(); i++) {
                JsonObject a = answers(q).get(i).getAsJsonObject();
                if (s(a, "answerId").equals(answerId)) return new JsonObject[] {q, a};
            }
        }
        throw new Fail(1001, "回复不存在");
    }

    private static JsonArray attachment(Store db, Request r) {
        JsonArray pics = new JsonArray();
        byte[] pic = r.files.get("uploadAttachments");
        if (pic != null && pic.length > 0) pics.add(db.keep(pic, ".jpg"));
        return pics;
    }

    private static JsonObject detail(Store db, JsonObject q, String viewer) {
        boolean mine = !viewer.isEmpty() && viewer.equals(s(q, "userId"));
        if (mine) q.addProperty("readAnswers", answers(q).size());
        boolean late = overdue(q);
        JsonObject question = pick(q, "questionId", "title", "content", "evaluate", "age", "sex", "userId", "nick_name", "is_evaluate", "arrPic");
        question.addProperty("questionUrl", "http://m.pharmacy.example/question/" + s(q, "questionId") + ".html");
        question.addProperty("favorite", ContentRoutes.favourite(db, viewer, "2", s(q, "questionId")) == null ? 0 : 1);
        question.addProperty("add_time", s(q, "addTime"));
        question.addProperty("is_Special", n(q, "specialType") == 1 ? 1 : 0);
        // The app shows the 48-hour notice, the coupon and the supplement bar only while is_overdue is 0:
        // the question is closed once its coupon was claimed.
        boolean claimed = db.find("prizes", "relatedId", s(q, "questionId")) != null;
        question.addProperty("is_overdue", claimed ? 1 : 0);
        question.add("overtime", obj("status", late ? 1 : 0, "msg", late ? "您的问题超过48小时未获回复，可领取补偿券" : ""));
        question.addProperty("isCoupons", late && !claimed ? "1" : "0");
        question.addProperty("supplementEnabled", mine ? 1 : 0);
        question.add("supplement", q.get("supplement").deepCopy());
        JsonArray out = new JsonArray();
        for (int i = 0; i < answers(q).size(); i++) {
            JsonObject a = answers(q).get(i).getAsJsonObject().deepCopy();
            a.addProperty("evaluateEnabled", mine && n(a, "evaluate") == 0 ? 1 : 0);
            a.addProperty("additionalEnabled", mine ? 1 : 0);
            a.addProperty("parentAnswerId", "0");
            a.addProperty("reply_type", "0");
            for (int j = 0; j < a.getAsJsonArray("additional").size(); j++) {
                JsonObject x = a.getAsJsonArray("additional").get(j).getAsJsonObject();
                x.addProperty("evaluateEnabled", 0);
                x.addProperty("evaluate", 0);
                x.addProperty("additionalEnabled", 0);
                x.addProperty("avatarThumb", "");
            }
            out.add(a);
        }
        List<JsonObject> related = questions(db, x -> x != q && s(x, "typeId").equals(s(q, "typeId"))).stream().limit(3)
                .map(x -> obj("questionId", s(x, "questionId"), "title", s(x, "title"), "reply_count", String.valueOf(answers(x).size())))
                .collect(Collectors.toList());
        return ok(obj("question", question, "answer", out, "relatedQuestions", array(related)));
    }

    /** The expert's answered questions of one session, or a doctor's answered questions. */
    private static JsonObject replies(List<JsonObject> all, Request r) {
        Page p = page(all.stream().map(QuestionRoutes::row).collect(Collectors.toList()), r, "curPage", 10);
        JsonObject o = ok(p.rows, p.total);
        o.addProperty("curPage", Math.max(1, r.num("curPage", 1)));
        return o;
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("question/gettypequestion", r -> {
            String type = r.need("questionTypeId");
            Page p = page(questions(db, q -> ofType(db, q, type)).stream().map(QuestionRoutes::row).collect(Collectors.toList()), r, "curPage", 10);
            return ok(p.rows, p.total);
        });
        m.put("index/searchquestion", r -> {
            String key = r.need("searchName");
            Page p = page(questions(db, q -> has(s(q, "title") + s(q, "content"), key)).stream().map(QuestionRoutes::row)
                    .collect(Collectors.toList()), r, "curPage", 10);
            return ok(p.rows, p.total);
        });
        m.put("question/getdrugquestion", r -> {
            String drug = r.need("drugId");
            Page p = page(questions(db, q -> s(q, "drugId").equals(drug)).stream().map(QuestionRoutes::row).collect(Collectors.toList()),
                    r, "curPage", 10);
            return ok(p.rows, p.total);
        });
        Route types = r -> {
            String parent = r.get("questionTypeId").isEmpty() ? r.need("drugTypeId") : r.get("questionTypeId");
            return ok(array(db.rows("kitTypes").stream().filter(t -> s(t, "parentId").equals(parent)).map(t -> {
                JsonObject o = t.deepCopy();
                o.addProperty("name", s(t, "typeName"));
                return o;
            }).collect(Collectors.toList())));
        };
        m.put("question/getquetiontype", types);
        m.put("drug/getdrugtype", types);
        m.put("question/detail", r -> detail(db, db.must("questions", "questionId", r.need("questionId"), "问题"), r.get("userId")));
        m.put("question/addanswer", r -> {
            JsonObject[] qa = answer(db, r.need("answerId"));
            own(db, r, qa[0]);
            JsonObject u = db.user(r.get("userId"));
            long id = db.counter("answerId", 100);
            qa[1].getAsJsonArray("additional").add(obj("reply_type", "1", "answerId", String.valueOf(id), "content", r.need("content"),
                    "ghDoctorId", "", "userName", s(u, "userName"), "add_time", String.valueOf(now()), "att_pic", attachment(db, r),
                    "answerMode", "0", "voiceSrc", "", "parentAnswerId", s(qa[1], "answerId")));
            return obj("result", 1000, "description", "追问成功");
        });
        m.put("question/addsupplement", r -> {
            JsonObject q = own(db, r, db.must("questions", "questionId", r.need("questionId"), "问题"));
            q.getAsJsonArray("supplement").add(obj("content", r.need("content"), "add_time", String.valueOf(now()), "att_pic", attachment(db, r)));
            return obj("result", 1000, "description", "补充成功");
        });
        m.put("question/addevaluate", r -> {
            JsonObject[] qa = answer(db, r.need("answerId"));
            own(db, r, qa[0]);
            int evaluate = Integer.parseInt(r.need("evaluate").replaceAll("\\D", "0"));
            qa[1].addProperty("evaluate", evaluate);
            qa[0].addProperty("is_evaluate", 1);
            qa[0].addProperty("evaluate", String.valueOf(evaluate));
            return obj("result", 1000, "description", "评价成功");
        });
        m.put("index/submitquestion", r -> {
            String content = r.need("content");
            String userId = r.get("userId");
            JsonObject u = userId.isEmpty() ? null : db.user(userId);
            JsonArray pics = new JsonArray();
            for (int i = 1; i <= 9; i++) if (!r.get("pic" + i).isEmpty()) pics.add(r.get("pic" + i));
            long id = db.nextId("questions", "questionId");
            db.arr("questions").add(obj("questionId", id, "userId", userId, "nick_name", u == null ? "匿名用户" : s(u, "nickName"),
                    "title", content.length() > 20 ? content.substring(0, 20) : content, "content", content,
                    "typeId", r.get("typeId"), "drugId", r.get("drugId"), "periods", r.get("period"), "doctorId", r.get("doctorId"),
                    "specialType", r.num("specialType", 0), "sex", r.get("sex"), "age", r.get("age"), "ageType", r.get("ageType"),
                    "addTime", now(), "arrPic", pics, "status", 0, "evaluate", "", "is_evaluate", 0, "readAnswers", 0,
                    "supplement", new JsonArray(), "answers", new JsonArray()));
            return ok(obj("questionId", String.valueOf(id)));
        });
        m.put("question/getuserquestion", r -> {
            String userId = r.need("userId");
            Page p = page(questions(db, q -> s(q, "userId").equals(userId)).stream().map(QuestionRoutes::bean).collect(Collectors.toList()),
                    r, "curPage", 10);
            return ok(obj("totalPage", p.total, "list", p.rows));
        });
        m.put("special/getuserquestionlist", r -> {
            String userId = r.need("userId");
            String periods = r.need("periods");
            Page p = page(questions(db, q -> s(q, "userId").equals(userId) && s(q, "periods").equals(periods)).stream()
                    .map(QuestionRoutes::bean).collect(Collectors.toList()), r, "curPage", 10);
            return ok(p.rows, p.total);
        });
        m.put("question/detelequestion", r -> {
            db.remove("questions", own(db, r, db.must("questions", "questionId", r.need("questionId"), "问题")));
            return ok(null);
        });
        m.put("special/getquestionlist", r -> {
            String periods = r.need("periods");
            String doctor = r.get("doctorId");
            return replies(questions(db, q -> s(q, "periods").equals(periods) && answers(q).size() > 0
                    && (doctor.isEmpty() || s(q, "doctorId").equals(doctor))), r);
        });
        m.put("doctor/getquestionlist", r -> {
            String doctor = r.need("userId");
            return replies(questions(db, q -> answeredBy(q, doctor)), r);
        });
        m.put("index/picupload", r -> ContentRoutes.picture(db, r));
    }
}
