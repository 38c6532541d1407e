package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.FeesDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.FinalResponseActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.FindPayableFeesDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.ViewFeeTransactionsActivity;
import com.prirovik.parentanalytics.ActivityList.FeeModule.ViewOrEditStudentDetailsActivity;
import com.prirovik.schoolserver.SchoolServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Fee details, transactions and receipts, finding payable fees and paying them, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class FeesJobsTest {

    @Test
    public void feeDetailsChartsTheChosenYearsTotalsAndLeadsOn() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        FeesDetailsActivity a = start(FeesDetailsActivity.class, new Intent());
        waitFor(() -> shown(R.id.paymentSelectAcademicYears) != null);
        Dialog years = shown(R.id.paymentSelectAcademicYears);
        assertEquals("2026-27", ((Spinner) years.findViewById(R.id.paymentSelectAcademicYears)).getSelectedItem());
        years.findViewById(R.id.btnOk).performClick();
        waitFor(() -> text(a, R.id.txtPaid).equals("Total Paid : ₹ 1000"));
        assertEquals("Total Pending : ₹ 7300", text(a, R.id.txtPending));
        assertEquals(1000f + 7300f, ((PieChart) a.findViewById(R.id.chart)).getData().getYValueSum(), 0.1f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnMakePayment).getVisibility());

        a.findViewById(R.id.btnDwnld).performClick();
        assertEquals(2026, next(a, ViewFeeTransactionsActivity.class).getIntExtra("ayrYear", 0));
        a.findViewById(R.id.btnMakePayment).performClick();
        assertEquals(2026, next(a, FindPayableFeesDetailsActivity.class).getIntExtra("ayrYear", 0));
    }

    @Test
    public void feeDetailsRefusedWithoutPaymentKeysAndEmptyWithoutFees() throws Exception {
        TestSupport.signIn("LAKESIDE", "lakeparent", "Lake@123");
        start(FeesDetailsActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog));
        AlertDialog refusal = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertEquals("Online Fee Payment is not applicable for your organization..",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());

        signInWithKeys("parent02", "Meera#2026");
        FeesDetailsActivity a = start(FeesDetailsActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.chart).getVisibility());
    }

    @Test
    public void transactionsListReceiptsAndOpenTheDownloadedPdf() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        ViewFeeTransactionsActivity a = start(ViewFeeTransactionsActivity.class, new Intent().putExtra("ayrYear", 2026));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        View row = laidOut(list).getChildAt(0);
        assertEquals("Receipt No : 7001", text(row, R.id.receiptNo));
        assertEquals("Pay Mode : Cheque", text(row, R.id.payMode));

        row.findViewById(R.id.downloadReceipt).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.prirovik.parentanalytics.provider", view.getData().getAuthority());
        String pdf = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "out.pdf").toPath()));
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Fee receipt 7001"));
    }

    @Test
    public void findPayableKeepsEveryChosenFeeWithItsActivityCount() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        FindPayableFeesDetailsActivity a = start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        waitFor(() -> ((Spinner) shown(R.id.spinnPaymentPart).findViewById(R.id.spinnPaymentPart)).getAdapter() != null);
        Dialog part = shown(R.id.spinnPaymentPart);
        layout(part);
        part.findViewById(R.id.btnMakePaymentFor).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog") != null);
        AlertDialog choose = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog")).getDialog();
        for (String fee : new String[]{"Term 1 Fees", "Admission Fees", "Sports Activities"}) box(choose.getWindow().getDecorView(), fee).performClick();
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Dialog count = shown(R.id.paymentActivitiesSpinner);
        ((Spinner) count.findViewById(R.id.paymentActivitiesSpinner)).setSelection(1);
        count.findViewById(R.id.btnOk).performClick();
        assertEquals("Term 1 Fees\nAdmission Fees\nSports Activities", text(part, R.id.btnMakePaymentFor));
        part.findViewById(R.id.btnFindPayableDetails).performClick();
        // Term 1 4000 + Admission 2000 + two sports activities 2 * 500
        waitFor(() -> text(a, R.id.totalPayableFees).equals("Total payable amount : ₹7000"));
        assertEquals(3, laidOut(a.findViewById(R.id.payableFeeRecyView)).getChildCount());

        a.findViewById(R.id.btnMakePayment).performClick();
        Intent pay = next(a, ViewOrEditStudentDetailsActivity.class);
        assertEquals("12,1,15", pay.getStringExtra("asfId"));
        assertEquals(1, pay.getIntExtra("partId", 0));
    }

    @Test
    public void findPayableRefusesWithoutAPaymentPart() throws Exception {
        signInWithKeys("JPPPUNE", "jppparent", "Pune@123");
        start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        waitFor(() -> shown(R.id.spinnPaymentPart) != null && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        shown(R.id.spinnPaymentPart).findViewById(R.id.btnFindPayableDetails).performClick();
        assertEquals("Please select payment part!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingGoesThroughTheKitRecordsTheUnpaidAnswerAndEndsOnTheResponse() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        ViewOrEditStudentDetailsActivity a = start(ViewOrEditStudentDetailsActivity.class, new Intent().putExtra("partId", 1).putExtra("asfId", "12,1").putExtra("ayrYear", 2026));
        assertEquals("9876543210", text(a, R.id.edtMobileNo));
        a.findViewById(R.id.btnShowDetails).performClick();
        String txnid = payUnpaid(a);
        Dialog answer = shown(R.id.txtResponsePaymentTransaction);
        assertEquals("Payment Transaction Failed! ", text(answer, R.id.txtResponsePaymentTransaction));
        waitFor(() -> "failure".equals(payment(txnid).get("status")));
        assertEquals(6000.0, ((Number) payment(txnid).get("amount")).doubleValue(), 0.01);

        answer.findViewById(R.id.btnOk).performClick();
        FinalResponseActivity done = start(FinalResponseActivity.class, next(a, FinalResponseActivity.class));
        assertEquals("Payment Transaction Failed!", text(done, R.id.txtStatus));
        assertEquals("Asha Patil", text(done, R.id.txtName));
        assertEquals("6000.00 Rs.", text(done, R.id.txtAmount));
        done.findViewById(R.id.btnGoToHomePage).performClick();
        next(done, DashboardActivity.class);
    }

    @Test
    public void payingRefusesABadEmail() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        ViewOrEditStudentDetailsActivity a = start(ViewOrEditStudentDetailsActivity.class, new Intent().putExtra("partId", 1).putExtra("asfId", "12").putExtra("ayrYear", 2026));
        ((TextView) a.findViewById(R.id.edtEmail)).setText("ravi.patil@mail");
        a.findViewById(R.id.btnShowDetails).performClick();
        assertEquals("Please enter valid Email id!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- shared with MarketJobsTest ----

    static void signInWithKeys(String user, String password) throws Exception {
        signInWithKeys(TestSupport.CORP_ID, user, password);
    }

    /** Signs in, with the payment keys that DashboardActivity stores for schools 9 and 10. */
    static void signInWithKeys(String corp, String user, String password) throws Exception {
        TestSupport.signIn(corp, user, password);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("10,key", "KEY_10_PLACEHOLDER").putString("10,salt", "SALT_10_PLACEHOLDER")
                .putString("9_1,key", "KEY_9_1_PLACEHOLDER").putString("9_1,salt", "SALT_9_1_PLACEHOLDER").commit();
    }

    /** Runs the payment kit's stand-in on the screen's request and hands its answer back; returns the txnid. */
    static String payUnpaid(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PWECouponsActivity.class.getName(), request.getComponent().getClassName());
        PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, request).create().get();
        Intent answer = shadowOf(kit).getResultIntent();
        shadowOf(a).receiveResult(request, shadowOf(kit).getResultCode(), answer);
        return new JSONObject(answer.getStringExtra("payment_response")).getString("txnid");
    }

    /** Starts a screen as the app does, with the given extras. */
    static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup().get();
    }

    static Map<String, Object> payment(String txnid) {
        return SchoolServer.where("feePayments", p -> txnid.equals(p.get("txnid"))).get(0);
    }

    /** The intent of the next screen started, checked to be the given one. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last shown dialog holding the given view. */
    static Dialog shown(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) found = d;
        return found;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static CheckBox box(View root, String label) {
        if (root instanceof CheckBox && ((CheckBox) root).getText().toString().equals(label)) return (CheckBox) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = box(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void layout(Dialog d) {
        View root = d.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }
}
