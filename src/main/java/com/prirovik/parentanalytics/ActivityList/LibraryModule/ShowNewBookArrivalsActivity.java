/*
 * Lists the newest library books for an institute. onCreate reads orgId and insId from the stored
 * login JSON, then sets up the RecyclerView. It starts LoadNewBookArrivals whether or not that
 * parsing succeeded. The task fetches into resNewBookArrivalsDetails on a worker thread. Back on
 * the main thread, it turns each entry of a SUCCESS response into a Book holding a name and
 * language, appended to the static newBookArrivalsArrayList, and shows the list or the no-record
 * layout.
 */
package com.prirovik.parentanalytics.ActivityList.LibraryModule;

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
import com.prirovik.parentanalytics.adapter.NewBookArrivalsRecyAdapter;
import com.prirovik.parentanalytics.pojo.Book;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowNewBookArrivalsActivity extends AppCompatActivity {

    private Context context;
    private LinearLayout layParent, layNoRecord;
    private int orgId, insId;
    /**
     * Written only by doInBackground and read in onPostExecute; null means the fetch threw or
     * returned null.
     */
    private String resNewBookArrivalsDetails;
    /**
     * These three are static, so they are shared by every instance of this activity; onCreate
     * gives the list a new empty instance each time.
     */
    private static ArrayList<Book> newBookArrivalsArrayList;
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog progDailog;
    private Util util;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The home arrow finishes the activity; false is returned for every item, so the selection is
     * reported as not consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_new_book_arrivals);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Lecture");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = ShowNewBookArrivalsActivity.this;
        util=new Util();
        // The list is reset before loading, since onPostExecute only appends to it.
        newBookArrivalsArrayList=new ArrayList<>();

        // Only the two ids needed for this request are read; on any parse failure they stay 0 and
        // the task below still runs.
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = sharedPreferences.getString("params", null);
            JSONArray jsonArray1 = new JSONArray(params);
            if (jsonArray1.getJSONObject(0).getString("status").equals("SUCCESS")) {
                // The first element of the stored "data" array supplies the ids, as in the other
                // screens that read the same preference.
                JSONObject dataJsonObj = jsonArray1.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId=dataJsonObj.getInt("orgId");
                insId=dataJsonObj.getInt("insId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layParent=findViewById(R.id.layParent);
        layNoRecord=findViewById(R.id.layNoRecord);

        recyclerView = findViewById(R.id.new_book_arrivals_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The task is started after every view it touches has been looked up.
        new LoadNewBookArrivals().execute();
    }
    /**
     * The response is passed through the field rather than the return value; doInBackground
     * returns null and onPostExecute ignores its argument.
     */
    public class LoadNewBookArrivals extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run builds a new non-cancelable spinner, dismissed first thing in
            // onPostExecute.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progDailog != null)
                    progDailog.dismiss();

                // A null response only shows a toast and leaves both layouts unchanged.
                if (resNewBookArrivalsDetails != null) {
                    JSONArray mainResponseJsonArr = new JSONArray(resNewBookArrivalsDetails);
                    // The response has the usual two-element shape: status at index 0 and the data
                    // array inside index 1.
                    if (mainResponseJsonArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray jsonArray1 = mainResponseJsonArr.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject dataJsonObj = jsonArray1.getJSONObject(i);
                            Book book=new Book();
                            book.setBookName(dataJsonObj.getString("bookName"));
                            // A missing "bookName" or "bookLanguage" in any entry throws to the
                            // catch, so no layout change happens for that response.
                            book.setBookLanguage(dataJsonObj.getString("bookLanguage"));
                            newBookArrivalsArrayList.add(book);
                        }

                        // An empty data array under SUCCESS shows the no-record layout, the same
                        // as a non-SUCCESS status.
                        if (newBookArrivalsArrayList.size()>0) {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            // The adapter wraps the same static list that was just filled.
                            adapter = new NewBookArrivalsRecyAdapter(context, newBookArrivalsArrayList);
                            recyclerView.setAdapter(adapter);
                        }
                        else{
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on a worker thread; an exception leaves the field unchanged, null on the
                // first run, which leads to the toast path.
                resNewBookArrivalsDetails= util.getNewBookArrivals(orgId,insId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
