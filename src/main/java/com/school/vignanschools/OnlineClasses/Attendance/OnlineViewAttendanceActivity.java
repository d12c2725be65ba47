/*
 * Shows a student's online-class attendance as a list. onCreate styles the action bar, binds the
 * list and the shimmer placeholder, starts the shimmer and calls loadAttendance. loadAttendance
 * posts the student and school ids from the launching intent to the attendance endpoint. Its
 * response callback hides the shimmer, turns each row of the "attendance" array into an
 * OnlineClass and hands the list to an OnlineAttendanceAdapter.
 */
package com.school.vignanschools.OnlineClasses.Attendance;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.OnlineClasses.OnlineClass;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineViewAttendanceActivity extends BaseActivity {

    /**
     * Loading placeholder: it is started in onCreate, and the response callback stops and hides it
     * whatever the reply holds.
     */
    private ShimmerFrameLayout shimmerFrame;
    RecyclerView attendanceRecycler;

    /**
     * Must run after setContentView, because both ids are looked up in the inflated layout.
     */
    private void initViews() {
        attendanceRecycler = findViewById(R.id.rvAttendanceOnline);
        shimmerFrame = findViewById(R.id.shimmerFrame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(
                ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);

        actionBar.setTitle("Online Attendance");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initViews();
        // The shimmer starts before the request so it covers the wait; the response callback is
        // the only place that stops it.
        shimmerFrame.startShimmer();
        loadAttendance();
    }

    /** Lists the classes the student joined, as the join button recorded them on the server. */
    private void loadAttendance() {
        JSONObject body = new JSONObject();
        try {
            // getStringExtra returns null for a missing extra, and org.json's put with a null
            // value drops the key, so the body then lacks that field.
            body.put("student_id", getIntent().getStringExtra("student_id"));
            body.put("school_id", getIntent().getStringExtra("school_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, body, appConfig.getBaseUrl() + ApiUrls.FeatureUrls.onlineClassAttendance, response -> {
            shimmerFrame.stopShimmer();
            shimmerFrame.setVisibility(View.GONE);
            // Rows parsed before a JSONException stay in the list: if the third row is bad, the
            // first two are still shown.
            ArrayList<OnlineClass> attended = new ArrayList<>();
            try {
                JSONArray rows = new JSONObject(response).getJSONArray("attendance");
                for (int i = 0; i < rows.length(); i++) {
                    OnlineClass onlineClass = new OnlineClass();
                    onlineClass.setSubjectName(rows.getJSONObject(i).getString("subject_name"));
                    // The server's attd_date is stored as the class start date, and first_name as
                    // the teacher name.
                    onlineClass.setStartDate(rows.getJSONObject(i).getString("attd_date"));
                    onlineClass.setStartTime(rows.getJSONObject(i).getString("start_time"));
                    onlineClass.setEndTime(rows.getJSONObject(i).getString("end_time"));
                    onlineClass.setTeacherName(rows.getJSONObject(i).getString("first_name"));
                    attended.add(onlineClass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty list, whether from no rows or from a reply that fails to parse, shows a
            // toast but still installs an empty adapter below.
            if (attended.isEmpty()) {
                Toast.makeText(this, "No Attendance Found", Toast.LENGTH_SHORT).show();
            }
            attendanceRecycler.setLayoutManager(new LinearLayoutManager(this));
            attendanceRecycler.setAdapter(new OnlineAttendanceAdapter(attended));
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The home arrow acts like the back key; super is still called afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
