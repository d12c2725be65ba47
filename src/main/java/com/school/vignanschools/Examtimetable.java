/*
 * Reads the school and class ids from the first row of the local SchoolParent database. When the
 * device is online and both ids are non-empty, it posts them to the exam timetable endpoint.
 * JsonPostTask delivers the reply to a listener that refills the shared exams list, sets a new
 * ExamAdapter over it, and shows the no-data layout when nothing came back. ExamAdapter only reads
 * the JSON objects, so each row's fields come straight from the server keys.
 */
package com.school.vignanschools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The class's exam timetable: one row per paper (exam, subject, date, time), or the no-data layout. */
public class Examtimetable extends BaseActivity {
    ArrayList<JSONObject> exams = new ArrayList<>();
    /**
     * Both start as "", so a failed database read leaves them empty and the length checks in
     * onCreate skip the request.
     */
    String schoolId = "", classId = "";
    ListView examList;
    LinearLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_timetable);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("EXAM TIMETABLE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        examList = findViewById(R.id.exam_list);
        noDataLayout = findViewById(R.id.laynoData);

        try {
            // openOrCreateDatabase creates an empty file if none exists. A missing or empty table
            // makes the query or getString throw, which the catch absorbs.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (new NetworkChecker(getApplicationContext()).isConnected()) {
            // With no ids there is neither a request nor a toast, and the no-data layout keeps the
            // visibility set in the layout file.
            if (schoolId.length() > 0 && classId.length() > 0) {
                loadExamTimetable();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    private void loadExamTimetable() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("school_id", schoolId);
            parameters.put("class_id", classId);
            new JsonPostTask(this, parameters, appConfig.getBaseUrl() + ApiUrls.examTimetable, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // A null or empty reply stops here and leaves any rows already shown
                    // untouched.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(Examtimetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject parsed = new JSONObject(result);
                        // Clearing before the status check means a non-success reply empties the
                        // list and shows the no-data layout.
                        exams.clear();
                        // The status key name comes from the R.string.resp resource, and only the
                        // exact value "success" counts.
                        if (parsed.getString(getString(R.string.resp)).equals("success")) {
                            JSONArray list = parsed.getJSONArray("exam_timetable");
                            for (int i = 0; i < list.length(); i++) {
                                exams.add(list.getJSONObject(i));
                            }
                        }
                        noDataLayout.setVisibility(exams.isEmpty() ? View.VISIBLE : View.GONE);
                        // A new adapter is set over the same exams list on every reply.
                        examList.setAdapter(new ExamAdapter(Examtimetable.this, exams));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow set in onCreate acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ExamAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> exams;

        public ExamAdapter(Context context, ArrayList<JSONObject> exams) {
            this.context = context;
            this.exams = exams;
        }

        /**
         * Counts the list passed in, which is the activity's own exams list, so it reflects clears
         * made there.
         */
        public int getCount() {
            return exams.size();
        }

        public Object getItem(int position) {
            return exams.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled. The holder is built once per inflated row and kept as its tag, so
         * later calls only rebind the text.
         */
        public View getView(int position, View rowView, ViewGroup parent) {
            ViewHolder holder;
            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.exam_timetable_item, parent, false);
                holder = new ViewHolder();
                holder.examName = rowView.findViewById(R.id.exam_name);
                holder.subject = rowView.findViewById(R.id.exam_subject);
                holder.date = rowView.findViewById(R.id.exam_date);
                holder.time = rowView.findViewById(R.id.exam_time);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            JSONObject exam = exams.get(position);
            // optString returns "" for a missing key, so an absent field shows blank instead of
            // failing.
            holder.examName.setText(exam.optString("exam_name"));
            holder.subject.setText(exam.optString("subject_name"));
            holder.date.setText(exam.optString("exam_date"));
            // For example, start_time "10:00" and end_time "12:00" show as "10:00 - 12:00".
            holder.time.setText(exam.optString("start_time") + " - " + exam.optString("end_time"));
            return rowView;
        }

        static class ViewHolder {
            TextView examName, subject, date, time;
        }
    }
}
