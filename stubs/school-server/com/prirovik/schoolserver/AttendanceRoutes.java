/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens. */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance, leave, leaving school, news and events. Tables: attendance (stuId, date dd-MM-yyyy,
 * status P/A/W/H/O/V, desc), leaves (applications), studentDues, leavingConsents, news, events.
 */
final class AttendanceRoutes {
    private AttendanceRoutes() {
    }

    static void register() {
        route("attendance/getStudentPresentCount", AttendanceRoutes::presentCount);
        route("attendance/getDayWiseMonthInfo", r -> Collections.singletonMap("studentAttendance",
                find("attendance", r, "org:orgId", "stu:stuId")));
        route("attendance/getStuAbsentDates", AttendanceRoutes::absentDates);
        route("leave/applyStudentLeave", AttendanceRoutes::applyLeave);
        route("leave/writeLeaveNoteNew", AttendanceRoutes::editLeave);
        route("studentDuesWs/getStudentDues", r -> ok(find("studentDues", r, "org:orgId", "issuedToId:stuId")));
        route("lcConsent/saveLeavingConsent", r -> {
            if (!r.has("org", "stuId", "reason", "tntlDate") || day(r.p("tntlDate")) == null) return fail();
            insert("leavingConsents", rowOf(r, "org", "ins", "stuId", "reason", "tntlDate"));
            return ok();
        });
        // News for the whole school (std 0), the pupil's standard (div 0) or standard and division.
        route("news/getRecentNews", r -> Collections.singletonMap("news", where("news", n ->
                str(n.get("orgId")).equals(r.p("org")) && matches(n.get("std"), r.p("std")) && matches(n.get("div"), r.p("div")))));
        route("events/getUpcomingEvents", r -> ok(events(r, true)));
        route("events/getPastEvents", r -> {
            List<Map<String, Object>> past = new ArrayList<>();
            for (Map<String, Object> e : events(r, false)) {
                Map<String, Object> row = new LinkedHashMap<>(e);
                row.put("evtOrganizedBy", e.get("evtOrgnizer"));
                past.add(row);
            }
            return Collections.singletonMap("event", past);
        });
    }

    private static boolean matches(Object column, String want) {
        return str(column).equals("0") || str(column).equals(want);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A date as yyyy-MM-dd (from yyyy-MM-dd, yyyy-M-d or dd-MM-yyyy), or null when it is none. */
    static String day(String s) {
        try {
            String[] p = s.trim().split("-");
            if (p[0].length() != 4) p = new String[]{p[2], p[1], p[0]};
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(p[0] + "-" + p[1] + "-" + p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Map<String, Object>> events(SchoolServer.Req r, boolean upcoming) {
        String today = today();
        return where("events", e -> str(e.get("orgId")).equals(r.p("org")) && str(e.get("insId")).equals(r.p("ins"))
                && (str(e.get("evtTo")).compareTo(today) >= 0) == upcoming);
    }

    private static Object presentCount(SchoolServer.Req r) {
        Map<String, int[]> months = new LinkedHashMap<>();
        int present = 0, working = 0;
        for (Map<String, Object> a : find("attendance", r, "org:orgId", "stu:stuId")) {
            String status = str(a.get("status"));
            if (!status.equals("P") && !status.equals("A")) continue;
            String month = day(str(a.get("date"))).substring(0, 7);
            int[] pw = months.computeIfAbsent(month, m -> new int[2]);
            working++;
            pw[1]++;
            if (status.equals("P")) {
                present++;
                pw[0]++;
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, int[]> m : months.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("monthName", m.getKey());
            row.put("presentCount", String.valueOf(m.getValue()[0]));
            row.put("workingCount", String.valueOf(m.getValue()[1]));
            list.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("totalWorking", String.valueOf(working));
        reply.put("totalPresent", String.valueOf(present));
        reply.put("totalPercentage", working == 0 ? 0.0 : Math.round(present * 10000.0 / working) / 100.0);
        reply.put("studentAttendance", list);
        return reply;
    }

    /** Absent days not covered by an application (applicationNo 0), then the applications. */
    private static Object absentDates(SchoolServer.Req r) {
        List<Map<String, Object>> leaves = where("leaves", l -> str(l.get("orgId")).equals(r.p("org"))
                && str(l.get("stuId")).equals(r.p("stuId")));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> a : find("attendance", r, "org:orgId", "stuId")) {
            String date = day(str(a.get("date")));
            boolean covered = false;
            for (Map<String, Object> l : leaves)
                covered |= date.compareTo(str(l.get("leaveStart"))) >= 0 && date.compareTo(str(l.get("leaveEnd"))) <= 0;
            if (str(a.get("status")).equals("A") && !covered) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("applicationNo", 0);
                row.put("date", date);
                data.add(row);
            }
        }
        for (Map<String, Object> l : leaves) {
            Map<String, Object> row = new LinkedHashMap<>(l);
            row.put("date", l.get("leaveStart"));
            data.add(row);
        }
        return ok(data);
    }

    private static Map<String, Object> status(String s) {
        return Collections.singletonMap("status", s);
    }

    private static Object applyLeave(SchoolServer.Req r) {
        String from = day(String.valueOf(r.p("lvrFrom"))), to = day(String.valueOf(r.p("lvrTo")));
        if (!r.has("org", "stu", "leaveReason") || from == null || to == null || to.compareTo(from) < 0)
            return status("FAILURE");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orgId", Long.parseLong(r.p("org")));
        row.put("stuId", Long.parseLong(r.p("stu")));
        row.put("applicationNo", nextId("leaves", "applicationNo"));
        row.put("leaveStart", from);
        row.put("leaveEnd", to);
        row.put("leaveReason", r.p("leaveReason"));
        row.put("applicationDate", today());
        row.put("approverRemark", "-");
        row.put("status", "S");
        row.putAll(rowOf(r, "sendSms", "sendEmail", "sendNotification"));
        insert("leaves", row);
        return status("SUCCESS");
    }

    /** Changes the dates, reason and notification flags of a submitted (S) application of the pupil. */
    private static Object editLeave(SchoolServer.Req r) {
        String from = day(String.valueOf(r.p("leaveStartDate"))), to = day(String.valueOf(r.p("leaveEndDate")));
        List<Map<String, Object>> found = find("leaves", r, "org:orgId", "stu:stuId", "appNo:applicationNo");
        if (found.isEmpty() || !str(found.get(0).get("status")).equals("S") || !r.has("leaveReason")
                || from == null || to == null || to.compareTo(from) < 0)
            return status("FAILURE");
        found.get(0).put("leaveStart", from);
        found.get(0).put("leaveEnd", to);
        found.get(0).put("leaveReason", r.p("leaveReason"));
        found.get(0).putAll(rowOf(r, "sendSms", "sendEmail", "sendNotification"));
        return status("SUCCESS");
    }
}
