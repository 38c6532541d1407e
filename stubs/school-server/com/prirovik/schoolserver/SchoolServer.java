/*
 * Stand-in for the school's server, which can't be had here (see README).
 * A small working replacement on the JDK's HttpServer: it loads seed.json into memory,
 * answers each endpoint from its table (routes registered by the *Routes classes beside it),
 * keeps what the app saves while it runs, and listens where the app's host names resolve
 * (port 80; the marketplace on 8080), so a hosts file (-Djdk.net.hosts.file) points it at this machine.
 */
package com.prirovik.schoolserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class SchoolServer {

    /** One endpoint: reads the request, answers a String (as is), byte[] (a file) or anything else as JSON. */
    public interface Route {
        Object answer(Req r) throws Exception;
    }

    /** A request's query and form parameters (URL-decoded), and its raw parts. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String p(String name) {
            return params.get(name);
        }

        public int i(String name) {
            return Integer.parseInt(params.get(name).trim());
        }

        /** True when every named parameter is present and not blank. */
        public boolean has(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v == null || v.trim().isEmpty() || v.equals("null")) return false;
            }
            return true;
        }
    }

    static final Gson GSON = new Gson();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();

    private SchoolServer() {
    }

    // ---- replies ----

    public static List<Object> ok() {
        return new ArrayList<>(Collections.singletonList(Collections.singletonMap("status", "SUCCESS")));
    }

    public static List<Object> ok(Object data) {
        List<Object> reply = ok();
        reply.add(Collections.singletonMap("data", data));
        return reply;
    }

    public static List<Object> fail() {
        return Collections.singletonList(Collections.singletonMap("status", "FAILURE"));
    }

    /** The rows when there are any, else the failure reply. */
    public static List<Object> okOrFail(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? fail() : ok(rows);
    }

    // ---- tables ----

    public static synchronized List<Map<String, Object>> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** Rows of a table matching the request: each key is "param" (same column name) or "param:column". */
    public static synchronized List<Map<String, Object>> find(String table, Req r, String... keys) {
        return where(table, row -> {
            for (String key : keys) {
                String[] pc = key.split(":");
                String want = r.p(pc[0]);
                if (want == null || !str(row.get(pc.length > 1 ? pc[1] : pc[0])).equals(want.trim())) return false;
            }
            return true;
        });
    }

    public static synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (test.test(row)) out.add(row);
        }
        return out;
    }

    public static synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        rows(table).add(row);
        return row;
    }

    /** One more than the largest value of the column (1 for an empty table). */
    public static synchronized long nextId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row.get(column))));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    /** A value as the app sends it: whole numbers without ".0". */
    public static String str(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    /** The request's parameters as a new row, digits stored as numbers. */
    public static Map<String, Object> rowOf(Req r, String... names) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String n : names.length == 0 ? r.params.keySet().toArray(new String[0]) : names) {
            String v = r.p(n);
            row.put(n, v != null && v.matches("-?\\d{1,15}") ? Long.parseLong(v) : v);
        }
        return row;
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    // ---- sign-in ----

    static void registerSignIn() {
        route("users/authenticateUserV1", r -> {
            Map<String, Object> user = user(r.p("login"), r.p("usrName"));
            if (user == null || !hex(str(user.get("password"))).equals(String.valueOf(r.p("pwd")).toLowerCase())) return fail();
            return ok(Collections.singletonList(params(user)));
        });
        route("users/setAndroidAnalyticsRegIdV1", r -> {
            List<Map<String, Object>> users = find("users", r, "usr:usrId");
            if (users.isEmpty()) return fail();
            users.get(0).put("androidId", r.p("androidId"));
            return ok();
        });
        route("users/forgotPassword", r -> {
            Map<String, Object> user = user(r.p("dscCode"), r.p("userName"));
            Map<String, Object> profile = user == null ? null : profile(str(user.get("usrId")));
            if (profile == null || !String.valueOf(r.p("emailId")).equalsIgnoreCase(str(profile.get("usrEmail")))) return fail();
            return ok();
        });
        Route info = r -> {
            Map<String, Object> profile = profile(r.p("usrId"));
            return profile == null ? fail() : ok(profile);
        };
        route("users/getUserInfoV1", info);
        route("users/getUserInfoVersion2", info);
    }

    /** The user of a school (by corporate id, any case) with that user name. */
    public static Map<String, Object> user(String corpId, String usrName) {
        for (Map<String, Object> school : rows("schools")) {
            if (!str(school.get("corpId")).equalsIgnoreCase(String.valueOf(corpId).trim())) continue;
            for (Map<String, Object> user : rows("users")) {
                if (str(user.get("orgId")).equals(str(school.get("orgId"))) && str(user.get("usrName")).equals(usrName)) return user;
            }
        }
        return null;
    }

    public static Map<String, Object> profile(String usrId) {
        List<Map<String, Object>> found = where("profiles", p -> str(p.get("usrId")).equals(String.valueOf(usrId).trim()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The login parameters of a user, as the app stores them. */
    public static Map<String, Object> params(Map<String, Object> user) {
        Map<String, Object> params = new LinkedHashMap<>(user);
        params.remove("password");
        params.remove("androidId");
        params.putIfAbsent("permissions", new ArrayList<>());
        return params;
    }

    public static String hex(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return b.length == 0 ? "" : String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b));
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String path = rawPath.replaceFirst("^/(webresources/)?", "");
        Req r = new Req(path);
        parse(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=", "").replaceFirst(";.*", ""), r.params);
        } else if (body.length > 0) {
            parse(new String(body, StandardCharsets.UTF_8), r.params);
        }
        int code = 200;
        byte[] out;
        String contentType = "application/json";
        Route route = ROUTES.get(path);
        if (route == null) {
            code = 404;
            out = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object answer;
                synchronized (SchoolServer.class) {
                    answer = route.answer(r);
                }
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    contentType = "application/pdf";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    contentType = "text/plain";
                } else {
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                code = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            int at = headers.indexOf("name=\"");
            if (at < 0) continue;
            String name = headers.substring(at + 6, headers.indexOf('"', at + 6));
            String value = part.substring(head + 4).replaceFirst("\r\n$", "");
            into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- start ----

    /** Loads the seed and starts listening, once per JVM. */
    public static synchronized void start() throws IOException {
        if (!TABLES.isEmpty()) return;
        String seed = System.getProperty("school.seed", "stubs/school-server/seed.json");
        Map<String, List<Map<String, Object>>> loaded = GSON.fromJson(
                new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
        TABLES.clear();
        loaded.forEach((table, list) -> {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> row : list) copy.add(wholeNumbers(row));
            TABLES.put(table, copy);
        });
        registerSignIn();
        CoreRoutes.register();
        FeeRoutes.register();
        AttendanceRoutes.register();
        AcademicRoutes.register();
        ServiceRoutes.register();
        StudentRoutes.register();
        listen(80, "schoolportal.example", "jpp.schoolportal.example");
        listen(8080, "marketplace.example");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> wholeNumbers(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        row.forEach((k, v) -> {
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) v = ((Double) v).longValue();
            else if (v instanceof Map) v = wholeNumbers((Map<String, Object>) v);
            out.put(k, v);
        });
        return out;
    }

    private static void listen(int port, String... hosts) throws IOException {
        Set<InetAddress> addresses = new LinkedHashSet<>();
        for (String host : hosts) {
            addresses.add(InetAddress.getByName(host));
        }
        for (InetAddress address : addresses) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(address, port), 0);
            } catch (java.net.BindException e) {
                System.out.println("school server stand-in: " + address.getHostAddress() + ":" + port + " is already served (started by hand?)");
                continue;
            }
            server.createContext("/", SchoolServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
            SERVERS.add(server);
            System.out.println("school server stand-in on " + address.getHostAddress() + ":" + port + " for " + Arrays.toString(hosts));
        }
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
