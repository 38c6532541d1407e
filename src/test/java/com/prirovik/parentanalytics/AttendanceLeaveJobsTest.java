/*
 * Drives the attendance, leave-list, apply-leave, edit-leave and leaving-school screens under
 * Robolectric: each test signs in through TestSupport, builds the real activity with
 * buildActivity(...).setup(), and then checks views, toasts, started intents and rows written to
 * SchoolServer. Loads that finish later are awaited with waitFor, which polls a condition. The
 * helpers work together. row lays out the leave RecyclerView and searches the text that texts
 * gathers. next takes the last started intent and checks which screen it targets. pick answers the
 * latest DatePickerDialog. day, field and background reach into calendar cells by reflection.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.prirovik.parentanalytics.ActivityList.AttendanceModule.MonthlyAttendanceActivity;
import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.LeaveModule.ApplyLeaveForStudent;
import com.prirovik.parentanalytics.ActivityList.LeaveModule.LeaveActivity;
import com.prirovik.parentanalytics.ActivityList.LeaveModule.WriteLeaveNoteActivity;
import com.prirovik.parentanalytics.ActivityList.LeaveSchoolModule.LeaveSchoolActivity;
import com.prirovik.schoolserver.SchoolServer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Attendance, leave list, applying for and editing leave, and leaving school, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLeaveJobsTest {

    @Test
    public void attendanceShowsPieColouredCalendarDayDescriptionAndRefreshes() throws Exception {
        TestSupport.signInWithProfile();
        MonthlyAttendanceActivity a = Robolectric.buildActivity(MonthlyAttendanceActivity.class).setup().get();
        // The attendance load completes later, so the present percentage is polled first. The
        // absent text and the pie's two entries are read only once that text has appeared.
        waitFor(() -> text(a, R.id.txtPresentDays).equals("Present Days(%) : 63.64"));
        assertEquals("Absent Days(%) : 36", text(a, R.id.txtAbsentDays));
        assertEquals(2, ((PieChart) a.findViewById(R.id.chart)).getData().getDataSet().getEntries().size());

        MaterialCalendarView cv = a.findViewById(R.id.cv);
        // CalendarDay months are zero-based here, so (2026, 0, 1) is January 2026. This is the
        // same month that day searches for its cells.
        cv.setCurrentDate(CalendarDay.from(2026, 0, 1));
        // The click sits inside the poll so the tap is retried until the description shows the
        // absent entry for the 7th. A tap made before the cells were decorated therefore does not
        // end the test.
        waitFor(() -> {
            day(cv, 7).performClick();
            return text(a, R.id.txtDate).equals("Date: 07 Jan 2026 , Absent");
        });
        // A decorator leaves its drawable in the cell's private customBackground field, and
        // getCreatedFromResId names the resource it came from. Here the 7th is red, the 5th green
        // and the 14th purple, while the 11th has no background.
        assertEquals(R.drawable.circle_red, shadowOf(background(day(cv, 7))).getCreatedFromResId());
        assertEquals(R.drawable.circle_green, shadowOf(background(day(cv, 5))).getCreatedFromResId());
        assertEquals(R.drawable.circle_purple, shadowOf(background(day(cv, 14))).getCreatedFromResId());
        assertNull(background(day(cv, 11)));

        // Refresh asks for confirmation first. Pressing Yes removes the cached "response" under
        // the "monthlyAttd" preferences and starts this same screen again, which next checks by
        // class name.
        a.findViewById(R.id.imgRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertNull(a.getSharedPreferences("monthlyAttd", Context.MODE_PRIVATE).getString("response", null));
        next(a, MonthlyAttendanceActivity.class);
    }

    @Test
    public void attendanceAndLeaveListWithoutRecordsShowTheirEmptyStates() throws Exception {
        // This account has no attendance or leave records, so both screens are expected to fall
        // back to their no-record layouts.
        TestSupport.signIn("PRIROVIK", "parent02", "Meera#2026");
        MonthlyAttendanceActivity a = Robolectric.buildActivity(MonthlyAttendanceActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layPieChartView).getVisibility());

        LeaveActivity l = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        waitFor(() -> l.findViewById(R.id.layDataNotFound).getVisibility() == View.VISIBLE);
        assertEquals("No leaves applied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveListShowsAbsencesAndApplicationsByStatus() throws Exception {
        TestSupport.signIn();
        LeaveActivity a = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // row polls until the list has rows, so this first lookup also waits for the leave records
        // to load.
        View absent = row(a, "Absent On : 2026-01-12");
        assertEquals(View.GONE, absent.findViewById(R.id.layDate).getVisibility());
        // assertStatus checks the colour behind leaveAbsentDate and the write-note visibility.
        // Approved is green and rejected is red, both with no button; a submitted application is
        // orange with the button showing.
        assertStatus(row(a, "Reason: Fever"), R.color.green, View.GONE);
        assertStatus(row(a, "Reason: Cousin's wedding"), R.color.red, View.GONE);
        View submitted = row(a, "Applied On: 2026-01-02");
        assertStatus(submitted, R.color.orange, View.VISIBLE);
        assertEquals("1", ((TextView) submitted.findViewById(R.id.txtApplicationNo)).getText().toString());
        // texts joins every text in the list, so the absence of "Dentist" means that record is
        // never rendered as a row.
        assertTrue(texts(a.findViewById(R.id.leaveRecyView)).indexOf("Dentist") < 0);

        // a holder that showed the rejected application, reused for an absence
        RecyclerView rv = a.findViewById(R.id.leaveRecyView);
        // One holder is bound first to the rejected application and then to an absence. This
        // checks that binding an absence undoes what the rejected row set: the write-note button
        // is visible again and the colour background is gone.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, rv.getChildAdapterPosition(row(a, "Reason: Cousin's wedding")));
        rv.getAdapter().bindViewHolder(holder, rv.getChildAdapterPosition(absent));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.writeNote).getVisibility());
        assertNull(holder.itemView.findViewById(R.id.leaveAbsentDate).getBackground());
    }

    @Test
    public void applyLeaveForAnAbsentDayThenItShowsInTheList() throws Exception {
        TestSupport.signIn();
        LeaveActivity list = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // The floating button opens ApplyLeaveForStudent. next consumes that intent, so the
        // following getNextStartedActivity returns only the one started from the absence row.
        list.findViewById(R.id.fbApplyLeave).performClick();
        next(list, ApplyLeaveForStudent.class);
        row(list, "Absent On : 2026-01-07").findViewById(R.id.writeNote).performClick();
        // Write-note on an absence passes the absent day as the "date" extra and finishes the list
        // screen.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("2026-01-07", intent.getStringExtra("date"));
        assertTrue(list.isFinishing());

        // Building the screen with the received intent is what fills the start date from the
        // "date" extra.
        ApplyLeaveForStudent a = Robolectric.buildActivity(ApplyLeaveForStudent.class, intent).setup().get();
        assertEquals("2026-01-07", text(a, R.id.txtStuLeaveDate));
        // With no reason typed, submit only shows a prompt toast and starts no screen.
        a.findViewById(R.id.btnApplyStuLeave).performClick();
        assertEquals("Enter leave reason...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // btnCalendar2 sets the end date. The picker's month is zero-based, so (2026, 0, 8) shows
        // as 2026-01-08.
        a.findViewById(R.id.btnCalendar2).performClick();
        pick(2026, 0, 8);
        assertEquals("2026-01-08", text(a, R.id.txtStuLeaveEndDate));
        ((EditText) a.findViewById(R.id.txtStuLeaveReason)).setText("Viral fever 7-8");
        // Only SMS is ticked, so the saved row must hold "Y" for sendSms and "N" for sendEmail.
        a.findViewById(R.id.chkSms).performClick();
        a.findViewById(R.id.btnApplyStuLeave).performClick();
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        Intent next = next(a, LeaveActivity.class);
        // where filters the "leaves" table with the predicate, and get(0) takes the first matching
        // row.
        Map<String, Object> saved = SchoolServer.where("leaves", r -> "Viral fever 7-8".equals(r.get("leaveReason"))).get(0);
        assertEquals("Y", saved.get("sendSms"));
        assertEquals("N", saved.get("sendEmail"));

        LeaveActivity after = Robolectric.buildActivity(LeaveActivity.class, next).setup().get();
        View applied = row(after, "Reason: Viral fever 7-8");
        assertStatus(applied, R.color.orange, View.VISIBLE);
        // Once applied, the 7th appears as an application with its date range, and its "Absent On"
        // row is gone from the list.
        assertTrue(texts(applied).contains("Start Date: 2026-01-07 End Date: 2026-01-08"));
        assertTrue(texts(after.findViewById(R.id.leaveRecyView)).indexOf("Absent On : 2026-01-07") < 0);
    }

    @Test
    public void editSubmittedApplicationThenTheListShowsTheNewDatesAndReason() throws Exception {
        TestSupport.signIn();
        LeaveActivity list = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // Write-note on a submitted application opens WriteLeaveNoteActivity instead of the apply
        // screen.
        row(list, "Applied On: 2026-01-02").findViewById(R.id.writeNote).performClick();
        Intent intent = next(list, WriteLeaveNoteActivity.class);

        WriteLeaveNoteActivity a = Robolectric.buildActivity(WriteLeaveNoteActivity.class, intent).setup().get();
        a.findViewById(R.id.btnApplyStuLeave).performClick();
        assertEquals("Enter leave reason...", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnCalendar).performClick();
        // Start date (2030, 5, 2) becomes 2030-06-02, because month 5 is June when counting from
        // zero.
        pick(2030, 5, 2);
        a.findViewById(R.id.btnCalendar2).performClick();
        pick(2030, 5, 1); // before the start: refused, and the note stays
        ((EditText) a.findViewById(R.id.txtStuLeaveReason)).setText("Moved family function");
        // Three taps leave SMS off and email on: SMS is toggled on and then off, and email once.
        // The saved row must therefore read sendSms "N" and sendEmail "Y".
        a.findViewById(R.id.chkSms).performClick();
        a.findViewById(R.id.chkEmail).performClick();
        a.findViewById(R.id.chkSms).performClick(); // SMS unchecked again
        a.findViewById(R.id.btnApplyStuLeave).performClick();
        // After the refused end date, submitting shows FAILURE, starts nothing and keeps the
        // screen open. The typed reason and the choices stay for the retry.
        assertEquals("FAILURE", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnCalendar2).performClick();
        // An end date of 2030-06-03 falls after the start, so the next submit succeeds.
        pick(2030, 5, 3);
        a.findViewById(R.id.btnApplyStuLeave).performClick();
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        // A successful edit goes to the dashboard, whereas a new application returns to the leave
        // list.
        next(a, DashboardActivity.class);
        Map<String, Object> saved = SchoolServer.where("leaves", r -> "Moved family function".equals(r.get("leaveReason"))).get(0);
        assertEquals("N", saved.get("sendSms"));
        assertEquals("Y", saved.get("sendEmail"));

        LeaveActivity after = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // The edit updates the same application, so its "Applied On" text is unchanged while the
        // reason and dates are new.
        View edited = row(after, "Applied On: 2026-01-02");
        assertTrue(texts(edited).contains("Reason: Moved family function"));
        assertTrue(texts(edited).contains("Start Date: 2030-06-02 End Date: 2030-06-03"));
    }

    @Test
    public void leavingSchoolShowsDuesRefusesEmptyFieldsAndSaves() throws Exception {
        TestSupport.signInWithProfile();
        LeaveSchoolActivity a = Robolectric.buildActivity(LeaveSchoolActivity.class).setup().get();
        RecyclerView dues = a.findViewById(R.id.pendingDuesRecyView);
        // The adapter is set only once the dues arrive. layout then gives the list a size so its
        // rows exist as children.
        waitFor(() -> dues.getAdapter() != null);
        layout(dues);
        assertEquals(2, dues.getAdapter().getItemCount());
        // texts puts "|" after each text, so "Library fine|Rs. 50|" means these two texts appear
        // next to each other in one row.
        assertTrue(texts(dues).contains("Library fine|Rs. 50|"));

        // Submit is refused twice with the same toast: first with both fields empty, then with
        // only the reason filled.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter the reason and the tentative leaving date!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtReason)).setText("Moving to Nagpur");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter the reason and the tentative leaving date!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.txtTntlDate).performClick();
        // (2030, 2, 31) is 31 March with the zero-based month, shown as 2030-03-31.
        pick(2030, 2, 31);
        assertEquals("2030-03-31", text(a, R.id.txtTntlDate));
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Leaving school request submitted!", ShadowToast.getTextOfLatestToast());
        // Success finishes the screen and stores the date in the "tntlDate" column of the
        // leavingConsents row.
        assertTrue(a.isFinishing());
        assertEquals("2030-03-31", SchoolServer.where("leavingConsents", r -> "Moving to Nagpur".equals(r.get("reason"))).get(0).get("tntlDate"));
    }

    // ---- helpers ----

    /** The intent the activity started last, checked to open the given screen. */
    static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next one. If nothing was started, the null fails at getComponent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text under a view, each followed by "|". */
    static String texts(View v) {
        // Walks the tree depth-first, putting a view's own text before its children's. A row
        // holding TextViews "A" then "B" gives "A|B|".
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static void layout(RecyclerView rv) {
        // The width is exactly 1080 and the height at most 20000, so the list measures to its
        // content and lays out every row that fits.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
    }

    /** The leave list's row holding the text, once the list has loaded. */
    private static View row(Activity a, String part) {
        // The list is laid out again on each poll, because rows appear only after the adapter is
        // filled. found.add returns true, which ends the wait at the first child whose text
        // contains the part.
        RecyclerView rv = a.findViewById(R.id.leaveRecyView);
        List<View> found = new ArrayList<>();
        waitFor(() -> {
            layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i)).contains(part)) return found.add(rv.getChildAt(i));
            return false;
        });
        return found.get(0);
    }

    private static void assertStatus(View row, int colour, int writeNote) {
        Context c = RuntimeEnvironment.getApplication();
        // The cast requires the background to be a plain ColorDrawable. Its colour is compared
        // with the resolved colour resource, not with the resource id.
        assertEquals(ContextCompat.getColor(c, colour), ((ColorDrawable) row.findViewById(R.id.leaveAbsentDate).getBackground()).getColor());
        assertEquals(writeNote, row.findViewById(R.id.writeNote).getVisibility());
    }

    private static void pick(int year, int month, int day) {
        // The latest dialog must be the date picker the caller just opened. Pressing the positive
        // button fires the screen's listener, and idling the main looper runs the work that
        // listener posted, so the caller's next read sees the new text.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calendar's day cell of January 2026 with this day number. */
    private static View day(View v, int day) {
        // isShown leaves out cells that are not currently displayed. The match compares the cell's
        // private "date" with that day of January 2026, and null is returned when no cell matches.
        if (v instanceof CheckedTextView && v.isShown() && CalendarDay.from(2026, 0, day).equals(field(v, "date"))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = day(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        return null;
    }

    /** A calendar day cell's own field (its date, or the background a decorator gave it). */
    private static Object field(View dayView, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. A missing or
            // inaccessible field turns into an AssertionError that fails the test.
            Field f = dayView.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(dayView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Drawable background(View dayView) {
        // The value is null when no decorator has set a background, which is what the check on the
        // 11th relies on.
        return (Drawable) field(dayView, "customBackground");
    }
}
