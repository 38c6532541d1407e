/*
 * Shows the live lectures for the signed-in user as a list. onCreate reads a JSON array saved
 * under "params" in the "user" preferences. When that array's first object has status SUCCESS, it
 * takes five ids from the first element of its "data" array and only then starts LoadLiveLecture.
 * That task shows a blocking spinner and fetches the lecture JSON on a worker thread into the
 * shared response field. Back on the main thread, it picks an outcome from a null response, empty
 * text or the status value, and either shows the not-found layout or fills the RecyclerView with
 * one LiveLectureData per entry.
 */
package com.prirovik.parentanalytics.ActivityList.LectureModule;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.LiveLectureRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.LiveLectureData;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields below are set in onCreate and read by LoadLiveLecture, so the ids must be parsed before
 * the task is executed.
 */
public class LectureFragment extends AppCompatActivity{

    private Context context;
    private LinearLayout layParent,layDataNotFound;
    private RecyclerView liveLecturesRecyView;
    private ProgressDialog progDailog;
    /**
     * response is written only by doInBackground and read in onPostExecute; it stays null if the
     * fetch throws or returns null, which selects the connection-error path.
     */
    private String response,params;
    private Util util;
    /**
     * These ids are parsed from the stored login data; if parsing fails they stay 0, but then the
     * task is never started.
     */
    private int orgId,insId,ayr,dscId,usrId;

    /**
     * The toolbar's home arrow closes the activity; false is returned for every item, including
     * home, so the selection is reported as not consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    /**
     * Only delegates to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lecture);

        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("Lecture");
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The activity itself serves as context for the toasts, the progress dialog and the
        // adapter.
        context=LectureFragment.this;
        util=new Util();
        CheckInternet checkInternet=new CheckInternet();
        // The connectivity check only warns; loading still proceeds, and a failed fetch later
        // shows up as a null response.
        boolean network=checkInternet.checkConnection(context);
        if (!network){
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        layParent=findViewById(R.id.layParent);
        layDataNotFound=findViewById(R.id.layDataNotFound);

        liveLecturesRecyView=findViewById(R.id.liveLecturesRecyView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        liveLecturesRecyView.setLayoutManager(layoutManager);

        // A missing "params" entry, malformed JSON or a missing key throws into the catch below,
        // which leaves the screen without a list and starts no task.
        try {
            SharedPreferences sharedPreferences=context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params=sharedPreferences.getString("params",null);
            // Expected shape, for example
            // [{"status":"SUCCESS"},{"data":[{"orgId":1,"insId":2,...}]}]: index 0 carries the
            // status and index 1 wraps the data array, whose first element supplies the ids.
            JSONArray jsonArray1=new JSONArray(params);
            if (jsonArray1.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject dataJsonObj = jsonArray1.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = dataJsonObj.getInt("orgId");
                insId = dataJsonObj.getInt("insId");
                ayr = dataJsonObj.getInt("ayrYear");
                dscId = dataJsonObj.getInt("dscId");
                usrId = dataJsonObj.getInt("usrId");
                // The task starts only on SUCCESS, after all five ids have been read, so the
                // request never runs with unset ids.
                new LoadLiveLecture().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task passes its result through the response field rather than its return value;
     * doInBackground returns null and onPostExecute ignores its argument.
     */
    private class LoadLiveLecture extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog is built for each run, so the user waits until
            // onPostExecute dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (progDailog!=null)
                    progDailog.dismiss();

                if (response==null){
                    layParent.setVisibility(View.GONE);
                    layDataNotFound.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Connection Error!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty body is told apart from null: it means the server answered but sent no
                // lectures.
                if (response.isEmpty()){
                    layParent.setVisibility(View.GONE);
                    layDataNotFound.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Live lectures not present!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The response uses the same two-element shape as the stored params: status at
                // index 0, data array inside index 1.
                JSONArray jsonArray1=new JSONArray(response);
                JSONObject jsonObject1=jsonArray1.getJSONObject(0);
                // FAILURE only shows a toast and returns, leaving both layouts at their current
                // visibility.
                if (jsonObject1.getString("status").equals("FAILURE")) {
                    Toast.makeText(context, "No Live Lectures are going on !!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (jsonObject1.getString("status").equals("NO_DATA_FOUND")){
                    layParent.setVisibility(View.GONE);
                    layDataNotFound.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Timetable Not Set!!", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray dataJsonArray=jsonArray1.getJSONObject(1).getJSONArray("data");

                ArrayList<LiveLectureData> arrayList=new ArrayList<>();
                for (int i=0;i<dataJsonArray.length();i++) {
                    // Builds the class label from two fields, e.g. stdName "X" and divName "A"
                    // give "X-A"; timings join start and end the same way, e.g. "09:00" and
                    // "09:45" give "09:00-09:45".
                    String stdNameDivName=dataJsonArray.getJSONObject(i).getString("stdName")+"-"+dataJsonArray.getJSONObject(i).getString("divName");
                    String timings=dataJsonArray.getJSONObject(i).getString("startTime")+"-"+dataJsonArray.getJSONObject(i).getString("endTime");
                    LiveLectureData liveLectureData = new LiveLectureData();
                    liveLectureData.setStdDivName(stdNameDivName);
                    liveLectureData.setTimings(timings);
                    liveLectureData.setSubject(dataJsonArray.getJSONObject(i).getString("subName"));
                    liveLectureData.setTeacher(dataJsonArray.getJSONObject(i).getString("stfName"));
                    liveLectureData.setColor(dataJsonArray.getJSONObject(i).getString("color"));
                    liveLectureData.setFlag(false);
                    arrayList.add(liveLectureData);
                }
                // The list layout is made visible only after every entry has parsed; a missing key
                // in any entry throws to the catch, and neither layout is switched.
                layParent.setVisibility(View.VISIBLE);
                layDataNotFound.setVisibility(View.GONE);

                // A new adapter is attached each time, replacing whatever list was shown before.
                LiveLectureRecyAdapter liveLectureRecyAdapter=new LiveLectureRecyAdapter(arrayList,context);
                liveLecturesRecyView.setAdapter(liveLectureRecyAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... params)
        {
            try {
                // Runs off the main thread; if the call throws, response keeps its previous value,
                // which is null on the first run.
                response=util.getLiveLecturesForStuPar(orgId,insId,dscId,usrId,ayr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
