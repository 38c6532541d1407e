/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens. */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Dashboard, timeline and account endpoints: the user's state, timeline notices, password, contact details, documents. */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register() {
        route("users/isUserEnabled", r -> {
            List<Map<String, Object>> users = find("users", r, "usrId");
            if (users.isEmpty()) return fail();
            List<Object> reply = ok();
            reply.add(Collections.singletonMap("data", Collections.singletonMap("usrEnabled", !Boolean.FALSE.equals(users.get(0).get("usrEnabled")))));
            return reply;
        });
        route("users/setLatestLoginParameterVersion2", r -> {
            List<Map<String, Object>> users = find("users", r, "usrId");
            return users.isEmpty() ? fail() : ok(Collections.singletonList(params(users.get(0))));
        });
        route("timeline/getTimelineDetails", r -> okOrFail(find("timeline", r, "org:orgId", "ins:insId", "stuId", "tilReadYn")));
        route("timeline/saveTimelineDetails", r -> mark(find("timeline", r, "org:orgId", "ins:insId", "tilId", "stuId"), "tilReadYn", r.p("tilReadYn")));
        route("timeline/saveSystemHandledReadFlag", r -> mark(find("timeline", r, "org:orgId", "ins:insId", "tilId", "stuId"), "tilOpenedReadYn", "Y"));
        route("users/changePwd", r -> {
            List<Map<String, Object>> users = find("users", r, "usrId");
            if (users.isEmpty() || !r.has("old_password", "new_password") || !r.p("new_password").equals(r.p("confirm_password"))
                    || !hex(str(users.get(0).get("password"))).equals(r.p("old_password").toLowerCase())) return fail();
            users.get(0).put("password", new String(unhex(r.p("new_password")), StandardCharsets.UTF_8));
            return ok();
        });
        route("users/saveUserInfo", r -> {
            Map<String, Object> profile = profile(r.p("usrId"));
            if (profile == null || !str(profile.get("stuId")).equals(r.p("stu"))) return fail();
            for (String key : new String[]{"emergencyMobile", "regMobilePar", "regMobilePar2", "guardianMobile",
                    "regEmailPar", "regEmailPar2", "guardianEmail", "tempAddr", "permAddr"}) {
                if (r.has(key)) profile.put(key, r.p(key));
            }
            return ok();
        });
        route("expectedDocumentUpload/getStuExpectedDocuments", r -> okOrFail(find("expectedDocuments", r, "orgId", "insId", "stuId")));
        route("expectedDocumentUploadServlet", r -> {
            if (!r.has("orgId", "insId", "stuId", "documentDetails")) return fail();
            List<Map<String, Object>> docs = GSON.fromJson(r.p("documentDetails"), new TypeToken<List<Map<String, Object>>>() { }.getType());
            int saved = 0;
            for (Map<String, Object> doc : docs) {
                for (Map<String, Object> row : where("expectedDocuments", row -> str(row.get("exdId")).equals(str(doc.get("exdId")))
                        && str(row.get("stuId")).equals(r.p("stuId")) && str(row.get("orgId")).equals(r.p("orgId")))) {
                    for (String key : new String[]{"sduFileName", "sduContentType", "sduImageStr"}) row.put(key, doc.get(key));
                    saved++;
                }
            }
            return saved > 0 ? ok() : fail();
        });
    }

    private static Object mark(List<Map<String, Object>> rows, String column, String value) {
        if (rows.isEmpty() || !("Y".equals(value) || "N".equals(value))) return fail();
        for (Map<String, Object> row : rows) row.put(column, value);
        return ok();
    }

    private static byte[] unhex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
