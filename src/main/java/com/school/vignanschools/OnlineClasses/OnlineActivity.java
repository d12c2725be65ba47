/*
 * Lists the student's online classes. onCreate reads the logged-in student's ids from a local
 * SQLite table. fetchOnlineClasses then posts them to the server and, after a fixed delay, parses
 * the reply into OnlineClass objects and installs a fresh ClassListAdapter. The refresh button
 * reruns the same fetch, and the attendance button opens the attendance screen with the same ids.
 * These ids are shared by every fetch and every adapter, and any id not yet read when the database
 * read fails stays null.
 */
package com.school.vignanschools.OnlineClasses;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.OnlineClasses.Attendance.OnlineViewAttendanceActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends BaseActivity {

    SQLiteDatabase db;

    RecyclerView classRecycler;
    ClassListAdapter classAdapter;
    TextView tv_notifiy,tvnodata;
    LinearLayoutManager mLayoutManager;
  /**
   * Shared with every ClassListAdapter built in fetchOnlineClasses; each reply clears and refills
   * it in place.
   */
  ArrayList<OnlineClass> onlineClassArrayList;
    ConstraintLayout rlloading;
    Button refresh, btnhome;
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String dbpath, studentid, classId, schoolId;
    String mute = "", ulogin = "";
    String studentName = "";
    String useremail = "";

    LinearLayout shimmerFrame;

    @Override
    protected void onCreate
            (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);

        // Needs a theme with an action bar: getSupportActionBar returns null otherwise, and the
        // calls below would throw.
        ActionBar bar = getSupportActionBar();

        bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        bar.setTitle("Online Classes");
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
         bar.setDisplayHomeAsUpEnabled(true);

        classRecycler = findViewById(R.id.recycler_subjects);
        refresh = findViewById(R.id.btnRefresh);
        btnhome = findViewById(R.id.btnHome);

        tv_notifiy = findViewById(R.id.tv_notifiy);
        tvnodata = findViewById(R.id.tvnoData);
        rlloading = findViewById(R.id.rllay);

        shimmerFrame = findViewById(R.id.shimmerFrame);

        onlineClassArrayList = new ArrayList<>();


        try {
            // Both branches end in the app's data directory plus /databases/, so dbpath names the
            // SchoolParent file there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
            else
                DB_PATH = this.getFilesDir().getParentFile().getPath()
                        + "/databases/";
            dbpath = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // fails on the missing table, and the catch leaves the ids null.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

            String q = "select " +
                    "uemail," +
                    "student_name," +
                    "mute," +
                    "ulogin," +
                    "class_id," +
                    "school_id," +
                    "student_id" +
                    " from SchoolParent";
            Cursor c = db.rawQuery(q, null);

            // Only the first row is read, so the table is expected to hold the one logged-in
            // profile. With no rows, moveToFirst returns false and getString throws into the catch
            // below, leaving the unread ids null.
            c.moveToFirst();
             useremail = c.getString(c.getColumnIndex("uemail"));
             studentName = c.getString(c.getColumnIndex("student_name"));
             mute = c.getString(c.getColumnIndex("mute"));
             ulogin = c.getString(c.getColumnIndex("ulogin"));
             classId = c.getString(c.getColumnIndex("class_id"));
             studentid = c.getString(c.getColumnIndex("student_id"));
             schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request carries only student_id and school_id. org.json drops a key whose value is
        // null, so after a failed database read the object goes out without that key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", studentid);
            jsonObject.put("school_id", schoolId);

            fetchOnlineClasses(jsonObject);

        } catch (Exception e1) {
            e1.printStackTrace();
        }



         btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        finish();
            }
        });


        // Refresh shows the shimmer again and refetches with the same ids.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shimmerFrame.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("student_id", studentid);
                    jsonObject.put("school_id", schoolId);

                    fetchOnlineClasses(jsonObject);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Passes the same ids as the fetch to the attendance screen; they are null there too if
        // the database read failed.
        findViewById(R.id.btnAttendance).setOnClickListener(v -> startActivity(new Intent(this, OnlineViewAttendanceActivity.class)
                .putExtra("student_id", studentid).putExtra("school_id", schoolId)));

    }


    /**
     * Posts the ids to the parent online-classes endpoint and waits for the reply. It then waits
     * the loader delay before parsing, so the shimmer stays up that long. The parse rebuilds the
     * list, switches which views show, and always installs a new layout manager and adapter, even
     * when parsing failed.
     */
    private void fetchOnlineClasses(JSONObject jsonObject) {
        Log.e("sending_data", jsonObject.toString());
        JsonPostTask jsonPostTask = new JsonPostTask(this, jsonObject, appConfig.getBaseUrl() + ApiUrls.FeatureUrls.parentOnlineClasses, new ResponseListener() {
            @Override

            public void onResponse(String response) {
                // Handler() binds to the looper of the thread that runs onResponse, so the delayed
                // parse and the view changes run on that thread. The delay comes from the
                // loader_delay string resource, which must hold a plain integer of milliseconds;
                // any other text makes parseLong throw here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("Online_Classes", jsonObject.toString());

                            shimmerFrame.setVisibility(View.GONE);
                            // The numeric code is compared as text. 1 means classes may follow and
                            // 4 shows the no-data layout. Any other value leaves the views as they
                            // were, apart from the hidden shimmer.
                            final String success = String.valueOf(jsonObject.getInt("success"));
                            // Cleared before any branch, so a refresh never duplicates rows, and
                            // any reply other than 1 ends with an empty adapter.
                            onlineClassArrayList.clear();
                            if (success.equals("1")) {
                                // A reply with success 1 but no classes key changes no views and
                                // ends with an empty list.
                                if (jsonObject.has("classes")) {
                                    JSONArray classesArray = jsonObject.getJSONArray("classes");
                                    // isNull(0) is true for an empty array as well as for a null
                                    // first element, so [] takes the no-data branch. A non-null
                                    // first element sends every element through the loop.
                                    if (!classesArray.isNull(0)) {
                                        refresh.setVisibility(View.VISIBLE);
                                        btnhome.setVisibility(View.GONE);
                                        classRecycler.setVisibility(View.VISIBLE);
                                        tv_notifiy.setVisibility(View.GONE);
                                        tvnodata.setVisibility(View.GONE);
                                        rlloading.setBackgroundColor(getResources().getColor(R.color.white));
                                        // Each field is read with a throwing getter. If the class
                                        // at index 2 lacks description, the parse stops there:
                                        // classes 0 and 1 stay in the list, later ones are
                                        // dropped, and the adapter below still shows the partial
                                        // list.
                                        for (int x = 0; x < classesArray.length(); x++) {

                                            // id arrives as a JSON number and is stored as text;
                                            // it later goes out as details_id.
                                            String id = String.valueOf(classesArray.getJSONObject(x).getInt("id"));
                                            String subject_name = classesArray.getJSONObject(x).getString("subject_name");
                                            String start_date = classesArray.getJSONObject(x).getString("start_date");
                                            String startTime = classesArray.getJSONObject(x).getString("start_time");
                                            String endTime = classesArray.getJSONObject(x).getString("end_time");
                                            String teacherName = classesArray.getJSONObject(x).getString("first_name");
                                            String description = classesArray.getJSONObject(x).getString("description");
                                            String available = classesArray.getJSONObject(x).getString("availability");
                                            String onlineClassId = classesArray.getJSONObject(x).getString("online_class_id");

                                            OnlineClass onlineClass = new OnlineClass();
                                            onlineClass.setSubjectName(subject_name);
                                            onlineClass.setStartDate(start_date);
                                            onlineClass.setStartTime(startTime);
                                            onlineClass.setId(id);
                                            onlineClass.setOnlineClassId(onlineClassId);
                                            onlineClass.setEndTime(endTime);
                                            onlineClass.setAvailability(available);
                                            onlineClass.setDescription(description);
                                            onlineClass.setTeacherName(teacherName);

                                            onlineClassArrayList.add(onlineClass);

                                        }



                                    } else {
                                        // No classes: the rllay layout is shown and refresh is
                                        // hidden, so this screen cannot refetch until onCreate
                                        // runs again.
                                        rlloading.setVisibility(View.VISIBLE);
                                        refresh.setVisibility(View.GONE);
                                    }
                                }
                            } else if(success.equals("4")) {
                                rlloading.setVisibility(View.VISIBLE);
                                refresh.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after the try whether or not parsing threw. Every reply replaces
                        // the layout manager and the adapter, and the new adapter gets the list
                        // and the ids from the database read.
                        mLayoutManager = new LinearLayoutManager(OnlineActivity.this,
                                LinearLayoutManager.VERTICAL, false);
                        classRecycler.setLayoutManager(mLayoutManager);
                        classRecycler.setHasFixedSize(true);
                        classAdapter = new ClassListAdapter(OnlineActivity.this, onlineClassArrayList, schoolId, classId, studentid);
                        classRecycler.setAdapter(classAdapter);

                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        });
        jsonPostTask.execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts like back; super is still called and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {

            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
