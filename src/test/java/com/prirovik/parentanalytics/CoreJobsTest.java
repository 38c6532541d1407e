/*
 * Exercises the dashboard, timeline, account, password, contact-update, document-upload and
 * account-switching screens under Robolectric: each test signs in through TestSupport and checks
 * views, dialogs, toasts, started intents and rows in SchoolServer tables. The @Before method runs
 * before every test, granting storage permissions and making bytes that are not an image decode to
 * null. Static helpers build activities (open), read texts (text, titles), force list layout
 * (rows), find fragment pages (page), press toolbar buttons by label and trigger a swipe refresh
 * by reflection. next and waitForToast come from LoginJobsTest.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.LoginJobsTest.next;
import static com.prirovik.parentanalytics.LoginJobsTest.waitForToast;
import static com.prirovik.parentanalytics.TestSupport.offline;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.MyAccountModule.MyInfoActivity;
import com.prirovik.parentanalytics.ActivityList.MyAccountModule.PasswordChangeActivity;
import com.prirovik.parentanalytics.ActivityList.MyAccountModule.UpdateContactDetailsFragment;
import com.prirovik.parentanalytics.ActivityList.MyAccountModule.UserDetailsUpdateTabActivity;
import com.prirovik.parentanalytics.ActivityList.TimelineFragment;
import com.prirovik.parentanalytics.ActivityList.TimelineHomeActivity;
import com.prirovik.parentanalytics.ActivityList.TimelinePastFragment;
import com.prirovik.parentanalytics.ActivityList.UserLoginAccountModule.AddNewAccountActivity;
import com.prirovik.parentanalytics.ActivityList.UserLoginAccountModule.SwitchAccountActivity;
import com.prirovik.parentanalytics.util.Util;
import com.prirovik.schoolserver.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Dashboard, timeline and the account screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private static final int POSITIVE = android.content.DialogInterface.BUTTON_POSITIVE;

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, bytes that are no image decode to null
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible. Callers
        // pass a null intent when the screen needs no extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Object root, int id) {
        // The root may be an Activity or a View, so the same helper reads texts from screens,
        // drawer headers and list rows.
        return ((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id))).getText().toString();
    }

    static NavigationView nav(Activity d) {
        return d.findViewById(R.id.nav_view);
    }

    static int id(String name) {
        // getIdentifier turns a resource name into its id and returns 0 when no id has that name.
        // This lets the names in the tile and drawer table serve as ids.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.prirovik.parentanalytics");
    }

    /** The rows a list shows (laid out here, since pages off screen get no size of their own). */
    static List<View> rows(RecyclerView list) {
        // Exact sizes of 480 by 4000 give the list room to create its row children, even on a page
        // that was never measured itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) titles.add(text(row, R.id.txtTimelineTitle));
        return titles;
    }

    static View page(AppCompatActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type. If there is none, the test fails
        // with the fragment's simple name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName());
    }

    static void tapToolbarButton(Activity a, String label) {
        // Every Button child whose text equals the label exactly is clicked. The match counts
        // spaces, as in "Remove Account ".
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof Button && ((Button) toolbar.getChildAt(i)).getText().toString().equals(label)) toolbar.getChildAt(i).performClick();
    }

    static String alertMessage() {
        // String.valueOf turns a missing message into the text "null", so a comparison fails
        // instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void dashboardReloadsTheAccountOnceADayAndFillsTheHeader() throws Exception {
        TestSupport.signIn();
        DashboardActivity d = open(DashboardActivity.class, null);
        View header = nav(d).getHeaderView(0);
        // The header is filled once the account details load, so its name is polled before the
        // other header fields are read.
        waitFor(() -> text(header, R.id.txtName).equals("Asha Patil (Female)"));
        assertEquals("G.R. Number : 1045|User Id : 501|v1.2.0", text(header, R.id.txtRegId) + "|" + text(header, R.id.txtUserId) + "|" + text(header, R.id.versionText));
        assertTrue(d.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).getString("response", "").contains("\"firstName\":\"Asha\""));
        // The flag's key is today's date formatted yyyy-MM-dd followed by "@loginParams", so the
        // stored flag records that today's reload has happened.
        assertTrue(d.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "@loginParams", false));
        assertTrue(nav(d).getMenu().findItem(R.id.food_coupons).isVisible());
    }

    @Test
    public void foodCouponItemIsHiddenWhereTheSchoolSellsNoCoupons() throws Exception {
        TestSupport.signIn("JPPPUNE", "jppparent", "Pune@123");
        DashboardActivity d = open(DashboardActivity.class, null);
        waitFor(() -> !nav(d).getMenu().findItem(R.id.food_coupons).isVisible());
    }

    @Test
    public void disabledUserIsSignedOut() throws Exception {
        TestSupport.signIn("PRIROVIK", "parent04", "Off@2026");
        DashboardActivity d = open(DashboardActivity.class, null);
        // The disabled-user alert is already showing once setup returns. Its OK button leads to
        // the splash screen and removes "params" from the user preferences.
        assertEquals("This user has been disabled! You cannot proceed.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(POSITIVE).performClick();
        next(d, SplashScreenActivity.class);
        assertFalse(d.getSharedPreferences("user", Context.MODE_PRIVATE).contains("params"));
    }

    @Test
    public void everyTileAndDrawerItemOpensItsScreen() throws Exception {
        TestSupport.signInWithProfile();
        DashboardActivity d = open(DashboardActivity.class, null);
        Menu menu = nav(d).getMenu();
        // Each space-separated entry reads "name:ScreenClass". The name is either a drawer item id
        // or a view id.
        for (String pair : ("dashboardTimeline:TimelineHomeActivity dashboardMyAttendance:MonthlyAttendanceActivity dashboardFeesDetails:FeesDetailsActivity "
                + "dashboardReportCard:ReportCardActivity dashboardEmailSms:CommunicationPortalActivity imageView:MyInfoActivity "
                + "btnMarkPickDropRoute:MapsActivity btnReportIssue:MakeSuggestionActivity leaveSchool:LeaveSchoolActivity switchAccount:SwitchAccountActivity "
                + "leaves:LeaveActivity performance:PerformanceAnalyticsActivity location:MyLocationActivity attedance:MonthlyAttendanceActivity "
                + "homework:HomeworkActivity food_coupons:FoodCouponsIntroductionActivity events:NewsActivity library:LibraryModuleSelectionActivity "
                + "exams:ExamActivity commPortal:CommunicationPortalActivity timetable:LectureFragment fee:FeesDetailsActivity faq:FaqDetailsActivity "
                + "uploadGrievance:GrievanceHomeActivity report_card:ReportCardActivity visApp:VisitorsDetailsActivity myStaff:MyStaffActivity "
                + "cerReq:CertificateRequestActivity infoChangeRequest:StudentInfoChangeRequestsActivity studentInfoUpdate:StudentInfoUpdateMainActivity "
                + "myAccount:MyInfoActivity curPlan:CurriculumPlanActivity btnConsentForm:CategorySelectionForConsentActivity settings:SettingsActivity "
                + "about_us:AboutUsActivity").split(" ")) {
            String[] p = pair.split(":");
            // A name found in the drawer menu must be visible, and performIdentifierAction must
            // report it as handled. Any other name is a view: "imageView" is looked up in the
            // drawer header, every other name in the window's decor view, and then clicked.
            if (menu.findItem(id(p[0])) != null) assertTrue(pair, menu.findItem(id(p[0])).isVisible() && menu.performIdentifierAction(id(p[0]), 0));
            else (p[0].equals("imageView") ? nav(d).getHeaderView(0) : d.getWindow().getDecorView()).findViewById(id(p[0])).performClick();
            Intent intent = shadowOf(d).getNextStartedActivity();
            // Matching on "." plus the simple class name checks the target screen whatever package
            // holds it.
            assertTrue(pair, intent.getComponent().getClassName().endsWith("." + p[1]));
            if (p[0].equals("settings") || p[0].equals("about_us"))
                assertEquals("Version 1.2.0", text(open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent), R.id.versionText));
        }
        assertFalse(menu.findItem(R.id.marketPlace).isVisible());
        menu.performIdentifierAction(R.id.holiday, 0);
        // The holiday item opens nothing and only shows the permission toast. The transport item
        // shows a dialog that has a btnYes button.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!! You are yet to be given permission"));
        menu.performIdentifierAction(R.id.transport, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
    }

    @Test
    public void signOutClearsTheStateAndReturnsToTheLauncher() throws Exception {
        TestSupport.signInWithProfile();
        DashboardActivity d = open(DashboardActivity.class, null);
        nav(d).getMenu().performIdentifierAction(R.id.logout, 0);
        // Confirming sign-out clears "params" and the cached MyInfo response, and sets the
        // server's androidId for user 101 to "-".
        ShadowAlertDialog.getLatestAlertDialog().getButton(POSITIVE).performClick();
        next(d, SplashScreenActivity.class);
        assertFalse(d.getSharedPreferences("user", Context.MODE_PRIVATE).contains("params"));
        assertFalse(d.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).contains("response"));
        assertEquals("-", LoginJobsTest.user(101).get("androidId"));
    }

    static Map<String, Object> row(String table, String column, int value) {
        // The cell is passed through SchoolServer.str and compared with the value as a decimal
        // string. The first matching row is returned, and an empty result throws.
        return SchoolServer.where(table, r -> SchoolServer.str(r.get(column)).equals("" + value)).get(0);
    }

    static void swipe(View page) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // on it has the same effect as a finished swipe, with no touch events needed.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipeLay))).onRefresh();
    }

    @Test
    public void timelineShowsUnreadAndReadNoticesAndOpeningOneMarksItRead() throws Exception {
        TestSupport.signIn();
        TimelineHomeActivity t = open(TimelineHomeActivity.class, null);
        View unreadPage = page(t, TimelineFragment.class), readPage = page(t, TimelinePastFragment.class);
        RecyclerView unread = unreadPage.findViewById(R.id.timelineRecyView), read = readPage.findViewById(R.id.timelineRecyView);
        // The unread and read pages load separately, so the wait lasts until both lists hold their
        // expected titles.
        waitFor(() -> titles(unread).contains("Sports Day on Friday") && titles(read).contains("Holiday Notice"));
        assertFalse(titles(unread).contains("Holiday Notice") || titles(unread).contains("Field Trip to Science Park"));
        EditText search = unreadPage.findViewById(R.id.timeLineSearchEditText);
        // The lowercase search "SPORTS" still finds "Sports Day on Friday", so matching ignores
        // case and filters the list to that one title.
        search.setText("SPORTS");
        assertEquals(List.of("Sports Day on Friday"), titles(unread));
        search.setText("");
        // Clearing the search restores the list. The meeting row's index is then looked up among
        // the titles before its row is tapped.
        rows(unread).get(titles(unread).indexOf("Parent Teacher Meeting")).performClick();
        Intent attachment = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", attachment.getAction() + " " + attachment.getType());
        // Opening the notice must set both tilReadYn and tilOpenedReadYn to "Y" on the server for
        // tilId 2.
        waitFor(() -> "Y".equals(row("timeline", "tilId", 2).get("tilReadYn")) && "Y".equals(row("timeline", "tilId", 2).get("tilOpenedReadYn")));
        swipe(unreadPage);
        swipe(readPage);
        // After both pages refresh, the opened notice has moved from the unread list to the read
        // list.
        waitFor(() -> titles(read).contains("Parent Teacher Meeting") && !titles(unread).contains("Parent Teacher Meeting"));
        for (Fragment f : t.getSupportFragmentManager().getFragments()) { // a refresh that fails shows no old list
            offline(f);
            swipe(f.getView());
            waitFor(() -> f.getView().findViewById(R.id.layDataNotFound).getVisibility() == View.VISIBLE);
        }
        assertEquals("Unable to load timeline messages!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timelineWithoutNoticesShowsTheEmptyState() throws Exception {
        TestSupport.signIn("PRIROVIK", "parent02", "Meera#2026");
        TimelineHomeActivity t = open(TimelineHomeActivity.class, null);
        // The empty state shows the not-found layout and hides the swipe layout on both the unread
        // and read pages.
        for (View page : new View[]{page(t, TimelineFragment.class), page(t, TimelinePastFragment.class)})
            waitFor(() -> page.findViewById(R.id.layDataNotFound).getVisibility() == View.VISIBLE && page.findViewById(R.id.swipeLay).getVisibility() == View.GONE);
    }

    /**
     * Fills the old, new and confirm fields in that order, then presses submit once.
     */
    static void password(Activity c, String old, String fresh, String confirm) {
        ((EditText) c.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) c.findViewById(R.id.newPwd)).setText(fresh);
        ((EditText) c.findViewById(R.id.confirmPwd)).setText(confirm);
        c.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void changePasswordChecksTheOldOneAndStoresTheNewOne() throws Exception {
        TestSupport.signIn("PRIROVIK", "parent05", "Dev@2026");
        MyInfoActivity m = open(MyInfoActivity.class, null);
        m.findViewById(R.id.changePwd).performClick();
        PasswordChangeActivity c = open(PasswordChangeActivity.class, next(m, PasswordChangeActivity.class));
        assertEquals("Dev Shah (Male)", text(c, R.id.viewMyName));
        password(c, "", "New@2026", "New@2026");
        // A blank old password is reported as an error on that field rather than as a toast.
        assertEquals("Please enter old password feild ", String.valueOf(((EditText) c.findViewById(R.id.oldPwd)).getError()));
        password(c, "Dev@2026", "New@2026", "Other@2026");
        assertEquals("Password does not match the confirm password!", ShadowToast.getTextOfLatestToast());
        password(c, "Wrong@2026", "New@2026", "New@2026");
        assertEquals("We're sorry. We were not able to change your password!", ShadowToast.getTextOfLatestToast());
        // The finally block sets the password back to Dev@2026 through Util.changePwd, even if an
        // assertion fails, so later sign-ins as parent05 still work.
        try {
            password(c, "Dev@2026", "New@2026", "New@2026");
            assertTrue(ShadowToast.getTextOfLatestToast().equals("Your password has been changed successfully!") && c.isFinishing());
            // authenticateUserVersion2 takes the hex form made by SchoolServer.hex. The new
            // password must succeed and the old one must fail.
            assertTrue(new Util().authenticateUserVersion2("PRIROVIK", "parent05", SchoolServer.hex("New@2026")).contains("SUCCESS"));
            assertTrue(new Util().authenticateUserVersion2("PRIROVIK", "parent05", SchoolServer.hex("Dev@2026")).contains("FAILURE"));
        } finally {
            new Util().changePwd(105, SchoolServer.hex("New@2026"), SchoolServer.hex("Dev@2026"), SchoolServer.hex("Dev@2026"));
        }
    }

    @Test
    public void myInfoFollowsTheProfileAndOffersUpdateOnlyWithOne() throws Exception {
        TestSupport.signIn("LAKESIDE", "lakeparent", "Lake@123"); // no profile of this pupil
        MyInfoActivity none = open(MyInfoActivity.class, null);
        tapToolbarButton(none, "Update");
        // Without a profile, Update only shows the toast and starts no screen.
        assertEquals("Unable to load account details!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(none).getNextStartedActivity());

        TestSupport.signIn("JPPPUNE", "parent50", "Anya@2026"); // a photo that does not decode: the default picture shows
        DashboardActivity d = open(DashboardActivity.class, null);
        waitFor(() -> !nav(d).getMenu().findItem(R.id.food_coupons).isVisible());
        Map<String, Object> profile = SchoolServer.profile("50");
        // Editing the map that SchoolServer.profile returns changes what the screen reads on its
        // next load, as the checkbox shows.
        profile.put("food", "Yes");
        ActivityController<MyInfoActivity> m = Robolectric.buildActivity(MyInfoActivity.class).setup();
        assertTrue(((CheckBox) m.get().findViewById(R.id.viewFoodFacility)).isChecked());
        profile.put("food", "No"); // the school stops the meals
        // Pausing and resuming reloads the profile, so the checkbox follows the changed "food"
        // value.
        m.pause().resume();
        assertFalse(((CheckBox) m.get().findViewById(R.id.viewFoodFacility)).isChecked());
        m.get().findViewById(R.id.changePwd).performClick();
        PasswordChangeActivity c = open(PasswordChangeActivity.class, next(m.get(), PasswordChangeActivity.class));
        password(c, "", "New@2026", "New@2026");
        // The password screen still checks the old-password field for this account, whose photo
        // did not decode.
        assertEquals("Please enter old password feild ", String.valueOf(((EditText) c.findViewById(R.id.oldPwd)).getError()));
    }

    static UserDetailsUpdateTabActivity updateScreen() throws Exception {
        // Signs in as parent05, opens MyInfo, taps Update, and builds the tab screen from the
        // intent that button started.
        TestSupport.signIn("PRIROVIK", "parent05", "Dev@2026");
        MyInfoActivity m = open(MyInfoActivity.class, null);
        tapToolbarButton(m, "Update");
        return open(UserDetailsUpdateTabActivity.class, next(m, UserDetailsUpdateTabActivity.class));
    }

    @Test
    public void updateContactDetailsSavesTheChangedFields() throws Exception {
        // A second controller is built from the same intent because only a controller can recreate
        // the activity.
        ActivityController<UserDetailsUpdateTabActivity> u = Robolectric.buildActivity(UserDetailsUpdateTabActivity.class, updateScreen().getIntent()).setup();
        u.recreate(); // as the system does, e.g. when the screen turns
        View v = page(u.get(), UpdateContactDetailsFragment.class);
        v.findViewById(R.id.updateButton).performClick();
        // Pressing update with every field unchanged shows an alert instead of saving.
        assertEquals("No change detected.", alertMessage());
        EditText emergency = v.findViewById(R.id.viewMyEmergencyMobileNumber);
        assertEquals("9898000111", emergency.getText().toString());
        // Nine digits are refused with the ten-digit alert. The number then becomes ten digits and
        // the address changes before the save succeeds.
        emergency.setText("989800022");
        v.findViewById(R.id.updateButton).performClick();
        assertEquals("Please enter valid 10 digit \n'Emergency Mobile Number'", alertMessage());
        emergency.setText("9898000222");
        ((EditText) v.findViewById(R.id.viewMyTempAddress)).setText("14 Rose Garden, Baner");
        v.findViewById(R.id.updateButton).performClick();
        waitFor(() -> alertMessage().equals("Details Saved Successfully!"));
        MyInfoActivity m = open(MyInfoActivity.class, null); // my info shows the profile, with the saved fields
        // The saved address and emergency number show in MyInfo along with the profile's name,
        // register number and roll number.
        assertEquals("Dev Shah (Male)|1077|7|14 Rose Garden, Baner|9898000222", text(m, R.id.viewMyName) + "|" + text(m, R.id.viewMyRegNo) + "|"
                + text(m, R.id.viewMyRollNo) + "|" + text(m, R.id.viewMyCurrentAddress) + "|" + text(m, R.id.viewMyEmergencyMobileNumber));
        assertTrue(((CheckBox) m.findViewById(R.id.viewFoodFacility)).isChecked());

        emergency.setText("9898000111"); // set back while another field changes: saved back too
        ((EditText) v.findViewById(R.id.viewMyPermAddress)).setText("3 Hill Road, Satara");
        v.findViewById(R.id.updateButton).performClick();
        // The profile row for user 105 must hold both fields: the restored emergency number and
        // the new permanent address.
        waitFor(() -> "9898000111|3 Hill Road, Satara".equals(SchoolServer.profile("105").get("emergencyMobile") + "|" + SchoolServer.profile("105").get("permAddr")));
        // offline is applied to the contact fragment, and the next save then ends with the generic
        // error alert.
        offline(u.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpdateContactDetailsFragment).findFirst().get());
        ((EditText) v.findViewById(R.id.viewMyPermAddress)).setText("3 Hill Road");
        v.findViewById(R.id.updateButton).performClick();
        waitFor(() -> alertMessage().equals("Something went wrong!"));
    }

    @Test
    public void expectedDocumentIsPickedAndUploaded() throws Exception {
        UserDetailsUpdateTabActivity u = updateScreen();
        View page = page(u, UserDetailsUpdateTabActivity.UserDocumentsFragment.class);
        RecyclerView list = page.findViewById(R.id.userDocumentsRecyView);
        // Exactly one expected document is listed. Uploading before a file is chosen is refused
        // with a toast.
        waitFor(() -> rows(list).size() == 1);
        View row = rows(list).get(0);
        assertEquals("Transfer Certificate", text(row, R.id.docDescription));
        page.findViewById(R.id.btnUploadDocuments).performClick();
        assertEquals("Please select a file to upload!", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.uploadNewDocument).performClick();
        File pdf = File.createTempFile("tcert", ".pdf");
        Files.write(pdf.toPath(), new byte[]{37, 80, 68, 70, -1});
        // receiveResult hands the picker's intent back with RESULT_OK, a file URI and the pdf
        // type. The row then shows the chosen file's name.
        shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        assertEquals("New selected file name : " + pdf.getName(), text(row, R.id.fileName));
        page.findViewById(R.id.btnUploadDocuments).performClick();
        waitForToast("Documents uploaded successfully!");
        Map<String, Object> doc = row("expectedDocuments", "exdId", 3);
        // The server row keeps the file name, the bytes written as a comma-separated list exactly
        // as given above, and the content type.
        assertEquals(pdf.getName() + "|37,80,68,70,-1|application/pdf", doc.get("sduFileName") + "|" + doc.get("sduImageStr") + "|" + doc.get("sduContentType"));
        UserDetailsUpdateTabActivity again = updateScreen(); // the stored copy opens from the app's own files
        RecyclerView docs = page(again, UserDetailsUpdateTabActivity.UserDocumentsFragment.class).findViewById(R.id.userDocumentsRecyView);
        waitFor(() -> rows(docs).get(0).findViewById(R.id.viewOldDocument).getVisibility() == View.VISIBLE);
        rows(docs).get(0).findViewById(R.id.viewOldDocument).performClick();
        assertEquals("application/pdf", shadowOf(again).getNextStartedActivity().getType());
        // Viewing the stored document writes document.pdf into the app's external files directory
        // and opens it by its pdf type.
        assertTrue(new File(again.getExternalFilesDir(null), "document.pdf").exists());
    }

    @Test
    public void switchAccountAddsSwitchesAndRemovesAccounts() throws Exception {
        TestSupport.signInWithProfile();
        DashboardActivity d = open(DashboardActivity.class, null);
        nav(d).getMenu().performIdentifierAction(R.id.switchAccount, 0);
        SwitchAccountActivity s = open(SwitchAccountActivity.class, next(d, SwitchAccountActivity.class));
        View first = rows(s.findViewById(R.id.loginAccountRecyView)).get(0);
        assertEquals("Asha Patil|Currently Logged In", text(first, R.id.txtUsrName) + "|" + text(first, R.id.btnLoginContinue));
        s.findViewById(R.id.btnAddAccount).performClick();
        AddNewAccountActivity a = open(AddNewAccountActivity.class, next(s, AddNewAccountActivity.class));
        // The first login is refused for a wrong password. The next two add accounts, and each
        // success returns to a fresh switch screen.
        for (String[] login : new String[][]{{"PRIROVIK", "parent01b", "Wrong@1"}, {"PRIROVIK", "parent01b", "Secret@123"}, {"JPPPUNE", "parent50", "Anya@2026"}}) {
            ((EditText) a.findViewById(R.id.edtCorpId)).setText(login[0]);
            ((EditText) a.findViewById(R.id.edtUsername)).setText(login[1]);
            ((EditText) a.findViewById(R.id.edtPassword)).setText(login[2]);
            a.findViewById(R.id.btnLogin).performClick();
            if (login[2].startsWith("Wrong")) {
                waitForToast("Invalid login details!");
                continue;
            }
            waitForToast("User account created successfully!"); // parent50's id is part of 501, its name holds a quote
            s = open(SwitchAccountActivity.class, next(a, SwitchAccountActivity.class));
            // The loop stops after the last login, leaving s as the switch screen that lists all
            // three accounts.
            if (login[1].equals("parent50")) break;
            s.findViewById(R.id.btnAddAccount).performClick();
            a = open(AddNewAccountActivity.class, next(s, AddNewAccountActivity.class));
        }
        List<String> names = new ArrayList<>();
        for (View row : rows(s.findViewById(R.id.loginAccountRecyView))) names.add(text(row, R.id.txtUsrName));
        // The current account comes first, then the added ones in the order they were added.
        assertEquals(List.of("Asha Patil", "Rohan Patil", "Anya D'Souza"), names);
        View second = rows(s.findViewById(R.id.loginAccountRecyView)).get(1);
        assertEquals("Rohan Patil", text(second, R.id.txtUsrName));
        second.findViewById(R.id.btnLoginContinue).performClick();
        // Continuing as the second account opens the dashboard, whose header then shows that
        // account's name.
        DashboardActivity d2 = open(DashboardActivity.class, next(s, DashboardActivity.class));
        waitFor(() -> text(nav(d2).getHeaderView(0), R.id.txtName).equals("Rohan Patil (Male)"));

        nav(d2).getMenu().performIdentifierAction(R.id.switchAccount, 0);
        SwitchAccountActivity s2 = open(SwitchAccountActivity.class, next(d2, SwitchAccountActivity.class));
        for (int button : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, POSITIVE}) { // a choice cancelled is no choice
            tapToolbarButton(s2, "Remove Account ");
            AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
            // On the first pass an item is chosen and then cancelled. On the second pass OK is
            // pressed with nothing chosen, which must give the "No account selected." toast.
            if (button != POSITIVE) choose.getListView().performItemClick(null, 0, 0);
            choose.getButton(button).performClick();
        }
        waitForToast("No account selected.");
        tapToolbarButton(s2, "Remove Account ");
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is removed, and the wait ends once "usrId:101" is gone from the stored
        // "newLogins" text.
        choose.getListView().performItemClick(null, 0, 0);
        choose.getButton(POSITIVE).performClick();
        waitFor(() -> !s2.getSharedPreferences("NewUsers", Context.MODE_PRIVATE).getString("newLogins", "").contains("usrId:101"));
        String kept = s2.getSharedPreferences("NewUsers", Context.MODE_PRIVATE).getString("newLogins", "");
        // The trailing commas make each id match exactly: "usrId:50," cannot match inside
        // "usrId:501,".
        assertTrue(kept, kept.contains("usrId:102,") && kept.contains("usrId:50,"));
    }
}
