/* Part of the school server's stand-in (see SchoolServer): endpoints of one group of screens. */
package com.prirovik.schoolserver;

import static com.prirovik.schoolserver.SchoolServer.*;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fees, payments, food coupons and the marketplace. Tables: academicYears, feeHeads (one row per
 * pupil, year and fee: total, paid, waived), feeParts, feePayments (started payments),
 * feeTransactions (receipts), foodCoupons, couponBalances, vendorProducts, orders.
 */
final class FeeRoutes {
    private FeeRoutes() {
    }

    static void register() {
        route("academicYear/getAcademicYears", r -> {
            StringBuilder years = new StringBuilder();
            for (Map<String, Object> y : find("academicYears", r, "org:orgId", "ins:insId")) {
                years.append(years.length() == 0 ? "" : ";").append(y.get("label")).append(':').append(str(y.get("ayrYear")));
            }
            return years.toString();
        });
        route("fee/renderFeePaymentV2", r -> ok(find("feeHeads", r, "orgId", "stuId").isEmpty()
                ? new ArrayList<>() : Collections.singletonList(Collections.singletonMap("insBlockOnlinePayYn", false))));
        route("fee/getFeesPaymentEaseBuzz", r -> {
            long paid = 0, pending = 0, waived = 0;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> h : find("feeHeads", r, "orgId", "stuId", "ayrYear")) {
                long p = num(h, "paid"), w = num(h, "waived"), left = num(h, "total") - p - w;
                paid += p;
                waived += w;
                pending += left;
                data.add(map("feesPaid", p, "waivedAmount", w, "feesPending ", left, "academicFeesType", h.get("asfName"),
                        "feesStatus", left == 0 ? "Paid" : p == 0 ? "Unpaid" : "Partly Paid"));
            }
            return Arrays.asList(map("status", "success", "totalFeesPaid", "" + paid, "totalFeesPending", "" + pending,
                    "totalWaived", "" + waived), Collections.singletonMap("data", data));
        });
        route("fee/getOptionalExtraCurricularFees", r -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> h : heads(r)) {
                if ("Y".equals(h.get("optional"))) data.add(map("asfId", h.get("asfId"), "asfName", h.get("asfName")));
            }
            return Arrays.asList(Collections.singletonMap("status", "success"), Collections.singletonMap("data", data));
        });
        route("fee/findFeesToBePaidSeparately", r -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> h : heads(r)) {
                if (!"Y".equals(h.get("optional")) && pending(h, 1) > 0) {
                    data.add(map("asfId", h.get("asfId"), "asfName", h.get("asfName"),
                            "activityBasedYn", h.get("activityBasedYn"), "maxActivities", h.get("maxActivities")));
                }
            }
            return ok(data);
        });
        route("fee/getApplicablePartV2", r -> {
            List<Map<String, Object>> parts = find("feeParts", r, "orgId");
            if (parts.isEmpty()) return fail();
            List<Object> reply = new ArrayList<>();
            reply.add(map("status", "SUCCESS", "part", parts.get(0).get("partValue")));
            reply.add(Collections.singletonMap("data", parts));
            return reply;
        });
        route("fee/findPayableFeesNew", r -> {
            // initiatePayment is not sent the activity counts: it takes those of the pupil's last look-up
            rows("feeSelections").removeIf(s -> str(s.get("stuId")).equals(r.p("stuId")));
            insert("feeSelections", rowOf(r, "stuId", "asfIds", "activityCount"));
            List<Object> rows = new ArrayList<>();
            long total = payable(r, rows);
            List<Object> reply = new ArrayList<>();
            reply.add(map("status", "SUCCESS", "payableAmount", total));
            reply.add(Collections.singletonMap("data", rows));
            return reply;
        });
        route("fee/initiatePayment", r -> {
            if (!r.has("stuId", "asfIds", "partId")) return fail();
            for (Map<String, Object> s : find("feeSelections", r, "stuId", "asfIds")) r.params.put("activityCount", str(s.get("activityCount")));
            long amount = payable(r, new ArrayList<>());
            if (amount == 0) return fail();
            return ok(Collections.singletonList(startPayment(r, "Fees", amount, "")));
        });
        route("fee/initiatePaymentFoodCoupon", r -> {
            if (!r.has("stuId", "asfIds", "couponAvailed")) return fail();
            String[] ids = r.p("asfIds").split(","), counts = r.p("couponAvailed").split(",");
            double amount = 0;
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i].trim();
                List<Map<String, Object>> coupon = where("foodCoupons", c -> str(c.get("asfId")).equals(id));
                if (coupon.isEmpty() || counts.length != ids.length) return fail();
                amount += ((Number) coupon.get(0).get("asfAmount")).doubleValue() * Integer.parseInt(counts[i].trim());
            }
            return ok(Collections.singletonList(startPayment(r, "Food coupons", amount, r.p("couponAvailed"))));
        });
        route("paymentResponse/paymentResponseWs", r -> {
            List<Map<String, Object>> started = find("feePayments", r, "txnid");
            if (started.isEmpty()) return fail();
            Map<String, Object> payment = started.get(0);
            payment.put("status", r.p("status"));
            payment.put("errorMessage", r.p("errorMessage"));
            if ("success".equals(r.p("status"))) settle(payment);
            return ok();
        });
        route("fee/getTransactionDetails", r -> okOrFail(find("feeTransactions", r, "orgId", "stuId", "ayrYear")));
        route("fee/getTransactionReceipt", r -> {
            List<Map<String, Object>> found = find("feeTransactions", r, "orgId", "stuId", "safId", "sftId");
            if (found.isEmpty()) return fail();
            Map<String, Object> t = found.get(0);
            byte[] pdf = ("%PDF-1.4\n% Fee receipt " + t.get("receiptNo") + ": paid " + t.get("totalPaid") + " on "
                    + t.get("feesDate") + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
            StringBuilder csv = new StringBuilder();
            for (byte b : pdf) csv.append(csv.length() == 0 ? "" : ",").append(b);
            return ok(Collections.singletonList(Collections.singletonMap("reportPdf", csv.toString())));
        });
        // foodCouponYn true hides the dashboard's food-coupon item: a school that sells no coupons
        route("fee/renderFoodCoupon", r -> !r.has("orgId", "stuId") ? fail()
                : ok(Collections.singletonList(Collections.singletonMap("foodCouponYn", find("foodCoupons", r, "orgId").isEmpty()))));
        route("fee/foodCouponPurchase", r -> Arrays.asList(Collections.singletonMap("status", "success"),
                Collections.singletonMap("data", find("foodCoupons", r, "orgId"))));
        route("fee/fetchFoodCouponBalance", r -> Arrays.asList(Collections.singletonMap("status", "success"),
                Collections.singletonMap("data", find("couponBalances", r, "stuId"))));
        route("fee/updateFoodCouponBalance", r -> {
            List<Map<String, Object>> found = find("couponBalances", r, "stuId");
            Calendar day = Calendar.getInstance();
            if ("T".equals(r.p("saveFor"))) day.add(Calendar.DATE, 1);
            String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(day.getTime());
            if (found.isEmpty() || num(found.get(0), "couponBalance") <= 0) return refusal("No balance");
            Map<String, Object> b = found.get(0);
            String used = str(b.getOrDefault("couponUtilizedDates", ""));
            if (Arrays.asList(used.split(",")).contains(date)) return refusal("Coupon already utilized for " + date);
            b.put("couponBalance", num(b, "couponBalance") - 1);
            b.put("utilizedCoupon", num(b, "utilizedCoupon") + 1);
            b.put("couponUtilizedDates", used.isEmpty() || used.equals("-") ? date : used + "," + date);
            return Collections.singletonMap("status", "success");
        });
        route("vendorProductWs/vendorProductDetails", r -> okOrFail(rows("vendorProducts")));
        route("vendorProductWs/saveOrderProducts", r -> {
            List<Map<String, Object>> product = where("vendorProducts", p -> str(p.get("productId")).equals(r.p("prdIds"))
                    && str(p.get("vprId")).equals(r.p("vprIds")));
            if (!r.has("usrId", "orderedQuantities") || product.isEmpty()) return fail();
            Map<String, Object> p = product.get(0);
            int quantity = r.i("orderedQuantities");
            double cost = ((Number) p.get("sellCost")).doubleValue();
            Map<String, Object> line = map("productName", p.get("productName"), "vendorName", p.get("vendorName"),
                    "orderedDate", new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new java.util.Date()),
                    "orderedQuantity", quantity, "costPerItem", cost, "totalCost", cost * quantity, "productImage", p.get("productImage"));
            Map<String, Object> user = where("users", u -> str(u.get("usrId")).equals(r.p("usrId"))).stream().findFirst().orElse(map());
            insert("orders", map("orderId", nextId("orders", "orderId"), "usrId", r.i("usrId"), "usrName", user.get("usrFullName"),
                    "orderedProducts", p.get("productName") + " x " + quantity, "deliveryStatus", "Pending", "courierYn", "N",
                    "paymentStatus", "Unpaid", "orderedAmount", cost * quantity, "paidAmount", 0.0,
                    "orderProductDetails", Collections.singletonList(line)));
            return ok();
        });
        route("vendorProductWs/myOrders", r -> ok(find("orders", r, "usrId")));
    }

    private static List<Object> refusal(String why) {
        return Arrays.asList(Collections.singletonMap("status", "failed"), Collections.singletonMap("data", why));
    }

    /** The pupil's fee heads of the year asked for. */
    private static List<Map<String, Object>> heads(Req r) {
        return find("feeHeads", r, "orgId", "stuId", "ayrYear");
    }

    /** What is left of a fee head; an activity-based fee costs its total once per activity. */
    private static long pending(Map<String, Object> h, long activities) {
        return num(h, "total") * activities - num(h, "paid") - num(h, "waived");
    }

    /** Fills rows with the chosen fees' breakdown and returns what the chosen part asks now (part 2: half). */
    private static long payable(Req r, List<Object> rows) {
        Map<String, Long> activities = new LinkedHashMap<>();
        for (String a : String.valueOf(r.p("activityCount")).split(",")) {
            if (a.contains("-")) activities.put(a.split("-")[0].trim(), Long.parseLong(a.split("-")[1].trim()));
        }
        List<String> chosen = Arrays.asList(String.valueOf(r.p("asfIds")).split(","));
        long total = 0;
        for (Map<String, Object> h : heads(r)) {
            String asfId = str(h.get("asfId"));
            if (!chosen.contains(asfId)) continue;
            long count = activities.getOrDefault(asfId, 1L), left = pending(h, count);
            long now = "2".equals(r.p("partId")) ? left / 2 : left;
            total += now;
            rows.add(map("feeName", h.get("asfName"), "totalApplicable", "" + num(h, "total") * count, "paidTillDate", str(h.get("paid")),
                    "waived", str(h.get("waived")), "pending", "" + left, "curPayment", "" + now));
        }
        return total;
    }

    private static Map<String, Object> startPayment(Req r, String product, double amount, String coupons) {
        Map<String, Object> profile = where("profiles", p -> str(p.get("stuId")).equals(r.p("stuId"))).stream().findFirst().orElse(map());
        String txnid = "TXN" + nextId("feePayments", "no");
        insert("feePayments", map("no", nextId("feePayments", "no"), "txnid", txnid, "orgId", r.p("orgId"), "stuId", r.p("stuId"),
                "ayrYear", r.p("ayrYear"), "asfIds", r.p("asfIds"), "partId", r.p("partId"), "activityCount", r.p("activityCount"),
                "couponAvailed", coupons, "amount", amount, "status", "initiated"));
        return map("txnid", txnid, "amount", String.format(Locale.US, "%.2f", amount), "productinfo", product,
                "firstname", String.valueOf(profile.getOrDefault("usrAssetName", "Pupil")),
                "phone", String.valueOf(profile.getOrDefault("usrContact", "")), "email", String.valueOf(profile.getOrDefault("usrEmail", "")),
                "udf1", r.p("stuId"), "udf2", r.p("asfIds"), "udf3", r.p("ayrYear"), "udf4", product);
    }

    /** A paid payment: fees are marked paid with a receipt, or the coupons bought join the pupil's balance. */
    private static void settle(Map<String, Object> payment) {
        String stuId = str(payment.get("stuId"));
        String[] ids = str(payment.get("asfIds")).split(",");
        if (!str(payment.get("couponAvailed")).isEmpty()) {
            long bought = 0;
            for (String c : str(payment.get("couponAvailed")).split(",")) bought += Long.parseLong(c.trim());
            for (Map<String, Object> b : where("couponBalances", b -> str(b.get("stuId")).equals(stuId))) {
                b.put("PurchasedCoupon", num(b, "PurchasedCoupon") + bought);
                b.put("couponBalance", num(b, "couponBalance") + bought);
            }
            return;
        }
        Req r = new Req("");
        r.params.put("orgId", str(payment.get("orgId")));
        r.params.put("stuId", stuId);
        r.params.put("ayrYear", str(payment.get("ayrYear")));
        r.params.put("asfIds", str(payment.get("asfIds")));
        r.params.put("partId", str(payment.get("partId")));
        r.params.put("activityCount", str(payment.get("activityCount")));
        for (Map<String, Object> h : heads(r)) {
            if (!Arrays.asList(ids).contains(str(h.get("asfId")))) continue;
            List<Object> one = new ArrayList<>();
            r.params.put("asfIds", str(h.get("asfId")));
            long now = payable(r, one);
            h.put("paid", num(h, "paid") + now);
            long no = nextId("feeTransactions", "receiptNo");
            insert("feeTransactions", map("orgId", num(payment, "orgId"), "stuId", num(payment, "stuId"), "ayrYear", num(payment, "ayrYear"),
                    "asfId", h.get("asfId"), "safId", no, "sftId", no, "receiptNo", no, "totalPaid", now,
                    "feesDate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new java.util.Date()), "payMode", "Online", "bankName", "-"));
        }
    }

    private static long num(Map<String, Object> row, String column) {
        Object v = row.get(column);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(str(v).trim());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
