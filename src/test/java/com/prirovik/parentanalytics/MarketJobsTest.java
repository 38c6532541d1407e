package com.prirovik.parentanalytics;

import static com.prirovik.parentanalytics.FeesJobsTest.laidOut;
import static com.prirovik.parentanalytics.FeesJobsTest.next;
import static com.prirovik.parentanalytics.FeesJobsTest.payUnpaid;
import static com.prirovik.parentanalytics.FeesJobsTest.payment;
import static com.prirovik.parentanalytics.FeesJobsTest.shown;
import static com.prirovik.parentanalytics.FeesJobsTest.signInWithKeys;
import static com.prirovik.parentanalytics.FeesJobsTest.start;
import static com.prirovik.parentanalytics.FeesJobsTest.text;
import static com.prirovik.parentanalytics.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.FeeModule.FinalResponseActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponUtilisationActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponsConfirmOrderActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponsConfirmStudentDetailsActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponsIntroductionActivity;
import com.prirovik.parentanalytics.ActivityList.FoodCouponsModule.FoodCouponsSelectionActivity;
import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.MarketplaceIntroductionActivity;
import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.MyOrdersActivity;
import com.prirovik.parentanalytics.ActivityList.MarketplaceModule.ProductDetailPageActivity;
import com.prirovik.schoolserver.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Food coupons (menu, buying, using) and the marketplace (products, ordering, my orders), through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    @Test
    public void couponsMenuLeadsToBuyingAndUsing() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        FoodCouponsIntroductionActivity a = start(FoodCouponsIntroductionActivity.class, new Intent());
        a.findViewById(R.id.btnPurchaseFoodCoupons).performClick();
        next(a, FoodCouponsSelectionActivity.class);
        a.findViewById(R.id.btnUtiliseFoodCoupons).performClick();
        next(a, FoodCouponUtilisationActivity.class);
    }

    @Test
    public void buyingCouponsConfirmsTheOrderAndPaysThroughTheKit() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        FoodCouponsSelectionActivity a = start(FoodCouponsSelectionActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.select_food_coupon_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        View lunch = laidOut(list).getChildAt(0), snack = list.getChildAt(1);
        lunch.findViewById(R.id.addCouponCheckBox).performClick();
        lunch.findViewById(R.id.addCouponQuantity).performClick();
        snack.findViewById(R.id.addCouponCheckBox).performClick();
        a.findViewById(R.id.btnProceedToConfirm).performClick();

        FoodCouponsConfirmOrderActivity order = start(FoodCouponsConfirmOrderActivity.class, next(a, FoodCouponsConfirmOrderActivity.class));
        assertEquals("Lunch coupon\t - \t2 * ₹ 30.0\nSnack coupon\t - \t1 * ₹ 15.0", text(order, R.id.orderItems));
        assertEquals("₹75.0", text(order, R.id.totalPrice));
        order.findViewById(R.id.btnProceedToPayment).performClick();

        FoodCouponsConfirmStudentDetailsActivity pay = start(FoodCouponsConfirmStudentDetailsActivity.class,
                next(order, FoodCouponsConfirmStudentDetailsActivity.class));
        pay.findViewById(R.id.btnShowDetails).performClick();
        String txnid = payUnpaid(pay);
        waitFor(() -> "failure".equals(payment(txnid).get("status")));
        assertEquals("2,1", payment(txnid).get("couponAvailed"));
        assertEquals(75.0, ((Number) payment(txnid).get("amount")).doubleValue(), 0.01);
        shown(R.id.txtResponsePaymentTransaction).findViewById(R.id.btnOk).performClick();
        FinalResponseActivity done = start(FinalResponseActivity.class, next(pay, FinalResponseActivity.class));
        assertEquals("75.00 Rs.", text(done, R.id.txtAmount));
    }

    @Test
    public void usingACouponTodayLowersTheBalanceAndListsTheDate() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        FoodCouponUtilisationActivity a = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(a, R.id.availableCouponForPurchase).matches(".*: \\d+"));
        int balance = Integer.parseInt(text(a, R.id.availableCouponForPurchase).replaceAll("\\D", ""));
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        utilise(a, 0);
        assertEquals("Food coupon successfully utilized!", ShadowToast.getTextOfLatestToast());

        FoodCouponUtilisationActivity again = start(FoodCouponUtilisationActivity.class, next(a, FoodCouponUtilisationActivity.class));
        waitFor(() -> text(again, R.id.availableCouponForPurchase).endsWith(": " + (balance - 1)));
        RecyclerView dates = laidOut(again.findViewById(R.id.recyclerView));
        assertEquals(today, text(dates.getChildAt(dates.getChildCount() - 1), R.id.utilisedDate));
    }

    @Test
    public void usingACouponRefusesADateAlreadyUsedAndAnEmptyBalance() throws Exception {
        signInWithKeys("parent01b", "Secret@123");
        FoodCouponUtilisationActivity a = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(a, R.id.availableCouponForPurchase).matches(".*: \\d+"));
        utilise(a, 1);
        FoodCouponUtilisationActivity again = start(FoodCouponUtilisationActivity.class, next(a, FoodCouponUtilisationActivity.class));
        waitFor(() -> again.findViewById(R.id.layParent).getVisibility() == View.VISIBLE);
        String used = String.valueOf(SchoolServer.where("couponBalances", b -> "502".equals(SchoolServer.str(b.get("stuId")))).get(0).get("couponUtilizedDates"));
        utilise(again, 1);
        assertEquals("You have already utilized the coupon for tomorrow!", ShadowToast.getTextOfLatestToast());
        assertEquals(used, SchoolServer.where("couponBalances", b -> "502".equals(SchoolServer.str(b.get("stuId")))).get(0).get("couponUtilizedDates"));

        signInWithKeys("parent02", "Meera#2026");
        FoodCouponUtilisationActivity none = start(FoodCouponUtilisationActivity.class, new Intent());
        waitFor(() -> text(none, R.id.availableCouponForPurchase).endsWith(": 0"));
        none.findViewById(R.id.utiliseFoodCoupon).performClick();
        assertEquals("No coupons available to utilize!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketplaceOrdersAProductThatMyOrdersThenLists() throws Exception {
        signInWithKeys("parent01", "Secret@123");
        MarketplaceIntroductionActivity a = start(MarketplaceIntroductionActivity.class, new Intent());
        RecyclerView products = a.findViewById(R.id.vendor_products_recycler_view);
        waitFor(() -> products.getAdapter() != null);
        View bag = laidOut(products).getChildAt(0);
        assertEquals("School bag", text(bag, R.id.textViewName));
        bag.findViewById(R.id.card_view).performClick();

        ProductDetailPageActivity page = start(ProductDetailPageActivity.class, next(a, ProductDetailPageActivity.class));
        assertEquals("450.0", text(page, R.id.productSellCost));
        page.findViewById(R.id.btnPlaceOrder).performClick();
        waitFor(() -> "Order placed successfully.".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.btnMyOrders).performClick();
        MyOrdersActivity orders = start(MyOrdersActivity.class, next(a, MyOrdersActivity.class));
        RecyclerView list = orders.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        View order = laidOut(list).getChildAt(0);
        assertEquals("School bag x 1", text(order, R.id.textOrderContents));
        assertEquals("Total amount : ₹ 450.0", text(order, R.id.textTotalAmount));
        View line = laidOut(order.findViewById(R.id.order_products_recycler_view)).getChildAt(0);
        assertEquals("School bag (Kids Store)", text(line, R.id.textProductName));
    }

    @Test
    public void myOrdersWithoutOrdersShowsItsEmptyLayout() throws Exception {
        signInWithKeys("parent02", "Meera#2026");
        MyOrdersActivity a = start(MyOrdersActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.layNoRecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.layParent).getVisibility());
    }

    /** Taps the utilise button and picks Today (0) or Tomorrow (1); a use the screen accepts restarts it. */
    private static void utilise(FoodCouponUtilisationActivity a, int day) {
        a.findViewById(R.id.utiliseFoodCoupon).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ((AlertDialog) pick).getListView().performItemClick(null, day, day);
        waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("already"));
    }
}
