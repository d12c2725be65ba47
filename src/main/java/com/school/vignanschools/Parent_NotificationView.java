/*
 * Shows one notification in four text views through a single show helper. onCreate picks the path
 * from the fromAct extra. A sent notification is drawn straight from the intent extras with a "To:
 * " prefix and no network call. Any other value posts the school, student and notification ids,
 * and on a success reply draws the returned notification with a "From: " prefix.
 */
package com.school.vignanschools;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONObject;

/**
 * One notification. A sent one ("fromAct" "sent") arrives whole in the extras; a received one
 * ("inbox") arrives as its notification_id, which update-notification-status.php marks as read
 * and answers with the notification.
 */
public class Parent_NotificationView extends BaseActivity {
    TextView fromText, timeText, subjectText, bodyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_notification_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Notification");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        fromText = findViewById(R.id.tv_from);
        timeText = findViewById(R.id.tv_time);
        subjectText = findViewById(R.id.tv_subject);
        bodyText = findViewById(R.id.tv_body);

        // equals is called on the literal, so a missing fromAct extra (null) falls through to the
        // server path instead of throwing.
        if ("sent".equals(getIntent().getStringExtra("fromAct"))) {
            show("To: " + getIntent().getStringExtra("to"), getIntent().getStringExtra("time"),
                    getIntent().getStringExtra("subject"), getIntent().getStringExtra("body"));
            // Returning here keeps the server request below from running for sent items.
            return;
        }
        // The array is read as school id first and student id second.
        String[] ids = BaseActivity.currentStudent(this);
        String schoolId = ids[0], studentId = ids[1];
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("notification_id", getIntent().getStringExtra("notification_id"));
            new JsonPostTask(this, params, appConfig.getBaseUrl() + ApiUrls.updateNotificationStatus, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The name of the status field comes from the resp string resource, not
                        // from a literal.
                        if (json.getString(getString(R.string.resp)).equals("success")) {
                            JSONObject n = json.getJSONObject("notification");
                            show("From: " + n.getString("first_name"), n.getString("time"),
                                    n.getString("subject"), n.getString("message_body"));
                            // Only a success reply carrying every field read above returns early.
                            // A non-success status, unparsable text or a missing field all reach
                            // the toast below.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(Parent_NotificationView.this, "Unable to load the notification, Please try again", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(String from, String time, String subject, String body) {
        fromText.setText(from);
        timeText.setText(time);
        subjectText.setText(subject);
        bodyText.setText(body);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
