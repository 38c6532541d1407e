/*
 * Shows a searchable list of timeline messages for the user whose ids are saved in shared
 * preferences. onCreateView reads those ids, starts a LoadTimelineData task, and wires up the
 * search box, the scroll listener and pull-to-refresh. The task fetches the reply through Util in
 * the background. Back on the main thread it turns the reply into TimelineDataDetails entries and
 * hands them to a TimelineRecyAdapter, or shows the not-found layout instead. The parsed list is
 * kept in a field, so the search box can filter it later without a new request. The progress
 * dialog is also held in a field, so onPause can dismiss it while a load is running.
 */
package com.prirovik.parentanalytics.ActivityList;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.TimelineRecyAdapter;
import com.prirovik.parentanalytics.pojo.TimelineDataDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimelineFragment extends Fragment {

    private RecyclerView timelineRecyView;
    private Context context;
    private String params;
    /**
     * These are filled from the first entry of the saved reply's "data" array. They stay 0 when
     * that reply's status is not SUCCESS, and the request then goes out with those zeros.
     */
    private int orgId, insId, ayr, dscId, usrAssetId, usrId;
    /**
     * resTimeline is written by doInBackground and read by onPostExecute of the same task, so it
     * carries the latest reply from the worker thread to the main thread.
     */
    private String resTimeline, resMyInfo;
    private Util util;
    private ProgressDialog progDailog;
    /**
     * The first list holds the whole parsed reply. The second is rebuilt from it on every search
     * edit and never replaces it.
     */
    private ArrayList<TimelineDataDetails> timelineDataDetailsArrayList, searchTimelineDataDetailsArrayList;
    private SwipeRefreshLayout swipeLay;
    private LinearLayout layDataNotFound;
    private EditText timeLineSearchEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        try {

            // The hosting activity serves as the context for preferences, the dialog, toasts and
            // the adapters.
            context = getActivity();
            util = new Util();
            swipeLay = view.findViewById(R.id.swipeLay);
            layDataNotFound = view.findViewById(R.id.layDataNotFound);
            timelineRecyView = view.findViewById(R.id.timelineRecyView);
            timeLineSearchEditText = view.findViewById(R.id.timeLineSearchEditText);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            timelineRecyView.setLayoutManager(layoutManager);

            // The saved value must be a JSON array with "status" in element 0 and a "data" array
            // in element 1. A missing key or unparsable text throws, and the catch below then
            // skips every later step, including the first load and all listeners.
            SharedPreferences myPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = myPref.getString("params", null);
            JSONArray jsArr = new JSONArray(params);
            if (jsArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsDataArr = jsArr.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsDataArr.getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayr = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
                usrAssetId = jsonObject.getInt("assetId1");
            }

            // This runs after the ids are read because doInBackground sends whatever the id fields
            // hold when it runs.
            LoadTimelineData();

            timeLineSearchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filters on every edit. Clearing the box brings back every entry, since any
                    // title contains the empty string.
                    filterTimelineData(s.toString());
                }
            });

            timelineRecyView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    // This cast assumes the LinearLayoutManager set above is still in place.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Pull-to-refresh is allowed only near the top. If rows 0 to 2 are fully
                    // shown, the last fully visible position is 2, so it is enabled; if row 5 is
                    // the last, it is disabled. When no row is fully visible the position is -1,
                    // which also enables it. The check runs only when the scroll state changes.
                    if (lastVisibleItemPosition <= 2) {
                        swipeLay.setEnabled(true);
                    } else {
                        swipeLay.setEnabled(false);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Starts a fresh task and stops the swipe spinner at once, so the task's
                    // progress dialog is what shows the wait.
                    LoadTimelineData();
                    if (swipeLay.isRefreshing()) {
                        swipeLay.setRefreshing(false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Keeps entries whose stuTitle contains the text, ignoring case: "ann" keeps "Anna Grade 3"
     * and drops "Ben". It does nothing until a load has filled the full list. A new adapter is set
     * even when nothing matches, so the list area stays visible and empty rather than showing the
     * not-found layout.
     */
    private void filterTimelineData(String text) {

        if (timelineDataDetailsArrayList != null) {
            searchTimelineDataDetailsArrayList = new ArrayList<>();
            for (TimelineDataDetails timelineDataDetails : timelineDataDetailsArrayList) {
                if (timelineDataDetails.getStuTitle().toLowerCase().contains(text.toLowerCase())) {
                    searchTimelineDataDetailsArrayList.add(timelineDataDetails);
                }
            }
            layDataNotFound.setVisibility(View.GONE);
            swipeLay.setVisibility(View.VISIBLE);
            TimelineRecyAdapter scheduleRecyAdapter = new TimelineRecyAdapter(searchTimelineDataDetailsArrayList, context, orgId, insId, usrAssetId);
            timelineRecyView.setAdapter(scheduleRecyAdapter);
        }
    }

    public void LoadTimelineData() {
        // An AsyncTask instance can be executed only once, so each load builds a new one.
        new LoadTimelineData().execute();
    }

    public static Fragment newInstance(int currentPage, String pageTitle) {
        // No arguments bundle is attached; the fragment gets everything it needs from shared
        // preferences in onCreateView.
        Fragment fragmentFirst = new TimelineFragment();
        return fragmentFirst;

    }

    @SuppressLint("StaticFieldLeak")
    public class LoadTimelineData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in a field so onPostExecute and onPause can dismiss it. Because
            // it is not cancelable, the user cannot close it with back; only those dismiss calls
            // close it.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        /**
         * The response is passed through the resTimeline field rather than the return value, and
         * onPostExecute reads that field. It is cleared first, so a call that throws leaves null
         * rather than an earlier reply.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                resTimeline = null;
                // The literals "P" and "N" are sent as they are. The past-timeline fragment sends
                // "Y" in the last position instead, and that is the only difference between the
                // two requests.
                resTimeline = util.getTimelineData(orgId, insId, "P", usrAssetId, "N");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);
            try {
                if (progDailog != null) {
                    // The dialog is dismissed before any other step, so it closes on every
                    // outcome, including a parse error caught below.
                    progDailog.dismiss();
                }
                // A null here means the request threw or returned nothing.
                if (resTimeline == null) {
                    layDataNotFound.setVisibility(View.VISIBLE);
                    swipeLay.setVisibility(View.GONE);
                    Toast.makeText(context, "Unable to load timeline messages!", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray jsonArr = new JSONArray(resTimeline);
                if (jsonArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    // The list is replaced before the entries are read, so later searches filter
                    // this reply rather than an older one. An entry missing any of these keys
                    // makes its getter throw, and the catch then stops the update.
                    timelineDataDetailsArrayList = new ArrayList<>();
                    JSONArray jsonDataArr = jsonArr.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jsonDataArr.length(); i++) {
                        JSONObject jsonObject = jsonDataArr.getJSONObject(i);
                        TimelineDataDetails timelineDataDetails = new TimelineDataDetails();
                        timelineDataDetails.setStuTitle(jsonObject.getString("stuTitle"));
                        timelineDataDetails.setTilAnefhct(jsonObject.getString("tilAnefhct"));
                        timelineDataDetails.setTilDate(jsonObject.getString("tilDate"));
                        timelineDataDetails.setTilPriority(jsonObject.getString("tilPriority"));
                        timelineDataDetails.setTilS3Url(jsonObject.getString("tilS3Url"));
                        timelineDataDetails.setTilUploadedContentTypeVadi(jsonObject.getString("tilUploadedContentTypeVadi"));
                        timelineDataDetails.setTilDescription(jsonObject.getString("tilDescription"));
                        timelineDataDetails.setTilId(jsonObject.getInt("tilId"));
                        timelineDataDetails.setStuId(jsonObject.getInt("stuId"));
                        timelineDataDetails.setYearMonthId(jsonObject.getInt("yearMonthId"));
                        timelineDataDetails.setTilReadYn(jsonObject.getString("tilReadYn"));
                        timelineDataDetails.setTilOpenedReadYn(jsonObject.getString("tilOpenedReadYn"));
                        timelineDataDetailsArrayList.add(timelineDataDetails);
                    }
                    // A SUCCESS reply with an empty data array ends up here.
                    if (timelineDataDetailsArrayList.size() == 0) {
                        layDataNotFound.setVisibility(View.VISIBLE);
                        swipeLay.setVisibility(View.GONE);
                        Toast.makeText(context, "No timeline message!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    layDataNotFound.setVisibility(View.GONE);
                    swipeLay.setVisibility(View.VISIBLE);
                    TimelineRecyAdapter scheduleRecyAdapter = new TimelineRecyAdapter(timelineDataDetailsArrayList, context, orgId, insId, usrAssetId);
                    timelineRecyView.setAdapter(scheduleRecyAdapter);
                } else {
                    // Any status other than SUCCESS is shown the same way as an empty reply.
                    layDataNotFound.setVisibility(View.VISIBLE);
                    swipeLay.setVisibility(View.GONE);
                    Toast.makeText(context, "No timeline message!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog when the fragment pauses, so a load still in flight does not leave it
        // covering the screen.
        if (progDailog != null)
            progDailog.dismiss();
    }
}
