/*
 * Shows a student's homework submissions in a scrolling list with a subject filter. onCreate reads
 * the stored student's identifiers from the local SQLite database, then posts the student and
 * school ids to the homework-submissions endpoint. The response callback fills the subject
 * spinner, turns each homework entry into a HomeworkItem, and hands the list to HwRemarksAdapter.
 * Choosing a subject asks the adapter to filter by that subject's id. loadStudentFromDb must run
 * before loadHomework, because the request uses the ids it sets.
 */
package com.school.vignanschools.ViewHwRemarks;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HwRemarksActivity extends BaseActivity {

    RecyclerView remarksList;
    Spinner subjectSpinner;
    Button homeButton;
    LinearLayoutManager layoutManager;
    HwRemarksAdapter remarksAdapter;
    ConstraintLayout emptyLayout;
    LinearLayout contentLayout;

    /**
     * The id and name fields come from the first row of the SchoolParent table; imagesPath comes
     * from each server response and prefixes every file name.
     */
    String imagesPath, userEmail, studentName, classId, schoolId, studentId;

    /**
     * subjectNames and subjectIds are parallel lists, so index i of one matches index i of the
     * other, and index 0 holds the "Select Subject" / "0" placeholder.
     */
    ArrayList<HomeworkItem> remarks = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    /**
     * Collects the raw files value of each parsed entry in the order added; it is passed to the
     * adapter along with the list.
     */
    ArrayList<String> fileNames = new ArrayList<>();

    /**
     * Recomputed in loadStudentFromDb from the running app's data directory, so this empty start
     * value is never used to open the database.
     */
    private static String databaseDir = "";  //storing databasepath
    private static String databaseName = "SchoolParent"; //storing DB name
    SQLiteDatabase database;

    String dbPath; //to dynamically assign dbpath

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwremarks);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionbar.setTitle("My HomeWork");
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // Order matters: the views must exist before the response callback touches them, and the
        // student ids must be loaded before loadHomework sends them.
        initViews();
        loadStudentFromDb();
        // Seeds the placeholder at index 0; a non-null response clears both lists and adds it
        // again before the real subjects.
        subjectNames.add("Select Subject");
        subjectIds.add("0");
        loadHomework(studentId);
    }

    private void initViews() {
        remarksList = findViewById(R.id.rvHwRemarks);
        subjectSpinner = findViewById(R.id.spSubjects);
        homeButton = findViewById(R.id.btnHome);
        emptyLayout = findViewById(R.id.rllay);
        contentLayout = findViewById(R.id.liner_lay);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), GridActivity.class));
            }
        });
    }

    /**
     * Posts a JSON body with student_id and school_id; the listener receives the raw response
     * text, and any JSON error is only printed, leaving the screen as it was.
     */
    private void loadHomework(String studentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            new JsonPostTask(this, jsonObject, appConfig.getBaseUrl() + ApiUrls.FeatureUrls.homeworkSubmissions, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // Cleared on every response so a repeat load does not append a second copy of
                    // the subjects.
                    subjectNames.clear();
                    subjectIds.clear();
                    Log.e("hwRemarks", result);
                    if (result != null) {
                        subjectNames.add("Select Subject");
                        subjectIds.add("0");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int count = jsonObject.getInt("count");
                            imagesPath = jsonObject.getString("images_path");
                            // A count of zero shows the empty layout and skips parsing entirely; a
                            // count above zero switches to the content layout before the status is
                            // checked.
                            if (count > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                String status = jsonObject.getString("status");
                                if (status.equals("success")) {
                                    // The subjects array is optional; when it is absent, the
                                    // spinner gets no adapter or selection listener from this
                                    // response.
                                    if (jsonObject.has("subjects")) {
                                        JSONArray subjectsArray = jsonObject.getJSONArray("subjects");
                                        for (int i = 0; i < subjectsArray.length(); i++) {
                                            JSONObject subjectObject = subjectsArray.getJSONObject(i);
                                            subjectNames.add(subjectObject.getString("subject_name"));
                                            subjectIds.add(subjectObject.getString("subject_id"));
                                        }
                                        subjectSpinner.setAdapter(new ArrayAdapter<String>(HwRemarksActivity.this, android.R.layout.simple_dropdown_item_1line, subjectNames));
                                        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Position 0 is the placeholder whose id is "0" and
                                                // passes an empty second argument; any real subject
                                                // passes "1".
                                                remarksAdapter.filterBySubject(subjectIds.get(position), position == 0 ? "" : "1");
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });
                                    }
                                    JSONArray homeworkArray = jsonObject.getJSONArray("homework");
                                    remarks.clear();

                                    // An empty homework array shows the empty layout, yet the
                                    // adapter below is still built, with an empty list.
                                    if (!(homeworkArray.length() == 0)) {
                                        for (int i = 0; i < homeworkArray.length(); i++) {
                                            JSONObject homeworkObject = homeworkArray.getJSONObject(i);
                                            // Only categories "1" and "2" become items; entries
                                            // with any other category are skipped.
                                            if (homeworkObject.getString("category").equals("1")) {
                                                HomeworkItem homeworkItem = new HomeworkItem();
                                                // For category 1, files is a comma-separated list
                                                // and the thumbnail uses its first name: with files
                                                // "a.jpg,b.jpg" and imagesPath P, the thumbnail is P
                                                // + "/a.jpg".
                                                homeworkItem.setThumbnailPath(imagesPath + "/" + homeworkObject.getString("files").split(",")[0]);
                                                // The single "s" accepts seconds of one or two
                                                // digits. The same formatter is reused by switching
                                                // its pattern after parsing, so a time of 14:05:09
                                                // is shown as 02:05 PM. On a parse failure the
                                                // created date stays unset, but the item is still
                                                // added.
                                                SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                Date input_date = null;
                                                try {
                                                    input_date = inputSdf.parse(homeworkObject.getString("created_date"));
                                                    inputSdf.applyPattern("dd/MM/yyyy hh:mm a");
                                                    homeworkItem.setCreatedDate(inputSdf.format(input_date));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                homeworkItem.setCategory("1");
                                                homeworkItem.setSubjectName(homeworkObject.getString("subject_name"));
                                                homeworkItem.setComments(homeworkObject.getString("comments"));
                                                homeworkItem.setFileName(homeworkObject.getString("files"));
                                                homeworkItem.setSubjectId(homeworkObject.getString("subject_id"));
                                                // The whole files string, every comma-separated name
                                                // included, is recorded here, not only the
                                                // thumbnail's name.
                                                fileNames.add(homeworkObject.getString("files"));
                                                remarks.add(homeworkItem);
                                            } else if (homeworkObject.getString("category").equals("2")) {
                                                HomeworkItem homeworkItem = new HomeworkItem();
                                                // Category 2 holds a single file, so its full path
                                                // is stored. The thumbnail is a drawable resource id
                                                // converted to a string rather than a file path.
                                                homeworkItem.setFilePath(imagesPath + "/" + homeworkObject.getString("files"));
                                                homeworkItem.setThumbnailPath(String.valueOf(R.drawable.pdf_bg));
                                                SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                Date input_date = null;
                                                try {
                                                    input_date = inputSdf.parse(homeworkObject.getString("created_date"));
                                                    inputSdf.applyPattern("dd/MM/yyyy hh:mm a");
                                                    homeworkItem.setCreatedDate(inputSdf.format(input_date));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                homeworkItem.setSubjectName(homeworkObject.getString("subject_name"));
                                                homeworkItem.setComments(homeworkObject.getString("comments"));
                                                homeworkItem.setFileName(homeworkObject.getString("files"));
                                                homeworkItem.setSubjectId(homeworkObject.getString("subject_id"));
                                                homeworkItem.setCategory("2");
                                                remarks.add(homeworkItem);
                                                fileNames.add(homeworkItem.getFileName());
                                            }
                                        }
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    }
                                    // A new layout manager and adapter are created on every
                                    // successful response, replacing whatever the list showed
                                    // before.
                                    layoutManager = new LinearLayoutManager(HwRemarksActivity.this, LinearLayoutManager.VERTICAL, false);
                                    remarksList.setLayoutManager(layoutManager);
                                    remarksList.setHasFixedSize(true);
                                    remarksAdapter = new HwRemarksAdapter(HwRemarksActivity.this, remarks, fileNames, imagesPath);
                                    remarksList.setAdapter(remarksAdapter);
                                    remarksAdapter.updateList(remarks);
                                }
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Makes the action-bar up arrow behave like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadStudentFromDb() {
        try {
            // On API 17 and above the data directory comes from ApplicationInfo; on older versions
            // it is taken as the parent of the files directory; both paths end in "/databases/".
            databaseDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationInfo().dataDir + "/databases/" : getFilesDir().getParentFile().getPath() + "/databases/";//to dynamically search dbfile
            dbPath = databaseDir + databaseName; //to dynamically assign dbpath
            // openOrCreateDatabase creates an empty file if none exists, and the query then fails.
            // Any exception is only printed, leaving the id fields null, so loadHomework sends
            // null ids.
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            Cursor homecursor = database.rawQuery("select uemail,student_name,class_id,school_id,student_id from SchoolParent", null);
            // Only the first row is read; any further rows in the table are ignored.
            homecursor.moveToFirst();

            userEmail = homecursor.getString(homecursor.getColumnIndex("uemail"));
            studentName = homecursor.getString(homecursor.getColumnIndex("student_name"));
            classId = homecursor.getString(homecursor.getColumnIndex("class_id"));
            schoolId = homecursor.getString(homecursor.getColumnIndex("school_id"));
            studentId = homecursor.getString(homecursor.getColumnIndex("student_id"));

            // The cursor is closed before its database, since its values have already been copied
            // into fields.
            homecursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
