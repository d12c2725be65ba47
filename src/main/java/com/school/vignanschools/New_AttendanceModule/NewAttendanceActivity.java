/*
 * Loads the current student's overall attendance and per-month figures. onCreate binds the views
 * and creates the months list, then loadStoredAttendance reads the school, student and class ids
 * from the local SchoolParent table and hands them to fetchAttendance, which posts them to the
 * absents report endpoint. The response is processed after a configured delay: the totals fill the
 * header views, and each month in attendance_report becomes a MonthAttendance shown through
 * MonthListAdapter.
 */
package com.school.vignanschools.New_AttendanceModule;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAttendanceActivity extends BaseActivity {
    RecyclerView attendanceRecycler;
    MonthListAdapter monthAdapter;
    ArrayList<MonthAttendance> months;
    ArrayList<AttendanceSummary> summaries;
    TextView presentText, workingText, percentageText;
    String presentDays, totalWorkingDays, overallPercentage;
    LinearLayout loadingFrame;

    /**
     * Builds the request body from the three ids and starts a JsonPostTask; results reach the
     * screen only through the ResponseListener. A JSONException while building the body is printed
     * and no request is sent.
     */
    private void fetchAttendance(final String schoolId, final String studentId, final String classId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            jsonObject.put("class_id", classId);

            String _url = appConfig.getBaseUrl() + ApiUrls.studentAbsentsReport;

            JsonPostTask jr = new JsonPostTask(this, jsonObject, _url, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    // The delay is the loader_delay string resource parsed as a long number of
                    // milliseconds; a value that is not a number throws NumberFormatException and
                    // nothing is posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // Hidden as soon as status is read, for both success and failure;
                                // if the response is not JSON or lacks status, the exception skips
                                // this line and the loading frame stays visible.
                                loadingFrame.setVisibility(View.GONE);
                                if (status.equals("success")) {
                                    JSONObject report = jsonObject.getJSONObject("attendance_report");
                                    JSONObject total = jsonObject.getJSONObject("total");
                                    presentDays = total.getString("present_days");
                                    presentText.setText(presentDays);
                                    totalWorkingDays = total.getString("total_working_days");
                                    workingText.setText(totalWorkingDays);
                                    // Key spellings such as overal_percentge must match the
                                    // response exactly; a missing key throws JSONException and
                                    // stops the rest of the parsing.
                                    overallPercentage = total.getString("overal_percentge");
                                    percentageText.setText(overallPercentage);

                                    // Each month key holds an array of summaries; the list is rebuilt per month
                                    Iterator<String> iter = report.keys();
                                    // months is appended to, never cleared, so it reflects a
                                    // single response only because fetchAttendance runs once per
                                    // activity, from onCreate.
                                    while (iter.hasNext()) {
                                        MonthAttendance monthAttendance = new MonthAttendance();
                                        String monthName = iter.next();

                                        monthAttendance.setMonthName(monthName);
                                        JSONArray jsonArray1 = report.getJSONArray(monthName);
                                        summaries = new ArrayList<>();
                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray1.getJSONObject(i);
                                            AttendanceSummary attendanceSummary = new AttendanceSummary();
                                            attendanceSummary.setWorkingDays(jsonObject2.getString("working_days"));
                                            attendanceSummary.setPercentage(jsonObject2.getString("percentge"));
                                            attendanceSummary.setPresent(jsonObject2.getString("present"));
                                            // Links each summary back to its month, giving a
                                            // two-way reference between the MonthAttendance and
                                            // its list.
                                            attendanceSummary.setMonth(monthAttendance);
                                            attendanceSummary.setMonthReport(jsonObject2.getString("month_report"));
                                            summaries.add(attendanceSummary);
                                        }
                                        monthAttendance.setSummaries(summaries);
                                        months.add(monthAttendance);
                                    }

                                    // summaries now holds only the last month's list; the adapter
                                    // takes per-month data from months. Each successful response
                                    // creates a new adapter.
                                    monthAdapter = new MonthListAdapter(NewAttendanceActivity.this, months, summaries);
                                    attendanceRecycler.setHasFixedSize(true);
                                    attendanceRecycler.setLayoutManager(new LinearLayoutManager(NewAttendanceActivity.this, RecyclerView.VERTICAL, false));
                                    attendanceRecycler.setAdapter(monthAdapter);
                                } else {
                                    // Any status other than success shows this toast, and the
                                    // header views keep their layout defaults.
                                    Toast.makeText(NewAttendanceActivity.this, "No Attendance Details Available", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // A parse error partway leaves header values already set but no
                                // month list, because the adapter is attached only after the loop.
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            });

            jr.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first row only; with an empty table getString throws, the exception is printed and
     * no request is made, so the loading frame stays shown.
     */
    private void loadStoredAttendance() {
        // The current student is the SchoolParent row (the student switcher rewrites it)
        try {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id,student_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            // The query's column order fixes the argument order: school, student, then class,
            // matching fetchAttendance's parameters.
            fetchAttendance(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attendance);
        attendanceRecycler = findViewById(R.id.attandence_recycle);
        presentText = findViewById(R.id.newpresent);
        loadingFrame = findViewById(R.id.shimmerFrame);
        workingText = findViewById(R.id.newtotlworking);
        percentageText = findViewById(R.id.newpercentage);
        // Created before loadStoredAttendance so the response callback has a list to append to.
        months = new ArrayList<>();
        ActionBar ab_actionbar = getSupportActionBar();
        ab_actionbar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        ab_actionbar.setTitle("ABSENTEEISM");
        ab_actionbar.setDisplayShowHomeEnabled(true);
        ab_actionbar.setDisplayShowTitleEnabled(true);
        ab_actionbar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab_actionbar.setDisplayUseLogoEnabled(true);
        ab_actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab_actionbar.setDisplayHomeAsUpEnabled(true);
        // Called last so every view the response callback touches has already been found.
        loadStoredAttendance();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
