/*
 * Shows a student's online-exam timetable grouped by subject. onCreate reads the school, class,
 * class-type and student ids from the first row of the local SchoolParent database and copies two
 * of them into the ol_exam preferences. It then calls loadExams when the device is online and the
 * school, class and class-type ids are non-empty. After a delay read from resources, loadExams
 * turns each key of the reply's time_table object into an ExamGroup shown through
 * ExamNamesAdapter. The refresh button empties the shared examGroups list and repeats the load,
 * and back opens GridActivity.
 */
package com.school.vignanschools.OnlineExams;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExamsActivity extends BaseActivity {


    /**
     * Names both the database file and the table queried in onCreate.
     */
    private static String DATABASE_NAME = "SchoolParent";
    /**
     * Filled in onCreate with the app's databases directory; dbPath is this value plus
     * DATABASE_NAME.
     */
    private static String DB_PATH = "";
    /**
     * The empty defaults mean a failed database read leaves loading switched off, because loads
     * need schoolId, classId and classType to be non-empty. studentId stays null and is not
     * checked.
     */
    String schoolId = "", studentId, classId = "", classType = "";

    ConstraintLayout noDataLayout;

    NetworkChecker networkChecker;
    String imagesPath;
    String dbPath;
    /**
     * Opened and closed within onCreate.
     */
    SQLiteDatabase dbSchool;

    RecyclerView examsRecycler;
    Button refreshBtn, homeBtn;
    LinearLayout shimmerLayout;
    SharedPreferences prefs;
    LinearLayoutManager layoutManager;
    ExamNamesAdapter examNamesAdapter;

    List<String> examNames;
    /**
     * Shared by reference with ExamNamesAdapter, so clearing it here also empties the shown list.
     */
    ArrayList<ExamGroup> examGroups = new ArrayList<>();


    Boolean isOnline = false;

    static {
        // Runs once when the class loads and applies app-wide, letting AppCompat use vector
        // drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Drains the iterator into a new list in the order it yields. For example, keys Maths then
     * Science give [Maths, Science], and an exhausted iterator gives an empty list.
     */
    public static List<String> toList(Iterator<String> iterator) {
        List<String> list = new ArrayList<String>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public void loadExams() {

        try {


            // studentId may be null here; org.json then leaves student_id out of the body.
            JSONObject postparams = new JSONObject();
            postparams.put("school_id", schoolId);
            postparams.put("class_id", classId);
            postparams.put("class_type", classType);
            postparams.put("student_id", studentId);

            String s = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.onlineExamTimetable;
            JsonPostTask jsonPost = new JsonPostTask(OnlineExamsActivity.this, postparams, s, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    // Handling of the reply is posted to run after loader_delay milliseconds, a
                    // number read from a string resource.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null or empty reply only shows a toast; the shimmer keeps
                                // running because it is hidden only on success.
                                if (response == null || TextUtils.isEmpty(response)) {
                                    Toast.makeText(OnlineExamsActivity.this, "Unable to contact server." + "Please Try Again", Toast.LENGTH_LONG).show();
                                } else {
                                    Log.e("OnlineExamsResponse", response);

                                    try {
                                        JSONObject object = new JSONObject(response);

                                        // The status key name comes from the resp string resource;
                                        // for any value other than success, nothing on screen
                                        // changes.
                                        if (object.getString(OnlineExamsActivity.this.getString(R.string.resp)).equals("success")) {
                                            shimmerLayout.setVisibility(View.GONE);
                                            // count is compared as text, so only the exact string
                                            // 0 shows the no-data layout.
                                            if (object.getString("count").equals("0")) {
                                                noDataLayout.setVisibility(View.VISIBLE);

                                            } else {
                                                noDataLayout.setVisibility(View.GONE);
                                                examNames = new ArrayList<>();
                                                // Clearing keeps the list object the adapter shares,
                                                // so old rows do not mix with new ones.
                                                examGroups.clear();

                                                imagesPath = object.getString("images_path");
                                                List<String> subjects_names = new ArrayList<>();
                                                JSONObject timetable;
                                                String ole_overall_result = "";

                                                if (object.has("time_table")) {

                                                    timetable = object.getJSONObject("time_table");
                                                    List<String> keys = toList(timetable.keys());
                                                    // org.json's getString turns a JSON null into the
                                                    // text null, which the next check maps to an empty
                                                    // string.
                                                    ole_overall_result = object.getString("ole_overall_result");

                                                    if (ole_overall_result.equals("null")) {

                                                        ole_overall_result = "";
                                                    }

                                                    // Each key names a subject and maps to that
                                                    // subject's array of exams.
                                                    for (int i = 0; i < keys.size(); i++) {
                                                        subjects_names.add(keys.get(i));
                                                    }


                                                    if (!subjects_names.isEmpty()) {

                                                        for (int i = 0; i < subjects_names.size(); i++) {

                                                            String subjectName = subjects_names.get(i);
                                                            // getJSONArray throws if a subject's value is not an
                                                            // array. The catch then stops the loop, so groups
                                                            // added before it stay in examGroups but no new
                                                            // adapter is installed.
                                                            JSONArray subjectDetails = timetable.getJSONArray(subjects_names.get(i));
                                                            ExamGroup examGroup = new ExamGroup();
                                                            examGroup.setSubjectName(subjectName);
                                                            examGroup.setTimeTable(subjectDetails);

                                                            examGroups.add(examGroup);
                                                        }


                                                        layoutManager = new LinearLayoutManager(OnlineExamsActivity.this, LinearLayoutManager.VERTICAL, false);

                                                        examsRecycler.setLayoutManager(layoutManager);
                                                        examsRecycler.setHasFixedSize(true);

                                                        // A new adapter is set on every successful load, and
                                                        // this reply's overall result and images path go to
                                                        // every row.
                                                        examNamesAdapter = new ExamNamesAdapter(OnlineExamsActivity.this, examGroups, schoolId, ole_overall_result, imagesPath);
                                                        examsRecycler.setAdapter(examNamesAdapter);

                                                    }

                                                }


                                            }

                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }
                        }
                    }, Long.parseLong(OnlineExamsActivity.this.getString(R.string.loader_delay)));


                }
            });
            jsonPost.execute();

        } catch (Exception ex) {

            ex.printStackTrace();

        }


    }

    @Override
    public void onBackPressed() {
        finish();
        // Back always finishes and then starts GridActivity, unlike the home button, which only
        // finishes.
        Intent intent = new Intent(OnlineExamsActivity.this, GridActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exams);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(
                androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("ONLINE EXAMS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // The ol_exam preferences are wiped on every creation, then refilled below with student_id
        // and school_id once the database read succeeds.
        prefs = getSharedPreferences("ol_exam", MODE_PRIVATE);
        prefs.edit().clear().apply();
        // Asks for storage permissions with request code 11; loading does not wait for the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);

        try {

            // From API 17 on, the data directory comes from ApplicationInfo, while earlier
            // versions use the parent of the files directory; both paths end in /databases/.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = DB_PATH + DATABASE_NAME;
            // openOrCreateDatabase creates an empty file if none exists. The query then throws,
            // the catch logs it, and the ids keep their empty defaults.
            dbSchool = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

            Cursor curs = dbSchool.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent", null);


            // Only the first row is read; with no rows, getString throws and the same catch
            // applies.
            curs.moveToFirst();

            String school_name = curs.getString(curs.getColumnIndex("school_name"));

            schoolId = curs.getString(curs.getColumnIndex("school_id"));
            classId = curs.getString(curs.getColumnIndex("class_id"));
            classType = curs.getString(curs.getColumnIndex("class_type"));
            studentId = curs.getString(curs.getColumnIndex("student_id"));
            // These are written only after all four ids are read, and each apply call queues its
            // own write.
            prefs.edit().putString("student_id", studentId).apply();
            prefs.edit().putString("school_id", schoolId).apply();


            curs.close();
            dbSchool.close();


        } catch (Exception ex) {

            ex.printStackTrace();
        }
        examsRecycler = findViewById(R.id.rvExams);

        refreshBtn = findViewById(R.id.btnRefresh);

        noDataLayout = findViewById(R.id.rllay);

        shimmerLayout = findViewById(R.id.shimmerFrame);

        homeBtn = findViewById(R.id.btnHome);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once here; the refresh button reuses this same value rather than
        // checking again.
        isOnline = networkChecker.isConnected();
        if (isOnline) {

            // studentId is not part of this check.
            if (schoolId.length() > 0 && classId.length() > 0 && classType.length() > 0) {

                loadExams();
            }


        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // examGroups is the adapter's own list, so notifying after the clear empties the
                // screen while the shimmer shows and the new reply is awaited.
                shimmerLayout.setVisibility(View.VISIBLE);
                examGroups.clear();
                if (examNamesAdapter != null) {
                    examNamesAdapter.notifyDataSetChanged();
                }


                if (isOnline) {

                    if (schoolId.length() > 0 && classId.length() > 0 && classType.length() > 0) {
                        loadExams();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The up arrow goes through onBackPressed, so it too opens GridActivity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
