/*
 * Shows a student's attendance for the academic year in two ways: a pie chart of present versus
 * absent percentage, and a month calendar whose days are marked by attendance status, where
 * tapping a day shows its description in a snackbar. onCreate reads the login IDs and the student
 * info from SharedPreferences, fetching the student info through Util when it is not stored, and
 * then starts two AsyncTasks, one for the monthly summary and one for the day-wise records. Each
 * task reuses a reply stored in its own preferences file ("monthlyAttd" or "dailyAttd") and
 * otherwise fetches one and stores it there, so later visits show the stored data. The refresh
 * icon clears both stores and restarts the activity, so both tasks fetch again. Both tasks share
 * one ProgressDialog, which each task shows before it starts and dismisses when it finishes.
 */
package com.prirovik.parentanalytics.ActivityList.AttendanceModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.snackbar.Snackbar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.BookingDecorator;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.DailyAttendance;
import com.prirovik.parentanalytics.pojo.MonthlyAttendanceHistory;
import com.prirovik.parentanalytics.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyAttendanceActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    /**
     * Organisation, institution, year, dsc and asset IDs come from the first "data" record of the
     * stored login params. They stay 0 when that reply's status is not SUCCESS, and both tasks
     * pass them to Util as they are.
     */
    private  int orgId;
    private  int insId;
    private  int ayr;
    private  int dscId;
    private  int usrAssetId;
    private Context context;
    private TextView txtAbsentDays;
    private TextView txtPresentDays;
    private PieChart chart;
    private MaterialCalendarView mcv;
    private Util util;
    private Dialog dialog;
    private int usrId;
    private LinearLayout lay;
    /**
     * Scratch value holding the parsed date of the record the daily loop is currently handling.
     */
    private Date stringDate;
    /**
     * Maps each parsed day to its "desc" text. When two records share a date, the later record's
     * text replaces the earlier one.
     */
    private HashMap<Date, String> hashMap;
    private  ArrayList<DailyAttendance> dailyAttendanceArrayList;
    /**
     * Every parsed day in reply order, with duplicates kept. The calendar tap listener uses it to
     * choose between the description message and the no-information message.
     */
    private  ArrayList<Date> dates;
    private String totalPresent;
    private String totalWorking;
    /**
     * Absent share in percent, computed as 100 minus totalPercentage.
     */
    private double totalBlank;
    private  double totalPercentage;
    private ProgressDialog progDailog;
    /**
     * Raw JSON array string from the "user" preferences. Element 0 carries the status and element
     * 1 carries the IDs.
     */
    private String params;
    private ArrayList<MonthlyAttendanceHistory> monthlyAttendanceHistoryArrayList;
    /**
     * Reply strings. doInBackground sets them on the worker thread and onPostExecute reads them on
     * the main thread afterwards. A null value means no data.
     */
    private String resMonthlyAttd;
    private String resDailyAttd;
    private String resMyInfo;
    /**
     * Student and division IDs come from the MyInfo reply. Only the daily request sends them.
     */
    private  int stdId;
    private  int divId;
    private String response;
    /**
     * One set of days for each status letter, filled by LoadDayWiseAttd and handed to a
     * BookingDecorator that marks those days on the calendar.
     */
    private HashSet<Date> datesSetForA;
    private HashSet<Date> datesSetForP;
    private HashSet<Date> datesSetForW;
    private HashSet<Date> datesSetForV;
    private HashSet<Date> datesSetForO;
    private HashSet<Date> datesSetForH;
    private LinearLayout layPieChartView;
    private LinearLayout layNoRecord;
    /**
     * Stored replies read in onCreate. A null value makes the matching task fetch a fresh reply
     * instead of reusing this one.
     */
    private String pastResDailyAttd;
    private String pastResMonthlyAttd;

    @Override
    public void onBackPressed() {
    super.onBackPressed();
    }

    /**
     * The toolbar Up arrow finishes the activity. The method returns false in every case, so even
     * the home item is reported as not consumed.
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
         * All setup runs inside one try block. If any step throws, for example parsing the stored
         * params, the exception is printed and the remaining steps are skipped, including binding
         * the views and starting the loaders.
         */
        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_monthly_attendance);
            try {
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle("Monthly Attendance");
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                context=MonthlyAttendanceActivity.this;
                util=new Util();

                CheckInternet checkInternet=new CheckInternet();
                // The connectivity check only shows a toast. The loaders still start afterwards
                // and can fall back to stored replies.
                if (!checkInternet.checkConnection(context))
                {
                    Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
                }

            SharedPreferences prf = getSharedPreferences("user", MODE_PRIVATE);
            params = prf.getString("params", null);
            // The stored params must hold a status object at index 0 and, on success, an object at
            // index 1 whose "data" array has the IDs in its first entry. Note that "assetId1" is
            // read into usrAssetId.
            JSONArray jsonArray = new JSONArray(params);
            JSONObject obj = jsonArray.getJSONObject(0);
            String status = obj.getString("status");

            if(status.equals("SUCCESS")){
                JSONObject mainObject= jsonArray.getJSONObject(1);
                JSONArray subArray=mainObject.getJSONArray("data");
                JSONObject jsonObjSub = subArray.getJSONObject(0);

                orgId   = jsonObjSub.getInt("orgId");
                insId   = jsonObjSub.getInt("insId");
                ayr     = jsonObjSub.getInt("ayrYear");
                dscId   = jsonObjSub.getInt("dscId");
                usrAssetId   = jsonObjSub.getInt("assetId1");
                usrId  = jsonObjSub.getInt("usrId");
            }

            SharedPreferences pref = getSharedPreferences("MyInfo", MODE_PRIVATE);
            // A stored MyInfo reply is preferred. Only when none is stored is it requested with
            // usrId and ayr, which must already be read by this point.
            if (pref.getString("response", null) != null)
            {
                resMyInfo = pref.getString("response", null);
            }
            else
            {
                resMyInfo = util.getMyInfo(usrId,ayr);
            }

                // If no MyInfo response is cached it is fetched above. A reply other than SUCCESS
                // leaves stdId and divId at their default 0, and they are sent as 0 in the daily
                // request.
                if (resMyInfo != null)
                {
                    // The MyInfo reply has the same shape as params, except that element 1 holds a
                    // "data" object rather than an array.
                    JSONArray jsonArray3 = new JSONArray(resMyInfo);
                    JSONObject obj3 = jsonArray3.getJSONObject(0);
                    String status3 = obj3.getString("status");

                    if(status3.equals("SUCCESS"))
                    {
                        JSONObject jsonObjectData = jsonArray3.getJSONObject(1);
                        JSONObject JsonObjectMyInfo = jsonObjectData.getJSONObject("data");

                        stdId = JsonObjectMyInfo.getInt("stdId");
                         divId = JsonObjectMyInfo.getInt("divId");
                    }
                }

                lay             = findViewById(R.id.lay);
                txtAbsentDays   = findViewById(R.id.txtAbsentDays);
                txtPresentDays  = findViewById(R.id.txtPresentDays);
                chart = findViewById(R.id.chart);
                mcv = findViewById(R.id.cv);
                // One spinner is shared by both tasks. It must exist before the tasks start,
                // because execute calls onPreExecute right away on this thread, and onPreExecute
                // uses the spinner.
                progDailog = new ProgressDialog(context);
                layNoRecord=findViewById(R.id.layNoRecord);
                layPieChartView=findViewById(R.id.layPieChartView);

                // A missing "response" key reads as null. That null makes the corresponding task
                // fetch fresh data and store it.
                SharedPreferences prefDailyAttd = getSharedPreferences("dailyAttd", MODE_PRIVATE);
                if (prefDailyAttd != null)
                {
                    pastResDailyAttd = prefDailyAttd.getString("response", null);
                }

                SharedPreferences prefMonthlyAttd = getSharedPreferences("monthlyAttd", MODE_PRIVATE);
                if (prefMonthlyAttd != null)
                {
                    pastResMonthlyAttd = prefMonthlyAttd.getString("response", null);
                }

                // The monthly task is started first. With plain execute, AsyncTasks run one after
                // another on the default serial executor, so the daily fetch only begins after the
                // monthly fetch has finished.
                LoadMonthlyAttd loadMonthlyAttd=new LoadMonthlyAttd();
                // The two null arguments reach doInBackground, which ignores them.
                loadMonthlyAttd.execute(null, null);

                LoadDayWiseAttd loadDayWiseAttd =new LoadDayWiseAttd();
                loadDayWiseAttd.execute(null, null);

                try {

                    // Weeks start on Sunday and the calendar shows whole months. A failure here is
                    // only logged and does not stop the rest of setup.
                    mcv.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The refresh icon asks for confirmation in a dialog that cannot be closed by
                // touching outside it.
                ImageView imgRefresh=findViewById(R.id.imgRefresh);
                imgRefresh.setVisibility(View.VISIBLE);
                imgRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog= new Dialog(context);
                            dialog.setContentView(R.layout.dialog_confirm_refresh);
                            dialog.show();
                            // The layout size is set after show(), so the dialog spans the full
                            // width and wraps its height.
                            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                            dialog.setCanceledOnTouchOutside(false);

                            Button btnYes= dialog.findViewById(R.id.btnYes);
                            Button btnNo= dialog.findViewById(R.id.btnNo);

                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Putting null for a key removes it from SharedPreferences.
                                    // The next onCreate therefore reads null stored replies, and
                                    // both tasks fetch again.
                                    dialog.dismiss();
                                    SharedPreferences sp = getSharedPreferences("dailyAttd", MODE_PRIVATE);
                                    SharedPreferences.Editor Ed = sp.edit();
                                    Ed.putString("response", null);
                                    Ed.apply();

                                    SharedPreferences sp1 = getSharedPreferences("monthlyAttd", MODE_PRIVATE);
                                    SharedPreferences.Editor Ed1 = sp1.edit();
                                    Ed1.putString("response", null);
                                    Ed1.apply();

                                    // A new instance of this activity is started and the current
                                    // one finishes, so all loading runs again from onCreate.
                                    Intent intent=new Intent(MonthlyAttendanceActivity.this,MonthlyAttendanceActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Declining only closes the dialog. The stored replies are
                                    // kept.
                                    dialog.dismiss();
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            } }

    /**
     * Tapping a pie slice only logs its value, its x index (0 for present, 1 for absent) and its
     * data set index.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    /**
     * Clearing a slice selection has no effect.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * The shared spinner is dismissed on pause, stop and destroy, so it is not left attached to a
     * window that is going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progDailog!=null)
            progDailog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog!=null)
            progDailog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (progDailog!=null)
            progDailog.dismiss();
    }

    /**
     * Gets the yearly summary, either stored or fetched, and then draws the present and absent pie
     * and the percentage labels.
     */
    public class LoadMonthlyAttd extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is made non-cancelable, so the user cannot dismiss it with Back while
            // the request runs.
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progDailog!=null)
                    progDailog.dismiss();

                // If the fetch failed or returned null, nothing is drawn and no message appears.
                if (resMonthlyAttd!=null) {

                    // The reply object must carry totalWorking, totalPresent, totalPercentage and
                    // a studentAttendance array. A missing key throws, and the catch below then
                    // leaves the chart only partly set up.
                    JSONObject jsonObjectData = new JSONObject(resMonthlyAttd);
                    totalWorking = jsonObjectData.getString("totalWorking");
                    totalPresent = jsonObjectData.getString("totalPresent");
                    totalPercentage = jsonObjectData.getDouble("totalPercentage");

                    // A percentage of exactly 0 is treated as having no records. The no-record
                    // layout is shown and the chart area is hidden before any labels are written.
                    if (totalPercentage==0) {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layPieChartView.setVisibility(View.GONE);
                        return;
                    }
                    // Example: a totalPercentage of 87.5 gives a totalBlank of 12.5. The present
                    // label shows 87.5 unrounded, while the absent label shows Math.round(12.5),
                    // which is 13.
                    totalBlank = 100 - totalPercentage;

                    txtPresentDays.setText("Present Days(%) : "+totalPercentage);
                    txtAbsentDays.setText("Absent Days(%) : "+Math.round(totalBlank));

                    // With percent values on, each slice is shown as its share of the total.
                    // Because the two slices add up to 100, each slice shows its own value.
                    chart.setUsePercentValues(true);
                    ArrayList<Entry> yvals = new ArrayList<Entry>();

                    // Slice index 0 is present and slice index 1 is absent. The colors below
                    // follow the same order, green then red.
                    yvals.add(new Entry((float) totalPercentage, 0));
                    yvals.add(new Entry((float) totalBlank, 1));

                    ArrayList<String> xVals = new ArrayList<String>();

                    // The x labels are empty strings, so the slices show only their values. There
                    // must be one label for each entry.
                    xVals.add("");
                    xVals.add("");

                        PieDataSet dataSet = new PieDataSet(yvals, "");
                        dataSet.setColors(new int[]{ColorTemplate.rgb("#7ABF60"), ColorTemplate.rgb("#F6546A")});

                        PieData data = new PieData(xVals, dataSet);
                        // PercentFormatter adds a percent sign to each slice value.
                        data.setValueFormatter(new PercentFormatter());
                        chart.setData(data);

                        chart.setDrawHoleEnabled(true);
                        // The hole and its transparent ring both take 30 percent of the chart
                        // radius.
                        chart.setTransparentCircleRadius(30f);
                        chart.setHoleRadius(30f);

                        data.setValueTextSize(13f);


                        chart.setDescription("");

                        data.setValueTextColor(Color.DKGRAY);

                        chart.getLegend().setEnabled(false);

                        // Both axes animate over 1400 ms. Setting the listener routes slice taps
                        // to onValueSelected.
                        chart.animateXY(1400, 1400);
                        chart.setOnChartValueSelectedListener(MonthlyAttendanceActivity.this);

                        // Each studentAttendance item is read as a month name with its present and
                        // working counts, all taken as strings.
                        JSONArray jsonArray = jsonObjectData.getJSONArray("studentAttendance");
                        monthlyAttendanceHistoryArrayList=new ArrayList<MonthlyAttendanceHistory>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MonthlyAttendanceHistory monthlyAttendanceHistory=new MonthlyAttendanceHistory();
                            monthlyAttendanceHistory.setMonthName(jsonObject.getString("monthName"));
                            monthlyAttendanceHistory.setPresentCount(jsonObject.getString("presentCount"));
                            monthlyAttendanceHistory.setWorkingCount(jsonObject.getString("workingCount"));

                        }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. The result is passed back through resMonthlyAttd rather than
         * the return value, which is always null. If Util throws, the store step is skipped and
         * the field keeps its earlier value.
         */
        @Override
        protected String doInBackground(String... voids) {
            try {
                if (pastResMonthlyAttd==null) {
                    resMonthlyAttd = util.getStudentMonthlyAttendance(orgId, insId, dscId, ayr, usrAssetId);

                    // The fetched reply is stored so later opens reuse it until refresh clears it.
                    // Storing a null reply removes the key, so the next open fetches again.
                    SharedPreferences sp= getSharedPreferences("monthlyAttd", MODE_PRIVATE);
                    SharedPreferences.Editor Ed=sp.edit();
                    Ed.putString("response", resMonthlyAttd);
                    Ed.apply();
                }
                else
                {
                    resMonthlyAttd = pastResMonthlyAttd;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Gets the day-wise records, either stored or fetched, sorts each day into its status set,
     * decorates the calendar and installs the day tap handler.
     */
    public class LoadDayWiseAttd extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is dismissed before the reply is parsed, so it also closes when parsing
            // fails.
            progDailog.dismiss();
            try {
                // With no reply, no decorators or tap listener are added, so tapping calendar days
                // shows nothing.
                if(resDailyAttd==null){
                    Toast.makeText(context, "Daily attendance not marked!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(resDailyAttd!=null) {
                    JSONObject jsonObjectData = new JSONObject(resDailyAttd);

                    // Each studentAttendance item must have "date", "desc" and "status". A missing
                    // key throws and ends the loop, and the decorators below are then skipped.
                    JSONArray jsonArray = jsonObjectData.getJSONArray("studentAttendance");
                    dailyAttendanceArrayList=new ArrayList<DailyAttendance>();

                    // The collections are rebuilt on every run, so they hold only this reply's
                    // days.
                    dates=new ArrayList<>();
                    datesSetForA=new HashSet<>();
                    datesSetForO=new HashSet<>();
                    datesSetForP=new HashSet<>();
                    datesSetForV=new HashSet<>();
                    datesSetForW=new HashSet<>();
                    datesSetForH=new HashSet<>();
                    hashMap=new HashMap<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        DailyAttendance dailyAttendance=new DailyAttendance();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        dailyAttendance.setDate(jsonObject.getString("date"));
                        dailyAttendance.setDesc(jsonObject.getString("desc"));
                        dailyAttendance.setStatus(jsonObject.getString("status"));

                        dailyAttendanceArrayList.add(dailyAttendance);
                        String fromDatee = jsonObject.getString("date");

                        if ((fromDatee != null)) {
                            // Dates are read as day, month, year separated by dashes, and parse to
                            // midnight of that day in the default time zone. A date that cannot be
                            // parsed throws, is caught below, and no decorators are added.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            stringDate = sdf.parse(fromDatee);

                            // Single selection with a transparent highlight lets a day be tapped
                            // without covering the status marks. These calls repeat for each
                            // record with the same effect.
                            mcv.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                            mcv.setSelectionColor(Color.TRANSPARENT);

                            // The status letter puts the day into one of six sets. A day with any
                            // other letter goes into no set and gets no mark, but it still enters
                            // dates and hashMap, so tapping it shows its description.
                            if (jsonObject.getString("status").equals("O"))
                            {
                                datesSetForO.add(stringDate);
                            }
                            else if (jsonObject.getString("status").equals("A"))
                            {
                                datesSetForA.add(stringDate);
                            }
                            else if (jsonObject.getString("status").equals("P"))
                            {
                                datesSetForP.add(stringDate);
                            }
                            else if (jsonObject.getString("status").equals("V"))
                            {
                                datesSetForV.add(stringDate);
                            }
                            else if (jsonObject.getString("status").equals("W"))
                            {
                                datesSetForW.add(stringDate);
                            }
                            else if (jsonObject.getString("status").equals("H"))
                            {
                                datesSetForH.add(stringDate);
                            }

                            dates.add(stringDate);
                            hashMap.put(stringDate,jsonObject.getString("desc"));

                        }

                    }


                    // V, A and P days get the red circle, W days orange, and O and H days green.
                    // Each letter is passed to its decorator along with its set.
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_red, datesSetForV, context,"V"));
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_red, datesSetForA, context, "A"));
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_red, datesSetForP, context, "P"));
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_orange, datesSetForW, context, "W"));
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_green, datesSetForO, context, "O"));
                    mcv.addDecorator(new BookingDecorator(R.drawable.circle_green, datesSetForH, context, "H"));

                    // On a tap, the chosen calendar day is turned back into a Date that matches
                    // the parsed record dates, and a snackbar then shows either that day's
                    // description or a no-information message.
                    mcv.setOnDateChangedListener(new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                            Log.d("SIZE",""+dates.size());
                            try {

                                String date1 = date.toString();
                                String[] parts = date1.split("-");
                                int d = date.getDay();
                                // The code treats the calendar month as zero-based and adds 1.
                                // Example: day 5 of month index 2 becomes "y-3-5", which
                                // yyyy-MM-dd parses to midnight on that day, equal to the date
                                // parsed from the record.
                                int m = date.getMonth();
                                m=m+1;
                                int y = date.getYear();
                                int month = date.getMonth();

                                String s=y+"-"+m+"-"+d;

                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                Date da1 = sdf1.parse(s);

                                // The check relies on Date.equals, which compares exact
                                // milliseconds. It works because both sides are midnight in the
                                // default time zone.
                                if (dates.contains(da1))
                                {
                                    // The map entries are scanned until the tapped day's key is
                                    // found. The break stops the scan after the first snackbar.
                                    Iterator it = hashMap.entrySet().iterator();
                                    while (it.hasNext()) {

                                        String strDesc;
                                        Map.Entry pairs = (Map.Entry) it.next();
                                        Date time = (Date) pairs.getKey();
                                        if (time.equals(da1))
                                        {
                                            strDesc = (String) pairs.getValue();
                                            // The snackbar is created with empty text and its
                                            // built-in text view is hidden. A custom layout is
                                            // then inserted at index 0 showing "Date: dd MMM yyyy
                                            // , " followed by the description.
                                            Snackbar snackbar = Snackbar.make(lay,"", Snackbar.LENGTH_LONG );
                                            Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                                            TextView textViewTop = snackbarView.findViewById(R.id.snackbar_text);
                                            textViewTop.setVisibility(View.INVISIBLE);

                                            LayoutInflater inflater = LayoutInflater.from(context);
                                            View ll = inflater.inflate(R.layout.custom_snack_bar, null);

                                            TextView textView = ll.findViewById(R.id.txtDate);
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                            Date da = format.parse(s);
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                            textView.setText("Date: "+sdf.format(da)+ " , "+strDesc);
                                            textView.setTextColor(Color.WHITE);

                                            snackbarView.setPadding(0, 0, 0, 0);
                                            snackbarView.addView(ll, 0);
                                            snackbar.show();

                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    // Days with no record get the same custom snackbar, with a
                                    // fixed message in place of a description.
                                    Snackbar snackbar = Snackbar.make(lay,"", Snackbar.LENGTH_LONG );
                                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                                    TextView textViewTop = snackbarView.findViewById(R.id.snackbar_text);
                                    textViewTop.setVisibility(View.INVISIBLE);

                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    View ll = inflater.inflate(R.layout.custom_snack_bar, null);

                                    TextView textView = ll.findViewById(R.id.txtDate);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    Date da = format.parse(s);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                                    textView.setText("Date: "+sdf.format(da)+ " , No information is available for this date");
                                    textView.setTextColor(Color.WHITE);

                                    snackbarView.setPadding(0, 0, 0, 0);
                                    snackbarView.addView(ll, 0);
                                    snackbar.show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Same flow as the monthly task, but the request also sends stdId and divId from onCreate,
         * which are 0 when no MyInfo reply succeeded.
         */
        @Override
        protected String doInBackground(String... voids) {
            try {
                if (pastResDailyAttd==null) {
                    resDailyAttd = util.getDayWiseMonthInfo(orgId, insId, dscId, ayr, usrAssetId, stdId, divId);

                    // Storing a null reply removes the key, so a failed fetch is retried the next
                    // time the screen opens.
                    SharedPreferences sp= getSharedPreferences("dailyAttd", MODE_PRIVATE);
                    SharedPreferences.Editor Ed=sp.edit();
                    Ed.putString("response", resDailyAttd);
                    Ed.apply();
                }
                else
                {
                    resDailyAttd = pastResDailyAttd;
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }
}
