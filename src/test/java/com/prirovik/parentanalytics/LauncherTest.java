/*
 * Checks the launch path under Robolectric. The splash activity is built, and the test waits until
 * it starts another activity and checks that this is the login screen. It then builds that screen
 * from the same intent. Finally it checks the corp id, user name and password fields, and that the
 * login button has a click listener.
 */
package com.prirovik.parentanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheLoginScreenWithItsFieldsWired() {
        TestSupport.server();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The next activity may not be started yet when setup returns, so the test waits. The peek
        // does not consume the intent, so getNextStartedActivity below still returns it.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent the splash started, so it gets the same extras
        // it would get in a real launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.edtCorpId));
        assertTrue(login.findViewById(R.id.uName) instanceof EditText);
        assertTrue(login.findViewById(R.id.upassword) instanceof EditText);
        Button button = login.findViewById(R.id.btnLogin);
        assertTrue("login button wired", shadowOf(button).getOnClickListener() != null);
    }
}
