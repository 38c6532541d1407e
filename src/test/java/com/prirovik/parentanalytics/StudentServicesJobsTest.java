/*
 * Robolectric tests that drive parent-app screens end to end against the in-process school server.
 * Each test signs in through TestSupport, starts a screen, lets waitFor idle the main looper until
 * background loads post their results, then checks rendered text, toasts, dialogs or rows written
 * to SchoolServer's tables. The private helpers form a small driver: start builds and resumes an
 * activity, next checks and launches the intent the previous screen started, click and pickDate
 * act and then flush the looper, and text/shown flatten visible views into newline-separated
 * strings. Form tests submit repeatedly to walk the validation toasts in order before the valid
 * submit.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirovik.parentanalytics.ActivityList.InformationChangeRequestModule.StudentInfoChangeRequestsActivity;
import com.prirovik.parentanalytics.ActivityList.InformationChangeRequestModule.UpdateStudentInfoChangeRequestActivity;
import com.prirovik.parentanalytics.ActivityList.MyLocationModule.MapsActivity;
import com.prirovik.parentanalytics.ActivityList.MyLocationModule.MyLocationActivity;
import com.prirovik.parentanalytics.ActivityList.MyStaffModule.MyStaffActivity;
import com.prirovik.parentanalytics.ActivityList.ReportBugModule.MakeSuggestionActivity;
import com.prirovik.parentanalytics.ActivityList.StudentInfoUpdateModule.StudentInfoUpdateMainActivity;
import com.prirovik.parentanalytics.ActivityList.VisitorsModule.NewVisitorActivity;
import com.prirovik.parentanalytics.ActivityList.VisitorsModule.VisitorsDetailsActivity;
import com.prirovik.schoolserver.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff, visitors, info-change requests; student info, transport stops, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class StudentServicesJobsTest {

    /** All text shown under a view, rows of lists included. */
    private static String text(View v) {
        // A non-visible view returns nothing for its whole subtree, so a visible child under a
        // hidden parent is skipped too.
        if (v.getVisibility() != View.VISIBLE) return "";
        // TextView subclasses, buttons and EditTexts included, end the recursion with their text
        // plus a newline; two rows "A" and "B" give "A\nB\n", which the contains checks and
        // regexes with \n rely on.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        // Children are visited depth-first in index order, so the string follows layout order; for
        // a RecyclerView only the attached rows are included.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static String shown(Activity a) {
        // Dialogs have their own windows, so their text is not part of this string; dialog checks
        // read the dialog directly.
        return text(a.getWindow().getDecorView());
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible; the
        // tests pass null for screens that need no extras.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // If the screen started nothing this is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the target class name is checked; extras are not inspected.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // The captured intent is reused so extras set by the previous screen reach the new one.
        return start(c, intent);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // An always-true condition makes waitFor idle the main looper once and return, flushing
        // what the click posted without waiting for any background result.
        waitFor(() -> true);
    }

    private static void pickDate(int year, int month, int day) {
        // Assumes the preceding click opened a DatePickerDialog; any other latest dialog fails the
        // cast.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePicker, so pickDate(2026, 6, 6) selects 6 July 2026.
        d.updateDate(year, month, day);
        // Pressing the positive button is what fires the dialog's date-set listener.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static String toast() {
        // Only the latest toast is returned, so each validation assert must directly follow its
        // submit; the result is null if no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void myStaffListsTheTeachersOfThePupilsClass() throws Exception {
        // Writes the MyInfo profile cache, which the first start below reads and the later part
        // clears.
        TestSupport.signInWithProfile();
        MyStaffActivity a = start(MyStaffActivity.class, null);
        waitFor(() -> shown(a).contains("Neha Kulkarni"));
        assertTrue(shown(a).contains("Mathematics") && shown(a).contains("Priya Desai"));
        assertFalse(shown(a).contains("Sanjay More"));
        // Without the dashboard's profile cache the screen fetches the profile itself
        a.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().clear().commit();
        MyStaffActivity fetched = start(MyStaffActivity.class, null);
        waitFor(() -> shown(fetched).contains("Neha Kulkarni"));
    }

    @Test
    public void myStaffShowsNoRecordWhereNoTeacherIsAssigned() throws Exception {
        TestSupport.signIn("JPPPUNE", "jppparent", "Pune@123");
        MyStaffActivity a = start(MyStaffActivity.class, null);
        // The empty state is detected through the layout's visibility, then the toast text is
        // checked.
        waitFor(() -> a.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals("No teacher associated!", toast());
    }

    @Test
    public void visitorRequestIsListedAfterTheFormRefusesMissingFields() throws Exception {
        TestSupport.signInWithProfile();
        VisitorsDetailsActivity list = start(VisitorsDetailsActivity.class, null);
        waitFor(() -> shown(list).contains("Science project"));
        assertFalse(shown(list).contains("Maths marks"));
        click(list, R.id.addRequest);
        NewVisitorActivity form = next(list, NewVisitorActivity.class);
        Spinner staff = form.findViewById(R.id.spinnerStaff);
        // Four adapter entries signal that the staff list has loaded; submitting before a
        // selection is made is refused below.
        waitFor(() -> staff.getAdapter().getCount() == 4);
        click(form, R.id.btnSubmit);
        assertEquals("Please select teacher!", toast());
        staff.setSelection(1);
        click(form, R.id.txtDate);
        pickDate(2026, 6, 6); // a Monday
        // Choosing the date loads that day's slots, so this waits for them to appear.
        waitFor(() -> shown(form).contains("11:00-11:45"));
        assertTrue(shown(form).contains("09:00-09:45"));
        click(form, R.id.btnSubmit);
        assertEquals("Please select time!", toast());
        click(form, R.id.txtVisitTime);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(15, 30);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes the work the time-set listener posted before the next submit.
        waitFor(() -> true);
        click(form, R.id.btnSubmit);
        assertEquals("Please enter purpose!", toast());
        // The nanoTime suffix makes the purpose unique, so the later contains check only matches
        // the row just submitted.
        String purpose = "Sports day " + System.nanoTime();
        type(form, R.id.edtPurpose, purpose);
        type(form, R.id.edtVisitorName, "Ravi Patil");
        click(form, R.id.btnSubmit);
        // A successful submit finishes the form and starts the list again, which next() picks up.
        waitFor(form::isFinishing);
        VisitorsDetailsActivity again = next(form, VisitorsDetailsActivity.class);
        waitFor(() -> shown(again).contains(purpose));
        // "2026-07-06" follows from the zero-based month 6 passed to pickDate; "15:30" comes from
        // the time picker.
        assertTrue(shown(again).contains("Neha Kulkarni") && shown(again).contains("2026-07-06 15:30"));
    }

    @Test
    public void infoChangeRequestIsListedAfterTheFormRefusesEmptyFields() throws Exception {
        TestSupport.signIn();
        StudentInfoChangeRequestsActivity list = start(StudentInfoChangeRequestsActivity.class, null);
        waitFor(() -> shown(list).contains("Blood group : B+"));
        assertFalse(shown(list).contains("9 Hill Road"));
        click(list, R.id.btnNewRequest);
        UpdateStudentInfoChangeRequestActivity form = next(list, UpdateStudentInfoChangeRequestActivity.class);
        // The refusals come in a fixed order: the field to change, then the new value.
        click(form, R.id.btnSubmit);
        assertEquals("Please enter the detail to change!", toast());
        type(form, R.id.edtField, "House");
        click(form, R.id.btnSubmit);
        assertEquals("Please enter the new value!", toast());
        String value = "Green " + System.nanoTime();
        type(form, R.id.edtNewValue, value);
        click(form, R.id.btnSubmit);
        waitFor(form::isFinishing);
        StudentInfoChangeRequestsActivity again = next(form, StudentInfoChangeRequestsActivity.class);
        // The list renders each request as "field : value".
        waitFor(() -> shown(again).contains("House : " + value));
    }

    @Test
    public void studentInfoTabsShowThePupilsOwnValues() throws Exception {
        TestSupport.signIn();
        StudentInfoUpdateMainActivity a = start(StudentInfoUpdateMainActivity.class, null);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Each entry is a page index, a view id on that page and the text expected there; several
        // entries can share a page.
        Object[][] tabs = {{0, R.id.name, "Asha"}, {1, R.id.birthPlace, "Pune"}, {2, R.id.permanentState, "Maharashtra"},
                {2, R.id.permanentCity, "Satara"}, {3, R.id.motherFullName, "Sunita Patil"}, {4, R.id.emergencyContactNumber, "9011223344"},
                {5, R.id.caste, "Maratha"}, {6, R.id.modeOfTransport, "School Bus"}, {7, R.id.pickupRoute, "Route 1"},
                {7, R.id.dropRoute, "Route 2"}, {7, R.id.dropPoint, "Shivaji Nagar Stop"}, {8, R.id.isSiblingStudyingAtPICT, "No"},
                {9, R.id.thirdLanguage, "Marathi"}};
        for (Object[] tab : tabs) {
            pager.setCurrentItem((Integer) tab[0]);
            // While the page's fragment is not attached, findViewById returns null and the
            // NullPointerException is swallowed by waitFor, which simply retries.
            waitFor(() -> ((TextView) a.findViewById((Integer) tab[1])).getText().toString().equals(tab[2]));
        }
        // Page 10 lists the uploaded documents by name.
        pager.setCurrentItem(10);
        waitFor(() -> shown(a).contains("Birth Certificate") && shown(a).contains("Aadhaar Card"));
        assertFalse(shown(a).contains("Transfer Certificate"));
        // The tab lists what was uploaded: no row offers the upload control, which only My info's update screen serves
        assertFalse(shown(a).contains("Upload new"));
        pager.setCurrentItem(0);
        // Waits until the first page's views can be found again after coming back from page 10.
        waitFor(() -> a.findViewById(R.id.name) != null);
        assertFalse(a.findViewById(R.id.name).isEnabled());
        // Takes the first fragment the manager holds, expected to be page 0; clicking its edit
        // control should make the fields editable.
        a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.editSaveInfo).performClick();
        assertTrue(a.findViewById(R.id.name).isEnabled());
    }

    private static RecyclerView stops(MyLocationActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        waitFor(() -> true);
        // Picks the fragment at index tab, so it relies on the manager listing page fragments in
        // page order; callers inside waitFor get retries if it is not attached yet.
        return a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.dropRoutesRecyView);
    }

    private static View row(RecyclerView list, String stop) {
        // Only attached rows are scanned, and a row matches by prefix since its text starts with
        // the stop name followed by its distance.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(stop)) return list.getChildAt(i);
        }
        throw new AssertionError(stop);
    }

    @Test
    public void transportStopsNearestFirstAndSavedAsPickupAndDrop() throws Exception {
        TestSupport.signIn();
        // Granting both location permissions lets the screen read the position without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5210);
        here.setLongitude(73.8570);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This fixed last-known fix makes the distances deterministic.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MyLocationActivity a = start(MyLocationActivity.class, null);
        // Tab 0 holds the pick-up stops and tab 1 the drop stops, judging by the buttons pressed
        // on each below.
        waitFor(() -> stops(a, 0).getAdapter().getItemCount() == 3 && stops(a, 1).getAdapter().getItemCount() == 2);
        // Reading 0 as the default makes the assertion fail if the screen never stored the
        // latitude.
        assertEquals(18.5210f, a.getSharedPreferences("CurLoc", Context.MODE_PRIVATE).getFloat("lat", 0), 1e-6);
        RecyclerView pick = stops(a, 0);
        // (?s) lets .* cross newlines; Lake View Stop at (18.5204, 73.8567) is about 67 m north
        // and 32 m east of here, roughly 74 m, matching 7\d, and must come before Shivaji Nagar
        // Stop at 14xx m.
        assertTrue(text(pick).matches("(?s)Lake View Stop\n7\\d\\.\\d+ meter\n.*Shivaji Nagar Stop\n14\\d\\d\\.\\d+ meter\n.*"));
        click(a, R.id.btnNearestStop);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Deccan Corner", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtName)).getText().toString());
        // Dismissed so it no longer covers the screen during the row clicks that follow.
        ShadowDialog.getLatestDialog().dismiss();

        row(pick, "Lake View Stop").findViewById(R.id.layMarkPickDrop).performClick();
        MapsActivity map = next(a, MapsActivity.class);
        assertTrue(shown(map).contains("Lake View Stop\nLatitude : 18.5204\nLongitude : 73.8567"));

        View drop = row(stops(a, 1), "Swargate Square");
        // btnMore reveals the row's pick-up and drop buttons.
        drop.findViewById(R.id.btnMore).performClick();
        drop.findViewById(R.id.btnDrop).performClick();
        // Saving a drop stop finishes the location screen and starts the map.
        waitFor(a::isFinishing);
        // SchoolServer.str compares ids as strings; requiring exactly one row also rules out a
        // duplicate save.
        assertEquals(1, SchoolServer.where("studentBusStops", r -> SchoolServer.str(r.get("stuId")).equals("501")
                && "D".equals(r.get("pickupDropPd")) && SchoolServer.str(r.get("gplId")).equals("5")).size());
        MapsActivity stopsMap = next(a, MapsActivity.class);
        assertTrue(shown(stopsMap).contains("Swargate Square (18.5018, 73.8636)"));

        View pickRow = row(pick, "Shivaji Nagar Stop");
        pickRow.findViewById(R.id.btnMore).performClick();
        pickRow.findViewById(R.id.btnPickup).performClick();
        // The pick-up save is asynchronous and is checked on the server only, so this waits
        // instead of asserting once.
        waitFor(() -> SchoolServer.where("studentBusStops", r -> SchoolServer.str(r.get("stuId")).equals("501")
                && "P".equals(r.get("pickupDropPd")) && SchoolServer.str(r.get("gplId")).equals("2")).size() == 1);
    }

    @Test
    public void suggestionIsSavedAfterEmptyFieldsAreRefused() throws Exception {
        TestSupport.signIn();
        MakeSuggestionActivity a = start(MakeSuggestionActivity.class, null);
        Spinner modules = a.findViewById(R.id.spinnerModule);
        // Four entries mean the module list has loaded.
        waitFor(() -> modules.getAdapter().getCount() == 4);
        click(a, R.id.btnSubmit);
        assertEquals("Please enter title!", toast());
        String title = "Bus late " + System.nanoTime();
        type(a, R.id.edtTitle, title);
        click(a, R.id.btnSubmit);
        assertEquals("Please enter description!", toast());
        type(a, R.id.edtDescription, "The bus arrives late on Mondays");
        click(a, R.id.btnSubmit);
        // The due date is checked only after title and description are filled.
        assertEquals("Please select due date!", toast());
        click(a, R.id.txtDueDate);
        // Month 7 is zero-based, so this is 1 August 2026, stored as "2026-08-01".
        pickDate(2026, 7, 1);
        modules.setSelection(3);
        ((Spinner) a.findViewById(R.id.spinnerPriority)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinnerType)).setSelection(1);
        click(a, R.id.btnSubmit);
        waitFor(a::isFinishing);
        // The success toast is still readable after the screen finishes.
        assertEquals("Submitted successfully!", toast());
        assertEquals(1, SchoolServer.where("suggestions", r -> title.equals(r.get("title")) && SchoolServer.str(r.get("mdlId")).equals("4")
                && "Low".equals(r.get("priority")) && "E".equals(r.get("typeBe")) && "2026-08-01".equals(r.get("expDueDate"))
                && SchoolServer.str(r.get("usrId")).equals("101")).size());
    }
}
