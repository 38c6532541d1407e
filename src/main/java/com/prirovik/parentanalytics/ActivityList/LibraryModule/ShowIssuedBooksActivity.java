/*
 * Lists the library books issued to one student. onCreate reads orgId, insId and stuId (taken from
 * "assetId1") from the stored login JSON, then sets up the RecyclerView. It starts LoadIssuedBooks
 * whether or not that parsing succeeded. The task fetches into the response field on a worker
 * thread. Back on the main thread, it turns each entry of a SUCCESS response into an IssuedBook
 * appended to the static issuedBooksArrayList, and shows the list when entries exist or the
 * no-record layout otherwise.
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
import com.prirovik.parentanalytics.adapter.IssuedBooksRecyAdapter;
import com.prirovik.parentanalytics.pojo.IssuedBook;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowIssuedBooksActivity extends AppCompatActivity {

    private Context context;
    private LinearLayout layParent, layNoRecord;
    private int orgId, insId, stuId;
    private String response;
    /**
     * These three are static, so they are shared by every instance of this activity; onCreate
     * replaces the list with a new empty one on each creation.
     */
    private static ArrayList<IssuedBook> issuedBooksArrayList;
    private static RecyclerView.Adapter adapter;
    private static RecyclerView recyclerView;
    /**
     * The home arrow finishes the activity; false is returned for every item, so the selection is
     * reported as not consumed.
     */
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog progDailog;
    private Util util;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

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
        setContentView(R.layout.activity_show_issued_books);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Lecture");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = ShowIssuedBooksActivity.this;
        util=new Util();
        // The list is reset before the task runs, because onPostExecute only appends to it.
        issuedBooksArrayList=new ArrayList<>();

        // If the stored JSON is missing or malformed, the catch leaves orgId, insId and stuId at
        // 0, and the task below still runs with those values.
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = sharedPreferences.getString("params", null);
            JSONArray jsonArray1 = new JSONArray(params);
            if (jsonArray1.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject dataJsonObj = jsonArray1.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId=dataJsonObj.getInt("orgId");
                insId=dataJsonObj.getInt("insId");
                // The student id is read from the "assetId1" key, not from a key named after
                // students.
                stuId=dataJsonObj.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layParent=findViewById(R.id.layParent);
        layNoRecord=findViewById(R.id.layNoRecord);

        recyclerView = findViewById(R.id.issued_books_recycler_view);
        // The item animator and fixed-size flag only affect how rows are laid out and animated,
        // not what data is shown.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The task is started after all views are looked up, because onPostExecute switches
        // layParent and layNoRecord and sets the adapter on recyclerView.
        new LoadIssuedBooks().execute();
    }
    /**
     * Results are passed through the response field; doInBackground returns null and onPostExecute
     * ignores its argument.
     */
    public class LoadIssuedBooks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates a new non-cancelable spinner, which stays up until onPostExecute
            // dismisses it.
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

                // A null response only shows a toast; neither layout is switched in that case.
                if (response != null) {
                    JSONArray mainResponseJsonArr = new JSONArray(response);
                    // Any status other than SUCCESS shows the no-record layout instead of the
                    // list.
                    if (mainResponseJsonArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray jsonArray1 = mainResponseJsonArr.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject dataJsonObj = jsonArray1.getJSONObject(i);
                            IssuedBook issuedBook=new IssuedBook();
                            issuedBook.setBookName(dataJsonObj.getString("bookName"));
                            issuedBook.setBookIssuedDate(dataJsonObj.getString("bookIssuedDate"));
                            issuedBook.setBookExpReturnedDate(dataJsonObj.getString("bookExpReturnedDate"));
                            // Every field is read with getString, so a missing key in any entry
                            // throws to the catch and no layout change follows.
                            issuedBook.setBookAccNo((dataJsonObj.getString("bookAccNo")));
                            issuedBooksArrayList.add(issuedBook);
                        }
                        // A SUCCESS response with an empty data array falls through to the
                        // no-record layout, the same as a non-SUCCESS status.
                        if (issuedBooksArrayList.size()>0) {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // The adapter wraps the same static list that was just filled.
                            adapter = new IssuedBooksRecyAdapter(context, issuedBooksArrayList);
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
                // Runs on a worker thread; an exception leaves response unchanged, which is null
                // on the first run and leads to the toast path.
                response= util.getIssuedBookToStudent(orgId,insId,stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
