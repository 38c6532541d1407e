/*
 * Marketplace landing screen that loads all vendor products once on creation and shows them in a
 * list, plus a handler that opens the user's orders. LoadVendorProducts fetches on a background
 * thread into the response field. onPostExecute then turns each record into a
 * VendorProductDetails, including its image bytes, and hands the list to the adapter. Afterwards
 * either the list container or the no-record layout is visible.
 */
package com.prirovik.parentanalytics.ActivityList.MarketplaceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.VendorProductDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.VendorProductDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marketplace home: lists the vendors' products (a card opens the product page) and leads to the
 * user's orders.
 */
public class MarketplaceIntroductionActivity extends AppCompatActivity {

    private LinearLayout layParent, layNoRecord;
    private RecyclerView recyclerView;
    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * Written by the background fetch and read on the main thread once it ends; stays null when
     * the fetch throws.
     */
    private String response;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_introduction);
        context = this;
        util = new Util();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Marketplace");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);
        recyclerView = findViewById(R.id.vendor_products_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The only load: the list is not refreshed while this screen stays open.
        new LoadVendorProducts().execute();
    }

    /**
     * The View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void openMyOrders(View view) {
        startActivity(new Intent(context, MyOrdersActivity.class));
    }

    public class LoadVendorProducts extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = util.getVendorProductDetails();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing so the spinner closes whatever happens below.
            progDailog.dismiss();
            // Declared outside the try so that products parsed before an error are still shown.
            ArrayList<VendorProductDetails> products = new ArrayList<>();
            try {
                if (response == null) {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                } else {
                    // A status other than SUCCESS leaves the list empty. A missing or mistyped
                    // field in a record throws and ends parsing at that record.
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = jArray.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            VendorProductDetails product = new VendorProductDetails();
                            product.setProductId(object.getInt("productId"));
                            product.setVendorId(object.getInt("vendorId"));
                            product.setVprId(object.getInt("vprId"));
                            product.setPrcId(object.getInt("prcId"));
                            product.setProductName(object.getString("productName"));
                            product.setVendorName(object.getString("vendorName"));
                            product.setSellCost(object.getDouble("sellCost"));
                            product.setProductSize(object.getString("productSize"));
                            product.setProductDescription(object.getString("productDescription"));
                            // image bytes arrive as a comma-separated list of bytes, signed or not
                            String[] imageArr = object.getString("productImage").split(",");
                            byte[] productImg = new byte[imageArr.length];
                            for (int j = 0; j < imageArr.length; j++) {
                                // parseInt followed by a narrowing cast gives the same byte for
                                // either form; for example, "200" and "-56" both become -56. An
                                // empty image string splits into one empty token, which throws
                                // here.
                                productImg[j] = (byte) Integer.parseInt(imageArr[j]);
                            }
                            product.setProductImage(productImg);
                            products.add(product);
                        }
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            // Shows the list when at least one product was parsed; otherwise, including after a
            // null reply, shows the no-record layout.
            if (products.size() > 0) {
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);
                recyclerView.setAdapter(new VendorProductDetailsRecyAdapter(context, products));
            } else {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
            }
        }
    }
}
