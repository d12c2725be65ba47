package com.school.vignanschools;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Launcher. Makes the local SchoolParent table, marks today in the "date" setting for the daily
 * fee reminder (unless the parent already dismissed it today), then opens the home screen when a
 * student is saved, else the login.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        try {
            String dates = appConfig.getValue("date");
            if (dates.equals("") || !new JSONObject(dates).optString(today).equals("1")) {
                appConfig.putValue("date", new JSONObject().put(today, "0").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SQLiteDatabase db = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT, school_id varchar,"
                + " school_name varchar, student_name varchar, student_id varchar, gcm_id varchar, uemail varchar,"
                + " upwd varchar, utype varchar, mute varchar, ulogin varchar, class_id varchar, class_type varchar)");
        long rows = DatabaseUtils.queryNumEntries(db, "SchoolParent");
        db.close();
        startActivity(new Intent(this, rows > 0 ? GridActivity.class : ParentLogin_SingleSchool.class));
        finish();
    }
}
