/*
 * Drives the fee, food coupon and marketplace screens under Robolectric, checking what they show,
 * which screens they start and what SchoolServer records. Each test signs in first, which also
 * stores payment keys in the "user" preferences. It then starts a screen with a real intent, uses
 * waitFor until its background loads have filled the views, taps views and checks toasts, dialogs
 * and the next started intent. The helpers keep no state of their own and read everything through
 * the Robolectric shadows. Dialogs and started intents from earlier steps therefore stay listed,
 * so several helpers pick the latest match or filter by screen. Payment tests run the payment kit
 * activity on the screen's own request, hand its result back and then read the feePayments record
 * by txnid.
 */
package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.TestSupport.offline;
import static com.prirovik.parentanalytics.TestSupport.useUtil;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import com.prirovik.parentanalytics.ActivityList.FeeModule.*;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.*;
import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.*;
import com.prirovik.parentanalytics.util.Util;
import com.prirovik.schoolserver.SchoolServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Fees (details, receipts, payable fees, paying), food coupons and the marketplace, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class FeesJobsTest {

    /**
     * The year dialog opens preselected on 2026-27, and confirming it loads that year's totals.
     * Both follow-on buttons carry the year as ayrYear.
     */
    @Test
    public void feeDetailsChartsTheChosenYearsTotalsAndLeadsOn() throws Exception {
        signIn("parent01", "Secret@123");
        FeesDetailsActivity a = start(FeesDetailsActivity.class, new Intent());
        // The year picker only appears after its load finishes, so the test waits for it before
        // reading it.
        waitFor(() -> shown(R.id.paymentSelectAcademicYears) != null);
        Dialog years = shown(R.id.paymentSelectAcademicYears);
        assertEquals("2026-27", ((Spinner) v(years, R.id.paymentSelectAcademicYears)).getSelectedItem());
        click(years, R.id.btnOk);
        waitFor(() -> text(a, R.id.txtPaid).equals("Total Paid : ₹ 1000"));
        assertEquals("Total Pending : ₹ 7300", text(a, R.id.txtPending));
        // The pie's values add up to paid plus pending: 1000 + 7300 = 8300, with a tolerance of
        // 0.1.
        assertEquals(8300f, ((PieChart) v(a, R.id.chart)).getData().getYValueSum(), 0.1f);
        // next() consumes started intents in order, so the transactions intent must be checked
        // before the payment button is tapped.
        click(a, R.id.btnDwnld);
        assertEquals(2026, next(a, ViewFeeTransactionsActivity.class).getIntExtra("ayrYear", 0));
        click(a, R.id.btnMakePayment);
        assertEquals(2026, next(a, FindPayableFeesDetailsActivity.class).getIntExtra("ayrYear", 0));
    }

    /**
     * A school without stored payment keys gets a refusal dialog. A parent of a school that has
     * keys but no fees gets the empty layout.
     */
    @Test
    public void feeDetailsRefusedWithoutPaymentKeysAndEmptyWithoutFees() throws Exception {
        signIn("LAKESIDE", "lakeparent", "Lake@123");
        start(FeesDetailsActivity.class, new Intent());
        // Picks the first AlertDialog among the shown dialogs. If none was shown, get() throws and
        // the test fails.
        Dialog refusal = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertEquals("Online Fee Payment is not applicable for your organization..", text(refusal, android.R.id.message));
        // Signing in again switches to a parent of the default school whose fee data is empty.
        signIn("parent02", "Meera#2026");
        FeesDetailsActivity a = start(FeesDetailsActivity.class, new Intent());
        waitFor(() -> v(a, R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(a, R.id.chart).getVisibility());
    }

    /**
     * Lists the receipt for 2026, downloads it and checks that a viewer is started on the saved
     * PDF. It then covers a failed download and a rotation during loading.
     */
    @Test
    public void transactionsListReceiptsAndOpenTheDownloadedPdf() throws Exception {
        signIn("parent01", "Secret@123");
        ViewFeeTransactionsActivity a = start(ViewFeeTransactionsActivity.class, new Intent().putExtra("ayrYear", 2026));
        View row = row(a, R.id.recyclerView, 0);
        assertEquals("Receipt No : 7001", text(row, R.id.receiptNo));
        assertEquals("Pay Mode : Cheque", text(row, R.id.payMode));
        click(row, R.id.downloadReceipt);
        // The download runs in the background, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF is handed out through the app's content provider authority rather than as a raw
        // file path.
        assertEquals("com.prirovik.parentanalytics.provider", view.getData().getAuthority());
        // The saved file is read back from the app's external files directory. The test checks
        // both the PDF header and the receipt number inside it.
        String pdf = new String(Files.readAllBytes(new File(a.getExternalFilesDir(null), "out.pdf").toPath()));
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Fee receipt 7001"));

        // A download that fails opens nothing, not the earlier receipt
        offline(((RecyclerView) v(a, R.id.recyclerView)).getAdapter());
        // The same row view is tapped again after its adapter has been put offline.
        click(row, R.id.downloadReceipt);
        waitFor(() -> "Fee receipt not found.".equals(ShadowToast.getTextOfLatestToast()));
        // The viewer intent from the first download was consumed above, so null here means the
        // failed download started nothing new.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Turned while the list loads: the old and the new screen's loads do not add up
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the loads of both the original and the
        // recreated screen stay pending until the rotation is done.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ViewFeeTransactionsActivity> turned = Robolectric.buildActivity(ViewFeeTransactionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewFeeTransactionsActivity.class).putExtra("ayrYear", 2026)).setup().recreate();
        // Restores the normal executor so later tasks run as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs both queued loads after recreate(). The recreated list must then hold exactly one
        // receipt, not one per load.
        loads.forEach(Runnable::run);
        row(turned.get(), R.id.recyclerView, 0);
        assertEquals(1, ((RecyclerView) v(turned.get(), R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Ticks three fees, one of them activity-based, and raises its activity count to two. It
     * checks the total and the fee ids passed on, then covers fee sets without an activity, with
     * two activities, and a pupil with no optional fee.
     */
    @Test
    public void findPayableKeepsEveryChosenFeeWithItsActivityCount() throws Exception {
        signIn("parent01", "Secret@123");
        FindPayableFeesDetailsActivity a = start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        Dialog part = chooseFees(a, "Term 1 Fees", "Admission Fees", "Sports Activities");
        waitFor(() -> shown(R.id.paymentActivitiesSpinner) != null);
        ((Spinner) v(shown(R.id.paymentActivitiesSpinner), R.id.paymentActivitiesSpinner)).setSelection(1);
        // Confirming the count dialog writes the chosen fee names, one per line, onto the part
        // dialog's button.
        click(shown(R.id.paymentActivitiesSpinner), R.id.btnOk);
        assertEquals("Term 1 Fees\nAdmission Fees\nSports Activities", text(part, R.id.btnMakePaymentFor));
        // Fee ids follow the order of choice: the asfId "12,1,15" matches Term 1, Admission and
        // Sports.
        click(part, R.id.btnFindPayableDetails);
        // Term 1 4000 + Admission 2000 + two sports activities 2 * 500
        waitFor(() -> text(a, R.id.totalPayableFees).equals("Total payable amount : ₹7000"));
        assertEquals("Fee Name - Sports Activities", text(row(a, R.id.payableFeeRecyView, 2), R.id.txtFeeName));
        click(a, R.id.btnMakePayment);
        Intent pay = next(a, ViewOrEditStudentDetailsActivity.class);
        assertEquals("12,1,15", pay.getStringExtra("asfId"));
        assertEquals(1, pay.getIntExtra("partId", 0));

        // Without an activity-based fee the choice is kept at once, id 1 after id 12 as well
        Dialog twoFees = chooseFees(start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026)), "Term 1 Fees", "Admission Fees");
        // Without an activity-based fee no count dialog appears, and the button text updates on
        // its own.
        waitFor(() -> text(twoFees, R.id.btnMakePaymentFor).equals("Term 1 Fees\nAdmission Fees"));

        // Two activity-based fees: the top count dialog is changed and confirmed, then the one below as it is
        signIn("parent06", "Kale@2026");
        FindPayableFeesDetailsActivity c = start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        Dialog activities = chooseFees(c, "Music Activities", "Art Activities");
        List<Dialog> counts = new ArrayList<>();
        // Both count dialogs are collected in shown order, so index 1 is the later one, which sits
        // on top.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.paymentActivitiesSpinner) != null).count() == 2);
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.paymentActivitiesSpinner) != null).forEach(counts::add);
        ((Spinner) v(counts.get(1), R.id.paymentActivitiesSpinner)).setSelection(1);
        // Selection index 1 means two activities for the top dialog. The lower dialog is confirmed
        // with its default of one.
        click(counts.get(1), R.id.btnOk);
        click(counts.get(0), R.id.btnOk);
        click(activities, R.id.btnFindPayableDetails);
        // one music activity 500 + two art activities 2 * 300
        waitFor(() -> text(c, R.id.totalPayableFees).equals("Total payable amount : ₹1100"));
        // The stored selection for pupil 506 pairs each fee id with its count as "id-count",
        // joined by commas. This matches 500 * 1 + 300 * 2 = 1100.
        assertEquals("17-2,16-1", SchoolServer.where("feeSelections", f -> "506".equals(SchoolServer.str(f.get("stuId")))).get(0).get("activityCount"));

        // A pupil with no optional fee row: the chain shows the error layout first, then the fees found
        signIn("parent05", "Dev@2026");
        FindPayableFeesDetailsActivity b = start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        Dialog onePart = chooseFees(b, "Term 1 Fees");
        // With a single fee chosen, the button shows just that name.
        waitFor(() -> text(onePart, R.id.btnMakePaymentFor).equals("Term 1 Fees"));
        click(onePart, R.id.btnFindPayableDetails);
        waitFor(() -> text(b, R.id.totalPayableFees).equals("Total payable amount : ₹1500"));
        assertEquals("Fee Name - Term 1 Fees", text(row(b, R.id.payableFeeRecyView, 0), R.id.txtFeeName));
        // After the error layout the fees found replace it: the total and the pay button show, and
        // the error layout is gone.
        assertTrue(v(b, R.id.totalPayableFees).isShown() && v(b, R.id.btnMakePayment).isShown());
        assertEquals(View.GONE, v(b, R.id.layError).getVisibility());
    }

    /**
     * A school with no payment parts refuses the search with a toast.
     */
    @Test
    public void findPayableRefusesWithoutAPaymentPart() throws Exception {
        signIn("JPPPUNE", "jppparent", "Pune@123");
        start(FindPayableFeesDetailsActivity.class, new Intent().putExtra("ayrYear", 2026));
        // Waits until the part dialog exists and the latest progress dialog has closed, so the
        // parts load has finished before the tap.
        waitFor(() -> shown(R.id.spinnPaymentPart) != null && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // Tapping Find with no part chosen is refused.
        click(shown(R.id.spinnPaymentPart), R.id.btnFindPayableDetails);
        assertEquals("Please select payment part!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pays fees 12 and 1 through the kit, which answers unpaid. The test checks the response
     * dialog, the failure record of 4000 + 2000 = 6000, the final screen and the way home. It then
     * checks the toast shown when the result cannot be saved.
     */
    @Test
    public void payingGoesThroughTheKitRecordsTheUnpaidAnswerAndEndsOnTheResponse() throws Exception {
        signIn("parent01", "Secret@123");
        ViewOrEditStudentDetailsActivity a = start(ViewOrEditStudentDetailsActivity.class,
                new Intent().putExtra("partId", 1).putExtra("asfId", "12,1").putExtra("ayrYear", 2026));
        // The mobile number is filled in from the signed-in parent's profile.
        assertEquals("9876543210", text(a, R.id.edtMobileNo));
        click(a, R.id.btnShowDetails);
        String txnid = payUnpaid(a);
        assertEquals("Payment Transaction Failed! ", text(shown(R.id.txtResponsePaymentTransaction), R.id.txtResponsePaymentTransaction));
        // The payment record is saved in the background, so the test waits for its status before
        // reading the amount.
        waitFor(() -> "failure".equals(payment(txnid).get("status")));
        assertEquals(6000.0, ((Number) payment(txnid).get("amount")).doubleValue(), 0.01);
        // OK on the response dialog starts the final screen, whose intent is taken and started
        // here.
        click(shown(R.id.txtResponsePaymentTransaction), R.id.btnOk);
        FinalResponseActivity done = start(FinalResponseActivity.class, next(a, FinalResponseActivity.class));
        // Joins the three fields with "|" so one assertion checks status, name and amount
        // together.
        assertEquals("Payment Transaction Failed!|Asha Patil|6000.00 Rs.",
                text(done, R.id.txtStatus) + "|" + text(done, R.id.txtName) + "|" + text(done, R.id.txtAmount));
        click(done, R.id.btnGoToHomePage);
        next(done, DashboardActivity.class);

        // A payment result that the server does not record is told to the user
        ViewOrEditStudentDetailsActivity b = start(ViewOrEditStudentDetailsActivity.class,
                new Intent().putExtra("partId", 1).putExtra("asfId", "12").putExtra("ayrYear", 2026));
        click(b, R.id.btnShowDetails);
        // Waits for the kit to start before going offline, so everything up to the kit request
        // runs as usual.
        waitForKit(b);
        offline(b);
        // Here only the saving of the kit's answer happens after offline().
        payUnpaid(b);
        waitFor(() -> "Unable to save the payment details! Please contact the school.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * An address of the form "ravi.patil@mail" is refused with a toast before any screen is
     * started.
     */
    @Test
    public void payingRefusesABadEmail() throws Exception {
        signIn("parent01", "Secret@123");
        ViewOrEditStudentDetailsActivity a = start(ViewOrEditStudentDetailsActivity.class,
                new Intent().putExtra("partId", 1).putExtra("asfId", "12").putExtra("ayrYear", 2026));
        ((TextView) v(a, R.id.edtEmail)).setText("ravi.patil@mail");
        click(a, R.id.btnShowDetails);
        assertEquals("Please enter valid Email id!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Each menu button starts its own screen, checked right after its tap because next() consumes
     * intents in order.
     */
    @Test
    public void couponsMenuLeadsToBuyingAndUsing() throws Exception {
        signIn("parent01", "Secret@123");
        FoodCouponsIntroductionActivity a = start(FoodCouponsIntroductionActivity.class, new Intent());
        click(a, R.id.btnPurchaseFoodCoupons);
        next(a, FoodCouponsSelectionActivity.class);
        click(a, R.id.btnUtiliseFoodCoupons);
        next(a, FoodCouponUtilisationActivity.class);
    }

    /**
     * Chooses two lunch coupons and one snack coupon, checks the order summary and pays through
     * the kit. It then checks the unsaved-result toast when the same payment screen is reopened.
     */
    @Test
    public void buyingCouponsConfirmsTheOrderAndPaysThroughTheKit() throws Exception {
        signIn("parent01", "Secret@123");
        FoodCouponsSelectionActivity a = start(FoodCouponsSelectionActivity.class, new Intent());
        View lunch = row(a, R.id.select_food_coupon_recycler_view, 0);
        click(lunch, R.id.addCouponCheckBox);
        // One tap on the quantity raises lunch from 1 to 2, as the order summary shows.
        click(lunch, R.id.addCouponQuantity);
        // The lunch row recycled for the snack coupon shows the snack's state, then its own again
        RecyclerView coupons = (RecyclerView) v(a, R.id.select_food_coupon_recycler_view);
        // Rebinds the lunch row's holder to position 1. It must then show the snack's own
        // unchecked state and quantity 1, not the lunch choices.
        coupons.getAdapter().bindViewHolder(coupons.getChildViewHolder(lunch), 1);
        assertEquals("Snack coupon false 1", text(lunch, R.id.textViewName) + " "
                + ((CheckBox) v(lunch, R.id.addCouponCheckBox)).isChecked() + " " + text(lunch, R.id.coupon_quantity_value));
        // Binding back to position 0 restores the lunch row before the snack is ticked in its own
        // row.
        coupons.getAdapter().bindViewHolder(coupons.getChildViewHolder(lunch), 0);
        click(row(a, R.id.select_food_coupon_recycler_view, 1), R.id.addCouponCheckBox);
        click(a, R.id.btnProceedToConfirm);
        FoodCouponsConfirmOrderActivity order = start(FoodCouponsConfirmOrderActivity.class, next(a, FoodCouponsConfirmOrderActivity.class));
        assertEquals("Lunch coupon\t - \t2 * ₹ 30.0\nSnack coupon\t - \t1 * ₹ 15.0", text(order, R.id.orderItems));
        // The total works out as 2 * 30.0 + 1 * 15.0 = 75.0.
        assertEquals("₹75.0", text(order, R.id.totalPrice));
        click(order, R.id.btnProceedToPayment);
        Intent toPay = next(order, FoodCouponsConfirmStudentDetailsActivity.class);
        FoodCouponsConfirmStudentDetailsActivity pay = start(FoodCouponsConfirmStudentDetailsActivity.class, toPay);
        click(pay, R.id.btnShowDetails);
        String txnid = payUnpaid(pay);
        waitFor(() -> "failure".equals(payment(txnid).get("status")));
        assertEquals("2,1", payment(txnid).get("couponAvailed"));
        click(shown(R.id.txtResponsePaymentTransaction), R.id.btnOk);
        // The final screen shows the amount with two decimals and "Rs.".
        assertEquals("75.00 Rs.", text(start(FinalResponseActivity.class, next(pay, FinalResponseActivity.class)), R.id.txtAmount));

        // A payment result that the server does not record is told to the user
        FoodCouponsConfirmStudentDetailsActivity again = start(FoodCouponsConfirmStudentDetailsActivity.class, toPay);
        click(again, R.id.btnShowDetails);
        waitForKit(again);
        offline(again);
        payUnpaid(again);
        waitFor(() -> "Unable to save the payment details! Please contact the school.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Using a coupon for today restarts the screen with a balance one lower and today's date
     * listed.
     */
    @Test
    public void usingACouponTodayLowersTheBalanceAndListsTheDate() throws Exception {
        signIn("parent01", "Secret@123");
        FoodCouponUtilisationActivity a = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(a, R.id.availableCouponForPurchase).matches(".*: \\d+"));
        // Strips every non-digit from the balance line to get the count, so "...: 5" gives 5.
        int balance = Integer.parseInt(text(a, R.id.availableCouponForPurchase).replaceAll("\\D", ""));
        utilise(a, 0);
        assertEquals("Food coupon successfully utilized!", ShadowToast.getTextOfLatestToast());
        // An accepted use restarts the screen by starting it again, and that intent is started
        // here.
        FoodCouponUtilisationActivity again = start(FoodCouponUtilisationActivity.class, next(a, FoodCouponUtilisationActivity.class));
        waitFor(() -> text(again, R.id.availableCouponForPurchase).endsWith(": " + (balance - 1)));
        // Row 2 of the list shows today's date in dd-MMM-yyyy, formatted in the default locale.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(row(again, R.id.recyclerView, 2), R.id.utilisedDate));
    }

    /**
     * Tomorrow can be used only once per pupil, and the server keeps a single date for pupil 502.
     * A parent with a balance of 0 is refused outright.
     */
    @Test
    public void usingACouponRefusesADateAlreadyUsedAndAnEmptyBalance() throws Exception {
        signIn("parent01b", "Secret@123");
        FoodCouponUtilisationActivity a = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(a, R.id.availableCouponForPurchase).matches(".*: \\d+"));
        utilise(a, 1);
        FoodCouponUtilisationActivity again = start(FoodCouponUtilisationActivity.class, next(a, FoodCouponUtilisationActivity.class));
        // Waits for the parent layout to show, meaning the restarted screen has loaded its data.
        waitFor(() -> v(again, R.id.layParent).getVisibility() == View.VISIBLE);
        utilise(again, 1);
        assertEquals("You have already utilized the coupon for tomorrow!", ShadowToast.getTextOfLatestToast());
        // The comma-separated list of used dates holds one entry, so the refused second use stored
        // nothing.
        assertEquals(1, SchoolServer.where("couponBalances", b -> "502".equals(SchoolServer.str(b.get("stuId")))).get(0)
                .get("couponUtilizedDates").toString().split(",").length);
        signIn("parent02", "Meera#2026");
        FoodCouponUtilisationActivity none = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(none, R.id.availableCouponForPurchase).endsWith(": 0"));
        click(none, R.id.utiliseFoodCoupon);
        assertEquals("No coupons available to utilize!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tapping before the balance has loaded is refused as if the balance were empty. A pupil whose
     * server data has no used dates can still use a coupon.
     */
    @Test
    public void usingACouponWaitsForTheBalanceAndTakesAPupilWithNoDateUsed() throws Exception {
        signIn("parent06", "Kale@2026");
        ShadowPausedAsyncTask.overrideExecutor(load -> { }); // the balance never arrives
        FoodCouponUtilisationActivity loading = start(FoodCouponUtilisationActivity.class, new Intent());
        // Restores the executor so the next screen's load runs.
        ShadowPausedAsyncTask.overrideExecutor(null);
        click(loading, R.id.utiliseFoodCoupon);
        assertEquals("No coupons available to utilize!", ShadowToast.getTextOfLatestToast());
        // the server sends no used dates at all for this pupil
        FoodCouponUtilisationActivity a = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(a, R.id.availableCouponForPurchase).matches(".*: \\d+"));
        utilise(a, 0);
        assertEquals("Food coupon successfully utilized!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Orders the first product, then makes placeOrder throw to get the error toast. It then checks
     * that My Orders lists the order with its contents, total and vendor.
     */
    @Test
    public void marketplaceOrdersAProductThatMyOrdersThenLists() throws Exception {
        signIn("parent01", "Secret@123");
        MarketplaceIntroductionActivity a = start(MarketplaceIntroductionActivity.class, new Intent());
        View bag = row(a, R.id.vendor_products_recycler_view, 0);
        assertEquals("School bag", text(bag, R.id.textViewName));
        click(bag, R.id.card_view);
        ProductDetailPageActivity page = start(ProductDetailPageActivity.class, next(a, ProductDetailPageActivity.class));
        assertEquals("450.0", text(page, R.id.productSellCost));
        click(page, R.id.btnPlaceOrder);
        waitFor(() -> "Order placed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Replaces the page's Util so that placeOrder throws, which the page reports as "Something
        // went wrong.".
        useUtil(page, new Util() {
            @Override
            public String placeOrder(int usrId, String prdIds, String venIds, String vprIds, String prcIds, int quantity) {
                throw new IllegalStateException("no network");
            }
        });
        click(page, R.id.btnPlaceOrder);
        waitFor(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast()));
        // The introduction screen is still alive, so its My Orders button can be tapped after the
        // product page.
        click(a, R.id.btnMyOrders);
        View order = row(start(MyOrdersActivity.class, next(a, MyOrdersActivity.class)), R.id.my_recycler_view, 0);
        assertEquals("School bag x 1", text(order, R.id.textOrderContents));
        assertEquals("Total amount : ₹ 450.0", text(order, R.id.textTotalAmount));
        assertEquals("School bag (Kids Store)", text(row(order, R.id.order_products_recycler_view, 0), R.id.textProductName));
    }

    /**
     * A parent with no orders sees only the empty layout. Another parent's orders all show,
     * including products with unusual images.
     */
    @Test
    public void myOrdersShowsItsEmptyLayoutOrEveryOrder() throws Exception {
        signIn("parent02", "Meera#2026");
        MyOrdersActivity a = start(MyOrdersActivity.class, new Intent());
        waitFor(() -> v(a, R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(a, R.id.layParent).getVisibility());
        // a product without an image, then one whose image comes as unsigned bytes
        signIn("parent06", "Kale@2026");
        MyOrdersActivity b = start(MyOrdersActivity.class, new Intent());
        assertEquals("Water bottle x 1", text(row(b, R.id.my_recycler_view, 1), R.id.textOrderContents));
    }

    // ---- helpers ----

    private static void signIn(String user, String password) throws Exception {
        // Uses the default school's corporate id.
        signIn(TestSupport.CORP_ID, user, password);
    }

    /** Signs in, with the payment keys that DashboardActivity stores for schools 9 and 10. */
    private static void signIn(String corp, String user, String password) throws Exception {
        // The preferences are written after TestSupport.signIn returns.
        TestSupport.signIn(corp, user, password);
        // commit() writes synchronously, so screens started right after this read the keys. The
        // keys are stored under "school,key" and "school,salt" names.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("10,key", "KEY_10_PLACEHOLDER").putString("10,salt", "SALT_10_PLACEHOLDER")
                .putString("9_1,key", "KEY_9_1_PLACEHOLDER").putString("9_1,salt", "SALT_9_1_PLACEHOLDER").commit();
    }

    /** Starts a screen as the app does, with the given extras. */
    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        // Copies the extras onto an explicit intent for the screen. setup() takes the activity
        // through create, start, resume and visible.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup().get();
    }

    /** The intent of the next screen started, checked to be the given one. */
    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // starts in order. A missing start fails the test with a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the payment kit's stand-in on the screen's request and hands its answer back; returns the txnid. */
    private static String payUnpaid(Activity a) throws Exception {
        waitForKit(a);
        // Takes the latest request started for a result, which is the kit request waitForKit saw.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Only onCreate runs, and the kit's result code and intent are read right after it.
        PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, request).create().get();
        // Delivers the kit's answer to the screen's onActivityResult with the original request
        // intent.
        shadowOf(a).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        // The txnid is read from the JSON in the payment_response extra, so the caller can look up
        // the server record.
        return new JSONObject(shadowOf(kit).getResultIntent().getStringExtra("payment_response")).getString("txnid");
    }

    /** Waits until the screen has started the payment kit: the latest start listed, as earlier screens' starts stay listed too. */
    private static void waitForKit(Activity a) {
        // peekNextStartedActivityForResult leaves the entry in place for payUnpaid to take
        // afterwards.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(PWECouponsActivity.class.getName()));
    }

    private static Map<String, Object> payment(String txnid) {
        // Returns the first feePayments row whose txnid matches the given one.
        return SchoolServer.where("feePayments", p -> txnid.equals(p.get("txnid"))).get(0);
    }

    /** Taps the utilise button and picks Today (0) or Tomorrow (1); a use the screen accepts restarts it. */
    private static void utilise(FoodCouponUtilisationActivity a, int day) {
        click(a, R.id.utiliseFoodCoupon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, day, day);
        // Stops waiting once an accepted use finishes the screen or a refusal mentioning "already"
        // appears. String.valueOf turns a missing toast into "null".
        waitFor(() -> a.isFinishing() || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already"));
    }

    /** Waits for this screen's payment-part dialog, ticks the given fees in its multi-select and returns it. */
    private static Dialog chooseFees(FindPayableFeesDetailsActivity a, String... fees) {
        // Earlier screens' part dialogs stay listed, so the test waits for the one whose base
        // context is this activity, showing and with its parts adapter set.
        waitFor(() -> ((ContextWrapper) shown(R.id.spinnPaymentPart).getContext()).getBaseContext() == a && shown(R.id.spinnPaymentPart).isShowing() && ((Spinner) v(shown(R.id.spinnPaymentPart), R.id.spinnPaymentPart)).getAdapter() != null);
        Dialog part = shown(R.id.spinnPaymentPart);
        View root = part.getWindow().getDecorView();
        // OR-ing the size with the mode forms the measure spec, since mode bits sit above the size
        // bits. 1080 | EXACTLY gives an exact width of 1080.
        root.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.AT_MOST);
        // The dialog is laid out at full width, so its views have sizes before they are clicked.
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        click(part, R.id.btnMakePaymentFor);
        // The multi-select list is a dialog fragment tagged "multiSelectDialog" and is added
        // asynchronously, so the test waits for it.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog") != null);
        AlertDialog choose = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("multiSelectDialog")).getDialog();
        // Each fee is ticked by its checkbox label. An unknown label gives null and fails with an
        // exception.
        for (String fee : fees) box(choose.getWindow().getDecorView(), fee).performClick();
        // The positive button confirms the choice back to the part dialog.
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return part;
    }

    /** The last shown dialog holding the given view. */
    private static Dialog shown(int id) {
        Dialog found = null;
        // Keeps overwriting the match, so the dialog shown last wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(id) != null) found = d;
        return found;
    }

    private static View v(Object in, int id) {
        // Looks the view up in an activity, a dialog or a view, depending on what is passed in.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) v(in, id)).getText().toString();
    }

    private static void click(Object in, int id) {
        v(in, id).performClick();
    }

    /** A row of a list once its adapter is set, the list laid out. */
    private static View row(Object in, int list, int position) {
        RecyclerView rv = (RecyclerView) v(in, list);
        // Waits for the adapter, which is set once the list's data has loaded.
        waitFor(() -> rv.getAdapter() != null);
        // Lays the list out up to 20000 pixels high, so rows get bound as children. getChildAt
        // returns null for a position beyond those laid out.
        rv.measure(1080 | View.MeasureSpec.EXACTLY, 20000 | View.MeasureSpec.AT_MOST);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getChildAt(position);
    }

    private static CheckBox box(View root, String label) {
        // Searches depth first and returns the first checkbox whose text equals the label.
        if (root instanceof CheckBox && ((CheckBox) root).getText().toString().equals(label)) return (CheckBox) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            CheckBox found = box(((ViewGroup) root).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
