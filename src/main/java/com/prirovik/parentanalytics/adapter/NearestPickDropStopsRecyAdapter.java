/*
 * Shows the stops near a student as a list and lets the user save one of them as the pickup or
 * drop point. Each row binds one NearestStopsDetails item. Tapping the row opens MapsActivity at
 * the stop's coordinates, and More and Cancel swap two panels. Pickup or Drop copy the row's route
 * id and stop id, plus a "P" or "D" code, into adapter fields. A MarkRouteAsPickup task then sends
 * those fields, together with the ids given to the constructor, through Util. On a success reply
 * it reopens MapsActivity and finishes the current Activity.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.MyLocationModule.MapsActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.NearestStopsDetails;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the nearest stops, each with its distance. Tapping a row opens MapsActivity at that stop,
 * and Pickup or Drop saves the stop as the student's pickup or drop point. The context is cast to Activity, so it
 * must be an Activity.
 */
public class NearestPickDropStopsRecyAdapter extends RecyclerView.Adapter<NearestPickDropStopsRecyAdapter.NearestStopsDetailsHolder> implements AdapterView.OnItemClickListener
{
    /**
     * Backing list, used by reference. Rows are read from it by position when they are bound, and
     * again inside the row click handler.
     */
    private ArrayList<NearestStopsDetails> nearestStopsDetailsArrayList;
    private Context context;



    /**
     * Stop name to highlight. When it is not empty, the row whose stop name equals it is drawn red
     * with its Pickup/Drop panel already open.
     */
    private String title;
    /**
     * Ids that the constructor copies in and that every save request sends unchanged.
     */
    private int orgId;
    private int insId;
    private int dscId;
    private int ayrYear;
    private int stuId;
    /**
     * Set by the Pickup or Drop handler just before a task starts, and read by that task in the
     * background. These three fields are shared by all rows, so they hold the values of whichever
     * button was tapped last.
     */
    private String pickupDropPd;
    private int rouId;
    private int gplId;
    /**
     * Created on each bind and used by MarkRouteAsPickup, so a save can only start from a row that
     * has been bound.
     */
    private Util util;
    /**
     * The Integer arguments are unboxed into int fields, so passing null for any of orgId, insId,
     * dscId, ayrYear or stuId throws NullPointerException here.
     */
    public NearestPickDropStopsRecyAdapter(ArrayList<NearestStopsDetails> nearestStopsDetailsArrayList, Context mContext, String title,
                                         Integer orgId, Integer insId, Integer dscId, Integer ayrYear,Integer stuId,String pickupDrop)
    {
        this.nearestStopsDetailsArrayList = nearestStopsDetailsArrayList;
        this.context = mContext;
        this.title = title;
        this.orgId = orgId;
        this.insId = insId;
        this.dscId = dscId;
        this.ayrYear = ayrYear;
        this.stuId = stuId;
    }

