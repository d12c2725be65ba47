/*
 * A two-step mobile login. sendOtp posts the number to the OTP or resend endpoint and reveals the
 * OTP field. loadChildren posts the number with the OTP, stores the returned children through
 * saveLogin, lists them with ChildListAdapter, then chains loadEnquiries for the same number. The
 * preferences also keep the last number, which onCreate prefills.
 */
package com.school.vignanschools.MobileLogin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.StudentsAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.model.StudentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Mobile-number login: sends an OTP to the number, and with the OTP lists the children found for
 * it (a tap makes one current, see ChildListAdapter) and the number's admission enquiries.
 * Also opened to add a sibling from the home screen and the profile.
 */
public class SiblingActivity extends BaseActivity {
    EditText mobileField, otpField;
    View otpLayout, enquiriesTitle;
    RecyclerView childList, enquiryList;
    /**
     * This is the "Users" file that ParentLogin_SingleSchool also writes. Both append to the same
     * user_data array, keyed by student_id.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling);
        prefs = getSharedPreferences("Users", MODE_PRIVATE);
        mobileField = findViewById(R.id.etMobile);
        otpField = findViewById(R.id.etOtp);
        otpLayout = findViewById(R.id.otpLayout);
        enquiriesTitle = findViewById(R.id.tvEnquiries);
        childList = findViewById(R.id.rvChildren);
        enquiryList = findViewById(R.id.rvEnquiries);
        childList.setLayoutManager(new LinearLayoutManager(this));
        enquiryList.setLayoutManager(new LinearLayoutManager(this));
        // Prefills the number stored by the last saveLogin, or leaves the field empty.
        mobileField.setText(prefs.getString("mobile", ""));
        // Send and resend share sendOtp and differ only in the endpoint.
        findViewById(R.id.btnSendOtp).setOnClickListener(v -> sendOtp(ApiUrls.parentLoginOtp));
        findViewById(R.id.tvResend).setOnClickListener(v -> sendOtp(ApiUrls.parentLoginResendOtp));
        findViewById(R.id.btnVerify).setOnClickListener(v -> loadChildren());
    }

    @Override
    protected void onDestroy() {
        // Clears the list's adapter before the activity goes away; ChildListAdapter was built with
        // this activity as its context.
        childList.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Only checks that the number is non-empty. When the callback runs, it shows the reply's
     * message and reveals the OTP field whatever that message says.
     */
    private void sendOtp(String endpoint) {
        String mobile = mobileField.getText().toString().trim();
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Enter your mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            post(endpoint, new JSONObject().put("mobile", mobile), reply -> {
                Toast.makeText(this, reply.optString("message"), Toast.LENGTH_SHORT).show();
                otpLayout.setVisibility(View.VISIBLE);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChildren() {
        // The number is read from the field again at verify time, so editing it after sending the
        // OTP sends the edited number with the OTP.
        final String mobile = mobileField.getText().toString().trim();
        String otp = otpField.getText().toString().trim();
        if (otp.isEmpty()) {
            Toast.makeText(this, "Enter the OTP", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            post(ApiUrls.bulkStudentDetails, new JSONObject().put("mobile", mobile).put("otp", otp), reply -> {
                JSONArray students = reply.getJSONArray("students");
                // Storing comes first, so user_data already holds the children before one is
                // picked in the list.
                saveLogin(mobile, students);
                ArrayList<ChildItem> children = new ArrayList<>();
                for (int i = 0; i < students.length(); i++) children.add(new ChildItem(students.getJSONObject(i)));
                childList.setAdapter(new ChildListAdapter(this, children));
                // Enquiries are requested only after the children reply has been handled.
                loadEnquiries(mobile);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the number and the children for the home screen's switcher; ChildListAdapter writes the ulogin=1 row on a pick. */
    private void saveLogin(String mobile, JSONArray students) throws Exception {
        // An absent value defaults to "" here and becomes an empty array.
        String saved = prefs.getString("user_data", "");
        JSONArray userData = saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
        HashSet<String> known = new HashSet<>();
        for (int i = 0; i < userData.length(); i++) known.add(userData.getJSONObject(i).getString("student_id"));
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            // HashSet.add returns false for an id already seen. This skips both students saved
            // earlier and repeats within this reply: with known {A} and reply [A, B, B], only B is
            // appended.
            if (!known.add(s.getString("student_id"))) continue;
            // A new object with a fixed set of keys is stored, not the server's object. image
            // becomes student_profile, email becomes uemail, upwd is empty, and mute and ulogin
            // are "1".
            userData.put(new JSONObject().put("student_id", s.getString("student_id"))
                    .put("student_name", s.getString("student_name")).put("student_profile", s.getString("image"))
                    .put("school_id", s.getString("school_id")).put("school_name", s.getString("school_name"))
                    .put("uemail", s.getString("email")).put("upwd", "").put("utype", s.getString("utype"))
                    .put("mute", "1").put("ulogin", "1").put("class_id", s.getString("class_id"))
                    .put("class_type", s.getString("class_type")));
        }
        // The number, flag and array go through one editor, so they are stored together.
        prefs.edit().putString("mobile", mobile).putString("isNormalLogin", "false")
                .putString("user_data", userData.toString()).apply();
    }

    /**
     * Each enquiry becomes a StudentItem with five fields. The title is hidden for an empty list,
     * and the adapter is set in both cases.
     */
    private void loadEnquiries(String mobile) throws Exception {
        post(ApiUrls.FeatureUrls.enquiriesByMobile, new JSONObject().put("mobile", mobile), reply -> {
            JSONArray enquiries = reply.getJSONArray("enquiries");
            ArrayList<StudentItem> items = new ArrayList<>();
            for (int i = 0; i < enquiries.length(); i++) {
                JSONObject e = enquiries.getJSONObject(i);
                StudentItem item = new StudentItem();
                item.setStudentName(e.getString("student_name"));
                item.setClassOpted(e.getString("class_opted"));
                item.setSchoolId(e.getString("school_id"));
                item.setEnquiryId(e.getString("enquiry_id"));
                item.setFatherMobile(e.getString("father_mobile"));
                items.add(item);
            }
            enquiriesTitle.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            enquiryList.setAdapter(new StudentsAdapter(this, items));
        });
    }
}
