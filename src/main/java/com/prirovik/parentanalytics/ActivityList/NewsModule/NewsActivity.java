/*
 * Shows a news list for the signed-in student, after first asking in a dialog whether to view news
 * or events. onCreate reads the organisation and user ids from the "user" preferences, and the
 * student and division ids from the cached "MyInfo" response or from Util.getMyInfo, and keeps
 * them in fields. Choosing news starts LoadNews, which fetches through Util.getRecentNews off the
 * UI thread, keeps the raw text in resNews, and turns it into News objects for NewsRecyAdapter
 * back on the UI thread. Choosing events opens EventsActivity and finishes this one. The progress
 * dialog field is shared with the lifecycle callbacks, which dismiss it when the screen is paused,
 * stopped or destroyed.
 */
package com.prirovik.parentanalytics.ActivityList.NewsModule;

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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.parentanalytics.ActivityList.EventModule.EventsActivity;
import com.prirovik.parentanalytics.R;
import com.prirovik.parentanalytics.adapter.NewsRecyAdapter;
import com.prirovik.parentanalytics.pojo.CheckInternet;
import com.prirovik.parentanalytics.pojo.News;
import com.prirovik.parentanalytics.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity
{
    private RecyclerView newsRecyView;

    private Context context;

    /**
     * Created anew by each LoadNews run; the null checks in the lifecycle methods cover the case
     * where news was never loaded.
     */
    private ProgressDialog progDailog;
    /**
     * Ids are filled in onCreate and read later by LoadNews; any id whose JSON step fails stays at
     * 0 and is still sent with the news request.
     */
    private int ayrYear, dscId, usrId, orgId, insId, stdId, divId, ugpId;
    /**
     * params and resMyInfo hold raw cached JSON texts; resNews is written by LoadNews in the
     * background and read in its onPostExecute.
     */
    private String params, resNews, resMyInfo;
    private LinearLayout layParent, layDataNotFound;
    private Util util;

    private Dialog dialog;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The up arrow closes the screen; false is returned in every case, so other handlers may still
     * act on the item.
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

        setContentView(R.layout.content_news);

        try
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("News");

            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            util = new Util();

            context = NewsActivity.this;

            // The choice dialog is shown at once and can't be cancelled by back or an outside tap,
            // so the user must press OK or Cancel. Its buttons only act after onCreate returns, by
            // which time the ids below have been read.
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_select_new_event);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();

            final RadioGroup rgSelect = dialog.findViewById(R.id.rgSelect);

            final Button btnOk = dialog.findViewById(R.id.btnOk);

            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            // Cancel leaves the screen through the normal back handling.
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();

                    // Any selection other than the news radio button, including no selection, is
                    // treated as events.
                    if(rgSelect.getCheckedRadioButtonId() == R.id.rbNews)
                    {
                        // The two null arguments reach doInBackground, which ignores them.
                        new LoadNews().execute(null, null);
                    }
                    else
                    {
                        Intent intent = new Intent(NewsActivity.this, EventsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            // This only warns; the setup below and any later load still go ahead without a
            // connection.
            if (!new CheckInternet().checkConnection(context))
            {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            layParent = findViewById(R.id.layParent);
            layDataNotFound = findViewById(R.id.layDataNotFound);

            newsRecyView = findViewById(R.id.newsRecyView);
            LinearLayoutManager layManager = new LinearLayoutManager(getApplicationContext());
            newsRecyView.setLayoutManager(layManager);

            try
            {
                SharedPreferences prefParams = context.getSharedPreferences("user", Context.MODE_PRIVATE);

                params = prefParams.getString("params", null);

                // Fails when the stored params are null or not a JSON array; the inner catch then
                // only logs, leaving the user ids at 0.
                JSONArray userArray = new JSONArray(params);

                // First element carries the status, second one the payload
                if (userArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                {
                    // Here the payload's "data" is an array, and its first entry carries the ids.
                    JSONObject jparams = userArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    orgId = jparams.getInt("orgId");
                    insId = jparams.getInt("insId");
                    ayrYear = jparams.getInt("ayrYear");
                    dscId = jparams.getInt("dscId");
                    usrId = jparams.getInt("usrId");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            SharedPreferences pref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);

            // A cached MyInfo response wins; only when none is stored is it fetched through
            // Util.getMyInfo, using the usrId and ayrYear read just above.
            if(pref.getString("response", null) != null)
                resMyInfo = pref.getString("response", null);
            else
                resMyInfo = util.getMyInfo(usrId, ayrYear);

            if (resMyInfo != null)
            {
                JSONArray userArray = new JSONArray(resMyInfo);

                if (userArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                {
                    // Unlike the user params, MyInfo's "data" is a single object holding stdId and
                    // divId.
                    JSONObject jobj = userArray.getJSONObject(1).getJSONObject("data");
                    stdId = jobj.getInt("stdId");
                    divId = jobj.getInt("divId");
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in the outer block switches to the empty-state layout and toast.
            layDataNotFound.setVisibility(View.VISIBLE);
            layParent.setVisibility(View.GONE);
            Toast.makeText(context, "News not present!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public class LoadNews extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Built in onPreExecute so the spinner shows on the UI thread before the request
            // starts.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... f_url)
        {
            try
            {
                // Sends the ids from onCreate with the fixed flag "S"; on an exception resNews is
                // left as it was, null on a first run.
                resNews = util.getRecentNews(orgId, insId, dscId, ayrYear, stdId, divId, "S");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The result travels through the resNews field, so the returned value is unused.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url)
        {
            progDailog.dismiss();
            super.onPostExecute(file_url);

            progDailog.dismiss();

            try
            {
                if (resNews != null)
                {
                    // The response is expected as an object with a "news" array; a missing key or
                    // item field throws, and the catch below only logs, leaving the layouts as
                    // they were.
                    JSONObject jsonObject = new JSONObject(resNews);

                    JSONArray newsArray = jsonObject.getJSONArray("news");

                    if (newsArray != null)
                    {
                        ArrayList<News> newses = new ArrayList<>();
                        News news;

                        for (int i = 0; i < newsArray.length(); i++)
                        {
                            JSONObject newsObj = newsArray.getJSONObject(i);

                            news = new News();
                            news.setNewsDate(newsObj.getString("date"));
                            news.setNewsTitle(newsObj.getString("newsTitle"));
                            news.setNewsDesc(newsObj.getString("newsDesc"));
                            news.setNewBy(newsObj.getString("newsBy"));
                            news.setNewStatus(newsObj.getString("newsStatus"));
                            news.setOnNoticeBoard(newsObj.getString("onNoticeBoard"));
                            news.setTarget(newsObj.getString("target"));

                            // The text "noimage", in any letter case, means the item has no
                            // picture.
                            if(newsObj.getString("newsImg").equalsIgnoreCase("noimage"))
                                news.setImg(null);
                            else
                            {
                                // Image arrives as a comma separated list of byte values
                                String[] imgArr = newsObj.getString("newsImg").split(",");
                                // Each token becomes one byte through Byte.valueOf, so "12,-3,0"
                                // gives {12, -3, 0}; a token that is not a number or lies outside
                                // -128..127 throws, and the catch drops the whole list.
                                byte[] imgDecode = new byte[imgArr.length];

                                for (int k = 0; k < imgArr.length; k++)
                                    imgDecode[k] = Byte.valueOf(imgArr[k]);

                                news.setImg(imgDecode);
                            }

                            newses.add(news);
                        }

                        // An empty "news" array gets the same empty-state layout and toast as a
                        // null response.
                        if (newses.size() != 0)
                        {
                            layDataNotFound.setVisibility(View.GONE);
                            layParent.setVisibility(View.VISIBLE);

                            // The adapter receives the full list at once and isn't updated later
                            // on this screen.
                            RecyclerView.Adapter mainAdapter = new NewsRecyAdapter(newses, context);
                            newsRecyView.setAdapter(mainAdapter);
                        }
                        else
                        {
                            layDataNotFound.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            Toast.makeText(context, "News not present!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        layDataNotFound.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        Toast.makeText(context, "News not present!", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    layDataNotFound.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    Toast.makeText(context, "News not present!", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissing here, in onStop and in onDestroy keeps the spinner from outliving the window;
     * calling dismiss on an already closed dialog does nothing.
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
