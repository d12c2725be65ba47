/*
 * Loads the student's teachers into a spinner, checks that a teacher, subject and message are
 * present, and posts the message. Both requests go through a private post that adds school_id and
 * student_id to the given fields and passes the raw response on. Unlike BaseActivity's post, this
 * means each handler parses the reply and checks the status itself. teacherIds and teacherNames
 * are filled together, so the spinner position picks the id that is sent.
 */
package com.school.vignanschools;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Compose a notification to one of the student's teachers (get-teachers.php) and send it
 * (compose-notifications-parent.php). It then shows in Sent Items.
 */
public class ComposeNotf extends BaseActivity {
    Spinner teacherSpinner;
    EditText subjectText, messageText;
    Button sendButton;
    /**
     * Parallel to teacherNames: index i in both refers to the same teacher.
     */
    ArrayList<String> teacherIds = new ArrayList<>();
    ArrayList<String> teacherNames = new ArrayList<>();
    String schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_notf);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Compose");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        teacherSpinner = findViewById(R.id.sp_teachers);
        subjectText = findViewById(R.id.et_subject);
        messageText = findViewById(R.id.et_message);
        sendButton = findViewById(R.id.btn_send);
        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];
        // Passing null lets post build a body holding only the two ids.
        post(ApiUrls.teachers, null, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty or malformed response throws here and falls through to the failure
                    // toast, as does a non-success status.
                    JSONObject json = new JSONObject(response);
                    if (json.getString(getString(R.string.resp)).equals("success")) {
                        JSONArray teachers = json.getJSONArray("teachers");
                        for (int i = 0; i < teachers.length(); i++) {
                            teacherIds.add(teachers.getJSONObject(i).getString("teacher_id"));
                            // Each row reads as first name followed by subject in parentheses, so
                            // a teacher with subject Maths shows as "Name (Maths)".
                            teacherNames.add(teachers.getJSONObject(i).getString("first_name") + " (" + teachers.getJSONObject(i).getString("subject_name") + ")");
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(ComposeNotf.this, android.R.layout.simple_spinner_item, teacherNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        teacherSpinner.setAdapter(adapter);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(ComposeNotf.this, "Unable to load teachers, Please try again", Toast.LENGTH_SHORT).show();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id list means the teachers never loaded. The checks run in this order
                // and stop at the first failure, so only one error shows per tap.
                if (teacherIds.isEmpty()) {
                    Toast.makeText(ComposeNotf.this, "Please select a teacher", Toast.LENGTH_SHORT).show();
                } else if (subjectText.getText().toString().trim().equals("")) {
                    subjectText.setError("Please enter a subject");
                } else if (messageText.getText().toString().trim().equals("")) {
                    messageText.setError("Please enter a message");
                } else {
                    send();
                }
            }
        });
    }

    private void send() {
        JSONObject extra = new JSONObject();
        try {
            // The spinner position indexes teacherIds directly; onClick calls send only once
            // teacherIds has entries, so the spinner has a selection.
            extra.put("teacher_id", teacherIds.get(teacherSpinner.getSelectedItemPosition()));
            extra.put("subject", subjectText.getText().toString().trim());
            extra.put("message", messageText.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disabling the button blocks a second send while one is in flight; the response handler
        // enables it again whatever the outcome.
        sendButton.setEnabled(false);
        post(ApiUrls.composeNotifications, extra, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                sendButton.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString(getString(R.string.resp)).equals("success")) {
                        Toast.makeText(ComposeNotf.this, "Notification sent", Toast.LENGTH_SHORT).show();
                        // On success the screen closes; otherwise it stays open with the typed
                        // text for another try.
                        finish();
                        return;
                    }
                    // Shows the server's message, or a default when the reply has none.
                    Toast.makeText(ComposeNotf.this, json.optString("message", "Please try again"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Reached for an empty or non-JSON response, because the JSONObject
                    // constructor throws on both.
                    Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Overloads BaseActivity.post by listener type. params is changed in place, so a caller's
     * object gains the two ids.
     */
    private void post(String endpoint, JSONObject params, ResponseListener listener) {
        try {
            if (params == null) params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, params, appConfig.getBaseUrl() + endpoint, listener).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen directly.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
