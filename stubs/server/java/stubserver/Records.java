// A small working replacement standing in for the university's servers, which cannot be had here:
// one university's records (read from the data file, see DATA.md) and what calls store while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

class Records {
    static final String[] DAYS = {"Воскресенье", "Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота"};

    /** One student's mark in one lesson's attendance roll. */
    static class Mark {
        int id, student, group, subject, type, time, teacher, year, sem, mark = 1, workOut;
        String date;
    }

    final JsonObject data;
    final int year, sem;
    final List<JsonObject> lessons;
    final List<Mark> marks = new ArrayList<>();
    final Set<String> removed = new HashSet<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();

    Records(JsonObject data) {
        this.data = data;
        year = num(data, "YearID");
        sem = num(data, "CemesterID");
        lessons = all("Lessons");
        lessons.sort(Comparator.comparingInt((JsonObject l) -> num(l, "WeekDayID")).thenComparingInt(l -> num(l, "TimeID")));
    }

    // ---- helpers ----

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
        }
        return o;
    }

    List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(table)) {
            for (JsonElement e : data.getAsJsonArray(table)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static <T> List<T> filter(List<T> from, Predicate<T> p) {
        List<T> list = new ArrayList<>();
        for (T o : from) {
            if (p.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return filter(all(table), p);
    }

    JsonObject byId(String table, int id) {
        List<JsonObject> l = where(table, o -> num(o, "ID") == id);
        return l.isEmpty() ? null : l.get(0);
    }

    String name(String table, int id, String key) {
        return str(byId(table, id), key);
    }

    String semName(int id) {
        return str(data.getAsJsonObject("CemesterNames"), String.valueOf(id));
    }

    /** The user of that table whose Login and Password are the request's authen. */
    JsonObject user(String table, JsonObject req) {
        JsonObject a = req.has("authen") && req.get("authen").isJsonObject() ? req.getAsJsonObject("authen") : null;
        if (a == null || str(a, "Login").isEmpty()) {
            return null;
        }
        List<JsonObject> l = where(table, u -> str(u, "Login").equals(str(a, "Login"))
                && str(u, "Password").equals(str(a, "Password")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The signed-in user, only when the id the request names is that user's. */
    JsonObject user(String table, JsonObject req, String idKey) {
        JsonObject u = user(table, req);
        return u != null && num(u, "ID") == num(req, idKey) ? u : null;
    }

    boolean current(int y, int s) {
        return y == year && s == sem;
    }

    static List<Integer> distinct(List<JsonObject> list, String key) {
        Set<Integer> s = new LinkedHashSet<>();
        for (JsonObject o : list) {
            s.add(num(o, key));
        }
        return new ArrayList<>(s);
    }

    JsonArray days(Predicate<JsonObject> which, String listKey, Function<JsonObject, JsonObject> row) {
        JsonArray days = new JsonArray();
        for (int d = 0; d < 7; d++) {
            JsonArray items = new JsonArray();
            for (JsonObject l : lessons) {
                if (num(l, "WeekDayID") == d && which.test(l)) {
                    items.add(row.apply(l));
                }
            }
            if (items.size() > 0) {
                days.add(obj("WeekDayName", DAYS[d], "WeekDayID", d, listKey, items));
            }
        }
        return days;
    }

    JsonObject counts(JsonObject to, List<Mark> l) {
        to.addProperty("AllCount", l.size());
        to.addProperty("AbsentCount", filter(l, m -> m.mark == 0).size());
        return to;
    }

    // ---- answers ----

    JsonElement vyzi(String self) {
        List<JsonObject> list = all("Vyzi");
        list.sort(Comparator.comparingInt(v -> num(v, "IDVyz")));
        JsonArray a = new JsonArray();
        for (JsonObject v : list) {
            a.add(obj("IDVyz", num(v, "IDVyz"), "NameVyz", str(v, "NameVyz"),
                    "IPVyz", str(v, "IPVyz").replace("${self}", self), "AppVersion", num(v, "AppVersion")));
        }
        return obj("Vyzi", a);
    }

    JsonElement problems() {
        JsonArray a = new JsonArray();
        all("Problems").forEach(p -> a.add(pick(p, "Value", "Text")));
        return obj("ProblemList", a);
    }

    /** Answers a POST to /api/{call} (call in lower case); null means 400, a bad request. */
    JsonElement answer(String call, JsonObject req) {
        switch (call) {
            case "studentlogin": return studentLogin(req);
            case "teacherlogin": return login(user("Teachers", req), "TeacherID");
            case "dekanatlogin": return login(user("Dekanat", req), "ID");
            case "studentflagformobile": return obj("FlagForMobile", 2);
            case "token": return token(req);
            case "studyschedule": return studySchedule(req);
            case "studycard": return studyCard(req);
            case "studentdisciplines": return disciplines(req);
            case "studentstat": return studentStat(req);
            case "payment": return payment(req);
            case "announce": return announces(req);
            case "announce/announcestatus": return removeAnnounce(req);
            case "feedback": return feedback(req);
            case "mobilumkfile/download": return materials(req);
            case "teacherschedule": return teacherSchedule(req);
            case "mobileattendance": return roll(req);
            case "mobileattendance/presentorabsent": return setMark(req, "IdAttendance");
            case "teacherstat": return teacherStat(req);
            case "mobileattendance/workouts": return workOuts(req);
            case "mobileattendance/setworkout": return setMark(req, "WorkOut");
            case "times": return times(req);
            case "times/faculty": return faculties(req);
            case "times/schedule": return deanSchedule(req);
            default: return null;
        }
    }

    JsonElement studentLogin(JsonObject req) {
        JsonObject o = login(user("Students", req), "StudentID");
        o.addProperty("FlagForMobile", 2); // paid access is a purchase; the replacement never grants it
        return o;
    }

    JsonObject login(JsonObject u, String idKey) {
        return obj(idKey, num(u, "ID"), "FullName", str(u, "FullName"));
    }

    JsonElement token(JsonObject req) {
        tokens.put(str(req, "StudentID"), str(req, "Token"));
        return obj("StudentID", num(req, "StudentID"));
    }

    JsonElement studySchedule(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        if (s == null) {
            return obj("StudentID", 0);
        }
        int g = num(s, "GroupID");
        return obj("StudentID", num(s, "ID"), "GroupName", name("Groups", g, "Name"), "GroupID", g,
                "CemesterName", semName(sem), "CemesterID", sem,
                "WeekDays", days(l -> num(l, "GroupID") == g, "ScheduleDiciples", l -> obj(
                        "Name", name("Subjects", num(l, "SubjectID"), "Name"),
                        "StudyTypeName", name("StudyTypes", num(l, "StudyTypeID"), "Name"),
                        "EveryWeek", num(l, "EveryWeek"), "AuditoriaNumber", str(l, "Aud"),
                        "TeacherName", name("Teachers", num(l, "TeacherID"), "FullName"),
                        "Time", name("Times", num(l, "TimeID"), "Name"),
                        "ID", num(l, "SubjectID"), "TeacherID", num(l, "TeacherID"))));
    }

    JsonElement studyCard(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        int c = num(req, "CemesterID");
        JsonArray a = new JsonArray();
        where("Grades", g -> s != null && num(g, "StudentID") == num(s, "ID") && num(g, "CemesterID") == c)
                .forEach(g -> a.add(pick(g, "Name", "Credit", "Ball", "EstimationName", "DeliveryDate")));
        if (a.size() == 0) {
            return obj("StudentID", 0);
        }
        return obj("StudentID", num(s, "ID"), "GroupName", name("Groups", num(s, "GroupID"), "Name"),
                "Cemesters", arr(obj("CemesterName", semName(c), "Diciplines", a)));
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    JsonElement disciplines(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        int c = num(req, "CemesterID");
        JsonArray a = new JsonArray();
        where("Disciplines", d -> s != null && num(d, "GroupID") == num(s, "GroupID") && num(d, "CemesterID") == c)
                .forEach(d -> a.add(pick(d, "DisciplineName", "TeacherName", "TypeExam", "Potok", "Kredit")));
        return obj("StudentID", num(s, "ID"), "Disciplines", a);
    }

    JsonElement studentStat(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        int y = num(req, "YearID"), c = num(req, "CemesterID"), g = num(req, "GroupID"), id = num(s, "ID");
        List<JsonObject> ls = filter(lessons, l -> s != null && current(y, c) && num(l, "GroupID") == g);
        JsonArray subjects = new JsonArray();
        for (int subj : distinct(ls, "SubjectID")) {
            JsonArray types = new JsonArray();
            for (int t : distinct(filter(ls, l -> num(l, "SubjectID") == subj), "StudyTypeID")) {
                types.add(counts(obj("StudyTypeName", name("StudyTypes", t, "Name")), filter(marks, m -> m.student == id
                        && m.subject == subj && m.type == t && m.year == y && m.sem == c)));
            }
            subjects.add(obj("SubjectID", subj, "SubjectName", name("Subjects", subj, "Name"), "StudyTypeInfos", types));
        }
        return obj("YearID", y, "CemesterName", semName(c), "GroupName", s == null ? "" : name("Groups", g, "Name"),
                "SubjectInfos", subjects);
    }

    JsonElement payment(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        String group = s == null ? "" : name("Groups", num(s, "GroupID"), "Name");
        JsonArray pays = new JsonArray(), dates = new JsonArray();
        int dolg = 0;
        for (JsonObject p : where("Payments", p -> s != null && num(p, "StudentID") == num(s, "ID"))) {
            int d = num(p, "Contract") - num(p, "Paid");
            dolg += d;
            pays.add(obj("StudyYear", str(p, "StudyYear"), "Kurs", num(p, "Kurs"), "GroupName", group,
                    "Contract", num(p, "Contract"), "Paid", num(p, "Paid"), "Dolg", d));
        }
        where("PaymentDates", p -> s != null && num(p, "StudentID") == num(s, "ID"))
                .forEach(p -> dates.add(pick(p, "PaymentDate", "PaymentSum", "PaymentType", "PaymentGoal")));
        return obj("FullName", str(s, "FullName"), "Dolg", dolg, "Account", str(s, "Account"), "GroupName", group,
                "Payments", pays, "PaymentDates", dates);
    }

    List<JsonObject> notices(JsonObject s) {
        List<JsonObject> l = where("Notices", n -> s != null && (num(n, "GroupID") == 0 || num(n, "GroupID") == num(s, "GroupID"))
                && !removed.contains(num(s, "ID") + ":" + num(n, "ID")));
        l.sort(Comparator.comparing((JsonObject n) -> str(n, "RecordTimeStamp")).reversed());
        return l;
    }

    JsonElement announces(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        JsonArray a = new JsonArray();
        for (JsonObject n : notices(s)) {
            a.add(obj("StudentID", num(s, "ID"), "AddInfo", str(n, "AddInfo"),
                    "RecordTimeStamp", str(n, "RecordTimeStamp"), "MobileAnnounceDetailID", num(n, "ID")));
        }
        return obj("Announces", a);
    }

    JsonElement removeAnnounce(JsonObject req) {
        JsonObject s = user("Students", req);
        int id = num(req, "ID");
        if (notices(s).stream().noneMatch(n -> num(n, "ID") == id)) {
            return obj("ID", 0);
        }
        removed.add(num(s, "ID") + ":" + id);
        return obj("ID", id);
    }

    JsonElement feedback(JsonObject req) {
        if (user("Students", req, "StudentID") == null || str(req, "ContentText").trim().isEmpty()
                || !str(req, "Email").contains("@")) {
            return null;
        }
        JsonObject f = pick(req, "StudentID", "Phone", "ProblemID", "Email", "ContentText");
        feedbacks.add(f);
        return obj("ID", feedbacks.size());
    }

    JsonElement materials(JsonObject req) {
        JsonObject s = user("Students", req, "StudentID");
        int g = num(req, "GroupID"), subj = num(req, "SubjectID");
        JsonObject sub = byId("Subjects", subj);
        boolean ok = s != null && sub != null && g == num(s, "GroupID")
                && !filter(lessons, l -> num(l, "GroupID") == g && num(l, "SubjectID") == subj).isEmpty();
        return obj("Links", ok && sub.has("Links") ? sub.get("Links") : new JsonArray(),
                "Files", ok && sub.has("Files") ? sub.get("Files") : new JsonArray());
    }

    JsonElement teacherSchedule(JsonObject req) {
        JsonObject t = user("Teachers", req, "ID");
        if (t == null) {
            return obj("TeacherID", 0);
        }
        int id = num(t, "ID");
        return obj("TeacherID", id, "FullName", str(t, "FullName"), "YearID", year, "CemesterID", sem,
                "CemesterName", semName(sem), "TeacherDays", days(l -> num(l, "TeacherID") == id, "TeacherDiciplines", l -> obj(
                        "Name", name("Subjects", num(l, "SubjectID"), "Name"),
                        "StudyTypeName", name("StudyTypes", num(l, "StudyTypeID"), "Name"),
                        "EveryWeek", num(l, "EveryWeek"), "AuditoriaNumber", str(l, "Aud"),
                        "GroupName", name("Groups", num(l, "GroupID"), "Name"),
                        "Time", name("Times", num(l, "TimeID"), "Name"), "TimeID", num(l, "TimeID"),
                        "GroupID", num(l, "GroupID"), "StudyTypeID", num(l, "StudyTypeID"), "ID", num(l, "SubjectID"))));
    }

    /** That lesson's roll for that date; the first call creates it with every student present. */
    JsonElement roll(JsonObject req) {
        JsonObject t = user("Teachers", req, "EmployeeID");
        int g = num(req, "GroupID"), subj = num(req, "SubjectID"), type = num(req, "StudyTypeID"), time = num(req, "IdTime");
        String date = str(req, "ExecDate");
        JsonArray a = new JsonArray();
        if (t == null || filter(lessons, l -> num(l, "GroupID") == g && num(l, "SubjectID") == subj && num(l, "StudyTypeID") == type
                && num(l, "TimeID") == time && num(l, "TeacherID") == num(t, "ID")).isEmpty()) {
            return a;
        }
        Predicate<Mark> same = m -> m.group == g && m.subject == subj && m.type == type && m.time == time
                && m.teacher == num(t, "ID") && m.date.equals(date);
        if (filter(marks, same).isEmpty()) {
            for (JsonObject st : where("Students", st -> num(st, "GroupID") == g)) {
                Mark m = new Mark();
                m.id = marks.size() + 1;
                m.student = num(st, "ID");
                m.group = g;
                m.subject = subj;
                m.type = type;
                m.time = time;
                m.teacher = num(t, "ID");
                m.year = num(req, "AcadYearID");
                m.sem = num(req, "IdWs");
                m.date = date;
                marks.add(m);
            }
        }
        for (Mark m : filter(marks, same)) {
            a.add(obj("MobileAttendanceID", m.id, "FullName", name("Students", m.student, "FullName"), "IdAttandance", m.mark));
        }
        return a;
    }

    /** Stores a mark (IdAttendance) or a work-off count (WorkOut) on one of the teacher's roll entries. */
    JsonElement setMark(JsonObject req, String key) {
        JsonObject t = user("Teachers", req);
        int id = num(req, "MobileAttendanceID");
        List<Mark> l = filter(marks, m -> t != null && m.id == id && m.teacher == num(t, "ID"));
        if (l.isEmpty()) {
            return obj("MobileAttendanceID", 0);
        }
        if (key.equals("WorkOut")) {
            l.get(0).workOut = num(req, key);
        } else {
            l.get(0).mark = num(req, key);
        }
        return obj("MobileAttendanceID", id, key, num(req, key));
    }

    JsonElement teacherStat(JsonObject req) {
        JsonObject t = user("Teachers", req, "TeacherID");
        int y = num(req, "YearID"), c = num(req, "CemesterID"), tid = num(t, "ID");
        List<JsonObject> ls = filter(lessons, l -> t != null && current(y, c) && num(l, "TeacherID") == tid);
        JsonArray subjects = new JsonArray();
        for (int subj : distinct(ls, "SubjectID")) {
            List<JsonObject> bySubj = filter(ls, l -> num(l, "SubjectID") == subj);
            JsonArray types = new JsonArray();
            for (int type : distinct(bySubj, "StudyTypeID")) {
                JsonArray groups = new JsonArray();
                for (int g : distinct(filter(bySubj, l -> num(l, "StudyTypeID") == type), "GroupID")) {
                    JsonArray stats = new JsonArray();
                    for (JsonObject st : where("Students", st -> num(st, "GroupID") == g)) {
                        stats.add(counts(obj("StudentID", num(st, "ID"), "FullName", str(st, "FullName")),
                                filter(marks, m -> m.student == num(st, "ID") && m.teacher == tid && m.subject == subj
                                        && m.type == type && m.year == y && m.sem == c)));
                    }
                    groups.add(obj("GroupID", g, "GroupName", name("Groups", g, "Name"), "StudentStats", stats));
                }
                types.add(obj("StudyTypeID", type, "StudyTypeFullName", name("StudyTypes", type, "FullName"), "GroupInfos", groups));
            }
            subjects.add(obj("SubjectID", subj, "SubjectName", name("Subjects", subj, "Name"), "StudyTypeInfos", types));
        }
        return obj("YearID", y, "CemesterName", semName(c), "SubjectInfos", subjects);
    }

    JsonElement workOuts(JsonObject req) {
        JsonObject t = user("Teachers", req, "EmployeeID");
        int st = num(req, "StudentID"), subj = num(req, "SubjectID"), y = num(req, "AcadYearID"), c = num(req, "IdWs");
        JsonArray a = new JsonArray();
        for (Mark m : filter(marks, m -> t != null && m.teacher == num(t, "ID") && m.student == st && m.subject == subj
                && m.year == y && m.sem == c && m.mark == 0)) {
            a.add(obj("MobileAttendanceID", m.id, "StudentName", name("Students", m.student, "FullName"),
                    "ExecDate", m.date + "T00:00:00", "StudyTypeName", name("StudyTypes", m.type, "Name"), "WorkOut", m.workOut));
        }
        return a;
    }

    JsonElement times(JsonObject req) {
        JsonArray a = new JsonArray();
        if (user("Dekanat", req, "ID") != null) {
            all("Times").forEach(t -> a.add(obj("TimeID", num(t, "ID"), "TimeDesc", str(t, "Name"))));
        }
        return a;
    }

    JsonElement faculties(JsonObject req) {
        JsonArray a = new JsonArray();
        if (user("Dekanat", req, "ID") != null && current(num(req, "StudyYearNumber"), num(req, "CemesterID"))) {
            all("Faculties").forEach(f -> a.add(obj("FacultyFullName", str(f, "Name"), "FacultyID", num(f, "ID"))));
        }
        return a;
    }

    JsonElement deanSchedule(JsonObject req) {
        JsonArray a = new JsonArray();
        if (user("Dekanat", req, "ID") == null || !current(num(req, "StudyYearNumber"), num(req, "CemesterID"))) {
            return a;
        }
        for (JsonObject l : lessons) {
            JsonObject g = byId("Groups", num(l, "GroupID"));
            if (num(g, "FacultyID") == num(req, "FacultyID") && num(g, "Course") == num(req, "RateID")
                    && num(l, "WeekDayID") == num(req, "WeekID") && num(l, "TimeID") == num(req, "TimeID")) {
                a.add(obj("GroupName", str(g, "Name"), "GroupID", num(g, "ID"),
                        "SubjectName", name("Subjects", num(l, "SubjectID"), "Name"), "SubjectID", num(l, "SubjectID"),
                        "AudNumber", str(l, "Aud"), "StudyTypeID", num(l, "StudyTypeID"), "TimeID", num(l, "TimeID"),
                        "WeekDayID", num(l, "WeekDayID"), "EmployeeName", name("Teachers", num(l, "TeacherID"), "FullName"),
                        "EmployeeID", num(l, "TeacherID")));
            }
        }
        return a;
    }
}
