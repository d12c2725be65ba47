/*
 * Shows one month's day-by-day attendance. onCreate reads the month label and the report JSON text
 * from the launching Intent and turns each key of that object into a DayStatus, with the key as
 * the date and its value as the status. The resulting list goes to MonthReportAdapter in a
 * vertical list. A missing extra or invalid JSON is printed and caught, so the screen shows only
 * the rows parsed before the failure, or none.
 */
package com.school.vignanschools.New_AttendanceModule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReport extends AppCompatActivity {
    RecyclerView recyclerView;
    String monthLabel, reportJson;
    ArrayList<DayStatus> days = new ArrayList<>();
    MonthReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_report);
        ActionBar ab_actionbar = getSupportActionBar();
        ab_actionbar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        ab_actionbar.setTitle("MONTH REPORT");
        ab_actionbar.setDisplayShowHomeEnabled(true);
        ab_actionbar.setDisplayShowTitleEnabled(true);
        ab_actionbar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab_actionbar.setDisplayUseLogoEnabled(true);
        ab_actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab_actionbar.setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyler_dates);

        Intent intent = getIntent();

        monthLabel = intent.getStringExtra("months");
        reportJson = intent.getStringExtra("monthreport");

        // The report maps each date to that day's status
        try {
            JSONObject jsonObject = new JSONObject(reportJson);
            // Reset before filling so only this report's days are listed; if parsing fails
            // partway, the rows already added are kept.
            days = new ArrayList<DayStatus>();
            // Rows appear in the order keys() yields them; nothing here sorts them by date.
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String monthDate = iter.next();
                String status = jsonObject.getString(monthDate);

                DayStatus dayStatus = new DayStatus();
                dayStatus.setStatus(status);
                dayStatus.setDate(monthDate);
                days.add(dayStatus);


            }


        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();

        }


        // Created after the try block so the list is set up even when parsing failed.
        adapter = new MonthReportAdapter(MonthReport.this, days);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button; the switch then ends and the superclass call
            // still runs.
            case android.R.id.home: {
                onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
