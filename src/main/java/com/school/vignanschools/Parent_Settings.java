/*
 * Lets the parent mute notifications and log out for the student in the first row of the local
 * SchoolParent table. onCreate reads that row's id, school id, student id and mute flag once, and
 * keeps the database open until onDestroy closes it. The mute switch writes "1" or "0" both to
 * that row and to the matching entry of the user_data array in the Users preferences. Logout posts
 * to the server; only on a success reply does it clear the preferences, the notifications and the
 * table before restarting at the splash screen.
 */
package com.school.vignanschools;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

/** Settings of the current student (first SchoolParent row): notification mute, and logging out. */
public class Parent_Settings extends BaseActivity {
    SQLiteDatabase database;
    SharedPreferences prefs;
    String rowId, schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_settings);
        getSupportActionBar().setTitle("Settings");
        prefs = getSharedPreferences("Users", MODE_PRIVATE);
        // Opens the SchoolParent database file by its full path inside the app's databases folder.
        database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
        Cursor cursor = database.rawQuery("select id,school_id,student_id,mute from SchoolParent", null);
        // Only the first row is read, and its values fix which student this screen acts on.
        cursor.moveToFirst();
        rowId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        schoolId = cursor.getString(cursor.getColumnIndexOrThrow("school_id"));
        studentId = cursor.getString(cursor.getColumnIndexOrThrow("student_id"));
        CompoundButton mute = findViewById(R.id.muteSwitch);
        // The switch shows on only when the stored value is exactly "1"; null or any other value
        // shows it off.
        mute.setChecked("1".equals(cursor.getString(cursor.getColumnIndexOrThrow("mute"))));
        cursor.close();
        // The listener is attached after setChecked, so restoring the stored value does not write
        // it straight back.
        mute.setOnCheckedChangeListener((button, checked) -> saveMute(checked ? "1" : "0"));
        findViewById(R.id.btnLogout).setOnClickListener(v -> logout());
    }

    /** The row and the student's "user_data" entry, so switching back keeps the setting. */
    private void saveMute(String value) {
        ContentValues cv = new ContentValues();
        cv.put("mute", value);
        database.update("SchoolParent", cv, "id=?", new String[]{rowId});
        try {
            // If user_data cannot be parsed, the catch skips the preference write, but the row
            // update above has already happened.
            JSONArray userData = new JSONArray(prefs.getString("user_data", ""));
            for (int i = 0; i < userData.length(); i++) {
                // Every entry whose student_id matches is updated, not just the first. Entries are
                // edited in place and the whole array is then written back.
                if (userData.getJSONObject(i).getString("student_id").equals(studentId)) userData.getJSONObject(i).put("mute", value);
            }
            prefs.edit().putString("user_data", userData.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** As the home screen's forced logout: on success the local login data is wiped and the app starts again. */
    private void logout() {
        try {
            JSONObject body = new JSONObject().put("school_id", schoolId).put("student_id", studentId)
                    .put("gcm_id", appConfig.getGcmId());
            new JsonPostTask(this, body, appConfig.getBaseUrl() + ApiUrls.parentLogout, response -> {
                // An empty reply is treated as the server being unreachable.
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    String status = new JSONObject(response).getString(getString(R.string.resp));
                    if (!status.equals("success")) {
                        Toast.makeText(this, status, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Local state is wiped only after the server confirms. Any other status is
                    // shown as a toast and leaves the login in place.
                    prefs.edit().clear().apply();
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                    database.execSQL("delete from SchoolParent");
                    Toast.makeText(this, "Logged out", Toast.LENGTH_SHORT).show();
                    finish();
                    // Clearing the task removes this screen and every screen below it. The splash
                    // screen then starts fresh and, finding the table empty, opens the login.
                    startActivity(new Intent(this, SplashActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
