/*
 * Robolectric tests that build each academic screen for real, sign in through TestSupport and
 * drive the widgets the way a user would, waiting with waitFor until asynchronous data appears.
 * Each test checks what the screen shows: list rows, spinner contents, toasts, dialogs, chart
 * data, started intents or a written file. Some tests call offline so that later requests fail,
 * then check the error toast. Two tests read private fields by reflection through the get helper,
 * and the two text helpers read a TextView under an activity or under a row view.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.offline;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.prirovik.parentanalytics.ActivityList.CurriculumPlanModule.CurriculumPlanActivity;
import com.prirovik.parentanalytics.ActivityList.ExamModule.ExamActivity;
import com.prirovik.parentanalytics.ActivityList.HomeworkModule.HomeworkActivity;
import com.prirovik.parentanalytics.ActivityList.LectureModule.LectureFragment;
import com.prirovik.parentanalytics.ActivityList.PerformanceAnalyticsModule.PerformanceAnalyticsActivity;
import com.prirovik.parentanalytics.ActivityList.ReportCardModule.ReportCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Arrays;

/** Homework, curriculum plans, exams, today's lectures, report card and performance, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AcademicJobsTest {

    /**
     * Picks the second year, waits until the subject spinner has reselected Mathematics, then
     * chooses Pending, picks a due date and searches; exactly one matching row is expected, and
     * the search panel hides.
     */
    @Test
    public void homeworkSearchOnPickedDueDateAndStatusListsMatchingHomework() throws Exception {
        TestSupport.signInWithProfile();
        HomeworkActivity a = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        Spinner years = a.findViewById(R.id.spinnAcademicYear), subjects = a.findViewById(R.id.spinnSubject);
        waitFor(() -> years.getCount() == 2 && subjects.getCount() == 3);
        years.setSelection(1, false); // 2026-27
        waitFor(() -> "Mathematics".equals(subjects.getSelectedItem().toString()));
        a.findViewById(R.id.rbPending).performClick();
        a.findViewById(R.id.btnDueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is the seventh month and shows as 07 in the
        // label the next wait checks.
        picker.updateDate(2026, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.txtDueDate).contains("2026-07-15"));
        a.findViewById(R.id.btnSearch).performClick();
        RecyclerView list = a.findViewById(R.id.homeworkRecyView);
        // Exactly one row is expected, and the assertions below read that first row's description
        // and staff labels with their prefixes.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.laySearch).getVisibility());
        assertEquals("Description : Fractions exercise 4.2", text(list.getChildAt(0), R.id.txtHwkDesc));
        assertEquals("Staff : Mr. Kale", text(list.getChildAt(0), R.id.txtStfName));
    }

    /**
     * After the first load the test goes offline and switches the year; the failed subject load
     * must leave the existing spinner items in place, so selecting index 1 still sets subId.
     */
    @Test
    public void homeworkSubjectsOfAnotherYearFailingToLoadLeaveTheShownSubjectsUsable() throws Exception {
        TestSupport.signInWithProfile();
        HomeworkActivity a = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        Spinner years = a.findViewById(R.id.spinnAcademicYear), subjects = a.findViewById(R.id.spinnSubject);
        waitFor(() -> years.getCount() == 2 && subjects.getCount() == 3);
        offline(a);
        years.setSelection(1, false);
        waitFor(() -> "Unable to load subject data!".equals(ShadowToast.getTextOfLatestToast()));
        subjects.setSelection(1, false); // English, still shown
        // Runs the pending main-looper tasks so the spinner's selection listener has updated subId
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // subId is private, so it is read by reflection; English is expected to map to 12.
        Field subId = HomeworkActivity.class.getDeclaredField("subId");
        subId.setAccessible(true);
        assertEquals(12, get(subId, a));
    }

    /**
     * Starts without a saved profile and walks the subject spinner through Mathematics, English,
     * Science and back, checking the plan count, the no-record panel and the toast at each step.
     */
    @Test
    public void curriculumPlansFollowTheChosenSubjectAndSayWhenThereAreNone() throws Exception {
        TestSupport.signIn(); // no saved profile: the screen fetches it
        CurriculumPlanActivity a = Robolectric.buildActivity(CurriculumPlanActivity.class).setup().get();
        RecyclerView plans = a.findViewById(R.id.curPlanRecyView);
        Spinner subjects = a.findViewById(R.id.spinnerSubject);
        // Waits for both the adapter count and laid-out children, since getChildAt(0) below needs
        // a bound row.
        waitFor(() -> plans.getAdapter().getItemCount() == 2 && plans.getChildCount() > 0);
        assertEquals("Content: Fractions", text(plans.getChildAt(0), R.id.txtCpnTopic));
        assertEquals("Mathematics", subjects.getSelectedItem().toString());
        subjects.setSelection(1, false); // English
        waitFor(() -> plans.getAdapter().getItemCount() == 1);
        subjects.setSelection(2, false); // Science: no plans
        waitFor(() -> a.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals("No Curriculum plan found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.layParent).getVisibility());
        subjects.setSelection(1, false); // English again
        // Going back to English must show the parent layout again, not just refill the list.
        waitFor(() -> plans.getAdapter().getItemCount() == 1 && a.findViewById(R.id.layParent).getVisibility() == View.VISIBLE);
        offline(a);
        subjects.setSelection(0, false); // Mathematics, whose request fails
        waitFor(() -> "Unable to load curriculum plans!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the no-record panel stays visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNoRecord).getVisibility());
    }

    /**
     * Checks the first exam's title, that the second row's portion view is gone, that the
     * show/hide image toggles layChild both ways, and that the portion dialog shows its text and
     * closes on cancel.
     */
    @Test
    public void examScheduleShowsAndHidesDetailsAndOpensThePortion() throws Exception {
        TestSupport.signInWithProfile();
        ExamActivity a = Robolectric.buildActivity(ExamActivity.class).setup().get();
        RecyclerView exams = a.findViewById(R.id.examRecyView);
        waitFor(() -> exams.getChildCount() == 2);
        View maths = exams.getChildAt(0);
        assertEquals("Mathematics (Unit Test 1)", text(maths, R.id.examTitle));
        assertEquals(View.GONE, exams.getChildAt(1).findViewById(R.id.portion).getVisibility());
        maths.findViewById(R.id.imgShowHide).performClick();
        assertEquals(View.VISIBLE, maths.findViewById(R.id.layChild).getVisibility());
        maths.findViewById(R.id.imgShowHide).performClick();
        assertEquals(View.GONE, maths.findViewById(R.id.layChild).getVisibility());
        maths.findViewById(R.id.portion).performClick();
        Dialog portion = ShadowDialog.getLatestDialog();
        // The view with id recycleView is cast to TextView here, so the portion text is expected
        // in that view.
        assertEquals("Chapter 4 Fractions", ((TextView) portion.findViewById(R.id.recycleView)).getText().toString());
        portion.findViewById(R.id.btnCancle).performClick();
        assertFalse(portion.isShowing());
    }

    /**
     * Signs in as another account with no saved profile; that account's second exam lacks optional
     * fields, and its status label must read as an empty string.
     */
    @Test
    public void examScheduleWithoutASavedProfileListsRowsLackingOptionalFields() throws Exception {
        TestSupport.signIn(TestSupport.CORP_ID, "parent01b", TestSupport.PASSWORD); // class 3 B
        ExamActivity a = Robolectric.buildActivity(ExamActivity.class).setup().get();
        RecyclerView exams = a.findViewById(R.id.examRecyView);
        waitFor(() -> exams.getChildCount() == 2);
        View reading = exams.getChildAt(1); // no end time, status or portion
        assertEquals("Reading (Unit Test 1)", text(reading, R.id.examTitle));
        assertEquals("", text(reading, R.id.examStatus));
    }

    /**
     * The expected dot depends on the current time, worked out the same way for each lecture: red
     * once the end time has passed, green before the start, orange in between.
     */
    @Test
    public void timetableListsTodaysLecturesWithTheirDots() throws Exception {
        TestSupport.signIn();
        LectureFragment a = Robolectric.buildActivity(LectureFragment.class).setup().get();
        RecyclerView lectures = a.findViewById(R.id.liveLecturesRecyView);
        // Waits for at least two rows; only the first two are checked, so any later lectures do
        // not affect the result.
        waitFor(() -> lectures.getChildCount() >= 2);
        String[][] expected = {{"Assembly", "08:00", "08:20"}, {"Mathematics", "09:00", "09:45"}};
        for (int i = 0; i < expected.length; i++) {
            View row = lectures.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.txtSubName));
            assertEquals(expected[i][1] + "-" + expected[i][2], text(row, R.id.txtTimestamp));
            LocalTime now = LocalTime.now();
            // For example, at 09:10 Assembly, which ends at 08:20, expects red, and Mathematics,
            // from 09:00 to 09:45, expects orange.
            int dot = now.isAfter(LocalTime.parse(expected[i][2])) ? R.drawable.circle_red
                    : now.isBefore(LocalTime.parse(expected[i][1])) ? R.drawable.circle_green : R.drawable.circle_orange;
            assertEquals(dot, shadowOf(((ImageView) row.findViewById(R.id.imgCircle)).getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The second account has no lectures today, so the not-found layout appears along with the
     * toast.
     */
    @Test
    public void timetableNotSetWhenTheClassHasNoLecturesToday() throws Exception {
        TestSupport.signIn(TestSupport.CORP_ID, "parent01b", TestSupport.PASSWORD);
        LectureFragment a = Robolectric.buildActivity(LectureFragment.class).setup().get();
        waitFor(() -> a.findViewById(R.id.layDataNotFound).getVisibility() == View.VISIBLE);
        assertEquals("Timetable Not Set!!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Confirms that the year dialog defaults to the later year, picks the second profile, waits
     * for appId to become 8, then taps download and checks for a PDF view intent through the app's
     * provider.
     */
    @Test
    public void reportCardOfTheChosenYearAndProfileIsWrittenAndOpenedAsPdf() throws Exception {
        TestSupport.signIn();
        ReportCardActivity a = Robolectric.buildActivity(ReportCardActivity.class).setup().get();
        Dialog years = ShadowDialog.getShownDialogs().get(0); // the year dialog, shown before the loading one
        Spinner year = years.findViewById(R.id.ayrYearSpinner);
        waitFor(() -> year.getCount() == 2);
        assertEquals("2026-27", year.getSelectedItem());
        years.findViewById(R.id.btnOk).performClick();
        Spinner profiles = a.findViewById(R.id.spinnProfile);
        assertEquals(2, profiles.getCount());
        profiles.setSelection(1, false); // Term 2
        Field appId = ReportCardActivity.class.getDeclaredField("appId");
        appId.setAccessible(true);
        // appId is private and updated asynchronously, so the test polls it by reflection until it
        // equals 8.
        waitFor(() -> Integer.valueOf(8).equals(get(appId, a)));
        a.findViewById(R.id.buttonDownloadReport).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.prirovik.parentanalytics.provider", view.getData().getAuthority());
        // The file must not appear in shared external storage; it is read back from the app's own
        // external files directory instead.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "out.pdf").exists());
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be checked as text
        // without decoding errors.
        String pdf = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "out.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        // Checks the header, the term title inside the content and the closing end marker, newline
        // included.
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.contains("Report card: Term 2") && pdf.endsWith("%%EOF\n"));
        assertTrue(a.isFinishing());
    }

    /**
     * Checks the bar chart's x labels and its seven entries, then confirms that the refresh dialog
     * restarts the screen and clears the cached response.
     */
    @Test
    public void performanceChartsMarksOfAPupilWithASpaceInTheNameAndRefreshes() throws Exception {
        TestSupport.signInWithProfile(); // Asha Patil
        PerformanceAnalyticsActivity a = Robolectric.buildActivity(PerformanceAnalyticsActivity.class).setup().get();
        BarChart chart = a.findViewById(R.id.barChart);
        waitFor(() -> chart.getData() != null);
        BarData data = chart.getData();
        // Seven labels match the seven entries, so subject names repeat where a subject has more
        // than one entry.
        assertEquals(Arrays.asList("Mathematics", "English", "Science", "Mathematics", "English", "Science", "Hindi"),
                data.getXVals());
        assertEquals(7, data.getDataSet().getEntries().size());
        // The seventh entry, at index 6, is compared with zero tolerance, so it must be exactly
        // 91.
        assertEquals(91f, data.getDataSet().getEntries().get(6).getVal(), 0f);
        a.findViewById(R.id.imgRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(PerformanceAnalyticsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Context context = RuntimeEnvironment.getApplication();
        // Refresh must remove the stored response from the perfAnalytics preferences, so reading
        // it with a null default gives null.
        assertEquals(null, context.getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE).getString("response", null));
    }

    /**
     * Reads the text of a TextView found under the whole activity; the cast throws
     * ClassCastException if the id belongs to another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as above but searches within one row view, so an id repeated across rows resolves
     * within that row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so callers such as the
     * appId wait lambda need no try block of their own.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
