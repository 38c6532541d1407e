/*
 * Loads and shows a student's payable fees through four background tasks. The first three start
 * one after another, each from the previous one's completion, and the fourth starts from a button.
 * Ids come from saved preferences and the launching intent. The optional-fees request fills a fee
 * list, and for organisation 48 a dialog then collects a food option and a performing-arts fee.
 * The separate-fees request rebuilds that list with activity limits and opens a dialog for
 * choosing a payment part and the fees to pay, while showPaymentFor turns those choices into
 * strings sent with the payable-fees request. Every step shares instance fields for ids,
 * selections, raw responses, views and one progress dialog.
 */
package com.prirovik.parentanalytics.ActivityList.FeeModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.PayableFeesDetailsRecyAdapter;
import com.prirovik.parentanalytics.pojo.PayableFeesDetails;
import com.prirovik.parentanalytics.pojo.PaymentPart;
import com.prirovik.parentanalytics.pojo.SeperateFees;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPayableFeesDetailsActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progressDialog;

    /**
     * Raw JSON strings returned by the Util calls. Each task's doInBackground stores its response
     * here and its onPostExecute parses it, because every doInBackground returns null.
     */
    private String resMyInfo,resSeparateFees,resPayableFees,resPaymentParts,response;
    private ArrayList<SeperateFees> seperateFeesList;
    private ArrayList<String> performingArtsArrayList;
    private ArrayList<PayableFeesDetails> payableFeesDetailsArrayList;
    private ArrayList<PaymentPart> paymentPartList;

    /**
     * Ids read in onCreate from the "user" preferences, the intent and the MyInfo response. Each
     * stays 0 if its value was never read, and all of them are sent with the later requests.
     */
    private int usrId,ayrYear,dscId,stdId,divId,orgId,insId,performingArtsAsfId;
    /**
     * partId is -1 until the payment-part spinner reports a selection, and the find button refuses
     * to continue while it is still -1.
     */
    private int partId=-1,stuId;
    /**
     * selectedAsfId holds the chosen fee ids joined by commas, such as "3,12", and
     * selectedPaymentActivities holds "asfId-count" pairs joined by commas, such as "12-3,15-2".
     * foodOptedYn is "Y", "N" or empty.
     */
    private String payableAmount,foodOptedYn,selectedAsfId="",selectedPaymentActivities="", tempActivityDetail="";
    /**
     * Set by showPaymentFor when any chosen fee is activity based. In that case the ids are merged
     * by a count dialog's OK button and not right after submit.
     */
    private boolean isActivityFeePresent=false;

    private Button btnMakePayment,btnFindPayableDetails;
    private LinearLayout layError, layFunctions,paymentActivitiesSelectionLayout;
    private TextView textTotalPayableFees;
    private RecyclerView payableFeeRecyView;

    /**
     * btnMakePaymentFor and spinnPaymentPart belong to the payment-part dialog and are only
     * assigned once LoadMakePaymentFor opens it.
     */
    private Button btnMakePaymentFor;
    /**
     * paymentActivitiesSpinner is first taken from the activity layout, then replaced by the
     * spinner of each count dialog that showPaymentFor opens.
     */
    private Spinner spinnMakePaymentFor, spinnPaymentPart,paymentActivitiesSpinner;
    private TextView paymentActivitiesText;

    private String selectedAcademicYear="",selectedPerformingArts="", foodFacilitySelected="";
    private ArrayList<String> academicYearsArrayList;

    private Spinner academicYearsSpinner;

    /**
     * Only the home item is handled, and it finishes the activity. The method returns false for
     * every item, including home.
     */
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
        setContentView(R.layout.activity_find_payable_fees_details);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("Fee Details");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The activity itself is kept as the context for the toasts, dialogs and adapters created
        // later inside the tasks and listeners.
        context = this;
        util = new Util();

        btnMakePayment = findViewById(R.id.btnMakePayment);
        layFunctions = findViewById(R.id.layFunctions);
        textTotalPayableFees = findViewById(R.id.totalPayableFees);
        layError = findViewById(R.id.layError);

        payableFeeRecyView = findViewById(R.id.payableFeeRecyView);
        // A vertical list manager must be set before FindStudentPaymentDetails attaches the fee
        // adapter, or the rows are not laid out.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        payableFeeRecyView.setLayoutManager(linearLayoutManager1);
        paymentActivitiesSpinner = findViewById(R.id.spinnPaymentActivities);
        paymentActivitiesSelectionLayout=findViewById(R.id.paymentActivitiesSelectionLayout);
        try {

            // The saved "params" string is expected to be a JSON array: element 0 holds a status
            // and element 1 holds a data array whose first object carries the ids. A null or
            // malformed string throws, and the catch below then skips the rest of this block.
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String res = preferences.getString("params", null);

            JSONArray jsonArray = new JSONArray(res);
            // The status must equal "SUCCESS" exactly, because the comparison is case sensitive.
            // Otherwise the ids keep their defaults of 0.
            boolean success =  jsonArray.getJSONObject(0).getString("status").equals("SUCCESS");
            if (success) {
                JSONObject jResponse1 =  jsonArray.getJSONObject(1);
                JSONArray dataArray = jResponse1.getJSONArray("data");
                JSONObject jResponse2 = dataArray.getJSONObject(0);

                orgId = jResponse2.getInt("orgId");
                insId = jResponse2.getInt("insId");
                ayrYear = jResponse2.getInt("ayrYear");
                // The student id sent to the fee requests is read from the "assetId1" key.
                stuId = jResponse2.getInt("assetId1");
                dscId = jResponse2.getInt("dscId");
                usrId = jResponse2.getInt("usrId");

            }
            Intent intent=getIntent();
            // The intent's year replaces the year just read from preferences, even on success. A
            // missing extra gives 0.
            ayrYear=intent.getIntExtra("ayrYear",0);
            SharedPreferences myInfo = getSharedPreferences("MyInfoNew", Context.MODE_PRIVATE);
            // A cached MyInfo response is preferred. Without one, util.getMyInfo is called right
            // here with the user id and year, before any task starts.
            if(myInfo.getString("response", null)!=null)
                resMyInfo = myInfo.getString("response", null);
            else
                resMyInfo=util.getMyInfo(usrId,ayrYear);

            // stdId comes only from this response and goes into the optional-fees and
            // separate-fees requests. If the status is not "SUCCESS", stdId and divId stay 0.
            if (resMyInfo != null) {
                jsonArray = new JSONArray(resMyInfo);
                boolean success1 = jsonArray.getJSONObject(0).getString("status").equals("SUCCESS");
                if (success1) {
                    JSONObject jResponse1 = jsonArray.getJSONObject(1);
                    JSONObject data = jResponse1.getJSONObject("data");
                    stdId = data.getInt("stdId");
                    divId = data.getInt("divId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request chain starts even if any of the parsing above failed, in which case the ids
        // it sends may still be 0.
        new LoadOptionalExtraCurricularFees().execute();
    }
    /**
     * Builds the "make payment for" choice from seperateFeesList, which LoadMakePaymentFor has
     * last filled with activity flags and limits. The resulting strings are what
     * FindStudentPaymentDetails sends.
     */
    public void showPaymentFor(View view) {
        // Each call clears the earlier choice, so a new submit rebuilds the id string and the
        // activity pairs from nothing.
        selectedAsfId="";
        selectedPaymentActivities="";
        isActivityFeePresent=false;
        ArrayList<MultiSelectModel> multiSelectList = new ArrayList<>();
        // With no fees loaded there is nothing to choose from, so a toast is shown and no dialog
        // opens.
        if(seperateFeesList.size()==0){
            Toast.makeText(context, "No payment option available.", Toast.LENGTH_LONG).show();
            return;
        }
        for (SeperateFees fees : seperateFeesList) {
            // Each fee appears under its asfId, so the selectedIds passed back to onSubmit are
            // asfIds.
            multiSelectList.add(new MultiSelectModel(fees.getAsfId(), fees.getAsfName()));
        }
        MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                .title("Make payment for") //setting title for dialog
                .titleSize(25)
                .positiveText("Done")
                .negativeText("Cancel")
                .multiSelectList(multiSelectList) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(final ArrayList<Integer> selectedIds, final ArrayList<String> selectedNames, String dataString) {
                        // One count dialog opens for each selected activity-based fee. With two
                        // such fees, two dialogs are stacked, and each adds its own pair when its
                        // OK is pressed.
                        for(final SeperateFees fees:seperateFeesList){
                            if(fees.isActivityBasedYn()) {
                                final int asfId=fees.getAsfId();
                                if(selectedIds.contains(asfId)) {
                                    isActivityFeePresent = true;
                                    final int maxActivities = fees.getMaxActivities();
                                    // Counts run from 1 to the fee's limit, so a limit of 3 gives
                                    // [1, 2, 3]. A limit of 0 or less leaves the list empty, and
                                    // the spinner then has no selected item.
                                    final ArrayList<Integer> numbers = new ArrayList<>(maxActivities);
                                    for (int i = 1; i <= maxActivities; i++) {
                                        numbers.add(i);
                                    }
                                    final Dialog dialog = new Dialog(context);
                                    dialog.setContentView(R.layout.dialog_select_no_of_activities_fee);
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    // The dialog cannot be closed by the back key, so only its
                                    // Cancel or OK button closes it.
                                    dialog.setCancelable(false);
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // The shared field now points to the newest dialog's spinner.
                                    // This is why OK looks up the spinner inside its own dialog
                                    // instead.
                                    paymentActivitiesSpinner = dialog.findViewById(R.id.paymentActivitiesSpinner);
                                    paymentActivitiesText = dialog.findViewById(R.id.paymentActivitiesText);
                                    Button btnCancel = dialog.findViewById(R.id.btnCancel);
                                    Button btnOk = dialog.findViewById(R.id.btnOk);
                                    paymentActivitiesText.setText("Please select no. of activities for : \n"+fees.getAsfName());
                                    ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<>(FindPayableFeesDetailsActivity.this, android.R.layout.simple_spinner_item, numbers);
                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    paymentActivitiesSpinner.setAdapter(arrayAdapter);
                                    paymentActivitiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            // Entries take the form "asfId-count". For example,
                                            // asfId 12 with 3 activities gives "12-3". A Spinner
                                            // reports its initial item once it is laid out, so
                                            // with no user action this holds the first count, 1.
                                            tempActivityDetail=asfId+"-"+numbers.get(position);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only the label goes back to the prompt text, which
                                            // the find button treats as no fee chosen. The id
                                            // string and the pairs are left as they are.
                                            btnMakePaymentFor.setText("");
                                            btnMakePaymentFor.setText("Select payment for..");
                                            dialog.dismiss();
                                        }
                                    });
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Every selected id is merged, not only this fee's id.
                                            // When stacked dialogs repeat the merge, the duplicate
                                            // check stops the same id and name from being added
                                            // twice.
                                            for (int i = 0; i < selectedIds.size(); i++) {
                                                if (selectedAsfId.equals("")) {
                                                    selectedAsfId = selectedIds.get(i) + "";
                                                    btnMakePaymentFor.setText(selectedNames.get(i));
                                                } else {
                                                    // Wrapping both sides in commas makes the check
                                                    // match whole ids only. With "3,12" already chosen,
                                                    // id 2 tests whether ",3,12," contains ",2,", which
                                                    // it does not, so 2 is added. A plain contains test
                                                    // on "3,12" would wrongly find "2" inside "12".
                                                    if (!("," + selectedAsfId + ",").contains("," + selectedIds.get(i) + ",")) {
                                                        selectedAsfId = selectedAsfId + "," + selectedIds.get(i);
                                                        btnMakePaymentFor.append("\n" + selectedNames.get(i));
                                                    }
                                                }
                                            }
                                            // The count is read from this dialog's own spinner,
                                            // so stacked dialogs do not share one another's count.
                                            Spinner countSpinner = dialog.findViewById(R.id.paymentActivitiesSpinner);
                                            tempActivityDetail = countSpinner.getSelectedItem() == null ? "" : asfId + "-" + countSpinner.getSelectedItem();
                                            // An empty count list gives no pair. A toast is shown,
                                            // but the dialog still closes and the ids merged above
                                            // are kept.
                                            if(tempActivityDetail.equals("")){
                                                Toast.makeText(context, "You need to select at least 1 activity.", Toast.LENGTH_SHORT).show();
                                            }else {
                                                // Pairs accumulate in the order the OK buttons are
                                                // pressed. For example, "12-3" followed by "15-2"
                                                // gives "12-3,15-2".
                                                if (selectedPaymentActivities.equals(""))
                                                    selectedPaymentActivities = tempActivityDetail;
                                                else
                                                    selectedPaymentActivities = selectedPaymentActivities + "," + tempActivityDetail;
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                        // When no chosen fee is activity based, no count dialog opens and the ids
                        // and names are merged straight away, using the same comma check as above.
                        if(!isActivityFeePresent){
                            for (int i = 0; i < selectedIds.size(); i++) {
                                if (selectedAsfId.equals("")) {
                                    selectedAsfId = selectedIds.get(i) + "";
                                    btnMakePaymentFor.setText(selectedNames.get(i));
                                } else {
                                    if(!("," + selectedAsfId + ",").contains("," + selectedIds.get(i) + ",")) {
                                        selectedAsfId = selectedAsfId + "," + selectedIds.get(i);
                                        btnMakePaymentFor.append("\n" + selectedNames.get(i));
                                    }
                                }
                            }
                        }
                    }

                    @Override public void onCancel() {
                    }
                });
        // The dialog is shown through the fragment manager under a fixed tag.
        multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog");
    }
    /**
     * First task of the chain. It fetches the optional extra-curricular fees and then either shows
     * the organisation 48 option dialog or starts LoadMakePaymentFor directly.
     */
    public class LoadOptionalExtraCurricularFees extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All four tasks share the progressDialog field. Each onPreExecute replaces it with a
            // new dialog, and the matching onPostExecute dismisses it first thing.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // If the call throws, response keeps whatever it held before, which is null on the
                // first run.
                response = util.getOptionalExtraCurricularFees(orgId, insId, dscId, ayrYear, stuId, stdId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                // A null response only closes the progress dialog. No error layout is shown and no
                // later task starts.
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // This response's status is compared with lowercase "success", while the other
                    // responses are compared with "SUCCESS". Any other status stops the chain
                    // here.
                    boolean success = jsonArray.getJSONObject(0).getString("status").equals("success");
                    if (success) {
                        JSONObject jResponse1 = jsonArray.getJSONObject(1);
                        JSONArray dataArray = jResponse1.getJSONArray("data");
                        // An empty list shows the error layout, but processing continues. The
                        // org-48 dialog or the next request is still started below, and a payable
                        // list found later shows the functions layout again.
                        if (dataArray.length() == 0) {
                            Toast.makeText(context, "Optional fees not found!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        }
                        // Only asfId and asfName are set on these entries. The activity flags and
                        // limits are filled in later when LoadMakePaymentFor rebuilds the list.
                        seperateFeesList = new ArrayList<SeperateFees>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            SeperateFees separateFees = new SeperateFees();

                            separateFees.setAsfId(object.getInt("asfId"));
                            separateFees.setAsfName(object.getString("asfName"));
                            seperateFeesList.add(separateFees);
                        }
                        if (seperateFeesList.size() == 0) {
                            Toast.makeText(context, "Optional Fees not found!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        }
                        // Organisation 48 first asks for food facility and performing arts options
                        if(orgId==48){
                            final Dialog selectOptionalFeesDialog = new Dialog(context);
                            // The dialog cannot be closed by the back key or by touching outside
                            // it, so the user must press OK with both options chosen or press
                            // Cancel, which leaves the screen.
                            selectOptionalFeesDialog.setCancelable(false);
                            selectOptionalFeesDialog.setCanceledOnTouchOutside(false);
                            selectOptionalFeesDialog.setContentView(R.layout.dialog_select_optional_fees);
                            Window window = selectOptionalFeesDialog.getWindow();
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            selectOptionalFeesDialog.show();

                            RadioGroup foodFacilityRadioGroup=selectOptionalFeesDialog.findViewById(R.id.selectFoodFacilityRadioGroup);
                            Spinner performingArtsSpinnerView=selectOptionalFeesDialog.findViewById(R.id.paymentSelectPerformingArtsFees);
                            Button btnCancelOptinalFees=selectOptionalFeesDialog.findViewById(R.id.btnCancel);
                            Button btnOkOptinalFees=selectOptionalFeesDialog.findViewById(R.id.btnOk);

                            foodFacilityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    // "Y" or "N" follows the checked button, and any other id
                                    // clears the choice so that OK refuses to continue.
                                    if(checkedId==R.id.foodFacilityYes)
                                        foodOptedYn="Y";
                                    else if(checkedId==R.id.foodFacilityNo)
                                        foodOptedYn="N";
                                    else
                                        foodOptedYn="";
                                }
                            });
                            // The spinner lists the optional fees just loaded. The fee chosen in
                            // it supplies performingArtsAsfId, which is passed to getSeperateFees.
                            ArrayAdapter<SeperateFees> performingArtsArray=new ArrayAdapter<>(FindPayableFeesDetailsActivity.this,android.R.layout.simple_spinner_item, seperateFeesList);
                            performingArtsArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            performingArtsSpinnerView.setAdapter(performingArtsArray);
                            performingArtsSpinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                    // The position indexes seperateFeesList directly, because the
                                    // adapter was built from that same list.
                                    performingArtsAsfId=seperateFeesList.get(position).getAsfId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            btnCancelOptinalFees.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectOptionalFeesDialog.dismiss();
                                    onBackPressed();
                                }
                            });
                            btnOkOptinalFees.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both choices are required before continuing.
                                    // performingArtsAsfId is 0 until the spinner reports a
                                    // selection, so a fee whose asfId is 0 would also be refused.
                                    if(foodOptedYn==null || foodOptedYn.equals("")){
                                        Toast.makeText(context, "Please select Food facility option.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if(performingArtsAsfId==0){
                                        Toast.makeText(context, "Please select Performing arts fees.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    selectOptionalFeesDialog.dismiss();
                                    // The dialog is dismissed before the next request starts, so
                                    // the next progress dialog is not shown on top of it.
                                    new LoadMakePaymentFor().execute(null,null);
                                }
                            });
                        }else{
                            // Other organisations skip the options: food is sent as "N" and the
                            // performing-arts id as -1.
                            foodOptedYn="N";
                            performingArtsAsfId=-1;
                            new LoadMakePaymentFor().execute(null,null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Second task. It fetches the separate fees using the food and performing-arts choices,
     * rebuilds the fee list with activity data, opens the payment-part dialog and starts
     * LoadPaymentParts.
     */
    public class LoadMakePaymentFor extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The two option values come either from the organisation 48 dialog or from the
                // defaults set for other organisations.
                resSeparateFees = util.getSeperateFees(orgId, insId, dscId, ayrYear, stuId,stdId,foodOptedYn,performingArtsAsfId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                if (resSeparateFees != null) {
                    seperateFeesList.clear();
                    JSONArray jsonArray = new JSONArray(resSeparateFees);
                    boolean success = jsonArray.getJSONObject(0).getString("status").equals("SUCCESS");
                    if (success) {
                        JSONObject jResponse1 = jsonArray.getJSONObject(1);
                        JSONArray dataArray = jResponse1.getJSONArray("data");
                        if (dataArray.length() == 0) {
                            Toast.makeText(context, "Separate Fees not defined!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        }
                        seperateFeesList = new ArrayList<SeperateFees>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            SeperateFees separateFees = new SeperateFees();

                            separateFees.setAsfId(object.getInt("asfId"));
                            separateFees.setAsfName(object.getString("asfName"));
                            // Only the exact string "N" marks a fee as not activity based. Any
                            // other value, such as "Y" or "", marks it as activity based.
                            if(object.getString("activityBasedYn").equals("N"))
                                separateFees.setActivityBasedYn(false);
                            else
                                separateFees.setActivityBasedYn(true);
                            // maxActivities sets the highest count offered in that fee's count
                            // dialog in showPaymentFor.
                            separateFees.setMaxActivities(object.getInt("maxActivities"));

                            seperateFeesList.add(separateFees);
                        }
                        // With no fees to pay, the error layout stays visible, no payment-part
                        // dialog opens and the chain ends here.
                        if (seperateFeesList.size() == 0) {
                            Toast.makeText(context, "Separate Fees not defined!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        } else {
                            // This dialog holds the part spinner and the "make payment for"
                            // button. Their views are stored in fields so that LoadPaymentParts
                            // and showPaymentFor can reach them. It cannot be closed by the back
                            // key or by touching outside it.
                            final Dialog dialog = new Dialog(context);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setContentView(R.layout.dialog_select_payment_part_selection);
                            Window window = dialog.getWindow();
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();

                            spinnPaymentPart = dialog.findViewById(R.id.spinnPaymentPart);
                            btnMakePaymentFor = dialog.findViewById(R.id.btnMakePaymentFor);
                            btnFindPayableDetails = dialog.findViewById(R.id.btnFindPayableDetails);


                            Button btnCancel;
                            btnCancel = dialog.findViewById(R.id.btnCancel);

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            });
                            btnFindPayableDetails.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both the part and the fees must be chosen. partId must have
                                    // left -1, and the button label must no longer contain the
                                    // prompt, which showPaymentFor replaces with the chosen fee
                                    // names.
                                    if (partId != -1 && !btnMakePaymentFor.getText().toString().contains("Select payment for")) {
                                        dialog.dismiss();
                                        new FindStudentPaymentDetails().execute(null, null);
                                    } else if (partId == -1) {
                                        Toast.makeText(context, "Please select payment part!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "Please select make payment for!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // btnMakePayment is found in the activity layout, not in the dialog.
                            // It sends the chosen part, the comma-separated fee ids and the year
                            // to the student details screen.
                            btnMakePayment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(FindPayableFeesDetailsActivity.this, ViewOrEditStudentDetailsActivity.class);
                                    i.putExtra("partId", partId);
                                    i.putExtra("asfId", selectedAsfId);
                                    i.putExtra("ayrYear",ayrYear);
                                    startActivity(i);
                                }
                            });

                            // Parts are loaded only after the dialog is shown and spinnPaymentPart
                            // has been assigned, because LoadPaymentParts puts its adapter on that
                            // spinner.
                            new LoadPaymentParts().execute();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Third task. It fetches the payment parts that apply to the student, fills the part spinner
     * in the open dialog and keeps partId in step with the user's choice.
     */
    public class LoadPaymentParts extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Unlike the fee requests, this one sends no standard id.
                resPaymentParts = util.getApplicablePart(orgId, insId, dscId, ayrYear, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                if (resPaymentParts != null) {
                    JSONArray jsonArray = new JSONArray(resPaymentParts);
                    JSONObject jObject = jsonArray.getJSONObject(0);
                    String status = jObject.getString("status");
                    // The status object must carry a "part" value. Without it, getInt throws, the
                    // catch skips the rest, and the spinner gets no parts.
                    int part = jObject.getInt("part");
                    boolean success = status.equals("SUCCESS");
                    if (success) {
                        JSONObject jResponse1 = jsonArray.getJSONObject(1);
                        JSONArray dataArray = jResponse1.getJSONArray("data");

                        if (dataArray.length() == 0) {
                            Toast.makeText(context, "Payment part not defined!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        }
                        paymentPartList = new ArrayList<PaymentPart>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            PaymentPart paymentPartObject = new PaymentPart();

                            paymentPartObject.setPartLabel(object.getString("partLabel"));
                            // The server's "partValue" becomes the partId that is sent with the
                            // payable-fees request.
                            paymentPartObject.setPartId(object.getInt("partValue"));
                            paymentPartList.add(paymentPartObject);
                        }

                        if (paymentPartList.size() == 0) {
                            Toast.makeText(context, "Payment part not defined!", Toast.LENGTH_SHORT).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);
                        }
                        // ArrayAdapter shows each PaymentPart through its toString.
                        ArrayAdapter<PaymentPart> arrayAdapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, paymentPartList);
                        spinnPaymentPart.setAdapter(arrayAdapter);
                        // Preselect the part suggested by the server
                        int i = 0;
                        // The index of the matching part is selected. For parts with ids [1, 2, 3]
                        // and a suggested part of 2, index 1 is selected. With no match the
                        // spinner keeps its first item, and with several matches the last one
                        // wins.
                        for (PaymentPart p : paymentPartList) {
                            if (p.getPartId() == part)
                                spinnPaymentPart.setSelection(i);
                            i++;
                        }
                        spinnPaymentPart.setEnabled(true);

                        // partId changes only through this listener. It is -1 until the spinner
                        // first reports a selection, and afterwards it follows each change the
                        // user makes.
                        spinnPaymentPart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                partId=paymentPartList.get(position).getPartId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fourth task, started by the find button. It asks for the payable amounts for the chosen part
     * and fees and shows either the fee rows with their total or the error layout.
     */
    private class FindStudentPaymentDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The fee id string and the activity pairs are sent exactly as showPaymentFor
                // built them, and an empty pair string is sent when no activity fee was chosen.
                resPayableFees = util.FindPayableFees(orgId, insId, dscId, ayrYear, stuId,partId,selectedAsfId,selectedPaymentActivities);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                if (resPayableFees != null) {
                    JSONArray jsonArray = new JSONArray(resPayableFees);
                    JSONObject jObject = jsonArray.getJSONObject(0);
                    boolean success = jObject.getString("status").equals("SUCCESS");
                    if (success) {
                        // The amount is read as an int and turned into text, so 1500 is shown as
                        // "Total payable amount : ₹1500".
                        payableAmount = jObject.getInt("payableAmount") + "";
                        textTotalPayableFees.setText("Total payable amount : ₹" + payableAmount);
                        // A zero total shows the error layout, and the detail rows are not read at
                        // all.
                        if (payableAmount.equals("0")) {
                            Toast.makeText(context, "Your payable amount is 0 for selected part!!", Toast.LENGTH_LONG).show();
                            layError.setVisibility(View.VISIBLE);
                            layFunctions.setVisibility(View.GONE);

                        } else {
                            JSONObject jResponse1 = jsonArray.getJSONObject(1);
                            JSONArray dataArray = jResponse1.getJSONArray("data");

                            payableFeesDetailsArrayList = new ArrayList<PayableFeesDetails>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                PayableFeesDetails payableFeesDetailsObject = new PayableFeesDetails();

                                // Each row's amounts are kept as the strings the server returns,
                                // and the row adapter then receives them as they are.
                                payableFeesDetailsObject.setCurPayment(object.getString("curPayment"));
                                payableFeesDetailsObject.setFeeName(object.getString("feeName"));
                                payableFeesDetailsObject.setPaidTillDate(object.getString("paidTillDate"));
                                payableFeesDetailsObject.setPending(object.getString("pending"));
                                payableFeesDetailsObject.setTotalApplicable(object.getString("totalApplicable"));
                                payableFeesDetailsObject.setWaived(object.getString("waived"));
                                payableFeesDetailsArrayList.add(payableFeesDetailsObject);
                            }
                            // A nonzero total with no rows still shows the error layout.
                            if (payableFeesDetailsArrayList.size() == 0) {
                                layError.setVisibility(View.VISIBLE);
                                layFunctions.setVisibility(View.GONE);

                            } else {
                                PayableFeesDetailsRecyAdapter payableFeesDetailsRecyAdapter = new PayableFeesDetailsRecyAdapter(payableFeesDetailsArrayList, context);
                                payableFeeRecyView.setAdapter(payableFeesDetailsRecyAdapter);
                                // Showing the functions layout again reverses any error state left
                                // by an earlier empty result in this chain.
                                layError.setVisibility(View.GONE);
                                layFunctions.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any status other than "SUCCESS" shows the error layout.
                        layError.setVisibility(View.VISIBLE);
                        layFunctions.setVisibility(View.GONE);

                    }
                } else {
                    // A failed or missing response also shows the error layout, unlike the earlier
                    // tasks, which leave the screen as it was when their response is null.
                    layError.setVisibility(View.VISIBLE);
                    layFunctions.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