    @Override
    public NearestStopsDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching it, because RecyclerView adds the row
        // itself.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.row_mark_pick_drop_stops, parent, false);
        NearestStopsDetailsHolder nearestStopsDetailsHolder = new NearestStopsDetailsHolder(layoutView);
        return nearestStopsDetailsHolder;
    }

    @Override
    public void onBindViewHolder(final NearestStopsDetailsHolder nearestStopsDetailsHolder, final int position)
    {
        // The listeners below capture this item, so each click acts on the item the holder was
        // bound to most recently.
        final NearestStopsDetails nearestStopsDetails = nearestStopsDetailsArrayList.get(position);
        util = new Util();

        nearestStopsDetailsHolder.txtStopName.setText(nearestStopsDetails.getStopName());
        // The distance is shown as the raw value followed by the word, so 250 becomes "250 meter".
        nearestStopsDetailsHolder.txtDistance.setText(nearestStopsDetails.getDistance()+" meter");

        nearestStopsDetailsHolder.layMarkPickDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // Looks the item up again by its bind-time position. Any exception while
                    // building or starting the intent is swallowed, and the tap then does nothing.
                    double lat = nearestStopsDetailsArrayList.get(position).getLat();
                    double lang = nearestStopsDetailsArrayList.get(position).getLng();

                    Intent intent = new Intent(context, MapsActivity.class);
                    // MapsActivity receives the stop's coordinates under "lat" and "lng" and its
                    // name under "title".
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lang);
                    intent.putExtra("title", nearestStopsDetails.getStopName());
                    ((Activity) context).startActivity(intent);

                }catch (Exception e){}
            }
        });

        // More and Cancel flip the same two panels in opposite directions, so after either tap
        // exactly one of layMore and layOption is visible.
        nearestStopsDetailsHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearestStopsDetailsHolder.layMore.setVisibility(View.GONE);
                nearestStopsDetailsHolder.layOption.setVisibility(View.VISIBLE);
            }
        });

        nearestStopsDetailsHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearestStopsDetailsHolder.layMore.setVisibility(View.VISIBLE);
                nearestStopsDetailsHolder.layOption.setVisibility(View.GONE);
            }
        });

        // The highlight is applied only when a title was given.
        if (!"".equals(title)) {
            Log.d("SAME_PLACE",""+title);
            // This is an exact, case-sensitive comparison, and a null stop name throws here.
            if (nearestStopsDetails.getStopName().equals(title)) {
                nearestStopsDetailsHolder.txtStopName.setTextColor(Color.RED);
                nearestStopsDetailsHolder.layMore.setVisibility(View.GONE);
                nearestStopsDetailsHolder.layOption.setVisibility(View.VISIBLE);

            } else {
                // Non-matching rows are reset explicitly, because a reused holder may still carry
                // the red colour or open panel of an earlier row.
                nearestStopsDetailsHolder.txtStopName.setTextColor(Color.BLACK);

                nearestStopsDetailsHolder.layMore.setVisibility(View.VISIBLE);
                nearestStopsDetailsHolder.layOption.setVisibility(View.GONE);
            }
        }

        // Pickup and Drop differ only in the code they store, "P" or "D". Both copy the row's ids
        // into the shared fields and then start a new task, because an AsyncTask instance can run
        // only once.
        nearestStopsDetailsHolder.btnPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    pickupDropPd = "P";
                    rouId = nearestStopsDetails.getRouteId();
                    gplId = nearestStopsDetails.getGplId();
                    // Both params are null; doInBackground ignores them and reads the adapter
                    // fields instead.
                    new MarkRouteAsPickup().execute(null, null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        nearestStopsDetailsHolder.btnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupDropPd = "D";
                rouId = nearestStopsDetails.getRouteId();
                gplId = nearestStopsDetails.getGplId();
                new MarkRouteAsPickup().execute(null, null);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return nearestStopsDetailsArrayList.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    public class NearestStopsDetailsHolder extends RecyclerView.ViewHolder{
        private TextView txtStopName, txtDistance;
        private LinearLayout layMarkPickDrop, layMore, layOption;
        private Button btnPickup, btnDrop, btnMore;
        private ImageView btnCancel;
        public NearestStopsDetailsHolder(View itemView) {
            super(itemView);
            txtStopName = itemView.findViewById(R.id.txtStopName);
            txtDistance = itemView.findViewById(R.id.txtDistance);
            layMarkPickDrop = itemView.findViewById(R.id.layMarkPickDrop);
            layMore = itemView.findViewById(R.id.layMore);
            layOption = itemView.findViewById(R.id.layOption);
            btnPickup = itemView.findViewById(R.id.btnPickup);
            btnDrop = itemView.findViewById(R.id.btnDrop);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnCancel = itemView.findViewById(R.id.btnCancel);
        }
    }

    /**
     * Sends the save request off the main thread and reports the result on the main thread. The
     * reply is kept in its own field and doInBackground returns null, so onPostExecute reads that
     * field rather than its argument.
     */
    public class MarkRouteAsPickup extends AsyncTask<String, String, String> {
        private String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                if (response != null) {
                    // The reply must be a JSON array whose first object has a "status" string. An
                    // empty array, a missing key or non-JSON text throws, and the catch below
                    // reports it as a failure.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Only the exact text "SUCCESS" counts; any other status shows the failure
                    // toast.
                    if (jsonObject.getString("status").equals("SUCCESS")) {

                        Toast.makeText(context, "Stop details change successfully!", Toast.LENGTH_SHORT).show();
                        // Opens MapsActivity with no extras and finishes the current Activity, so
                        // going back does not return to this list.
                        Intent intent = new Intent(context, MapsActivity.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, "Failed to change stop details", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A null reply means the background call threw or returned nothing.
                    Toast.makeText(context, "Failed to change stop details", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A reply in another shape is a failure too: a task runs only once, so it is not
                // started again.
                Toast.makeText(context, "Failed to change stop details", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The adapter fields are read here, when the task runs, not when the task was
                // created. An exception leaves response null, which onPostExecute reports as a
                // failure.
                this.response = util.saveStudentBusStop(orgId, insId, dscId, ayrYear, stuId, rouId, gplId, pickupDropPd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
