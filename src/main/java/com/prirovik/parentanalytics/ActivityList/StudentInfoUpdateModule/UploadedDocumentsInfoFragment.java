/*
 * Fragment listing the pupil's expected documents. On view creation it reads the organisation,
 * institute and pupil ids from the stored "user" login response. It then starts LoadDocuments,
 * which fetches the list through Util off the main thread and builds UserDocument rows for a
 * RecyclerView on the main thread. The row adapter is subclassed only to hide each row's upload
 * control, and a "no documents" label appears when the list is empty.
 */
package com.prirovik.parentanalytics.ActivityList.StudentInfoUpdateModule;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.UserDocumentsRecyAdapter;
import com.prirovik.parentanalytics.pojo.UserDocument;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the documents the school expects from the pupil, with the file uploaded for each, to view
 * but not to replace.
 */
public class UploadedDocumentsInfoFragment extends Fragment {
    private Context context;
    private RecyclerView documentsRecyView;
    private TextView txtNoDocuments;
    /**
     * These stay 0 if the stored login response is missing or malformed; stuId is read from the
     * "assetId1" field.
     */
    private int orgId, insId, stuId;

    public UploadedDocumentsInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uploaded_documents_info, container, false);
        // The host activity, later also passed to the row adapter.
        context = getActivity();
        documentsRecyView = view.findViewById(R.id.documentsRecyView);
        documentsRecyView.setLayoutManager(new LinearLayoutManager(context));
        txtNoDocuments = view.findViewById(R.id.txtNoDocuments);
        try {
            JSONArray jsonArray = new JSONArray(context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("params", null));
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                stuId = jsonObject.getInt("assetId1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No progress dialog; the list stays empty until the task finishes.
        new LoadDocuments().execute();
        return view;
    }

    public class LoadDocuments extends AsyncTask<String, String, String> {
        /**
         * Raw response for this task instance; null if the request threw.
         */
        private String response;

        @Override
        protected String doInBackground(String... strings) {
            try {
                response = new Util().getStuExpectedDocuments(orgId, insId, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Built fresh on each run, so a failed or non-success response leaves it empty and
            // shows the "no documents" label.
            ArrayList<UserDocument> documents = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        // A row missing any of the six fields throws and ends the loop; rows
                        // parsed before it are still shown.
                        documents.add(new UserDocument(obj.getInt("exdId"), obj.getString("sduFileName"),
                                obj.getString("sduContentType"), obj.getString("sduImageStr"),
                                obj.getString("sduDescription"), obj.getString("sduDocType")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fragment may be detached by the time the request returns; then nothing is
            // updated.
            if (getActivity() == null) {
                return;
            }
            txtNoDocuments.setVisibility(documents.size() == 0 ? View.VISIBLE : View.GONE);
            documentsRecyView.setAdapter(new UserDocumentsRecyAdapter(context, documents) {
                @Override
                public void onBindViewHolder(UserDocumentsRecyAdapter.MyViewHolder holder, int listPosition) {
                    // The hide runs after the base binding on every bind, so a recycled row cannot
                    // show the button again.
                    super.onBindViewHolder(holder, listPosition);
                    // This tab lists what was uploaded; uploads are made on My info's documents tab.
                    holder.itemView.findViewById(R.id.uploadNewDocument).setVisibility(View.GONE);
                }
            });
        }
    }
}
