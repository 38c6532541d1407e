/*
 * Draws a bar chart of a student's marks per subject. The data is fetched once and then served
 * from the "perfAnalytics" preferences until the user asks for a refresh. onCreate reads
 * organisation and user ids from the "user" preferences, and the student, division and name from
 * the cached "MyInfo" response or Util.getMyInfo. It then reads any cached chart response into
 * pastRes before starting LoadData. LoadData uses pastRes when present, otherwise calls
 * Util.getMyPerformance in the background and stores the answer, and builds the chart entries on
 * the UI thread. The refresh icon confirms in a dialog, clears the cached response and restarts
 * this activity so the next LoadData fetches again.
 */
package com.prirovik.parentanalytics.ActivityList.PerformanceAnalyticsModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.KeyValueData;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceAnalyticsActivity extends AppCompatActivity
{
    private BarChart barChart;

    private Context context;

    private LinearLayout layParent, layNoRecord;

    /**
     * pastRes is the cached chart response read in onCreate; response is the text LoadData parses,
     * set in doInBackground and read in onPostExecute.
     */
    private String params, response, pastRes, resMyInfo, stdName;

    /**
     * Ids are set in onCreate before LoadData starts; any not reached because of a JSON failure
     * stay 0 and are still sent to getMyPerformance.
     */
    private int orgId, insId, dscId, usrId, usrAssetId, std, div, ayr;

    private ProgressDialog progDailog;

    private Util util;

    private Dialog dialog;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The up arrow closes the screen; false is returned whatever the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_analytics);

        Toolbar mToolbar = findViewById(R.id.toolbar);

        mToolbar.setTitle("Performanace Analytics");

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = PerformanceAnalyticsActivity.this;

        util = new Util();

        // Being offline only triggers a warning; a cached response, if any, can still be drawn.
        if (!new CheckInternet().checkConnection(context))
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

        try
        {
            SharedPreferences prefParams = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            params = prefParams.getString("params", null);

            JSONArray userArray = new JSONArray(params);

            // First element carries the status, second one the payload
            if (userArray.getJSONObject(0).getString("status").equals("SUCCESS"))
            {
                JSONObject jparams = userArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jparams.getInt("orgId");
                insId = jparams.getInt("insId");
                ayr = jparams.getInt("ayrYear");
                dscId = jparams.getInt("dscId");
                usrId = jparams.getInt("usrId");
                // The user's asset id is read from the "assetId1" key.
                usrAssetId = jparams.getInt("assetId1");
            }

            SharedPreferences pref = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);

            // Cached MyInfo text is preferred; Util.getMyInfo is called only when nothing is
            // stored, using the usrId and ayr just read.
            if(pref.getString("response", null) != null)
                resMyInfo = pref.getString("response", null);
            else
                resMyInfo = util.getMyInfo(usrId, ayr);

            if (resMyInfo != null)
            {
                JSONArray infoArray = new JSONArray(resMyInfo);

                if (infoArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                {
                    // Here "data" is one object, unlike the array in the user params.
                    JSONObject jobj = infoArray.getJSONObject(1).getJSONObject("data");

                    std = jobj.getInt("stdId");
                    div = jobj.getInt("divId");
                    // stdName is passed on to getMyPerformance along with the ids.
                    stdName = jobj.getString("usrAssetName");
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here is only logged; the screen still loads with whatever ids were set
            // before it.
            e.printStackTrace();
        }

        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);

        ImageView imgRefresh = findViewById(R.id.imgRefresh);
        imgRefresh.setVisibility(View.VISIBLE);
        imgRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // A new confirmation dialog is built on every tap of the refresh icon.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);

                    Button btnYes = dialog.findViewById(R.id.btnYes);
                    Button btnNo = dialog.findViewById(R.id.btnNo);

                    btnYes.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();

                            // Drop the cached response and reload the screen
                            SharedPreferences.Editor prefRes = getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE).edit();
                            // Putting null removes the key, so the restarted screen finds no
                            // cached response and fetches afresh.
                            prefRes.putString("response", null);
                            prefRes.apply();

                            // Restarting this activity, rather than running LoadData again, reruns
                            // onCreate, which rereads all preferences.
                            Intent intent = new Intent(PerformanceAnalyticsActivity.this, PerformanceAnalyticsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        // Read before LoadData starts, so doInBackground sees either the cached text or null.
        SharedPreferences prefRes = context.getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE);
        if(prefRes != null)
            pastRes = prefRes.getString("response", null);

        barChart = findViewById(R.id.barChart);

        new LoadData().execute(null, null);
    }

    public class LoadData extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            try
            {
                // A null or empty cache means fetch; the answer is then written back, so later
                // visits skip the network until a refresh clears it.
                if(pastRes == null || pastRes.equals(""))
                {
                    response = util.getMyPerformance(orgId, insId, dscId, ayr, std, div, usrAssetId, stdName);

                    SharedPreferences prefRes = context.getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefRes.edit();
                    // A null response is stored as a removed key, so a fetch that returned nothing
                    // is tried again on the next visit.
                    editor.putString("response", response);
                    editor.apply();
                }
                else
                {
                    response = pastRes;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            super.onPostExecute(file_url);

            try
            {
                // Dismissed first so the spinner goes away even if the parsing below throws.
                if(progDailog != null)
                    progDailog.dismiss();

                if(response != null)
                {
                    // Expected shape: an array whose first object holds a "data" array of groups,
                    // each with a "marksInfo" array of subName and marks pairs.
                    JSONArray jMainArr = new JSONArray(response);

                    JSONObject jObj = jMainArr.getJSONObject(0);

                    JSONArray jarrData = jObj.getJSONArray("data");
                    ArrayList<BarEntry> entries = new ArrayList<>();
                    BarDataSet dataset = null;
                    ArrayList<String> labels = new ArrayList<String>();
                    ArrayList<KeyValueData> objList = new ArrayList<>();
                    BarData data = null;

                    // Bar colour is picked by index from the colors array resource.
                    int[] clrList = context.getResources().getIntArray(R.array.colors);
                    int clrId = 0;

                    for(int k = 0; k < jarrData.length(); k++)
                    {
                        JSONObject jobj = jarrData.getJSONObject(k);

                        JSONArray jmarkInfo = jobj.getJSONArray("marksInfo");

                        for(int l = 0; l < jmarkInfo.length(); l++)
                        {
                            KeyValueData obj = new KeyValueData();
                            JSONObject jobjP = jmarkInfo.getJSONObject(l);

                            obj.setKey(jobjP.getString("subName"));
                            obj.setValue(jobjP.getInt("marks"));

                            objList.add(obj);
                            // clrId ends as the last index in this group, so a group of 4 subjects
                            // selects clrList[3]; an empty group leaves it unchanged.
                            clrId = l;
                        }

                        // Earlier groups' subjects already have their bars; add only this group's.
                        for (int i = entries.size(); i < objList.size(); i++)
                        {
                            // objList keeps every group's subjects, so x positions run on across
                            // groups: with 3 subjects and then 2, the second group adds entries at
                            // 3 and 4. Each entry has the marks as its value, with the matching
                            // label at the same index.
                            entries.add(new BarEntry(objList.get(i).getValue(), i));
                            labels.add(objList.get(i).getKey());
                        }

                        // The dataset and BarData are rebuilt after every group over all entries
                        // so far, so only the last build reaches the chart, coloured by the last
                        // group's clrId.
                        dataset = new BarDataSet(entries, "Statistical Analytics");
                        dataset.setColor(clrList[clrId]);
                        data =new BarData(labels, dataset);
                    }

                    // If "data" is empty, data is still null when it is passed to the chart.
                    barChart.setData(data);
                    barChart.invalidate();
                }
                else
                {
                    // Only a null response shows the no-record layout; a parse failure is just
                    // logged.
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    Toast.makeText(context, "Performance analytics not found! ", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * onPause, onStop and onDestroy each dismiss the spinner if LoadData created one; dismissing a
     * dialog that is already closed does nothing.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (progDailog != null)
            progDailog.dismiss();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (progDailog != null)
            progDailog.dismiss();
    }
}
