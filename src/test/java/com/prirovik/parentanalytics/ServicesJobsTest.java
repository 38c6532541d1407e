/*
 * Tests the services screens under Robolectric: communication log, grievances, FAQs, certificate
 * requests, consent forms and library. Each test signs in through TestSupport, then builds a
 * screen directly or from the intent an earlier screen started. Checks of what is shown go through
 * text(), which walks the visible view tree, so list rows, fragment pages and dialogs are matched
 * as one string of lines. Rows written by a test carry a System.nanoTime suffix, so they can be
 * told apart from earlier rows in the SchoolServer tables. Several flows finish a screen after a
 * save and expect it to be started again, which next() checks.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.offline;
import static com.prirovik.parentanalytics.TestSupport.useUtil;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.CertificateRequestModule.AddNewCertificateRequestActivity;
import com.prirovik.parentanalytics.ActivityList.CertificateRequestModule.CertificateRequestActivity;
import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.CommunicationPortalActivity;
import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.EmailtFragment;
import com.prirovik.parentanalytics.ActivityList.CommunicationPortal.SmsFragment;
import com.prirovik.parentanalytics.ActivityList.ConsentFormModule.CategorySelectionForConsentActivity;
import com.prirovik.parentanalytics.ActivityList.ConsentFormModule.ConsentFormActivity;
import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.FaqsModule.AddNewFaqActivity;
import com.prirovik.parentanalytics.ActivityList.FaqsModule.FaqDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.GrievanceModule.ClosedGrievanceDetails;
import com.prirovik.parentanalytics.ActivityList.GrievanceModule.GrievanceChatActivity;
import com.prirovik.parentanalytics.ActivityList.GrievanceModule.GrievanceHomeActivity;
import com.prirovik.parentanalytics.ActivityList.GrievanceModule.ViewGrievanceDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.LibraryModule.LibraryModuleSelectionActivity;
import com.prirovik.parentanalytics.ActivityList.LibraryModule.ShowIssuedBooksActivity;
import com.prirovik.parentanalytics.ActivityList.LibraryModule.ShowNewBookArrivalsActivity;
import com.prirovik.parentanalytics.util.Util;
import com.prirovik.schoolserver.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** E-mail/SMS log, grievances and FAQs; certificates, consent forms, library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that every row of the short lists is laid out
public class ServicesJobsTest {

    /** All text shown under a view, rows of lists included. */
    private static String text(View v) {
        // A view that is not VISIBLE contributes nothing, so text inside a hidden layout, such as
        // a collapsed or empty-state part, never matches.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        // EditText and Button are TextViews too, so they end the walk here. Each text ends with a
        // newline, so a test can match a value together with the line after it.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        // Children are walked in order, so texts come out in layout order. For example, a comment
        // is followed on the next line by its date.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static String shown(Activity a) {
        // Starting from the decor view takes in everything drawn in the activity's window.
        return text(a.getWindow().getDecorView());
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> c) {
        // Searches the support fragment manager, so a page counts only once its fragment has been
        // added. Until then this throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new IllegalStateException("no page " + c);
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible. The
        // intent may be null for screens that need no extras.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // Takes the next started intent without waiting, so callers make sure the start has
        // already happened. If no activity was started, the null intent throws here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(c, intent);
    }

    private static void click(View v) {
        v.performClick();
        waitFor(() -> true);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog holding the view (a progress dialog may be shown above it). */
    private static Dialog dialogWith(int id) {
        // Only showing dialogs are searched, and the first one holding the view id is returned. A
        // progress dialog above the form therefore does not hide it.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        throw new IllegalStateException("no dialog");
    }

    /**
     * All four are fragment classes used with page(). OPEN and CLOSED are the grievance home's two
     * pages, as EMAIL and SMS are the portal's.
     */
    private static final Class<? extends Fragment> EMAIL = EmailtFragment.class, SMS = SmsFragment.class,
            OPEN = ViewGrievanceDetailsActivity.class, CLOSED = ClosedGrievanceDetails.class;

    private static boolean noRecord(View v) {
        // Checks only that the no-record layout is shown, not that any list is hidden.
        return v.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE;
    }

    private static int count(Spinner s) {
        // A spinner that has no adapter yet counts as empty, so a wait on its count can begin
        // before its data loads.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    @Test
    public void communicationPortalShowsTheUsersEmailsAndSmsAndRefreshes() throws Exception {
        TestSupport.signIn();
        CommunicationPortalActivity a = start(CommunicationPortalActivity.class, null);
        // The two pages load separately, so the wait covers both before anything is asserted.
        waitFor(() -> text(page(a, EMAIL)).contains("Annual day invitation")
                && text(page(a, SMS)).contains("Asha was absent today."));
        // Messages that belong to other users appear nowhere in the window.
        assertFalse(shown(a).contains("Sports week") || shown(a).contains("Rohan"));

        RecyclerView emails = page(a, EMAIL).findViewById(R.id.recycleView);
        // Clicking the first e-mail row opens a detail dialog. Its fields are filled later, hence
        // the wait on the subject.
        click(emails.getChildAt(0));
        Dialog mail = ShadowDialog.getLatestDialog();
        waitFor(() -> ((TextView) mail.findViewById(R.id.emailSub)).getText().toString().equals("Subject : Annual day invitation"));
        assertEquals("http://schoolportal.example/files/annual-day.pdf", ((TextView) mail.findViewById(R.id.attach1)).getText().toString());
        // When there is an attachment, its link is shown and the no-attachment label is hidden.
        assertEquals(View.GONE, mail.findViewById(R.id.noAttach).getVisibility());
        assertTrue(text(mail.getWindow().getDecorView()).contains("annual day on Friday"));
        mail.dismiss();

        // The SMS response is kept in the private "sms" preferences after loading.
        assertTrue(a.getSharedPreferences("sms", Context.MODE_PRIVATE).getString("response", "").contains("Asha"));
        // Refresh asks for confirmation. Yes clears the cached response and finishes the screen,
        // which starts itself again and loads SMS anew.
        click(a.findViewById(R.id.imgRefresh));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        assertNull(a.getSharedPreferences("sms", Context.MODE_PRIVATE).getString("response", null));
        assertTrue(a.isFinishing());
        CommunicationPortalActivity again = next(a, CommunicationPortalActivity.class);
        waitFor(() -> text(page(again, SMS)).contains("Asha was absent today."));
    }

    @Test
    public void screensShowNoRecordForAUserWithoutRows() throws Exception {
        // This user has no e-mails, SMS, grievances or returned books.
        TestSupport.signIn("PRIROVIK", "parent02", "Meera#2026");
        CommunicationPortalActivity portal = start(CommunicationPortalActivity.class, null);
        waitFor(() -> noRecord(page(portal, EMAIL)) && noRecord(page(portal, SMS)));

        GrievanceHomeActivity grievances = start(GrievanceHomeActivity.class, null);
        waitFor(() -> noRecord(page(grievances, OPEN)) && noRecord(page(grievances, CLOSED)));

        LibraryModuleSelectionActivity library = start(LibraryModuleSelectionActivity.class, null);
        // Returned books are shown on the selection screen itself rather than in a new activity.
        click(library.findViewById(R.id.btnReturnedBooks));
        waitFor(() -> noRecord(library.getWindow().getDecorView()));
    }

    /** Raises a grievance through the home screen's dialog, after its refusal of an empty subject. */
    private static void raise(GrievanceHomeActivity home, String subject, String attachment) {
        // The form opens in a dialog that dialogWith finds even with a progress dialog above it.
        // The spinner must first hold its two entries, and the first save, with no subject, must
        // be refused.
        click(home.findViewById(R.id.fbUploadGrievance));
        Dialog form = dialogWith(R.id.spinnerCategory);
        Spinner category = form.findViewById(R.id.spinnerCategory);
        waitFor(() -> count(category) == 2);
        click(form.findViewById(R.id.btnSave));
        assertEquals("Please enter subject!", toast());
        category.setSelection(1);
        ((EditText) form.findViewById(R.id.edtSubject)).setText(subject);
        if (attachment != null) {
            // The attach button starts a GET_CONTENT picker. The picked URI comes back through the
            // home activity's result, and its text then appears in the form.
            click(form.findViewById(R.id.btnAttach));
            Intent pick = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(attachment)));
            assertEquals(attachment, ((TextView) form.findViewById(R.id.txtAttachment)).getText().toString());
        }
        click(form.findViewById(R.id.btnSave));
        // A successful save finishes the home screen, which starts itself again. Callers read that
        // new start with next.
        waitFor(home::isFinishing);
        assertEquals("Grievance submitted successfully!", toast());
    }

    @Test
    public void grievancesAreSplitIntoSubmittedAndClosedAndANewOneIsRaised() throws Exception {
        TestSupport.signIn();
        GrievanceHomeActivity home = start(GrievanceHomeActivity.class, null);
        waitFor(() -> text(page(home, OPEN)).contains("Bus arrives late")
                && text(page(home, CLOSED)).contains("Homework not checked"));
        assertFalse(text(page(home, OPEN)).contains("Homework not checked"));
        assertFalse(text(page(home, CLOSED)).contains("Bus arrives late"));
        assertFalse(shown(home).contains("Library book missing"));

        // The nanoTime suffix makes the subject unique, so the wait below matches only the
        // grievance raised in this run.
        String plain = "Broken swing " + System.nanoTime();
        raise(home, plain, null);
        GrievanceHomeActivity again = next(home, GrievanceHomeActivity.class);
        waitFor(() -> text(page(again, OPEN)).contains(plain));

        String attached = "Torn uniform " + System.nanoTime();
        raise(again, attached, "content://docs/uniform.jpg");
        GrievanceHomeActivity third = next(again, GrievanceHomeActivity.class);
        waitFor(() -> text(page(third, OPEN)).contains(attached));
        // Exactly one stored grievance has this subject together with the attachment URI,
        // unchanged.
        assertEquals(1, SchoolServer.where("grievances", g -> attached.equals(g.get("subject"))
                && "content://docs/uniform.jpg".equals(g.get("attachment"))).size());
    }

    @Test
    public void grievanceChatShowsCommentsAndSendsANewOne() throws Exception {
        TestSupport.signIn();
        GrievanceHomeActivity home = start(GrievanceHomeActivity.class, null);
        View submitted = page(home, OPEN);
        waitFor(() -> text(submitted).contains("Bus arrives late"));
        RecyclerView rows = submitted.findViewById(R.id.grievanceRecyView);
        // The comment link on a row opens the chat for that grievance.
        click(rows.getChildAt(0).findViewById(R.id.txtMakeComment)); // the first row: "Bus arrives late"
        GrievanceChatActivity chat = next(home, GrievanceChatActivity.class);
        waitFor(() -> shown(chat).contains("We have spoken to the driver."));
        // The header puts the category in parentheses after the subject. A time stamp is shown as
        // day-month-year with a 12-hour clock.
        assertTrue(shown(chat).contains("Bus arrives late ( Transport )") && shown(chat).contains("06-01-2026 11:20 AM"));
        assertTrue(shown(chat).contains("A new driver from Monday.\n2026-01-08")); // a date without a time is shown as given

        click(chat.findViewById(R.id.btnSend));
        // An empty comment is refused with a toast and nothing is sent.
        assertEquals("Comment should not be empty!", toast());
        String comment = "Still late today " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.edtComment)).setText(comment);
        click(chat.findViewById(R.id.btnSend));
        // Sending finishes the chat, which starts itself again showing the new comment.
        waitFor(chat::isFinishing);
        GrievanceChatActivity again = next(chat, GrievanceChatActivity.class);
        waitFor(() -> shown(again).contains(comment));
        // The earlier comments and their authors are still shown next to the new one.
        assertTrue(shown(again).contains("Ravi Patil") && shown(again).contains("We have spoken to the driver."));
    }

    @Test
    public void faqsOfTheUsersGroupAreListedAndAQuestionIsSent() throws Exception {
        TestSupport.signIn();
        FaqDetailsActivity faqs = start(FaqDetailsActivity.class, null);
        waitFor(() -> shown(faqs).contains("How do I pay the fees online?"));
        // FAQs of another user group are not listed.
        assertFalse(shown(faqs).contains("How do teachers mark attendance?"));

        click(faqs.findViewById(R.id.btnAddFaq));
        AddNewFaqActivity ask = next(faqs, AddNewFaqActivity.class);
        Spinner modules = ask.findViewById(R.id.spinnerModule);
        // The module spinner holds four entries. Selection 1 is stored as mdl 2 in the query
        // below, with usr 101 for the signed-in parent.
        waitFor(() -> count(modules) == 4);
        modules.setSelection(1);
        String question = "Can I pay by cheque? " + System.nanoTime();
        ((EditText) ask.findViewById(R.id.edtQuestion)).setText(question);
        click(ask.findViewById(R.id.btnSave));
        // The thanks toast and finishing the screen are both checked right after the click.
        assertEquals("Thank You !!! We will address your query shortly", toast());
        assertTrue(ask.isFinishing());
        assertEquals(1, SchoolServer.where("faqQueries", q -> question.equals(q.get("question"))
                && "2".equals(SchoolServer.str(q.get("mdl"))) && "101".equals(SchoolServer.str(q.get("usr")))).size());
    }

    @Test
    public void certificateRequestIsSavedAndThenListed() throws Exception {
        TestSupport.signIn();
        CertificateRequestActivity list = start(CertificateRequestActivity.class, null);
        waitFor(() -> shown(list).contains("For the passport office"));
        // Requests of other users are not listed.
        assertFalse(shown(list).contains("Moving to Pune"));

        click(list.findViewById(R.id.btnAddNewRequest));
        AddNewCertificateRequestActivity form = next(list, AddNewCertificateRequestActivity.class);
        Spinner certificates = form.findViewById(R.id.spinnModules);
        waitFor(() -> count(certificates) == 2);
        // Saving with an empty description is refused first.
        click(form.findViewById(R.id.btnSave));
        assertEquals("Please enter description!", toast());
        certificates.setSelection(1);
        String why = "Admission elsewhere " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edtDescription)).setText(why);
        click(form.findViewById(R.id.txtRequireDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is the sixth month, which is written as 06
        // in the field checked below.
        picker.updateDate(2026, 5, 30);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-06-30", ((TextView) form.findViewById(R.id.txtRequireDate)).getText().toString());
        click(form.findViewById(R.id.btnSave));
        waitFor(form::isFinishing);

        // A new list screen shows the saved request with its certificate name and required date.
        CertificateRequestActivity again = start(CertificateRequestActivity.class, null);
        waitFor(() -> shown(again).contains(why));
        assertTrue(shown(again).contains("Leaving certificate") && shown(again).contains("Required Date: 2026-06-30"));
    }

    private static RadioGroup answers(Activity form, int row) {
        // Rows are the recycler's laid-out children, so the row index counts only rows that are
        // laid out.
        RecyclerView rv = form.findViewById(R.id.consent_recycler_view);
        return rv.getChildAt(row).findViewById(R.id.consentFormRadioGroup);
    }

    @Test
    public void consentFormIsAnsweredInFullAndThenComesBackLocked() throws Exception {
        TestSupport.signIn();
        // With an accessibility service on, the spinner also reports its preselection: two sub-category loads start together
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        CategorySelectionForConsentActivity pick = start(CategorySelectionForConsentActivity.class, null);
        Spinner sub = pick.findViewById(R.id.spinnerSubCategory);
        // Waits until the overlapping sub-category loads have settled, with two entries and the
        // expected one selected.
        waitFor(() -> count(sub) == 2 && "Science centre visit".equals(String.valueOf(sub.getSelectedItem())));
        assertEquals("Trips", String.valueOf(((Spinner) pick.findViewById(R.id.spinnerCategory)).getSelectedItem()));
        click(pick.findViewById(R.id.btnShowConsentForm));
        Intent open = shadowOf(pick).getNextStartedActivity();
        // The category and sub-category ids travel as int extras. This intent is kept and used
        // later to build the form.
        assertEquals(1, open.getIntExtra("catId", 0));
        assertEquals(11, open.getIntExtra("subCatId", 0));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // each load dismissed its dialog
        // A category without sub categories does not open the form with the last one's sub category
        ((Spinner) pick.findViewById(R.id.spinnerCategory)).setSelection(2);
        // The third category has no sub categories. A toast reports this, and no dialog is left
        // showing.
        waitFor(() -> "Sub categories not found..".equals(toast()) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        click(pick.findViewById(R.id.btnShowConsentForm));
        // With no sub category selected, the button refuses and starts nothing.
        assertEquals("Please select Sub Category..", toast());
        assertNull(shadowOf(pick).getNextStartedActivity());

        ConsentFormActivity form = start(ConsentFormActivity.class, open);
        RecyclerView questions = form.findViewById(R.id.consent_recycler_view);
        // The form has two questions, each with its own answer group.
        waitFor(() -> questions.getChildCount() == 2);
        click(answers(form, 0).getChildAt(0));
        questions.getAdapter().notifyDataSetChanged(); // the rows are bound again, as after scrolling
        // After rebinding, each row still has exactly two answer buttons, and the first row keeps
        // its choice.
        waitFor(() -> answers(form, 0).getChildCount() == 2 && answers(form, 1).getChildCount() == 2);
        assertTrue(((RadioButton) answers(form, 0).getChildAt(0)).isChecked());
        click(form.findViewById(R.id.submit));
        // Submitting while a question is unanswered is refused.
        assertEquals("Please give feedback for all of the questions.", toast());
        click(answers(form, 1).getChildAt(1));
        // A save that does not reach the server is not reported as saved
        offline(form);
        click(form.findViewById(R.id.submit));
        waitFor(() -> "Failed to save the details found.".equals(toast()));
        assertFalse(form.isFinishing());
        // The form gets a new Util before the retry, and this time the save succeeds.
        useUtil(form, new Util());
        click(form.findViewById(R.id.submit));
        waitFor(form::isFinishing);
        assertEquals("Feedback saved successfully...", toast());
        // After a successful save the form opens the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Opening the same form again shows the saved answers, disables the answer buttons and
        // submit, and shows the filled message.
        ConsentFormActivity again = start(ConsentFormActivity.class, open);
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.consent_recycler_view)).getChildCount() == 2);
        assertTrue(((RadioButton) answers(again, 0).getChildAt(0)).isChecked());
        assertTrue(((RadioButton) answers(again, 1).getChildAt(1)).isChecked());
        assertFalse(answers(again, 0).getChildAt(1).isEnabled());
        assertFalse(again.findViewById(R.id.submit).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.filledMessage).getVisibility());
    }

    @Test
    public void libraryShowsIssuedNewAndReturnedBooks() throws Exception {
        TestSupport.signIn();
        LibraryModuleSelectionActivity library = start(LibraryModuleSelectionActivity.class, null);
        // Each library button starts its own screen from the selection activity, and each screen
        // lists only the matching books.
        click(library.findViewById(R.id.btnIssuedBooks));
        ShowIssuedBooksActivity issued = next(library, ShowIssuedBooksActivity.class);
        waitFor(() -> shown(issued).contains("Malgudi Days"));
        assertTrue(shown(issued).contains("Account No : ACC-1042") && shown(issued).contains("Expected Return Date : 2026-01-29"));
        // A book issued to another user is not listed.
        assertFalse(shown(issued).contains("Wings of Fire"));

        click(library.findViewById(R.id.btnNewArrivals));
        ShowNewBookArrivalsActivity arrivals = next(library, ShowNewBookArrivalsActivity.class);
        waitFor(() -> shown(arrivals).contains("The Jungle Book"));
        assertTrue(shown(arrivals).contains("Language : Marathi"));
        // A book that is not among the new arrivals is not listed.
        assertFalse(shown(arrivals).contains("Godaan"));

        click(library.findViewById(R.id.btnReturnedBooks));
        // Returned books appear on the selection screen with their comment and fine.
        waitFor(() -> shown(library).contains("Swami and Friends"));
        assertTrue(shown(library).contains("Comment : Returned late") && shown(library).contains("Fine : 20"));
    }
}
