/*
 * Reads the current student's ids, checks connectivity and posts them once to the circulars
 * endpoint on create. A success reply fills the circulars list and wraps it in a CircularAdapter.
 * Any other status hides the list and shows the no-data layout. Nothing reloads afterwards.
 */
package com.school.vignanschools.CircularsModule;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The school's circulars for the student's class: title, date and a file to download and open. */
public class CircularsActivity extends BaseActivity {

    RecyclerView circularsList;
    LinearLayout noDataLayout;
    ArrayList<JSONObject> circulars = new ArrayList<>();
    String schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);
        getSupportActionBar().setTitle("CIRCULARS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        circularsList = findViewById(R.id.rv_circulars);
        noDataLayout = findViewById(R.id.nodataLay);
        circularsList.setLayoutManager(new LinearLayoutManager(this));

        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];

        // Without a connection no request is made and the screen stays as laid out.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, json, appConfig.getBaseUrl() + ApiUrls.circulars, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty body means the request failed.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(response);
                    // The name of the status key comes from the resp string resource, as on the
                    // other screens.
                    if (!reply.getString(getString(R.string.resp)).equals("success")) {
                        circularsList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    // getJSONArray throws if circulars is missing, which is caught and logged with
                    // nothing shown; a present but empty array attaches an adapter with no rows
                    // and leaves the no-data layout hidden.
                    JSONArray list = reply.getJSONArray("circulars");
                    for (int i = 0; i < list.length(); i++) circulars.add(list.getJSONObject(i));
                    // The adapter is set only after the list is filled, with the activity as
                    // context so downloads can show dialogs and launch viewers.
                    circularsList.setAdapter(new CircularAdapter(CircularsActivity.this, circulars));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
