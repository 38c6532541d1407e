/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens
 * (staff, visitors, info-change requests, transport stops, suggestions). */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StudentRoutes {
    private StudentRoutes() {
    }

    static void register() {
        // Teachers of a standard and division.
        route("subjectTeacherV1/getSubjectTeacherV1", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : find("subjectTeachers", r, "org:orgId", "ins:insId", "std:stdId", "div:divId")) {
                out.add(pick("subjectTeacher", t.get("stfName"), "subName", t.get("subName")));
            }
            return okOrFail(out);
        });
        route("staffNew/getStdDivTeachers", r -> okOrFail(find("subjectTeachers", r, "orgId", "insId", "stdId", "divId")));

        // Visitor appointments.
        route("visitors/findVisitorsByUsrId", r -> r.has("usrId") ? ok(find("visitors", r, "orgId", "insId", "usrId")) : fail());
        route("visitors/findStaffTimeTableForTheDay", r -> {
            if (!r.has("stfId", "appDate")) return fail();
            String day = LocalDate.parse(r.p("appDate").trim()).getDayOfWeek().name();
            List<Map<String, Object>> busy = new ArrayList<>();
            for (Map<String, Object> t : find("staffTimetable", r, "orgId", "insId", "stfId")) {
                if (day.equalsIgnoreCase(str(t.get("day")))) busy.add(pick("time", t.get("time")));
            }
            for (Map<String, Object> v : find("visitors", r, "orgId", "insId", "stfId")) {
                if (str(v.get("visDate")).startsWith(r.p("appDate").trim())) busy.add(pick("time", str(v.get("visDate")).substring(11) + " (visitor)"));
            }
            return ok(busy);
        });
        route("visitors/newRequest", r -> {
            if (!r.has("orgId", "insId", "stfId", "usrId", "visitingTime", "meetingTime", "purpose", "visName")) return fail();
            List<Map<String, Object>> staff = find("subjectTeachers", r, "orgId", "insId", "stfId");
            if (staff.isEmpty()) return fail();
            Map<String, Object> row = rowOf(r, "orgId", "insId", "dscId", "usrId", "stfId", "visName");
            row.put("visId", nextId("visitors", "visId"));
            row.put("visitingTo", staff.get(0).get("stfName"));
            row.put("visDate", r.p("visitingTime").trim() + " " + r.p("meetingTime").trim());
            row.put("visPurpose", r.p("purpose"));
            row.put("visStatusNarc", "Pending");
            row.put("visRequestingTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            insert("visitors", row);
            return ok();
        });

        // Information-change requests.
        route("stuInfoChange/getStudentInfoChange", r -> r.has("stuId") ? ok(find("infoChangeRequests", r, "org:orgId", "ins:insId", "stuId")) : fail());
        route("stuInfoChange/saveStudentInfoChange", r -> {
            if (!r.has("org", "ins", "stuId", "sicRequestParam")) return fail();
            Map<String, Object> row = rowOf(r, "stuId", "sicRequestParam");
            row.put("orgId", Long.parseLong(r.p("org").trim()));
            row.put("insId", Long.parseLong(r.p("ins").trim()));
            row.put("sicRequestDate", LocalDate.now().toString());
            insert("infoChangeRequests", row);
            return ok();
        });

        // Bus stops: this caller reads a lower-case "success".
        route("geoplace/fetchGeoplaceLatLng", r -> {
            if (!r.has("orgId", "pickupDropPd")) return Collections.singletonList(Collections.singletonMap("status", "failure"));
            return Arrays.asList(Collections.singletonMap("status", "success"),
                    Collections.singletonMap("data", find("geoplaces", r, "orgId", "pickupDropPd")));
        });
        route("geoplace/saveStudentBusStop", r -> {
            if (!r.has("orgId", "stuId", "rouId", "gplId", "pickupDropPd")) return fail();
            if (find("geoplaces", r, "orgId", "gplId", "rouId", "pickupDropPd").isEmpty()) return fail();
            rows("studentBusStops").removeAll(find("studentBusStops", r, "orgId", "stuId", "pickupDropPd"));
            insert("studentBusStops", rowOf(r, "orgId", "insId", "ayrYear", "stuId", "rouId", "gplId", "pickupDropPd"));
            return ok();
        });

        // Bug reports and suggestions.
        route("module/findModule", r -> okOrFail(rows("modules")));
        route("schoolCustomization/insertSchoolCustomizationNew", r -> {
            if (!r.has("orgId", "insId", "mdlId", "title", "description", "expDueDate", "priority", "usrId", "typeBe")) return fail();
            if (find("modules", r, "mdlId").isEmpty()) return fail();
            insert("suggestions", rowOf(r, "orgId", "insId", "mdlId", "title", "description", "expDueDate", "priority", "usrId", "typeBe"));
            return ok();
        });
    }

    /** A new row holding the given name/value pairs. */
    private static Map<String, Object> pick(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }
}
