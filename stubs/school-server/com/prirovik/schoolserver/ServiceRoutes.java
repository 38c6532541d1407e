/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens
 * (communication log, grievances, FAQs, certificate requests, consent forms, library). */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register() {
        route("sms/getEmailLogs", r -> okOrFail(find("emailLogs", r, "org:orgId", "ins:insId", "usrId", "staffStuSe")));
        route("sms/getSmsLogs", r -> okOrFail(find("smsLogs", r, "org:orgId", "ins:insId", "usrId", "staffStuSe")));

        // Grievance lists and comments answer a lower-case "success", as their screens read it.
        route("grievance/fetchGrievances", r -> lower(find("grievances", r, "orgId", "insId", "ayrYear", "usrId")));
        route("grievanceCategory/loadGrievanceCategory", r -> okOrFail(find("grievanceCategories", r, "org:orgId", "ins:insId")));
        route("grievance/saveGrievanceV1", r -> saveGrievance(r.p("org"), r.p("ins"), r.p("dsc"), r.p("ayr"), r.p("usrId"),
                r.p("grc"), r.p("subject"), r.p("incidence_date"), ""));
        // The app posts a grievance under the homework form's part names (util/Webservlet).
        route("homeworkServlet", r -> saveGrievance(r.p("orgId"), r.p("insId"), r.p("dscId"), r.p("stdId"), r.p("divId"),
                r.p("subId"), r.p("ayrYear"), r.p("hwkId"), r.p("hwkTitle")));
        route("grievance/fetchGrievanceComments", r -> lower(find("grievanceComments", r, "orgId", "insId", "mapId")));
        route("grievance/saveGrievanceComment", r -> {
            if (!r.has("orgId", "insId", "mapId", "commentByUsrId", "comment")
                    || find("grievances", r, "orgId", "insId", "mapId").isEmpty()) return fail();
            Map<String, Object> row = rowOf(r, "orgId", "insId", "mapId", "commentByUsrId", "comment");
            row.put("usrName", userName(r.p("commentByUsrId")));
            row.put("date", now("yyyy-MM-dd HH:mm:ss"));
            insert("grievanceComments", row);
            return ok();
        });

        route("faq/getFaq", r -> okOrFail(find("faqs", r, "ugp:ugpId")));
        route("faq/saveQuery", r -> {
            if (!r.has("mdl", "usr", "question") || find("modules", r, "mdl:mdlId").isEmpty()) return fail();
            insert("faqQueries", rowOf(r, "mdl", "usr", "question"));
            return ok();
        });

        route("certificateRequest/getCertificates", r -> okOrFail(find("certificates", r, "org:orgId", "ins:insId", "cidStfStuSe")));
        route("certificateRequest/getCertificateRequest", r ->
                okOrFail(find("certificateRequests", r, "org:orgId", "ins:insId", "ceqStfStu", "cidStfStuSe")));
        route("certificateRequest/saveCertificateRequest", r -> {
            List<Map<String, Object>> cert = find("certificates", r, "org:orgId", "ins:insId", "cidId", "cidStfStuSe");
            if (!r.has("ceqStfStu", "ceqDescription", "ceqRequiredDate") || cert.isEmpty()) return fail();
            Map<String, Object> row = rowOf(r, "cidId", "ceqStfStu", "cidStfStuSe", "ceqDescription", "ceqRequiredDate");
            row.put("orgId", Long.parseLong(r.p("org")));
            row.put("insId", Long.parseLong(r.p("ins")));
            row.put("ceqId", nextId("certificateRequests", "ceqId"));
            row.put("ceqRequestDate", now("yyyy-MM-dd"));
            row.put("cidType", cert.get(0).get("cidName"));
            insert("certificateRequests", row);
            return ok();
        });

        route("instituteEvaluation/getCat", r -> okOrFail(find("consentCategories", r, "org:orgId", "ins:insId")));
        route("instituteEvaluation/getSubCat", r -> okOrFail(find("consentSubCategories", r, "org:orgId", "ins:insId", "ect:ectId")));
        route("instituteEvaluation/getSubCatItem", r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> q : find("consentQuestions", r, "org:orgId", "ins:insId", "ect:ectId", "ecs:ecsId")) {
                Map<String, Object> item = new LinkedHashMap<>(q);
                List<Map<String, Object>> ans = where("consentAnswers", a -> str(a.get("usrId")).equals(r.p("usr"))
                        && str(a.get("ecsQueId")).equals(str(q.get("ecsQueId"))));
                item.put("selectedAns", ans.isEmpty() ? "" : str(ans.get(0).get("answer")));
                items.add(item);
            }
            return ok(items);
        });
        // feedback = "<ecsQueId>:<answer key>,..."; every question of the sub-category must be answered.
        route("instituteEvaluation/saveSubCatItem", r -> {
            if (!r.has("usrId", "ect", "ecs", "feedback")) return fail();
            List<Map<String, Object>> questions = find("consentQuestions", r, "org:orgId", "ins:insId", "ect:ectId", "ecs:ecsId");
            Map<String, String> answers = new LinkedHashMap<>();
            for (String pair : r.p("feedback").split(",")) {
                String[] qa = pair.split(":");
                if (qa.length != 2) return fail();
                answers.put(qa[0].trim(), qa[1].trim());
            }
            if (questions.isEmpty() || answers.size() != questions.size()) return fail();
            for (Map<String, Object> q : questions) {
                String key = answers.get(str(q.get("ecsQueId")));
                boolean known = false;
                for (String option : str(q.get("itemGrade")).split("@")) known |= key != null && option.endsWith(":" + key);
                if (!known) return fail();
            }
            rows("consentAnswers").removeIf(a -> str(a.get("usrId")).equals(r.p("usrId")) && answers.containsKey(str(a.get("ecsQueId"))));
            answers.forEach((q, k) -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("usrId", Long.parseLong(r.p("usrId")));
                row.put("ecsQueId", Long.parseLong(q));
                row.put("answer", Long.parseLong(k));
                insert("consentAnswers", row);
            });
            return ok();
        });

        route("library/getIssuedBookToStudent", r -> okOrFail(find("issuedBooks", r, "org:orgId", "ins:insId", "stu:stuId")));
        route("library/newBookArrivals", r -> okOrFail(find("newBookArrivals", r, "org:orgId", "ins:insId")));
        route("library/getReturnedBookOfStudent", r -> okOrFail(find("returnedBooks", r, "org:orgId", "ins:insId", "stu:stuId")));
    }

    private static List<Object> lower(List<Map<String, Object>> rows) {
        List<Object> reply = new ArrayList<>();
        reply.add(Collections.singletonMap("status", "success"));
        reply.add(Collections.singletonMap("data", rows));
        return reply;
    }

    private static Object saveGrievance(String org, String ins, String dsc, String ayr, String usr, String grc,
                                        String subject, String incDate, String attachment) {
        if (!notBlank(org, ins, ayr, usr, grc, subject)) return fail();
        List<Map<String, Object>> cat = where("grievanceCategories",
                c -> str(c.get("grcId")).equals(grc.trim()) && str(c.get("orgId")).equals(org.trim()));
        if (cat.isEmpty()) return fail();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("orgId", Long.parseLong(org));
        row.put("insId", Long.parseLong(ins));
        row.put("ayrYear", Long.parseLong(ayr));
        row.put("usrId", Long.parseLong(usr));
        row.put("mapId", nextId("grievances", "mapId"));
        row.put("subject", subject.trim());
        row.put("applicant", userName(usr));
        row.put("applicationDate", now("yyyy-MM-dd"));
        row.put("status", "S");
        row.put("category", cat.get(0).get("grcName"));
        row.put("incidenceDate", notBlank(incDate) ? incDate : "");
        row.put("attachment", notBlank(attachment) ? attachment : "");
        insert("grievances", row);
        return ok();
    }

    private static boolean notBlank(String... values) {
        for (String v : values) {
            if (v == null || v.trim().isEmpty() || v.equals("null")) return false;
        }
        return true;
    }

    private static String userName(String usrId) {
        List<Map<String, Object>> u = where("users", x -> str(x.get("usrId")).equals(String.valueOf(usrId).trim()));
        return u.isEmpty() ? "" : str(u.get(0).get("usrFullName"));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
