/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens. */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Homework, curriculum plans, exams, today's lectures, report cards and performance. Tables:
 * subjects (per standard), homework (per pupil's usrId, as the app sends it), curriculumPlans,
 * exams, lectures ("days" lists the weekdays, e.g. "MONDAY,TUESDAY"), reportCards (one row per
 * pupil, year and profile; its "grades" are printed into the PDF), marks (per pupil, year, subject).
 */
final class AcademicRoutes {
    private AcademicRoutes() {
    }

    static void register() {
        route("curriculumPlan/getSubjects", r -> okOrFail(find("subjects", r, "org:orgId", "ins:insId", "std:stdId")));
        route("subject/getStdSubjects", r -> okOrFail(find("subjects", r, "org:orgId", "ins:insId", "std:stdId")));
        route("curriculumPlan/getCurriculumPlansForParentV1", r -> okOrFail(find("curriculumPlans", r,
                "org:orgId", "ins:insId", "ayrYear", "std:stdId", "sub:subId")));
        route("homework/getStudentHomeworkOnDueDateSub", r -> {
            if (!r.has("stuId", "subId", "dueDate", "status")) return fail();
            String status = r.p("status").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> h : find("homework", r, "orgId", "insId", "ayrYear", "stuId:usrId", "subId", "dueDate")) {
                if (status.equals("A") || status.equals(h.get("status"))) found.add(h);
            }
            return ok(found);
        });
        route("examSchedule/getExamSchedule", r -> Collections.singletonMap("exam",
                find("exams", r, "org:orgId", "ins:insId", "ayr:ayrYear", "std:stdId", "div:divId")));
        route("lecture/getTodaysStuLecs", r -> {
            Map<String, Object> pupil = r.has("stu") ? profile(r.p("stu")) : null;
            if (pupil == null) return fail();
            String today = LocalDate.now().getDayOfWeek().name();
            LocalTime now = LocalTime.now();
            List<Map<String, Object>> lectures = new ArrayList<>();
            for (Map<String, Object> l : where("lectures", l -> str(l.get("orgId")).equals(r.p("org")) && str(l.get("insId")).equals(r.p("ins"))
                    && str(l.get("ayrYear")).equals(r.p("ayrYear")) && str(l.get("stdId")).equals(str(pupil.get("stdId")))
                    && str(l.get("divId")).equals(str(pupil.get("divId"))) && str(l.get("days")).contains(today))) {
                Map<String, Object> row = new LinkedHashMap<>(l);
                row.put("stdName", pupil.get("std"));
                row.put("divName", pupil.get("div"));
                // Over: red; going on now: orange; still to come: green.
                row.put("color", now.isAfter(LocalTime.parse(str(l.get("endTime")))) ? "R"
                        : now.isBefore(LocalTime.parse(str(l.get("startTime")))) ? "G" : "O");
                lectures.add(row);
            }
            return lectures.isEmpty() ? Collections.singletonList(Collections.singletonMap("status", "NO_DATA_FOUND")) : ok(lectures);
        });
        route("student/getStuReportCardProfiles", r -> okOrFail(find("reportCards", r, "org:orgId", "ins:insId", "ayr:ayrYear", "stu:stuId")));
        route("student/getStuReportCard", r -> {
            List<Map<String, Object>> cards = find("reportCards", r, "org:orgId", "ins:insId", "ayr:ayrYear", "stu:stuId", "app:appId");
            if (cards.isEmpty()) return fail();
            Map<String, Object> card = cards.get(0);
            StringBuilder bytes = new StringBuilder();
            for (byte b : pdf("Report card: " + card.get("appName"), "Academic year " + card.get("ayrYear"),
                    "Pupil " + card.get("stuId"), String.valueOf(card.get("grades")))) {
                bytes.append(bytes.length() == 0 ? "" : ",").append(b);
            }
            return ok(Collections.singletonList(Collections.singletonMap("reportPdf", bytes.toString())));
        });
        route("analytics/getStudentPerformanceAcrossYears", r -> {
            if (!r.has("stuId", "ayr")) throw new IllegalArgumentException("stuId and ayr are required");
            Map<Long, List<Object>> years = new TreeMap<>();
            for (Map<String, Object> m : find("marks", r, "org:orgId", "ins:insId", "stuId")) {
                long year = Long.parseLong(str(m.get("ayrYear")));
                if (year > r.i("ayr")) continue;
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("subName", m.get("subName"));
                info.put("marks", m.get("marks"));
                years.computeIfAbsent(year, y -> new ArrayList<>()).add(info);
            }
            List<Object> groups = new ArrayList<>();
            for (List<Object> info : years.values()) groups.add(Collections.singletonMap("marksInfo", info));
            return Collections.singletonList(Collections.singletonMap("data", groups));
        });
    }

    /** A one-page PDF that prints the given lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
