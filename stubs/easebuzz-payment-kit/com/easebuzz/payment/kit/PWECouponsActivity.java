// Stand-in for the Easebuzz payment kit's checkout screen (com.easebuzz.payment.kit.PWECouponsActivity).
// No payment service can be reached from this build, so it takes no payment and always answers unpaid:
// it finishes at once with result "payment_failed" and a "payment_response" JSON built from the
// extras the app sends (trxn_id, trxn_amount, trxn_key, trxn_udf1..4, ...), with status "failure".
// Written from this app's callers; not the kit's code.
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        JSONObject response = new JSONObject();
        try {
            response.put("status", "failure");
            response.put("error", "Payment declined: no payment service in this build");
            response.put("error_Message", "Payment declined: no payment service in this build");
            response.put("txnid", extra(in, "trxn_id"));
            response.put("amount", String.format(Locale.US, "%.2f", in.getFloatExtra("trxn_amount", 0f)));
            response.put("key", extra(in, "trxn_key"));
            response.put("productinfo", extra(in, "trxn_prod_info"));
            response.put("firstname", extra(in, "trxn_firstname"));
            response.put("email", extra(in, "trxn_email_id"));
            response.put("phone", extra(in, "trxn_phone"));
            response.put("udf1", extra(in, "trxn_udf1"));
            response.put("udf2", extra(in, "trxn_udf2"));
            response.put("udf3", extra(in, "trxn_udf3"));
            response.put("udf4", extra(in, "trxn_udf4"));
            response.put("issuing_bank", "");
            response.put("mode", "");
            response.put("easepayid", "");
            response.put("addedon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("result", "payment_failed");
        result.putExtra("payment_response", response.toString());
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private static String extra(Intent in, String name) {
        String value = in.getStringExtra(name);
        return value == null ? "" : value;
    }
}
