/*
 * Lists the user accounts stored on the device and switches the session to the one the user taps.
 * Binding marks the row whose id matches the current user id as "Currently Logged In" and gives
 * every row a click handler. On click, the handler blanks or removes the cached "response" entry
 * in six SharedPreferences files, saves the chosen account's string form in "user" under "params",
 * then starts the dashboard and finishes the current activity. The context must be an Activity,
 * since it is cast to start and finish.
 */
package com.prirovik.parentanalytics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.DashboardModule.DashboardActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.pojo.LoginUsersDetails;

import java.util.ArrayList;

public class LogingUsersChooseAccountRecyAdapter extends RecyclerView.Adapter<LogingUsersChooseAccountRecyAdapter.LogingUserDataHolder> {

    private ArrayList<LoginUsersDetails> loginUsersDetailsArrayList;
    private Context context;
    /**
     * Id of the account in use now. Rows whose usrId equals it get the logged-in label and green
     * text.
     */
    private int usrId;

    public LogingUsersChooseAccountRecyAdapter(ArrayList<LoginUsersDetails> loginUsersDetailsArrayList, Context context, int usrId) {
        this.loginUsersDetailsArrayList = loginUsersDetailsArrayList;
        this.context = context;
        this.usrId = usrId;
    }

    @Override
    public LogingUserDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.row_choose_user_account, parent, false);
        LogingUserDataHolder dataHolder = new LogingUserDataHolder(itemView);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(LogingUserDataHolder holder, int position) {

        final LoginUsersDetails usersDetails = loginUsersDetailsArrayList.get(position);

        // Only the matching row is changed here. Other rows keep whatever text their layout or an
        // earlier bind gave them.
        if (usrId == usersDetails.getUsrId()) {
            holder.btnLoginContinue.setText("Currently Logged In");
            holder.btnLoginContinue.setClickable(false);
            holder.btnLoginContinue.setTextColor(Color.GREEN);
        }

        holder.txtUsrName.setText(usersDetails.getStuName());

        holder.btnLoginContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The four files below have their "response" set to "" with commit(), which writes
                // to disk synchronously before the next step runs. This keeps the previous
                // account's cached data from being shown.
                context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                context.getSharedPreferences("sms", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                context.getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                context.getSharedPreferences("perfAnalytics", Context.MODE_PRIVATE).edit().putString("response", "").commit();

                // putString with a null value removes the key. apply() writes in the background,
                // so these two removals may finish after the dashboard starts.
                context.getSharedPreferences("dailyAttd", Context.MODE_PRIVATE).edit().putString("response", null).apply();

                context.getSharedPreferences("monthlyAttd", Context.MODE_PRIVATE).edit().putString("response", null).apply();

                // Written with commit(), so the chosen account is stored before the dashboard
                // starts. What gets persisted is the output of usersDetails.toString(), so that
                // format matters. The rest of "user" (today's reload flag) is cleared, so the
                // dashboard reloads the new account's params and profile.
                context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().putString("params", usersDetails.toString()).commit();
                // Logs the same string that was just stored as "params".
                Log.d("NEW LOGIN", "" + usersDetails.toString());

                // Finishing after startActivity takes the chooser off the back stack, so Back from
                // the dashboard does not return to it.
                Intent intent = new Intent(context, DashboardActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per stored account.
        return loginUsersDetailsArrayList.size();
    }

    public class LogingUserDataHolder extends RecyclerView.ViewHolder {

        private TextView txtUsrName;
        private TextView btnLoginContinue;

        public LogingUserDataHolder(View itemView) {
            super(itemView);

            txtUsrName = itemView.findViewById(R.id.txtUsrName);
            btnLoginContinue = itemView.findViewById(R.id.btnLoginContinue);
        }
    }
}
