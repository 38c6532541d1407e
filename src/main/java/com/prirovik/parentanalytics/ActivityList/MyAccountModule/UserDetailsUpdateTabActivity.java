/*
 * Lets the user edit contact details and upload the pupil's expected documents, on two tabs of a
 * ViewPager. onCreate parses the profile extra and builds the pager; the first tab receives the
 * profile, and the second loads the document list itself. The document tab stores each adapter it
 * builds in the activity's userDocumentsRecyAdapter field. It does so because the file picker
 * started from that adapter returns to the activity's onActivityResult, which reads the file and
 * passes it back to the same adapter. The upload button sends the files collected in the adapter's
 * static list, then reloads the list.
 */
package com.prirovik.parentanalytics.ActivityList.MyAccountModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.UserDocumentsRecyAdapter;
import com.prirovik.parentanalytics.pojo.UserDocument;
import com.prirovik.parentanalytics.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opened from MyInfoActivity with the profile as JSON text in the "studentProfileData" extra. Two
 * tabs: the contact details form and the pupil's expected documents, where a file can be picked
 * for each document and all picked files uploaded.
 */
public class UserDetailsUpdateTabActivity extends AppCompatActivity {

    /**
     * Null when the extra is missing or not valid JSON; it is passed on unchanged to the contact
     * tab.
     */
    private JSONObject studentProfileData;
    /**
     * Set by the document tab after each load. It is null until the first load finishes, and files
     * picked before then are ignored.
     */
    private UserDocumentsRecyAdapter userDocumentsRecyAdapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details_update_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Update Details");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        try {
            // A missing extra or text that isn't valid JSON throws and is caught, leaving the
            // field null.
            studentProfileData = new JSONObject(getIntent().getStringExtra("studentProfileData"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewPager viewPager = findViewById(R.id.updateViewPager);
        viewPager.setAdapter(new UpdatePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.updateTabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    public class UpdatePagerAdapter extends FragmentPagerAdapter {
        UpdatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Two tabs, matching the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a tab's fragment is first needed; later
            // visits reuse the fragment it kept.
            if (position == 0)
                return new UpdateContactDetailsFragment(studentProfileData);
            return new UserDocumentsFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Contact Details" : "Documents";
        }
    }

    /**
     * The picker started by UserDocumentsRecyAdapter returns here. The file's bytes are handed to
     * the adapter as comma-separated signed decimals, the same form the server sends documents in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly unless all of these hold: this is the picker's request, the user chose a
        // file, and an adapter exists to receive it.
        if (requestCode != UserDocumentsRecyAdapter.PICK_PDF_REQUEST || resultCode != RESULT_OK
                || data == null || data.getData() == null || userDocumentsRecyAdapter == null) {
            return;
        }
        try {
            Uri uri = data.getData();
            InputStream inputStream = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Copies the stream in 8 KB chunks until read returns -1, so the whole file is held in
            // memory.
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, n);
            }
            inputStream.close();
            StringBuilder byteStr = new StringBuilder();
            // Java bytes are signed, so each one is written as a decimal from -128 to 127. For
            // example, the bytes 0x25 and 0xC8 give "37,-56"; commas go only between values.
            for (byte b : outputStream.toByteArray()) {
                if (byteStr.length() > 0)
                    byteStr.append(",");
                byteStr.append(b);
            }

            // The fallback name, used if the provider can't supply a display name.
            String fileName = uri.getLastPathSegment();
            // A null cursor makes the column lookup throw, which the inner catch absorbs. A
            // missing column (index -1) or an empty cursor also keeps the fallback name.
            // try-with-resources closes the cursor.
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.moveToFirst())
                    fileName = cursor.getString(nameIndex);
            } catch (Exception e) {
                // No provider answers for this uri: its last path segment stays the name.
            }
            // The provider's MIME type is preferred. The intent's type is used when the provider
            // reports none, and it may itself be null.
            String contentType = getContentResolver().getType(uri);
            if (contentType == null)
                contentType = data.getType();

            // uri.getPath() is the path part of the content uri, not necessarily a path in the
            // file system.
            userDocumentsRecyAdapter.setSelectedFile(byteStr.toString(), uri.getPath(), contentType, fileName);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to read the selected file!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The pupil's expected documents with an upload button for the files picked in the list.
     */
    public static class UserDocumentsFragment extends Fragment {

        private Context context;
        private RecyclerView userDocumentsRecyView;
        private TextView txtNoDocuments;
        private ProgressDialog progressDialog;
        /**
         * Read from the stored login reply each time the view is created; they stay 0 if it can't
         * be read.
         */
        private int orgId, insId, dscId, ayr, stuId;
        private String response;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_user_documents, container, false);
            context = getActivity();
            userDocumentsRecyView = view.findViewById(R.id.userDocumentsRecyView);
            userDocumentsRecyView.setLayoutManager(new LinearLayoutManager(context));
            txtNoDocuments = view.findViewById(R.id.txtNoDocuments);
            Button btnUploadDocuments = view.findViewById(R.id.btnUploadDocuments);

            try {
                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                JSONArray jsonArray = new JSONArray(sp.getString("params", null));
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = jsonObject.getInt("orgId");
                    insId = jsonObject.getInt("insId");
                    dscId = jsonObject.getInt("dscId");
                    ayr = jsonObject.getInt("ayrYear");
                    stuId = jsonObject.getInt("assetId1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The picked files are held in a static list on UserDocumentsRecyAdapter. A null or
            // empty list means nothing is picked, and no request is made.
            btnUploadDocuments.setOnClickListener(v -> {
                if (UserDocumentsRecyAdapter.documentDetailsArrayList == null
                        || UserDocumentsRecyAdapter.documentDetailsArrayList.size() == 0) {
                    Toast.makeText(context, "Please select a file to upload!", Toast.LENGTH_SHORT).show();
                } else {
                    new UploadDocuments().execute();
                }
            });

            // Loaded every time the fragment's view is created, so returning to this tab after its
            // view was torn down reloads the list.
            new LoadDocuments().execute();
            return view;
        }

        public class LoadDocuments extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    response = new Util().getStuExpectedDocuments(orgId, insId, stuId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so that a failed fetch is parsed as no reply rather than as the
                    // previous one.
                    response = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.dismiss();
                ArrayList<UserDocument> documents = new ArrayList<>();
                try {
                    // A null reply throws here and is caught, so the list comes out empty and the
                    // no-documents text shows.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            // Each record must carry all six fields. A missing one throws and ends
                            // parsing, and the documents read before it are kept.
                            documents.add(new UserDocument(jsonObject.getInt("exdId"),
                                    jsonObject.getString("sduFileName"),
                                    jsonObject.getString("sduContentType"),
                                    jsonObject.getString("sduImageStr"),
                                    jsonObject.getString("sduDescription"),
                                    jsonObject.getString("sduDocType")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtNoDocuments.setVisibility(documents.size() == 0 ? View.VISIBLE : View.GONE);
                UserDocumentsRecyAdapter adapter = new UserDocumentsRecyAdapter(getActivity(), documents);
                ((UserDetailsUpdateTabActivity) getActivity()).userDocumentsRecyAdapter = adapter;
                userDocumentsRecyView.setAdapter(adapter);
            }
        }

        public class UploadDocuments extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Uploading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                // The pupil id is sent as a string here, while the other ids are sent as ints.
                return new Util().expectedDocumentUploadServlet(orgId, insId, dscId, ayr, "" + stuId);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                try {
                    // A null or malformed result throws, so it falls through to the failure toast
                    // just like a non-SUCCESS status.
                    if (new JSONArray(result).getJSONObject(0).getString("status").equals("SUCCESS")) {
                        Toast.makeText(context, "Documents uploaded successfully!", Toast.LENGTH_SHORT).show();
                        // Reloading builds a fresh adapter and hands it to the activity, so the
                        // list shows the server's state after the upload.
                        new LoadDocuments().execute();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "Unable to upload the documents!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
