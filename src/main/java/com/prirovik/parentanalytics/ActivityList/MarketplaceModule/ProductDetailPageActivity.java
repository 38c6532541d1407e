/*
 * Shows one product handed in as the serializable "product" extra and lets the user order it.
 * onCreate draws the product image clipped to a circle and fills the text views. It also reads the
 * user id from the saved login reply. placeOrder starts PlaceOrderAsyncTask, whose background step
 * sends a one-unit order for the product's ids and stores the reply in response. onPostExecute
 * then turns the reply's status into a toast.
 */
package com.prirovik.parentanalytics.ActivityList.MarketplaceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.VendorProductDetails;
import com.prirovik.parentanalytics.util.Util;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;

public class ProductDetailPageActivity extends AppCompatActivity {

    private ImageView productImage;
    private TextView productName, productSellCost, productSize, productDescription, vendorName;
    /**
     * Supplies both the displayed values and the ids sent when ordering.
     */
    private VendorProductDetails vendorProductDetailsObject;
    private ProgressDialog progDailog;
    private Util util;
    private Context context;
    private String params;
    private int usrId;
    private String response;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Product detail");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The "product" extra must be present; it is dereferenced below without a null check.
        vendorProductDetailsObject = (VendorProductDetails) getIntent().getSerializableExtra("product");
        context = this;
        util = new Util();
        productImage = findViewById(R.id.productImage);
        productName = findViewById(R.id.productName);
        productSellCost = findViewById(R.id.productSellCost);
        productSize = findViewById(R.id.productSize);
        productDescription = findViewById(R.id.productDescription);
        vendorName = findViewById(R.id.vendorName);
        try {
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = prefs.getString("params", null);
            JSONArray jArray = new JSONArray(params);
            String status = jArray.getJSONObject(0).getString("status");

            // usrId stays 0 unless the saved login reply has status SUCCESS; an order placed then
            // is sent with user id 0.
            if (status.equals("SUCCESS")) {
                usrId = jArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("usrId");

            }


        } catch (Exception exp) {
            exp.printStackTrace();
        }

        ByteArrayInputStream imageStream = new ByteArrayInputStream(vendorProductDetailsObject.getProductImage());
        // decodeStream returns null when the bytes are not a decodable image, and the next line
        // would then throw on getWidth.
        Bitmap theImage = BitmapFactory.decodeStream(imageStream);

        // The output matches the source size, and ARGB_8888 keeps an alpha channel, so the area
        // outside the drawn circle stays transparent.
        Bitmap output = Bitmap.createBitmap(theImage.getWidth(),
                theImage.getHeight(), Bitmap.Config.ARGB_8888);
        // With no shader matrix, each pixel inside the circle takes the image pixel at the same
        // position. CLAMP only matters for points beyond the image edges.
        BitmapShader shader = new BitmapShader(theImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        // Integer division sets the centre and radius. A 200x100 image gets centre (100,50) and
        // radius 100, so the circle is cut off at the top and bottom; only square images give a
        // full circle.
        canvas.drawCircle(theImage.getWidth() / 2, theImage.getHeight() / 2, theImage.getWidth() / 2, paint);


        productImage.setImageBitmap(output);
        productName.setText(vendorProductDetailsObject.getProductName());
        // Concatenating with "" turns the numeric cost into text; passing a bare int to setText
        // would instead be taken as a resource id.
        productSellCost.setText(vendorProductDetailsObject.getSellCost() + "");
        productSize.setText(vendorProductDetailsObject.getProductSize());
        productDescription.setText(vendorProductDetailsObject.getProductDescription());
        vendorName.setText(vendorProductDetailsObject.getVendorName());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;

        }
        return false;
    }


    /**
     * Has the public void (View) form that a layout's onClick attribute needs. Each call starts a
     * new order request.
     */
    public void placeOrder(View view) {
        new PlaceOrderAsyncTask().execute();
    }


    public class PlaceOrderAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

                // A null reply means the request threw, and it gets the same generic toast as a
                // failed status.
                if (response != null) {

                    JSONArray jArray = new JSONArray(response);
                    String status = jArray.getJSONObject(0).getString("status");

                    // Only the status is checked; the rest of the reply is not read.
                    if (status.equals("SUCCESS")) {
                        Toast.makeText(context, "Order placed successfully.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

                    }


                } else {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }


        }

        @Override
        protected String doInBackground(String... params) {

            // Cleared first so that a failed request after an earlier success is not reported
            // using the old reply.
            response = null;
            try {
                // The four ids are sent as strings, and the quantity is always 1.
                response = util.placeOrder(usrId, vendorProductDetailsObject.getProductId()+"",
                        vendorProductDetailsObject.getVendorId()+"",
                        vendorProductDetailsObject.getVprId()+"",
                        vendorProductDetailsObject.getPrcId()+"", 1);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }
    }
}
