/*
 * Tests the login screen under Robolectric. Each test fills the three fields and clicks login,
 * then checks one of these: the next activity, what was saved in the private "user" preferences,
 * the static LoginActivity.SERVER_URL picked for the school code, or the toast or field error
 * given on refusal. next and waitForToast wait for results that come later, and user reads a row
 * from the SchoolServer "users" table. SERVER_URL is static, so one test can leave it set for the
 * next; tests that depend on it set it themselves.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.ForgotPasswordModule.ForgotPasswordActivity;
import com.prirovik.schoolserver.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in, starting again signed in, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Waits until the activity has started another one, then consumes that intent and asserts its
     * target class. Callers build the target activity from the returned intent.
     */
    static Intent next(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Before
    public void grantStorage() {
        // Granted before every test, so the activities run as though the user had already allowed
        // storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Each call builds a new login activity, so two sign-ins in one test never share field
     * contents.
     */
    private LoginActivity loginScreen() {
        TestSupport.server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * All three fields are set on every call, empty strings included, so each attempt fully
     * replaces the input of the one before.
     */
    private void submit(LoginActivity login, String corpId, String user, String password) {
        ((EditText) login.findViewById(R.id.edtCorpId)).setText(corpId);
        ((EditText) login.findViewById(R.id.uName)).setText(user);
        ((EditText) login.findViewById(R.id.upassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    static void waitForToast(String text) {
        try {
            // String.valueOf turns a null latest toast into the text "null", so startsWith never
            // throws before any toast has been shown.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
        } catch (AssertionError e) {
            // waitFor signals failure with an AssertionError. It is replaced here by one that
            // shows the toast actually displayed, which makes a changed wording easy to spot.
            throw new AssertionError("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signInSavesParamsAndOpensDashboard() {
        LoginActivity login = loginScreen();
        submit(login, "PRIROVIK", "parent01", "Secret@123");
        next(login, DashboardActivity.class);
        // The sign-in stores the server's response under "params". The check looks for user id 101
        // and a SUCCESS status inside that text.
        String params = login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", "");
        assertTrue(params, params.contains("\"usrId\":101") && params.contains("SUCCESS"));
        // After sign-in, this user's row in SchoolServer still holds an empty androidId.
        assertEquals("", user(101).get("androidId"));
        LoginActivity jpp = loginScreen();
        // The school code still resolves despite the trailing space, and the chosen school's
        // address ends up in the static SERVER_URL.
        submit(jpp, "JPPPUNE ", "jppparent", "Pune@123"); // with a space the keyboard left
        next(jpp, DashboardActivity.class);
        assertEquals("http://jpp.schoolportal.example/webresources/", LoginActivity.SERVER_URL);
    }

    static java.util.Map<String, Object> user(int usrId) {
        // Compares SchoolServer.str of each stored usrId with the id as text. get(0) throws when
        // no row matches.
        return SchoolServer.where("users", row -> SchoolServer.str(row.get("usrId")).equals("" + usrId)).get(0);
    }

    @Test
    public void signInRefusesBadDetailsEmptyFieldsAndOtherGroups() {
        LoginActivity login = loginScreen();
        submit(login, "PRIROVIK", "parent01", "wrong-password");
        // A wrong password gives this toast and starts no activity.
        waitForToast("Invalid login details!");
        submit(login, "PRIROVIK", "", "Secret@123");
        // An empty user name is refused on the screen itself, as an error on the field, so the
        // assertion runs right away with no wait.
        assertEquals("Please enter username !", String.valueOf(((EditText) login.findViewById(R.id.uName)).getError()));
        submit(login, "PRIROVIK", "teacher01", "Teach@123");
        // A correct password for an account of another user group is refused as well.
        waitForToast("This facility is not available with your access privileges!");
        // None of the three attempts saved params or started an activity.
        assertEquals("", login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", ""));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void launcherForwardsASignedInUserToTheDashboard() throws Exception {
        TestSupport.signIn();
        // The placeholder is set after signIn, so the assertion below shows that building the
        // splash screen alone puts back the default address.
        LoginActivity.SERVER_URL = "-";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("http://schoolportal.example/webresources/", LoginActivity.SERVER_URL);
        // With a saved sign-in, the splash still goes to the login screen. That screen then opens
        // the dashboard with no input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash, LoginActivity.class)).setup().get();
        next(login, DashboardActivity.class);
    }

    @Test
    public void forgotPasswordChecksTheDetails() {
        LoginActivity login = loginScreen();
        // Set after the login screen is built, so no address left by an earlier test remains when
        // the forgot-password screen opens.
        LoginActivity.SERVER_URL = "-"; // nobody has signed in yet
        login.findViewById(R.id.txtForgotPassword).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next(login, ForgotPasswordActivity.class)).setup().get();
        ((EditText) forgot.findViewById(R.id.schoolCode)).setText("PRIROVIK");
        ((EditText) forgot.findViewById(R.id.userName)).setText("parent05");
        ((EditText) forgot.findViewById(R.id.emailId)).setText("nita.shah@mail");
        forgot.findViewById(R.id.btnSubmitForgotPassword).performClick();
        // An address without a domain ending is refused on the screen, so the toast is checked at
        // once without waiting.
        assertEquals("Please enter valid email address..", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.emailId)).setText("someone.else@mail.test");
        forgot.findViewById(R.id.btnSubmitForgotPassword).performClick();
        // A well-formed address that does not match this user's record is refused after the
        // request.
        waitForToast("Invalid Details.");
        ((EditText) forgot.findViewById(R.id.emailId)).setText("nita.shah@mail.test");
        forgot.findViewById(R.id.btnSubmitForgotPassword).performClick();
        // The matching address resets the password, and the screen then finishes itself.
        waitForToast("Password reset successfully!");
        assertTrue(forgot.isFinishing());
    }
}
