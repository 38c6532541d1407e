/*
 * Lets a user view and edit nine contact fields of a student profile (emergency, two parent and
 * one guardian mobile numbers, two parent and one guardian email, temporary and permanent
 * address), then sends only the changed ones to the server. The profile comes from the JSONObject
 * given to the constructor or, after recreation, from the fragment arguments. The organisation,
 * institution, student and user ids are read from a "params" JSON array in the "user" shared
 * preferences. On a tap of the floating button, the input is compared with the old...Value
 * baselines and validated, and the new...Value fields are filled. A SaveContactDetails task then
 * sends them through Util.updateContactDetails and, on a SUCCESS reply, makes the on-screen text
 * the new baseline.
 */
package com.prirovik.parentanalytics.ActivityList.MyAccountModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.util.Util;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateContactDetailsFragment extends Fragment {
    /**
     * Created in onCreateView and used by SaveContactDetails.doInBackground to send the update.
     */
    private Util util;
    /**
     * The hosting Activity, set in onCreateView; preferences, alerts and the progress dialog all
     * use it, so none of them work before onCreateView has run.
     */
    private Context context;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute; it is a single shared field, so each
     * new task replaces the reference.
     */
    private ProgressDialog progressDialog;
    FloatingActionButton updateButton;
    EditText emergencyMobileNumber, registeredMobileNumber1, registeredMobileNumber2,
             guardianMobile, email1, email2, guardianEmail, viewMyTempAddress, viewMyPermAddress;
    /**
     * Taken from the stored login params in onCreateView and sent with every update; they stay 0
     * when the params cannot be parsed or their status is not SUCCESS.
     */
    int orgId, insId, stuId, usrId;
    /**
     * Baselines for change detection: filled from the profile in onCreateView and overwritten with
     * the on-screen text after a successful save. If a profile key is missing, getString throws
     * and the baselines after it stay "".
     */
    String oldEmergencyMobileNumberValue="", oldRegMobile1Value="", oldRegMobile2Value="", oldGuardianMobileNumberValue="", oldEmail1Value="",
            oldEmail2Value="", oldGuardianEmailValue="", oldTempAddressValue="", oldPermAddressValue="";
    /**
     * Filled by the click handler just before a save and read by doInBackground; "" marks a field
     * as unchanged for that request.
     */
    String newEmergencyMobileNumberValue="", newRegMobile1Value="", newRegMobile2Value="",
            newGuardianMobileNumberValue="", newEmail1Value="",newEmail2Value="", newGuardianEmailValue="",
            newTempAddressValue="", newPermAddressValue="";
    /**
     * When the system recreates this fragment it calls the no-argument constructor, so jsonObject
     * is null; the profile is therefore kept in the arguments too, which onCreateView reads then.
     */
    public UpdateContactDetailsFragment(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
        Bundle arguments = new Bundle();
        // String.valueOf turns the profile into its JSON text, which onCreateView parses back with
        // new JSONObject when jsonObject is null.
        arguments.putString("studentProfileData", String.valueOf(jsonObject));
        setArguments(arguments);
    }
    public UpdateContactDetailsFragment() {
    }
    /**
     * Null when the fragment was created through the no-argument constructor, until onCreateView
     * rebuilds it from the arguments.
     */
    JSONObject jsonObject;
    /**
     * params holds the raw preference string; response holds the server reply, written by
     * doInBackground on a worker thread and read by onPostExecute.
     */
    String params, response;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_contact_details, container, false);
        context = getActivity();
        util = new Util();
        try {
            // Any exception while reading or parsing is caught below, which leaves all four ids at
            // 0.
            SharedPreferences loginPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = loginPreferences.getString("params", null);
            JSONArray jsonArray = new JSONArray(params);
            // Element 0 must carry the status and element 1 a "data" array whose first object
            // holds the ids; the student id is read from the key "assetId1".
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                 orgId = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("orgId");
                 insId = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("insId");
                stuId = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("assetId1");
                usrId = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("usrId");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        TextView noteForChangingOtherDetails = view.findViewById(R.id.noteForChangingOtherDetails);
        // The note is kept only when orgId is 48; any other value, including 0 when the ids failed
        // to load, hides it.
        if (orgId != 48)
        {
            noteForChangingOtherDetails.setVisibility(View.GONE);
        }
        try {
            updateButton = view.findViewById(R.id.updateButton);
            // The lambda reads the EditText fields at click time, so they can still be assigned
            // after the listener is set, below.
            updateButton.setOnClickListener(view1 -> {
                // Compares against the values loaded from jsonObject or last saved; if nothing
                // differs, no request is sent.
                if (emergencyMobileNumber.getText().toString().equals(oldEmergencyMobileNumberValue) && registeredMobileNumber1.getText().toString().equals(oldRegMobile1Value) && registeredMobileNumber2.getText().toString().equals(oldRegMobile2Value)
                && guardianMobile.getText().toString().equals(oldGuardianMobileNumberValue) && email1.getText().toString().equals(oldEmail1Value) && email2.getText().toString().equals(oldEmail2Value)
                        && guardianEmail.getText().toString().equals(oldGuardianEmailValue) && viewMyTempAddress.getText().toString().equals(oldTempAddressValue) &&
                        viewMyPermAddress.getText().toString().equals(oldPermAddressValue))
                {
                    createAlertBox("No change detected.");
                }
                else if (!isMobileNumberValid(emergencyMobileNumber.getText().toString()) && !emergencyMobileNumber.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid 10 digit \n'Emergency Mobile Number'");
                }
                else if (emergencyMobileNumber.getText().toString().equals(""))
                {
                    createAlertBox("'Emergency Mobile Number' is a mandatory field. \nYou cannot leave it empty.");
                }
                else if (!isMobileNumberValid(registeredMobileNumber1.getText().toString()) && !registeredMobileNumber1.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid 10 digit \n'Parent's Mobile Number 1'");
                }
                else if (registeredMobileNumber1.getText().toString().equals(""))
                {
                    createAlertBox("'Parent's Mobile Number 1' is a mandatory field. \nYou cannot leave it empty.");
                }
                else if (!isMobileNumberValid(registeredMobileNumber2.getText().toString()) && !registeredMobileNumber2.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid 10 digit \n'Parent's Mobile Number 2'");
                }
                else if (registeredMobileNumber2.getText().toString().equals(""))
                {
                    createAlertBox("'Parent's Mobile Number 2' is a mandatory field. \nYou cannot leave it empty.");
                }
                else if (!isMobileNumberValid(guardianMobile.getText().toString()) && !guardianMobile.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid 10 digit \n'Guardian's Mobile Number'");
                }
                else if (!isEmailValid(email1.getText().toString()) && !email1.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid \n'Parent's Email 1'");
                }
                else if (email1.getText().toString().equals(""))
                {
                    createAlertBox("'Parent's Email 1' is a mandatory field. \nYou cannot leave it empty.");
                }
                else if (!isEmailValid(email2.getText().toString()) && !email2.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid \n'Parent's Email 2'");
                }
                else if (email2.getText().toString().equals(""))
                {
                    createAlertBox("'Parent's Email 2' is a mandatory field. \nYou cannot leave it empty.");
                }
                else if (!isEmailValid(guardianEmail.getText().toString()) && !guardianEmail.getText().toString().equals(""))
                {
                    createAlertBox("Please enter valid \n'Guardian's Email'");
                }
                else
                {
                    // Set to 1 for every field that differs from its loaded or last saved value.
                    // Only those fields get their new...Value set; fields left unchanged send "".
                    newEmergencyMobileNumberValue = newRegMobile1Value = newRegMobile2Value = newGuardianMobileNumberValue = newEmail1Value =
                            newEmail2Value = newGuardianEmailValue = newTempAddressValue = newPermAddressValue = "";
                    int fieldChanged = 0;
                    // Comparison is exact string equality, so a trailing space or a different
                    // letter case counts as a change. If only email2 was edited, only
                    // newEmail2Value becomes non-empty.
                    if (!emergencyMobileNumber.getText().toString().equals(oldEmergencyMobileNumberValue))
                    {
                        newEmergencyMobileNumberValue = emergencyMobileNumber.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!registeredMobileNumber1.getText().toString().equals(oldRegMobile1Value))
                    {
                        newRegMobile1Value = registeredMobileNumber1.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!registeredMobileNumber2.getText().toString().equals(oldRegMobile2Value))
                    {
                        newRegMobile2Value = registeredMobileNumber2.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!guardianMobile.getText().toString().equals(oldGuardianMobileNumberValue))
                    {
                        newGuardianMobileNumberValue = guardianMobile.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!email1.getText().toString().equals(oldEmail1Value))
                    {
                        newEmail1Value = email1.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!email2.getText().toString().equals(oldEmail2Value))
                    {
                        newEmail2Value = email2.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!guardianEmail.getText().toString().equals(oldGuardianEmailValue))
                    {
                        newGuardianEmailValue = guardianEmail.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!viewMyTempAddress.getText().toString().equals(oldTempAddressValue))
                    {
                        newTempAddressValue = viewMyTempAddress.getText().toString();
                        fieldChanged = 1;
                    }
                    if (!viewMyPermAddress.getText().toString().equals(oldPermAddressValue))
                    {
                        newPermAddressValue = viewMyPermAddress.getText().toString();
                        fieldChanged = 1;
                    }
                    if (fieldChanged == 1)
                        saveDetails();
                }
                });
            // These lookups must come before the profile loading below, which writes into the same
            // fields.
            emergencyMobileNumber = view.findViewById(R.id.viewMyEmergencyMobileNumber);
            registeredMobileNumber1 = view.findViewById(R.id.viewMyRegisteredMobileNumber1);
            registeredMobileNumber2 = view.findViewById(R.id.viewMyRegisteredMobileNumber2);
            guardianMobile = view.findViewById(R.id.viewMyGuardianMobile);
            email1 = view.findViewById(R.id.viewMyEmail1);
            email2 = view.findViewById(R.id.viewMyEmail2);
            guardianEmail = view.findViewById(R.id.viewMyGuardianEmail);
            viewMyTempAddress = view.findViewById(R.id.viewMyTempAddress);
            viewMyPermAddress = view.findViewById(R.id.viewMyPermAddress);
            // If no arguments were set, getArguments() returns null and the call throws. The catch
            // below then leaves every field blank with "" baselines.
            if (jsonObject == null)
                jsonObject = new JSONObject(getArguments().getString("studentProfileData"));
            // Each key must be present: getString throws JSONException on a missing key, which
            // skips loading the fields after it.
            oldEmergencyMobileNumberValue = jsonObject.getString("emergencyMobile");
            if (!oldEmergencyMobileNumberValue.equals(""))
                emergencyMobileNumber.setText(""+oldEmergencyMobileNumberValue);
            else
                emergencyMobileNumber.setText("");
            oldRegMobile1Value = jsonObject.getString("regMobilePar");
            if (!oldRegMobile1Value.equals(""))
                registeredMobileNumber1.setText(""+oldRegMobile1Value);
            else
                registeredMobileNumber1.setText("");
            oldRegMobile2Value = jsonObject.getString("regMobilePar2");
            if (!oldRegMobile2Value.equals(""))
                registeredMobileNumber2.setText(""+oldRegMobile2Value);
            else
                registeredMobileNumber2.setText("");
            oldGuardianMobileNumberValue = jsonObject.getString("guardianMobile");
            if (!oldGuardianMobileNumberValue.equals(""))
                guardianMobile.setText(""+oldGuardianMobileNumberValue);
            else
                guardianMobile.setText("");
            oldEmail1Value = jsonObject.getString("regEmailPar");
            if (!oldEmail1Value.equals(""))
                email1.setText(""+oldEmail1Value);
            else
                email1.setText("");
            oldEmail2Value = jsonObject.getString("regEmailPar2");
            if (!oldEmail2Value.equals(""))
                email2.setText(""+oldEmail2Value);
            else
                email2.setText("");
            oldGuardianEmailValue = jsonObject.getString("guardianEmail");
            if (!oldGuardianEmailValue.equals(""))
                guardianEmail.setText(""+oldGuardianEmailValue);
            else
                guardianEmail.setText("");
            oldTempAddressValue = jsonObject.getString("tempAddr");
            if (!oldTempAddressValue.equals(""))
                viewMyTempAddress.setText(""+oldTempAddressValue);
            else
                viewMyTempAddress.setText("");
            oldPermAddressValue = jsonObject.getString("permAddr");
            if (!oldPermAddressValue.equals(""))
                viewMyPermAddress.setText(""+oldPermAddressValue);
            else
                viewMyPermAddress.setText("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Shows a modal message that back and outside taps cannot dismiss; the OK button only closes
     * it. It uses context, so it works only after onCreateView has set that field.
     */
    public void createAlertBox(String message) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(context);

        alertBox.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                });

        AlertDialog alert = alertBox.create();
        alert.show();
    }
    public boolean isMobileNumberValid(String mobileNo) {
        // The length is tested before the digit pattern. "9876543210" passes; "+919876543210" (13
        // characters) and "98765 4321" (10 characters with a space) both fail.
        return mobileNo.length() == 10 && mobileNo.matches("[0-9]+");
    }
    public boolean isEmailValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }
    public void saveDetails()
    {
        // An exception while starting the task is only printed; the user sees no alert in that
        // case.
        try {
            saveContactDetailsExecute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void saveContactDetailsExecute()
    {
        // A new task object is made for each save, since a single AsyncTask instance can be
        // executed only once.
        new SaveContactDetails().execute();
    }
    /**
     * Inner class that reads and writes the fragment's fields. onPreExecute and onPostExecute run
     * on the main thread around doInBackground, which runs on a worker thread.
     */
    public class SaveContactDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner covers the screen and blocks further taps until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // response is null when the request threw or returned nothing, which is told as
                // a failure too.
                if (response != null) {
                    // The reply must be a JSON array whose first element has a "status"; text that
                    // does not parse that way throws into the catch below, so the spinner is gone
                    // but no alert appears.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                    {
                        // What was saved is what later changes are compared with.
                        oldEmergencyMobileNumberValue = emergencyMobileNumber.getText().toString();
                        oldRegMobile1Value = registeredMobileNumber1.getText().toString();
                        oldRegMobile2Value = registeredMobileNumber2.getText().toString();
                        oldGuardianMobileNumberValue = guardianMobile.getText().toString();
                        oldEmail1Value = email1.getText().toString();
                        oldEmail2Value = email2.getText().toString();
                        oldGuardianEmailValue = guardianEmail.getText().toString();
                        oldTempAddressValue = viewMyTempAddress.getText().toString();
                        oldPermAddressValue = viewMyPermAddress.getText().toString();
                        createAlertBox("Details Saved Successfully!");
                    }
                    else
                    {
                        // Any status other than SUCCESS is reported with the same generic message,
                        // and the baselines are left unchanged, so the same edits can be sent
                        // again.
                        createAlertBox("Something went wrong!");
                    }
                }
                else
                {
                    createAlertBox("Something went wrong!");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the main thread. The result is passed back through the response field
                // rather than the return value, so onPostExecute reads response; it is cleared
                // first so that a call that throws leaves null, not an earlier reply.
                response = null;
                // The ids read from preferences go first. The nine values follow in order:
                // emergency mobile, parent mobiles 1 and 2, guardian mobile, parent emails 1 and
                // 2, guardian email, temporary and permanent address.
                response = util.updateContactDetails(orgId, insId, stuId, usrId, newEmergencyMobileNumberValue, newRegMobile1Value, newRegMobile2Value,
                        newGuardianMobileNumberValue, newEmail1Value, newEmail2Value, newGuardianEmailValue, newTempAddressValue, newPermAddressValue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The return value is not used, so onPostExecute always receives null in s and relies
            // on the response field instead.
            return null;
        }
    }
}
