package com.prirovik.parentanalytics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.prirovik.parentanalytics.util.Util;
import com.prirovik.schoolserver.SchoolServer;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the server stand-in, the signed-in state the app itself writes, and waiting for screens. */
public final class TestSupport {
    public static final String CORP_ID = "PRIROVIK";
    public static final String USER = "parent01";
    public static final String PASSWORD = "Secret@123";

    private TestSupport() {
    }

    /** Starts the school server's stand-in (once per JVM). */
    public static void server() {
        try {
            SchoolServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as LoginActivity does: the server's own reply stored in user/params; returns its data[0]. */
    public static org.json.JSONObject signIn(String corpId, String user, String password) throws Exception {
        server();
        forgetFileProviderRoots();
        Context context = RuntimeEnvironment.getApplication();
        LoginActivity.SERVER_URL = "http://schoolportal.example/webresources/";
        context.getSharedPreferences(LoginActivity.PARAMS_FILE, Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", LoginActivity.SERVER_URL).commit();
        String result = new Util().authenticateUserVersion2(corpId, user, SchoolServer.hex(password));
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("params", result).commit();
        return new JSONArray(result).getJSONObject(1).getJSONArray("data").getJSONObject(0);
    }

    public static org.json.JSONObject signIn() throws Exception {
        return signIn(CORP_ID, USER, PASSWORD);
    }

    /** Signs in and stores the profile cache and today's flag as the dashboard does after its reload. */
    public static org.json.JSONObject signInWithProfile() throws Exception {
        org.json.JSONObject params = signIn();
        Context context = RuntimeEnvironment.getApplication();
        String profile = new Util().getMyInfo2(params.getInt("usrId"), params.getInt("ayrYear"));
        context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().putString("response", profile).commit();
        SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        user.edit().putBoolean(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).concat("@loginParams"), true).commit();
        return params;
    }

    /**
     * FileProvider keeps the storage roots it first saw in a static cache, while Robolectric gives each
     * test new storage folders: drop the cache so a test's files are found under its own folders.
     */
    private static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Points a screen's (or adapter's) Util at a host that does not resolve, as if the network were gone. */
    public static void offline(Object screen) throws Exception {
        String url = LoginActivity.SERVER_URL;
        LoginActivity.SERVER_URL = "http://offline.example/webresources/";
        useUtil(screen, new Util());
        LoginActivity.SERVER_URL = url;
    }

    /** Hands a screen (or adapter) the given Util in place of its own. */
    public static void useUtil(Object screen, Util util) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("util");
        field.setAccessible(true);
        field.set(screen, util);
    }

    /** Runs the main looper until the condition holds (background tasks post their results), failing after 8 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException ignored) {
                // the view is not there yet
            }
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
