/*
 * Library landing screen. Two buttons open other screens for issued books and new arrivals, and a
 * third loads the pupil's returned books into a list on this screen. onCreate warns when there is
 * no connection but carries on, reads the ids from the stored login reply and wires the buttons.
 * Each press of the returned-books button runs a new LoadReturnedBooks. Its background fetch
 * leaves the reply in the response field for onPostExecute to parse. After a successful parse,
 * either the list container or the no-record layout is shown.
 */
package com.prirovik.parentanalytics.ActivityList.LibraryModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.ReturnedBooksRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.ReturnedBook;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Library home: opens the issued books or the new arrivals, and lists the pupil's returned books
 * on this screen.
 */
public class LibraryModuleSelectionActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * Ids for the returned-books request; they stay 0 if the stored reply can't be read.
     */
    private int orgId, insId, stuId;
    /**
     * Shared between the background fetch and onPostExecute, and kept across presses of the
     * button.
     */
    private String response;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView recyclerView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_module_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Library");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();
        // Only a warning: the screen still opens and its buttons stay active.
        if (!new CheckInternet().checkConnection(context))
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

        // The stored reply has a status object at index 0 and a data array at index 1, whose first
        // element holds the ids. A missing entry or field throws and is caught.
        try {
            JSONArray jsonArray = new JSONArray(getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject dataJsonObj = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = dataJsonObj.getInt("orgId");
                insId = dataJsonObj.getInt("insId");
                stuId = dataJsonObj.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);
        recyclerView = findViewById(R.id.returned_books_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        Button btnIssuedBooks = findViewById(R.id.btnIssuedBooks);
        btnIssuedBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ShowIssuedBooksActivity.class));
            }
        });
        Button btnNewArrivals = findViewById(R.id.btnNewArrivals);
        btnNewArrivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ShowNewBookArrivalsActivity.class));
            }
        });
        // Nothing is loaded until this button is pressed. Each press starts a fresh task with a
        // new progress dialog.
        Button btnReturnedBooks = findViewById(R.id.btnReturnedBooks);
        btnReturnedBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadReturnedBooks().execute();
            }
        });
    }

    public class LoadReturnedBooks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen can't be touched until onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // No reply throws inside Util, and leaves response null.
                response = util.getReturnedBookOfStudent(orgId, insId, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the spinner closes on every path, including the early
            // return below.
            progDailog.dismiss();
            try {
                // Reached when no reply has been received. Only a toast is shown, and the layouts
                // stay as they were.
                if (response == null) {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<ReturnedBook> returnedBooks = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                    // Every field is read with getString, so a record without one of them throws.
                    // The catch then skips the visibility update below, and the screen keeps its
                    // earlier state.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        ReturnedBook book = new ReturnedBook();
                        book.setBookName(jo.getString("bookName"));
                        book.setBookIssuedDate(jo.getString("bookIssuedDate"));
                        book.setBookExpReturnedDate(jo.getString("bookExpReturnedDate"));
                        book.setBookAccNo(jo.getString("bookAccNo"));
                        book.setBookComment(jo.getString("bookComment"));
                        book.setBookFine(jo.getString("bookFine"));
                        returnedBooks.add(book);
                    }
                }
                // A reply with a non-SUCCESS status or an empty data array shows the no-record
                // layout instead of the list.
                if (returnedBooks.size() > 0) {
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    recyclerView.setAdapter(new ReturnedBooksRecyAdapter(context, returnedBooks));
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
