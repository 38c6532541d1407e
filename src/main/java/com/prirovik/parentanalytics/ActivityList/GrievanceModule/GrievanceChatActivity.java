/*
 * Shows one grievance's header and its comment thread, and lets the user add a comment. onCreate
 * reads the logged-in user's ids from the "user" preferences, and the grievance's subject,
 * category, dates, owner usrId and mapId from the launching Intent. It then runs LoadGrievanceChat
 * to fetch and list the comments. The send button validates the text and runs
 * SendGrievanceComment, which posts it through Util.addGrdComment and, on success, restarts this
 * activity with the same extras so the thread reloads. Both tasks show a blocking progress dialog
 * through the shared progDailog field and pass their results through fields rather than return
 * values.
 */
package com.prirovik.parentanalytics.ActivityList.GrievanceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.GrievanceChatRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.GrievanceChatDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrievanceChatActivity extends AppCompatActivity {

    private Context context;
    private LinearLayout lay2, layDataNotfound;
    private RecyclerView grievanceRecyView;
    private ProgressDialog progDailog;
    private TextView txtSubject, txtCategory, txtAppDate, txtIncDate;
    /**
     * usrId and mapId come from the Intent and identify the grievance and its owner, while
     * commentByUsrId is the logged-in user read from preferences; both user ids go to the comment
     * request.
     */
    private int orgId, insId, ayrYear, dscId, ugpId, usrId, mdlId, mapId, commentByUsrId;
    private String params, subject, category, appDate, incDate, comment;
    private Util util;
    private ArrayList<GrievanceChatDetails> grievanceChatDetailsArrayList;
    private Button btnSend;
    private EditText edtComment;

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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Comment");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        util = new Util();
        CheckInternet cinternet = new CheckInternet();
        // Only warns; the load below still runs when offline.
        if (!cinternet.checkConnection(context))
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        try {
            SharedPreferences prefs = context.getSharedPreferences("user", context.MODE_PRIVATE);
            params = prefs.getString("params", null);
            // Same layout as the stored user params elsewhere: element 0 holds "status", and
            // element 1 holds the "data" array whose first object carries the ids. On any failure
            // the ids stay 0.
            JSONArray array = new JSONArray(params);
            if (array.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObject = array.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                ayrYear = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                ugpId = jsonObject.getInt("ugpId");
                commentByUsrId = jsonObject.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            subject = intent.getStringExtra("subject");
            category = intent.getStringExtra("category");
            appDate = intent.getStringExtra("appDate");
            // Absent int extras default to 0. Absent string extras are null and appear as the text
            // "null" in the header below.
            usrId = intent.getIntExtra("usrId", 0);
            mapId = intent.getIntExtra("mapId", 0);
            incDate = intent.getStringExtra("incDate");
        }
        txtSubject = findViewById(R.id.txtSubject);
        txtCategory = findViewById(R.id.txtCategory);
        txtAppDate = findViewById(R.id.txtAppDate);
        txtIncDate = findViewById(R.id.txtIncDate);
        edtComment = findViewById(R.id.edtComment);

        lay2 = findViewById(R.id.lay2);
        layDataNotfound = findViewById(R.id.layDataNotfound);


        // For example, subject "Fees" and category "Transport" display as "Fees ( Transport ) ".
        txtSubject.setText(subject + " ( " + category + " ) ");
        txtAppDate.setText("Application Date: " + appDate);
        txtIncDate.setText("Incidence Date: " + incDate);

        grievanceRecyView = findViewById(R.id.grvChatRecyView);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        grievanceRecyView.setLayoutManager(mLayoutManager1);

        // Started only after the ids and extras are set, because doInBackground reads orgId,
        // insId, usrId and mapId from its worker thread.
        LoadGrievanceChat lgc = new LoadGrievanceChat();
        lgc.execute(null, null);

        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // trim() makes a comment of only spaces count as empty, so it is rejected
                    // before any request is made.
                    comment = edtComment.getText().toString().trim();
                    if (comment == null || comment.equals("")) {
                        Toast.makeText(context, "Comment should not be empty!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The comment field is read by the task's background step, so it must be set
                    // before execute.
                    SendGrievanceComment sgc = new SendGrievanceComment();
                    sgc.execute(null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class LoadGrievanceChat extends AsyncTask<String, String, String> {
        private String resFetchChatData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setCancelable(false) keeps the dialog up, blocking the screen, until onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progDailog.dismiss();
                // Three cases end in the no-data layout: a null response (including when the
                // request threw), a status other than exactly lowercase "success", or an empty
                // "data" array.
                if (resFetchChatData != null) {
                    JSONArray array = new JSONArray(resFetchChatData);
                    if (array.getJSONObject(0).getString("status").equals("success")) {
                        JSONArray jArr = array.getJSONObject(1).getJSONArray("data");
                        grievanceChatDetailsArrayList = new ArrayList<>();
                        for (int i = 0; i < jArr.length(); i++) {
                            GrievanceChatDetails grievanceChatDetails = new GrievanceChatDetails();
                            // A missing "comment", "usrName" or "date" key throws and skips the
                            // rest of this method, leaving both layouts as they were; the dialog
                            // has already been dismissed above.
                            JSONObject jobj = jArr.getJSONObject(i);
                            grievanceChatDetails.setMessage(jobj.getString("comment"));
                            grievanceChatDetails.setStfName(jobj.getString("usrName"));
                            grievanceChatDetails.setTimestamp(jobj.getString("date"));
                            grievanceChatDetailsArrayList.add(grievanceChatDetails);
                        }
                        if (grievanceChatDetailsArrayList.size() > 0) {
                            layDataNotfound.setVisibility(View.GONE);
                            lay2.setVisibility(View.VISIBLE);
                            GrievanceChatRecyAdapter gra = new GrievanceChatRecyAdapter(grievanceChatDetailsArrayList, context);
                            grievanceRecyView.setAdapter(gra);
                        } else {
                            layDataNotfound.setVisibility(View.VISIBLE);
                            lay2.setVisibility(View.GONE);
                        }
                    } else {
                        layDataNotfound.setVisibility(View.VISIBLE);
                        lay2.setVisibility(View.GONE);
                    }
                } else {
                    layDataNotfound.setVisibility(View.VISIBLE);
                    lay2.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Any exception leaves resFetchChatData null, which onPostExecute shows as no
                // data.
                resFetchChatData = util.fetchGrievance(orgId, insId, usrId, mapId);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public class SendGrievanceComment extends AsyncTask<String, String, String> {
        private String resSendComment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progDailog.dismiss();
                // Null here also covers an exception thrown inside addGrdComment, since
                // doInBackground catches it.
                if (resSendComment == null) {
                    Toast.makeText(context, "Failed to send comment,Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray jArray = new JSONArray(resSendComment);
                // Unlike the chat load, success here is matched against uppercase "SUCCESS".
                if (!jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Failed to send comment,Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "Successfully sent a comment!", Toast.LENGTH_SHORT).show();
                // Reopen this screen so the new comment is loaded
                Intent intent = new Intent(GrievanceChatActivity.this, GrievanceChatActivity.class);
                // The same extras are copied so the new instance rebuilds the header and loads the
                // same grievance's thread, now including the new comment.
                intent.putExtra("subject", subject);
                intent.putExtra("category", category);
                intent.putExtra("appDate", appDate);
                intent.putExtra("mapId", mapId);
                intent.putExtra("usrId", usrId);
                intent.putExtra("incDate", incDate);
                startActivity(intent);
                // finish() drops the current instance so Back does not return to the thread as it
                // was before the comment.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sends the grievance's usrId and the logged-in commentByUsrId together with mapId
                // and the trimmed text.
                resSendComment = util.addGrdComment(orgId, insId, usrId, mapId, commentByUsrId, comment);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
