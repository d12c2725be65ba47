/*
 * Reads the school and class ids from the first row of a local SQLite table, then, when the device
 * is online and both ids are non-empty, posts them to the class timetable endpoint. The JSON
 * reply's class_timetable object becomes one DaySchedule per key, each holding the PeriodEntry
 * objects built from that key's array. The filled list is handed to TimetableExpandableAdapter and
 * shown in the ExpandableListView. Back and the action bar Up button both close this screen and
 * start GridActivity.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.school.vignanschools.adapter.TimetableExpandableAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.DaySchedule;
import com.school.vignanschools.model.PeriodEntry;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timetable extends BaseActivity {
    /**
     * One entry per day key of the server reply; the parser only appends to this list and never
     * clears it.
     */
    ArrayList<DaySchedule> days;
    ExpandableListView expandableList;
    private static String dbName = "SchoolParent";
    /**
     * Filled in onCreate with the app's databases folder, so the file opened is SchoolParent
     * inside that folder.
     */
    private static String dbDir = "";
    SQLiteDatabase database;
    NetworkChecker connectionDetector;
    Boolean connected = false;
    String dbPath = "";
    /**
     * These start as empty strings and stay empty if the lookup below fails, which is what blocks
     * the request later.
     */
    String schoolId = "",classId="";
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(Timetable.this,GridActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_img);
        days = new ArrayList<>();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("TIME TABLE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        expandableList = findViewById(R.id.expandlist);

        try {
            // Both branches give the same app-private databases folder; the newer API simply reads
            // it from ApplicationInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                dbDir = getApplicationInfo().dataDir + "/databases/";
            else
                dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
            dbPath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Only the first row is used. With no rows, moveToFirst returns false and getString
            // throws, which the catch below absorbs, leaving both ids empty.
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            String home = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectionDetector = new NetworkChecker(getApplicationContext());
        connected = connectionDetector.isConnected();
        // A request is made only when online and both ids are non-empty. Online with a blank id
        // shows no message and leaves the list empty.
        if (connected)
        {
            if (classId.length() > 0 && schoolId.length() > 0)
            {
                fetchTimetable();
            }

        }
        else
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The Up arrow reuses the back behaviour, so both paths finish and reopen
            // GridActivity.
            onBackPressed();
        }



        return super.onOptionsItemSelected(item);
    }
    /**
     * Sends {"school_id":..., "class_id":...} to the base URL plus ApiUrls.classTimetable through
     * JsonPostTask. The reply arrives as a string in onResponse, which parses it and sets the
     * adapter.
     */
    public void fetchTimetable()
    {
        try
        {
            JSONObject postData = new JSONObject();
            postData.put("school_id", schoolId);
            postData.put("class_id", classId);
            String url = appConfig.getBaseUrl()+ ApiUrls.classTimetable;
            Log.e("url", url);
            Log.e("sending", postData.toString());
            JsonPostTask jsonPostTask = new JsonPostTask(this, postData, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A null or empty body shows the retry toast, and the list keeps whatever
                        // it held.
                        if (result != null && !TextUtils.isEmpty(result))
                        {
                            Log.e("response",result);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                // The status field's name comes from the resp string resource.
                                // Only "success" fills the list; any other status leaves the
                                // screen unchanged.
                                String status = jsonObject.getString(getString(R.string.resp));
                                new ArrayList<>();
                                if (status.equals("success"))
                                {
                                    JSONObject timetableObject = jsonObject.getJSONObject("class_timetable");
                                    // Each key is used as a day name, in the order keys() yields
                                    // them. For example, {"Monday":[{...},{...}]} gives one
                                    // DaySchedule named Monday with two periods.
                                    for (Iterator<String> iterator = timetableObject.keys(); iterator.hasNext();) {
                                        String key = iterator.next();

                                        DaySchedule daySchedule = new DaySchedule();
                                        daySchedule.setDayName(key);

                                        JSONArray periodArray = timetableObject.getJSONArray(key);
                                        ArrayList<PeriodEntry> entries = new ArrayList<>();
                                        for (int i = 0; i < periodArray.length(); i++) {
                                            JSONObject element = periodArray.getJSONObject(i);

                                            PeriodEntry entry = new PeriodEntry();
                                            // All four fields must be present. A missing one
                                            // throws JSONException, which skips the rest of the
                                            // parse and the adapter call, although days added
                                            // before it stay in the list.
                                            entry.setSubjectName(element.getString("subject_name"));
                                            entry.setTeacherName(element.getString("teacher_name"));
                                            entry.setStartTime(element.getString("start_time"));
                                            entry.setEndTime(element.getString("end_time"));

                                            entries.add(entry);

                                        }
                                        Log.e("data",entries.size()+"");
                                        daySchedule.setPeriods(entries);
                                        days.add(daySchedule);
                                    }

                                    // The adapter is attached only after every day has parsed, so
                                    // the list appears in one step.
                                    TimetableExpandableAdapter timetableExpandableAdapter = new TimetableExpandableAdapter(Timetable.this,days);
                                    expandableList.setAdapter(timetableExpandableAdapter);

                                }
                            } catch (JSONException e) {
                            }
                        }
                        else
                            Toast.makeText(Timetable.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
            jsonPostTask.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }
}
