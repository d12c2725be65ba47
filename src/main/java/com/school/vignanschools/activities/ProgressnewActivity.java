/*
 * Reads the school, student and class ids from the first row of the local SchoolParent database.
 * If the device is online and the first two ids are non-empty, it posts all three to fetch exam
 * results. A success reply fills the reports list for the list view and saves the marks to shared
 * preferences for the bar chart screen. The no-data panel and the graph buttons are toggled to
 * match the outcome, and the two buttons start the chart screens without extras.
 */
package com.school.vignanschools.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.GraphView;
import com.school.vignanschools.Graph_updated;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.InvoiceListAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.InvoiceItem;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's exam results: the report card files (download and open), and the marks, which it
 * keeps for the bar chart (Graph_updated) in the form that screen reads; the graph page (GraphView).
 */
public class ProgressnewActivity extends BaseActivity {
    ArrayList<InvoiceItem> reports = new ArrayList<>();
    /**
     * Empty defaults let the length check in onCreate skip loading when the database read fails.
     */
    String schoolId = "", studentId = "", classId = "";
    ListView reportList;
    LinearLayout noDataLayout, graphButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressnew);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("PROGRESS REPORT");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        reportList = findViewById(R.id.report_list);
        noDataLayout = findViewById(R.id.laynoData);
        graphButtons = findViewById(R.id.graph_buttons);
        findViewById(R.id.btn_bar_chart).setOnClickListener(v -> startActivity(new Intent(this, Graph_updated.class)));
        findViewById(R.id.btn_graph_page).setOnClickListener(v -> startActivity(new Intent(this, GraphView.class)));

        try {
            // Opens the database file by its full path under the app's data directory rather than
            // through a helper.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id,student_id,class_id from SchoolParent", null);
            // Only the first row is read; on an empty table the getString calls throw, the catch
            // logs it, and the ids stay empty.
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (new NetworkChecker(getApplicationContext()).isConnected()) {
            // The class id is sent but not checked here, so an empty one is still posted.
            if (schoolId.length() > 0 && studentId.length() > 0) {
                loadResults();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void loadResults() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("school_id", schoolId);
            parameters.put("student_id", studentId);
            parameters.put("class_id", classId);
            new JsonPostTask(this, parameters, appConfig.getBaseUrl() + ApiUrls.examResults, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // An empty result is treated as a failed request, and the screen is left as it
                    // was.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(ProgressnewActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject parsed = new JSONObject(result);
                        // Cleared before parsing so a repeated load doesn't append duplicates; on
                        // a non-success reply the list stays empty.
                        reports.clear();
                        // The status key name comes from a string resource rather than a literal.
                        boolean success = parsed.getString(getString(R.string.resp)).equals("success");
                        if (success) {
                            JSONArray files = parsed.getJSONArray("reports");
                            for (int i = 0; i < files.length(); i++) {
                                JSONObject file = files.getJSONObject(i);
                                // Each report needs title, url and file_name; a missing one
                                // throws, the catch logs it, and the visibility and adapter
                                // updates below are skipped.
                                reports.add(new InvoiceItem(file.getString("title"), file.getString("url"), file.getString("file_name")));
                            }
                            // Graph_updated reads the marks as a quoted JSON string
                            JSONObject graphData = new JSONObject().put("exam_marks", parsed.getJSONObject("exam_marks"));
                            // quote wraps the JSON in quotes and escapes it, so
                            // {"exam_marks":{...}} is saved as "{\"exam_marks\":{...}}"; a
                            // non-success reply leaves the previously saved value in place.
                            getSharedPreferences("Progreaa_report_data", Context.MODE_PRIVATE).edit()
                                    .putString("graph_data", JSONObject.quote(graphData.toString())).apply();
                        }
                        // Success hides the no-data panel and shows the graph buttons; any other
                        // status does the reverse.
                        noDataLayout.setVisibility(success ? View.GONE : View.VISIBLE);
                        graphButtons.setVisibility(success ? View.VISIBLE : View.GONE);
                        // Set on every parsed reply, so a failure binds an empty list.
                        reportList.setAdapter(new InvoiceListAdapter(ProgressnewActivity.this, reports));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
