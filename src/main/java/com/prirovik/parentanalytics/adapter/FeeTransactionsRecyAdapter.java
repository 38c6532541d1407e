/*
 * Lists a student's fee payments and, when a row's download button is tapped, fetches that
 * payment's receipt in the background and opens it in a PDF viewer. The bind step fills each row
 * and, on a click, stores the row's item in feeTransactionDetails and starts a new
 * LoadFeeTransactions. The task shows a blocking spinner, then calls util.getTransactionsReceipt
 * on a worker thread using the adapter's IDs plus the row's own fields. It leaves the raw reply in
 * the adapter field response. Back on the main thread it parses that reply, writes the bytes to a
 * file and hands a content URI to a viewer. The task takes no parameters: it reads its input from
 * adapter fields and passes its result back through them.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.FeeTransactionDetails;
import com.prirovik.parentanalytics.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeTransactionsRecyAdapter extends RecyclerView.Adapter<FeeTransactionsRecyAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<FeeTransactionDetails> dataSet;
    private ProgressDialog progressDialog;
    private Util util;
    /**
     * Passed unchanged to every receipt request; only asfId, safId, sftId and total paid come from
     * the clicked row.
     */
    private int orgId, insId, dscId, stuId, ayrYear, stdId, divId;
    /**
     * Written by the click handler just before the task starts and read by doInBackground.
     */
    private FeeTransactionDetails feeTransactionDetails;
    /**
     * Raw reply from the receipt call, written by doInBackground and read by onPostExecute; null
     * means the call threw.
     */
    private String response;

    public FeeTransactionsRecyAdapter(Context context, ArrayList<FeeTransactionDetails> dataSet,
                                      int orgId, int insId, int dscId, int stuId, int ayrYear, int stdId, int divId) {
        this.context = context;
        this.dataSet = dataSet;
        this.orgId = orgId;
        this.insId = insId;
        this.dscId = dscId;
        this.stuId = stuId;
        this.ayrYear = ayrYear;
        this.stdId = stdId;
        this.divId = divId;
        // One Util is made per adapter and reused for every download.
        this.util = new Util();
    }

    @Override
    public FeeTransactionsRecyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_fee_transaction_details, parent, false);

        return new FeeTransactionsRecyAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FeeTransactionsRecyAdapter.MyViewHolder holder, final int listPosition) {
        TextView receiptNo = holder.receiptNo;
        TextView feesDate = holder.feesDate;
        TextView totalPaid = holder.totalPaid;
        TextView payMode = holder.payMode;
        TextView bankName = holder.bankName;
        Button downloadReceipt = holder.downloadReceipt;

        // Each row shows a fixed label followed by the value; String.concat throws
        // NullPointerException on a null argument, so fees date, pay mode and bank name must be
        // non-null.
        receiptNo.setText("Receipt No : ".concat(String.valueOf(dataSet.get(listPosition).getReceiptNo())));
        feesDate.setText("Fees Date : ".concat(dataSet.get(listPosition).getFeesDate()));
        totalPaid.setText("Total Paid : ".concat(String.valueOf(dataSet.get(listPosition).getTotalPaid())));
        payMode.setText("Pay Mode : ".concat(dataSet.get(listPosition).getPayMode()));
        bankName.setText("Bank Name : ".concat(dataSet.get(listPosition).getBankName()));

        downloadReceipt.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {

               // listPosition is fixed when the row is bound, so the click fetches whatever item
               // sits at that index when tapped.
               feeTransactionDetails = dataSet.get(listPosition);
               // A fresh task is needed on each click because an AsyncTask instance can only be
               // executed once.
               new LoadFeeTransactions().execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class LoadFeeTransactions extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The reply must be a JSON array whose element 0 carries "status" and whose
                // element 1 carries a "data" array; the first object in that array holds
                // "reportPdf".
                if (response != null) {
                    JSONArray jsonResponse = new JSONArray(response);
                    if (jsonResponse.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONObject jsonObject = jsonResponse.getJSONObject(1);

                        String value = jsonObject.getJSONArray("data").getJSONObject(0).getString("reportPdf");

                        // The PDF arrives as a comma-separated list of signed byte values
                        String[] strArray = value.split(",");
                        byte[] byteArray = new byte[strArray.length];
                        // Each token must parse as a byte (-128 to 127) with no surrounding
                        // spaces. For example, "1,-2,3" gives three bytes, while " 3" throws
                        // NumberFormatException and reaches the outer catch.
                        for (int i = 0; i < strArray.length; i++) {
                            byteArray[i] = Byte.valueOf(strArray[i]);
                        }
                        int count = byteArray.length;
                        System.out.println(count);
                        // The fixed name means each download overwrites the previous receipt in
                        // the app's external files directory.
                        File file = new File(context.getExternalFilesDir(null), "out.pdf");
                        OutputStream outStream = new FileOutputStream(file);
                        outStream.write(byteArray);
                        outStream.close();

                        // The authority is the package name plus ".provider". getUriForFile throws
                        // IllegalArgumentException if no FileProvider with that authority covers
                        // this directory, and that lands in the outer catch.
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType( contentUri,"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Grants the chosen viewer read access to the content URI for this intent
                        // only.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            context.startActivity(intent);
                        } catch(ActivityNotFoundException e) {
                            Toast.makeText(context, "Sorry! Something went wrong, try opening with another PDF viewer", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(context, "Fee receipt not found.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(context, "Fee receipt not found.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Fee receipt not found.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first, so a request that throws leaves it null and not an earlier
            // download's receipt.
            response = null;
            try {
                // Runs on the worker thread; a failure is only logged, so response stays null and
                // onPostExecute shows the not-found message.
                response = util.getTransactionsReceipt(orgId, insId, dscId,
                        stuId, ayrYear, feeTransactionDetails.getAsfId(), stdId, divId, feeTransactionDetails.getSafId(),
                        feeTransactionDetails.getSftId(), feeTransactionDetails.getTotalPaid());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The result travels through the response field, so the returned value is unused.
            return null;
        }
    }

    /**
     * Looks up each row's views once, so binding only sets text and the listener.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView receiptNo;
        TextView feesDate;
        TextView totalPaid;
        TextView payMode;
        TextView bankName;
        Button downloadReceipt;

        public MyViewHolder(View itemView) {
            super(itemView);
            receiptNo = itemView.findViewById(R.id.receiptNo);
            feesDate = itemView.findViewById(R.id.feesDate);
            totalPaid = itemView.findViewById(R.id.totalPaid);
            payMode = itemView.findViewById(R.id.payMode);
            bankName = itemView.findViewById(R.id.bankName);
            downloadReceipt = itemView.findViewById(R.id.downloadReceipt);

        }
    }
}
