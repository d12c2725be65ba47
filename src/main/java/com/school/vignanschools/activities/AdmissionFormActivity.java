/*
 * Reads the school, enquiry and father's mobile from the intent and posts the first two to fetch
 * the enquiry. The enquiry's student name, class and father name are put into editable fields.
 * Submitting checks that the three fields are filled and posts them back with the same ids and the
 * unchanged mobile number. It then shows the reply's message and closes.
 */
package com.school.vignanschools.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;

import org.json.JSONObject;

/** The admission form of one enquiry (extras school_id, enquiry_id, father_mobile): shown, edited, submitted. */
public class AdmissionFormActivity extends BaseActivity {
    EditText studentName, classOpted, fatherName;
    String schoolId, enquiryId, fatherMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_form);
        getSupportActionBar().setTitle("Admission Form");
        schoolId = getIntent().getStringExtra("school_id");
        enquiryId = getIntent().getStringExtra("enquiry_id");
        // The mobile number is only displayed, not edited; submit sends this value from the extra.
        fatherMobile = getIntent().getStringExtra("father_mobile");
        studentName = findViewById(R.id.etStudentName);
        classOpted = findViewById(R.id.etClassOpted);
        fatherName = findViewById(R.id.etFatherName);
        ((TextView) findViewById(R.id.tvFatherMobile)).setText(fatherMobile);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
        try {
            // The fields are filled only when this reply arrives, so text typed before then is
            // replaced.
            post(ApiUrls.FeatureUrls.enquiry, new JSONObject().put("school_id", schoolId).put("enquiry_id", enquiryId), reply -> {
                JSONObject enquiry = reply.getJSONObject("enquiry");
                studentName.setText(enquiry.getString("student_name"));
                classOpted.setText(enquiry.getString("class_opted"));
                fatherName.setText(enquiry.getString("father_name"));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        String name = studentName.getText().toString().trim(), opted = classOpted.getText().toString().trim(),
                father = fatherName.getText().toString().trim();
        // Values are trimmed first, so a field holding only spaces is rejected.
        if (name.isEmpty() || opted.isEmpty() || father.isEmpty()) {
            Toast.makeText(this, "Fields should not be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            post(ApiUrls.FeatureUrls.addEnquiry, new JSONObject().put("school_id", schoolId).put("enquiry_id", enquiryId)
                    .put("student_name", name).put("class_opted", opted).put("father_name", father)
                    .put("father_mobile", fatherMobile), reply -> {
                Toast.makeText(this, reply.getString("message"), Toast.LENGTH_SHORT).show();
                // Closes the form right after showing the reply's message.
                finish();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
