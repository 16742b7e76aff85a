/*
 * Stand-in for the app's backend, written for this project: doctors (nearby list by city,
 * department and distance, departments, cities, a doctor's page).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Store.*;

final class DoctorRoutes {

    private DoctorRoutes() {
    }

    private static boolean inDepartment(Store db, JsonObject d, String dep) {
        if (dep.matches("|全部") || dep.equals(s(d, "departmentName")) || dep.equals(s(d, "departmentId"))) return true;
        JsonObject parent = db.find("doctorDepartments", "departmentName", dep);
        if (parent == null) return false;
        for (JsonElement c : parent.getAsJsonArray("child")) {
            if (s(c.getAsJsonObject(), "departmentName").equals(s(d, "departmentName"))) return true;
        }
        return false;
    }

    /** Metres between two points given in degrees. */
    private static int distance(double lng1, double lat1, double lng2, double lat2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    static void add(Map<String, Route> m, Store db) {
        m.put("doctor/doctorlist", r -> {
            String city = r.get("cityName");
            String dep = r.get("departmentName");
            boolean located = r.get("longitude").matches("-?[\\d.]+") && r.get("latitude").matches("-?[\\d.]+");
            List<JsonObject> rows = db.rows("doctors").stream()
                    .filter(d -> city.matches("|全部") || city.equals(s(d, "cityName")) || city.equals(s(d, "area")))
                    .filter(d -> inDepartment(db, d, dep))
                    .map(d -> {
                        JsonObject o = pick(d, "doctorAvatar", "doctorName", "doctorTitle", "doctorLevel", "hospitalName", "departmentName",
                                "ghDoctorId", "peopleNumber", "praiseNumber", "supportServices", "lettersNumber");
                        o.addProperty("distance", located ? distance(Double.parseDouble(r.get("longitude")), Double.parseDouble(r.get("latitude")),
                                d.get("longitude").getAsDouble(), d.get("latitude").getAsDouble()) : 0);
                        return o;
                    })
                    .sorted(Comparator.comparingLong(o -> n(o, "distance"))).collect(Collectors.toList());
            Page p = page(rows, r, "curpage", 10);
            JsonObject o = ok(p.rows);
            o.addProperty("totalpage", p.total);
            return o;
        });
        m.put("doctor/departmentlist", r -> ok(db.arr("doctorDepartments").deepCopy()));
        m.put("doctor/citylist", r -> ok(db.arr("cities").deepCopy()));
        m.put("doctor/getdoctor", r -> {
            JsonObject d = db.must("doctors", "ghDoctorId", r.need("ghDoctorId"), "医生");
            JsonObject o = pick(d, "doctorAvatar", "doctorName", "doctorTitle", "doctorLevel", "doctorDescription", "hospitalName",
                    "departmentName", "schedules", "speciality");
            o.addProperty("doctorId", s(d, "ghDoctorId"));
            return ok(o);
        });
        m.put("doctor/doctorinfo", r -> {
            JsonObject d = db.must("doctors", "ghDoctorId", r.need("userId"), "医生");
            long answered = db.rows("questions").stream()
                    .filter(q -> QuestionRoutes.answeredBy(q, s(d, "ghDoctorId"))).count();
            return ok(obj("avatarThumb", s(d, "doctorAvatar"), "realName", s(d, "doctorName"), "jobTitle", s(d, "doctorTitle"),
                    "hospital", s(d, "hospitalName"), "goodTypeName", s(d, "departmentName"), "questionCount", String.valueOf(answered),
                    "favorableRate", String.valueOf(n(d, "praiseNumber") * 100 / Math.max(1, n(d, "peopleNumber")))));
        });
    }
}
