/*
 * Shows the signed-in user's orders as a list. onCreate reads the user id from the login reply
 * saved in shared preferences and then starts LoadMyOrders. Its background step stores the raw
 * server reply in resOrderDetails. onPostExecute then reads that field on the main thread and
 * parses it into OrderDetails objects, each holding its own OrderProductDetails list. Finally it
 * shows exactly one of three layouts: the order list, the no-record view or the error view.
 */
package com.prirovik.parentanalytics.ActivityList.MarketplaceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.MyOrdersRecyAdapter;
import com.prirovik.parentanalytics.pojo.OrderDetails;
import com.prirovik.parentanalytics.pojo.OrderProductDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrdersActivity extends AppCompatActivity {

    private LinearLayout layParent,layError,layNoRecord;
    private Context context;
    private String params;
    private int usrId;
    private ProgressDialog progDailog;
    private Util util;
    /**
     * Written by doInBackground and read by onPostExecute. It stays null when the fetch throws,
     * which onPostExecute treats as the error case.
     */
    private String resOrderDetails;
    private static RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView recyclerView;
    /**
     * Created once in onCreate and filled only by onPostExecute. Each load appends to it and does
     * not replace it.
     */
    private ArrayList<OrderDetails> orderDetailsArrayList;
    /**
     * Rebound to a fresh list for every parsed order, so this field only ever refers to the last
     * order's products.
     */
    private ArrayList<OrderProductDetails> orderProductDetailsArrayList;



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * The toolbar's Up arrow closes the screen. The method returns false for every item, including
     * the one it handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

        }
        return false;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        context = this;
        util=new Util();

        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        myChildToolbar.setTitle("My Orders");
        setSupportActionBar(myChildToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        orderDetailsArrayList=new ArrayList<>();
        orderProductDetailsArrayList=new ArrayList<>();
        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);
        layError = findViewById(R.id.layError);
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        try {
            // The "params" string is the saved login reply, a JSON array: element 0 holds
            // "status", and element 1 holds a "data" array whose first object carries "usrId".
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = prefs.getString("params", null);
            JSONArray jArray = new JSONArray(params);
            String status = jArray.getJSONObject(0).getString("status");

            // On any status other than SUCCESS, usrId keeps its default 0 and the load below still
            // runs with that id.
            if (status.equals("SUCCESS")) {
                usrId = jArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("usrId");
            }
            // Runs only if the parsing above did not throw; otherwise the catch skips the load and
            // no layout is switched.
            new LoadMyOrders().execute();

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Returns its result through the resOrderDetails field, not through the AsyncTask result,
     * which is always null.
     */
    public class LoadMyOrders extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                // A null reply means the fetch failed; the else branch shows the error view
                // together with a toast.
                if(resOrderDetails!=null) {
                    String status;
                    // The orders reply has the same shape as the login reply: a status object
                    // first, then an object holding the "data" array of orders.
                    JSONArray jArray = new JSONArray(resOrderDetails);
                    status = jArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONArray data = jArray.getJSONObject(1).getJSONArray("data");
                        // getString, getDouble and getJSONArray throw on a missing or mistyped
                        // key. The outer catch then abandons the whole parse, and no layout is
                        // changed or adapter set.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            OrderDetails orderDetails=new OrderDetails();
                            orderDetails.setUsrName(object.getString("usrName"));
                            orderDetails.setOrderedProducts(object.getString("orderedProducts"));
                            orderDetails.setOrderedAmount(object.getDouble("orderedAmount"));
                            orderDetails.setPaidAmount(object.getDouble("paidAmount"));
                            orderDetails.setDeliveryStatus(object.getString("deliveryStatus"));
                            orderDetails.setCourierYn(object.getString("courierYn"));
                            orderDetails.setPaymentStatus(object.getString("paymentStatus"));
                            // each order keeps only its own products
                            orderProductDetailsArrayList=new ArrayList<>();
                            JSONArray orderProductDetails=object.getJSONArray("orderProductDetails");
                            for (int k = 0; k < orderProductDetails.length(); k++) {
                                JSONObject productDetails=orderProductDetails.getJSONObject(k);
                                OrderProductDetails orderProductDetails1=new OrderProductDetails();
                                orderProductDetails1.setProductName(productDetails.getString("productName"));
                                orderProductDetails1.setVendorName(productDetails.getString("vendorName"));
                                orderProductDetails1.setOrderedDate(productDetails.getString("orderedDate"));
                                orderProductDetails1.setOrderedQuantity(productDetails.getInt("orderedQuantity"));
                                orderProductDetails1.setCostPerItem(productDetails.getDouble("costPerItem"));
                                orderProductDetails1.setTotalCost(productDetails.getDouble("totalCost"));
                                // image bytes arrive as a comma-separated list of numbers
                                String productImage=productDetails.optString("productImage");
                                // Each token is read as a whole number and kept as its low 8 bits,
                                // so a signed "-119" and an unsigned "137" give the same byte. A
                                // product without an image (missing or empty) keeps no image.
                                String[] productImagearr=productImage.split(",");
                                if(!productImage.isEmpty()) {
                                    byte[] productImg = new byte[productImagearr.length];
                                    for (int j = 0; j < productImagearr.length; j++) {
                                        // A token that is not a whole number, such as "12a" or one
                                        // with spaces, throws NumberFormatException and aborts the
                                        // whole parse through the outer catch.
                                        productImg[j] = (byte) Integer.parseInt(productImagearr[j]);
                                    }
                                    orderProductDetails1.setProductImage(productImg);
                                }
                                orderProductDetailsArrayList.add(orderProductDetails1);
                            }
                            orderDetails.setOrderProductDetailsArrayList(orderProductDetailsArrayList);
                            orderDetailsArrayList.add(orderDetails);
                        }
                        // A SUCCESS reply with an empty "data" array gives the no-record view
                        // rather than the error view.
                        if (orderDetailsArrayList.size() > 0) {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            layError.setVisibility(View.GONE);

                            // The adapter is held in this local variable, and the static adapter
                            // field keeps its earlier value.
                            MyOrdersRecyAdapter adapter = new MyOrdersRecyAdapter(orderDetailsArrayList, context);
                            recyclerView.setAdapter(adapter);
                        } else {
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            layError.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply whose status is not SUCCESS shows the error view, without the
                        // toast that a null reply gets.
                        layError.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.GONE);

                    }
                }else{
                    layError.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.GONE);
                    Toast.makeText(context,"No data found.",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }


        }

        /**
         * Runs off the main thread, so it only fetches and leaves all parsing and view changes to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                resOrderDetails=util.getMyOrders(usrId);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }
    }
}
