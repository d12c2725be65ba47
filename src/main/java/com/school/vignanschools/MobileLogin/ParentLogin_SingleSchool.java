/*
 * Logs a parent in with school, e-mail and password. onCreate fills the school spinner from the
 * schools-by-package endpoint, keeping ids and names in two parallel lists. login checks the
 * fields and posts them. On a success reply, saveStudents merges the returned students into the
 * "Users" user_data array, writes one of them as the SchoolParent row and opens GridActivity. The
 * spinner's position indexes schoolIds directly, so both lists must stay in the order the adapter
 * shows the names.
 */
package com.school.vignanschools.MobileLogin;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * E-mail and password login for the schools of this app. On success the parent's students are
 * saved in "Users" user_data and the first one becomes the current student (the first
 * SchoolParent row), then the home screen opens. Opened from the home screen with "home"="true",
 * it adds the students not saved yet and makes the first of them current.
 */
public class ParentLogin_SingleSchool extends BaseActivity {
    Spinner schoolSpinner;
    EditText emailView, passwordView;
    /**
     * Parallel to schoolNames: index i of both lists comes from the same entry of the "schools"
     * reply, and that is how login maps a spinner position back to an id.
     */
    ArrayList<String> schoolIds = new ArrayList<>();
    ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * True only when the "home" extra is exactly "true". It makes saveStudents replace the
     * existing SchoolParent row instead of adding one.
     */
    boolean fromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login);
        fromHome = "true".equals(getIntent().getStringExtra("home"));
        schoolSpinner = findViewById(R.id.spSchool);
        emailView = findViewById(R.id.etEmail);
        passwordView = findViewById(R.id.etPassword);
        Button loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // This screen is not finished here, so it stays beneath the mobile login screen.
        findViewById(R.id.tvMobileLogin).setOnClickListener(v -> startActivity(new Intent(this, SiblingActivity.class)));
        loadSchools();
    }

    private void loadSchools() {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("package_name", getPackageName());
            // Only the package name is sent, and the reply's "schools" array fills both lists in
            // one loop.
            new JsonPostTask(this, sendObj, appConfig.getBaseUrl() + ApiUrls.schoolsByPackage, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The status key comes from the string resource R.string.resp. Any other
                        // value shows the server's "message" instead.
                        if (object.getString(getString(R.string.resp)).equals("success")) {
                            JSONArray schools = object.getJSONArray("schools");
                            for (int i = 0; i < schools.length(); i++) {
                                schoolIds.add(schools.getJSONObject(i).getString("school_id"));
                                schoolNames.add(schools.getJSONObject(i).getString("school_name"));
                            }
                            schoolSpinner.setAdapter(new ArrayAdapter<>(ParentLogin_SingleSchool.this,
                                    android.R.layout.simple_spinner_dropdown_item, schoolNames));
                        } else {
                            Toast.makeText(ParentLogin_SingleSchool.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that is not JSON, or that lacks an expected key, also lands here
                        // and shows the same text as a network failure.
                        Toast.makeText(ParentLogin_SingleSchool.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: schools loaded,
     * e-mail, password, then connectivity. The e-mail is trimmed, but the password is sent exactly
     * as typed.
     */
    private void login() {
        final String email = emailView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // An empty list means loadSchools has not succeeded yet, so there is no id for a spinner
        // position to map to.
        if (schoolIds.isEmpty()) {
            Toast.makeText(this, "Please select your school", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "Please enter your email", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter your password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject sendObj = new JSONObject();
            // Position i selects schoolIds.get(i) because the names in the adapter were added in
            // the same order.
            sendObj.put("school_id", schoolIds.get(schoolSpinner.getSelectedItemPosition()));
            sendObj.put("email", email);
            sendObj.put("password", password);
            sendObj.put("gcm_id", appConfig.getGcmId());
            new JsonPostTask(this, sendObj, appConfig.getBaseUrl() + ApiUrls.parentLogin, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString(getString(R.string.resp)).equals("success")) {
                            // email and password are final so this callback can store them on each
                            // saved student.
                            saveStudents(object.getJSONArray("students"), email, password);
                        } else {
                            Toast.makeText(ParentLogin_SingleSchool.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Exceptions from saveStudents also end here, such as a missing key or a
                        // database error, and show this same message.
                        Toast.makeText(ParentLogin_SingleSchool.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Appends the students not saved yet to user_data and makes the first of them current. */
    private void saveStudents(JSONArray students, String email, String password) throws Exception {
        SharedPreferences prefs = getSharedPreferences("Users", MODE_PRIVATE);
        // A missing user_data reads as "[]", so the first login starts from an empty array.
        JSONArray userData = new JSONArray(prefs.getString("user_data", "[]"));
        // These are the ids already saved. Students whose id is in this list are skipped, so
        // logging in again adds no copies.
        ArrayList<String> saved = new ArrayList<>();
        for (int i = 0; i < userData.length(); i++) {
            saved.add(userData.getJSONObject(i).getString("student_id"));
        }
        JSONObject current = null;
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (saved.contains(student.getString("student_id"))) continue;
            // The credentials and ulogin are written into the server's own student object, which
            // is appended as is. user_data therefore keeps every key the server sent.
            student.put("uemail", email);
            student.put("upwd", password);
            student.put("ulogin", "1");
            userData.put(student);
            // current is the first new student in reply order. For example, with saved [A] and
            // reply [A, B, C], both B and C are appended and B becomes current.
            if (current == null) current = student;
        }
        // Every returned student was already saved, so nothing is written and this screen stays
        // open.
        if (current == null) {
            Toast.makeText(this, "Student already added", Toast.LENGTH_LONG).show();
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new array for later readers in this process.
        prefs.edit().putString("user_data", userData.toString()).apply();
        ContentValues row = new ContentValues();
        // getString throws when current lacks any of these keys, and the exception reaches the
        // callback's catch.
        for (String column : new String[]{"school_id", "school_name", "student_name", "student_id", "uemail",
                "upwd", "utype", "mute", "ulogin", "class_id", "class_type"}) {
            row.put(column, current.getString(column));
        }
        row.put("gcm_id", appConfig.getGcmId());
        SQLiteDatabase db = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        // Only the first row's id is read.
        Cursor cursor = db.rawQuery("select id from SchoolParent", null);
        // From home with a row present, that row is overwritten so the new student becomes
        // current. On a normal login, or when the table is empty, a row is inserted.
        if (fromHome && cursor.moveToFirst()) {
            db.update("SchoolParent", row, "id=?", new String[]{cursor.getString(0)});
        } else {
            db.insert("SchoolParent", null, row);
        }
        cursor.close();
        db.close();
        // CLEAR_TOP removes activities above an existing GridActivity in the task, and finish
        // drops this login screen.
        startActivity(new Intent(this, GridActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
