/*
 * Shows the user's sent messages. onCreate reads the school and student ids from the first row of
 * the local SchoolParent table, then loadSentItems posts them to the sent-notifications endpoint.
 * After a fixed delay the JSON reply is turned into NotificationItems and handed to a new
 * NotificationAdapter, and the shimmer frame gives way to either the list or the no-data layout.
 * Every item built here is a read "sentbox" row with no attachment or photo, so rows show no
 * download icon, load no avatar and open the detail screen with their text passed as extras.
 */
package com.school.vignanschools.NewNotifications;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentItemsActivity extends BaseActivity {
    LinearLayout shimmerFrame;
    RecyclerView notificationList;
    RelativeLayout noDataLayout;
    LinearLayoutManager layoutManager;
    NotificationAdapter adapter;
    /**
     * One list shared with the adapter: the adapter draws and filters it in place, and it is
     * cleared and refilled on each successful load.
     */
    ArrayList<NotificationItem> items=new ArrayList<>();
    NotificationItem currentItem;
    Button homeButton;
    String schoolId;
    String studentId;
    /**
     * Set in onCreate before use, to the databases folder under the app's data directory.
     */
    private static String dbPath = "";
    private static String dbName = "SchoolParent";
    SQLiteDatabase database;
    String dbFullPath;
    /**
     * Must run after setContentView, since the views come from activity_sent_items; the home
     * button only finishes the activity.
     */
    private void initViews() {
        shimmerFrame=findViewById(R.id.shimmerFrame);
        notificationList=findViewById(R.id.rvSentBox);
        noDataLayout=findViewById(R.id.laynoData);
        homeButton=findViewById(R.id.homebutton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts {"school_id", "student_id"} to the configured base URL plus the sent-notifications
     * path. If either id is null, JSONObject.put drops that key, so the request goes out without
     * it, and any exception while building or starting the task is only logged.
     */
    public void loadSentItems(String schoolId,String studentId){
       try{
           JSONObject jsonObject=new JSONObject();
           jsonObject.put("school_id",schoolId);
           jsonObject.put("student_id",studentId);
           String url=appConfig.getBaseUrl()+ ApiUrls.sentNotifications;
           JsonPostTask task=new JsonPostTask(this,jsonObject, url, new ResponseListener() {
               @Override
               public void onResponse(final String response) {

                   // Results are applied only after the loader_delay resource's milliseconds, so
                   // that resource must parse as a long. A status other than "success" shows the
                   // no-data layout.
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           try{
                               // A null or empty reply means the server gave nothing back; only a
                               // toast is shown, and the shimmer stays visible.
                               if (response != null && !TextUtils.isEmpty(response)) {
                                   Log.e("SentResponse", response);
                                   try {

                                       JSONObject jsonObject=new JSONObject(response);
                                       // The status key name comes from a string resource, so the
                                       // reply's field name must match that resource.
                                       if(jsonObject.getString(getString(R.string.resp)).equals("success")) {

                                          // count is compared as text, so only the exact string
                                          // "0" shows the no-data layout.
                                          if(jsonObject.getString("count").equals("0")){
                                              noDataLayout.setVisibility(View.VISIBLE);
                                              notificationList.setVisibility(View.GONE);
                                              shimmerFrame.setVisibility(View.GONE);
                                          }
                                           else{

                                              noDataLayout.setVisibility(View.GONE);
                                              shimmerFrame.setVisibility(View.GONE);
                                              notificationList.setVisibility(View.VISIBLE);
                                              JSONArray jsonArray=jsonObject.getJSONArray("notifications");
                                                // Cleared before refilling so a second load does not
                                                // append duplicates.
                                                items.clear();
                                              for(int i=0;i<jsonArray.length();i++){
                                                  JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                                  currentItem=new NotificationItem();
                                                  String toAddress=jsonObject1.getString("to_address");
                                                  String time=jsonObject1.getString("time");
                                                  String subject=jsonObject1.getString("subject");
                                                  String body=jsonObject1.getString("message_body");
                                                  currentItem.setToAddress(toAddress);
                                                  currentItem.setTime(time);
                                                  currentItem.setSubject(subject);
                                                  currentItem.setBody(body);
                                                  // Fixed values for sent rows: type 2 draws normal
                                                  // text, the empty attachment URL hides the download
                                                  // icon, and a folder other than "inbox" skips the
                                                  // avatar and makes a tap pass these fields as
                                                  // extras.
                                                  currentItem.setType(2);
                                                  currentItem.setAttachmentUrl("");
                                                  currentItem.setPhotoUrl("");
                                                  currentItem.setFolder("sentbox");
                                                  items.add(currentItem);
                                              }
                                          }

                                           // A new layout manager and adapter are set on every
                                           // success reply, in the count "0" case too.
                                           layoutManager = new LinearLayoutManager(SentItemsActivity.this, LinearLayoutManager.VERTICAL, false);
                                           notificationList.setLayoutManager(layoutManager);
                                           notificationList.setHasFixedSize(true);
                                           // schoolId is passed as the adapter's user id; the
                                           // adapter compares it with sender ids only on inbox
                                           // rows, which this screen never builds.
                                           adapter = new NotificationAdapter(SentItemsActivity.this, items, SentItemsActivity.this.schoolId);
                                           notificationList.setAdapter(adapter);
                                           // Passes the same list the adapter was given, so
                                           // allItems becomes a copy of it and a later filter can
                                           // restore the full list.
                                           adapter.replaceItems(items);
                                       } else {
                                           shimmerFrame.setVisibility(View.GONE);
                                           noDataLayout.setVisibility(View.VISIBLE);
                                       }
                                   } catch (JSONException e) {
                                       e.printStackTrace();

                                   } catch(Exception e){
                                       e.printStackTrace();
                                   }
                               } else {
                                   Toast.makeText(SentItemsActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                               }
                           }catch(Exception e){
                               e.printStackTrace();
                           }
                       }
                   },Long.parseLong(getString(R.string.loader_delay)));

               }
           });
           task.execute();
       }catch(Exception e){
           e.printStackTrace();
       }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_items);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Sent Items");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initViews();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                dbPath = getApplicationInfo().dataDir + "/databases/";
            else
                dbPath = getFilesDir().getParentFile().getPath() + "/databases/";
            dbFullPath = dbPath + dbName;
            // Opens the SchoolParent database file, creating an empty one if absent, and reads
            // only the first row. If the table is missing or empty, the exception is logged and
            // the ids stay null.
            database = SQLiteDatabase.openOrCreateDatabase(dbFullPath, null);
            String query = "select school_name,school_id,student_id from SchoolParent";
            Cursor c = database.rawQuery(query, null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the database read failed, with whatever ids were set.
        loadSentItems(schoolId,studentId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts like the back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
