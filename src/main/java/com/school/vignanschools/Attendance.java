/*
 * Shows the dates a student was absent, fetched from the server for the student stored in the
 * local SchoolParent database. onCreate reads the school, class and student ids from the first row
 * of that table and builds the views. When the device is online and all three ids are non-empty,
 * it then calls loadAbsences. loadAbsences posts the ids through JsonPostTask, and its response
 * handler refills the static absentDates list and binds it to the list view through
 * AbsenceAdapter. Back and the action-bar up arrow both close this screen and open GridActivity.
 */
package com.school.vignanschools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

public class Attendance extends BaseActivity {
    /**
     * Static, so one list is shared by every Attendance instance; onCreate and each non-empty
     * response clear it before it is refilled, and the adapter reads this same list rather than
     * its own copy.
     */
    static ArrayList<String> absentDates = new ArrayList<>();
    private static String databaseName = "SchoolParent";
    /**
     * Set again in onCreate from the app's data directory, so after the first screen opens it
     * holds that directory followed by "/databases/".
     */
    private static String databaseDir = "";
    String databaseFile;
    SQLiteDatabase database;
    /**
     * Filled from the database in onCreate; they stay empty when that read fails, which keeps
     * loadAbsences from being called.
     */
    String schoolId = "", classId = "", studentId = "", classType = "";
    NetworkChecker networkChecker;
    LinearLayout contentLayout, noDataLayout;
    TextView titleView;
    Button homeButton;
    ListView absentList;
    Boolean isConnected = false;
    String userEmail = "", userPassword = "";

    /**
     * Sends school_id, class_id and student_id to the parent absents endpoint; the reply is
     * handled only in the listener below, so this method returns before any view changes.
     */
    public void loadAbsences() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("school_id", schoolId);
            parameters.put("class_id", classId);
            parameters.put("student_id", studentId);

            String absentsUrl = appConfig.getBaseUrl() + ApiUrls.parentAbsents;
            ResponseListener handler = new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A null or empty body means no usable reply; the list and the views are
                        // left as they were.
                        if ((result == null) || TextUtils.isEmpty(result)) {
                            Toast.makeText(Attendance.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            // Cleared before parsing so dates from an earlier reply are never
                            // mixed with the new ones.
                            absentDates.clear();
                            try {
                                JSONObject parsed = new JSONObject(result);
                                String status = parsed.getString(getString(R.string.resp));
                                // The status key name comes from the resp string resource; any
                                // status other than "success" leaves the views unchanged.
                                if (status.equals("success")) {
                                    // The count is turned into text and compared with "0", the
                                    // same test as count == 0; for example a count of 3 gives "3"
                                    // and takes the list branch.
                                    String countStr = String.valueOf(parsed.getInt("count"));
                                    if (countStr.equals("0")) {
                                        contentLayout.setBackgroundResource(R.drawable.attendance_bg);
                                        absentList.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        contentLayout.setBackgroundColor(getResources().getColor(R.color.white));

                                        absentList.setVisibility(View.VISIBLE);
                                        // The rows shown come from the length of the absents
                                        // array, not from count; each date is trimmed before it is
                                        // stored.
                                        JSONArray dateList = parsed.getJSONArray("absents");
                                        for (int i = 0; i < dateList.length(); i++) {
                                            JSONObject item = dateList.getJSONObject(i);
                                            String localDate = item.getString("date").trim();
                                            absentDates.add(localDate);
                                        }
                                    }

                                    // Runs after both branches, so a zero count still binds an
                                    // adapter over an empty list to the hidden list view.
                                    AbsenceAdapter adapter = new AbsenceAdapter(getApplicationContext(), absentDates);
                                    absentList.setAdapter(adapter);

                                }

                            } catch (Exception parseError) {
                                parseError.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            // Nothing is sent until execute is called; all handling of the result happens in the
            // listener.
            JsonPostTask postTask = new JsonPostTask(this, parameters, absentsUrl, handler);
            postTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first and then opens GridActivity, so this screen is not kept on the back stack
        // beneath it.
        finish();
        startActivity(new Intent(Attendance.this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("ABSENTEEISM");
        // Clears dates left in the static list by an earlier instance before any new reply
        // arrives.
        absentDates.clear();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // From API 17 the data directory comes from ApplicationInfo; older versions take the
            // parent of the files directory. Both lead to the same databases folder the other
            // screens here use for SchoolParent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            String selectQuery = "select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent";
            Cursor data = database.rawQuery(selectQuery, null);
            // Only the first row is read; if the table is empty the getString calls throw, the
            // catch logs it and the ids stay empty.
            data.moveToFirst();

            data.getString(data.getColumnIndex("school_name"));
            schoolId = data.getString(data.getColumnIndex("school_id"));
            classId = data.getString(data.getColumnIndex("class_id"));
            studentId = data.getString(data.getColumnIndex("student_id"));
            classType = data.getString(data.getColumnIndex("class_type"));
            userEmail = data.getString(data.getColumnIndex("uemail"));
            userPassword = data.getString(data.getColumnIndex("upwd"));

            data.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The views are looked up before loadAbsences is called, so the response handler always
        // finds them assigned.
        setContentView(R.layout.list);
        titleView = findViewById(R.id.absent_textView1);
        absentList = findViewById(R.id.evhlist);
        contentLayout = findViewById(R.id.linear_lay_list);
        noDataLayout = findViewById(R.id.laynoData);
        homeButton = findViewById(R.id.homebutton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike back, this only finishes the screen and does not open GridActivity.
                finish();
            }
        });
        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once here; coming online later does not start a load.
        isConnected = networkChecker.isConnected();
        if (isConnected) {
            // All three ids must be non-empty, so a failed database read skips the request without
            // any message.
            if (classId.length() > 0 && schoolId.length() > 0 && studentId.length() > 0) {
                loadAbsences();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow is routed to onBackPressed so it also opens GridActivity.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a list of date strings into rows; getItem returns the position itself, not the date.
     */
    public static class AbsenceAdapter extends BaseAdapter {
        /**
         * Static, so each new adapter replaces the inflater used by all of them.
         */
        private static LayoutInflater inflater = null;
        Context context;
        ArrayList<String> dates;

        public AbsenceAdapter(Context context, ArrayList<String> dates) {
            this.context = context;
            AbsenceAdapter.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dates = dates;
        }


        public int getCount() {
            return dates.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Each call inflates a fresh row from the attendance layout, without using the recycled
         * view passed in, and writes the date at that position into it.
         */
        public View getView(final int position, View vi, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View rowView = inflater.inflate(R.layout.attendance, null);

            holder.dateText = rowView.findViewById(R.id.atnd);

            holder.dateText.setText(dates.get(position));
            return rowView;
        }

        public class ViewHolder {
            TextView dateText;
        }
    }
}
