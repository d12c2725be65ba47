/*
 * Shows a student's daily homework and classwork grouped by date, newest first, in an expandable
 * list. onCreateView wires the buttons and reads the school, student and class ids from the first
 * row of the local SchoolParent table into fields. If the device is online and the school and
 * student ids were read, it calls loadHomework. That method posts the ids to the homework
 * endpoint. The reply's count decides whether the empty or the content layout shows, and its
 * subjects object, keyed by date, becomes one DayHomework per date for HomeworkExpandableAdapter.
 */
package com.school.vignanschools.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.school.vignanschools.DateHomework;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.HomeWorkReply.HwReplyTabAct;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.HomeworkExpandableAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.AssignmentItem;
import com.school.vignanschools.model.DayHomework;
import com.school.vignanschools.network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkListFragment extends Fragment {
    /**
     * Static, so it is shared by every instance and holds whichever activity the latest
     * onCreateView ran in.
     */
    private static Context mContext;
    /**
     * Static and shared across instances; onCreateView overwrites it before building databaseFile.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    String databaseFile;
    SQLiteDatabase database;
    HomeworkExpandableAdapter adapter;
    ExpandableListView listView;
    /**
     * Gets one DateHomework per date from each response. It is created in onCreateView, so it must
     * exist before loadHomework's callback runs.
     */
    public ArrayList<DateHomework> sections;
    private LinearLayout listLayout;
    NetworkChecker connection;
    Button homeButton;

    Button replyButton;

    Button replyHwButton;
    ConstraintLayout emptyLayout;
    LinearLayout contentLayout;
    ArrayList<String> alSubject = new ArrayList<>();
    ArrayList<String> alHomeWorkNotes = new ArrayList<>();
    ArrayList<String> alClassWorkNotes = new ArrayList<>();
    ArrayList<String> alSubjectName = new ArrayList<>();
    ArrayList<String> alDate = new ArrayList<>();
    ArrayList<String> alSubjects = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    public static String subjectNames[] = {"Arun's Parents", "Meena Mam", "Vikram Sir", "Meena's Parents", "Arun's Parents"};
    public static String sampleDates[] = {"Mar 28", "Mar 25", "Mar 23", "Mar 20", "Mar 18"};

    public ArrayList<DateHomework.SubjectEntry> groups = new ArrayList<>();

    ArrayList<Date> dates = new ArrayList<>();
    boolean isSearchPending = false;

    boolean isRefreshing = false;
    Boolean connected = false;
    String schoolId = "", classId = "", studentId = "";
    String[] colors = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4",
            "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b",
            "#03a9f4", "#673ab7", "#00bcd4"};
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    AppConfig appConfig;

    /**
     * Backing list for the adapter. It is cleared at the start of loadHomework, when the request
     * is sent, not when the reply arrives.
     */
    ArrayList<DayHomework> daySections = new ArrayList<>();

    @SuppressLint("InflateParams")
    public static List<String> toList(Iterator<String> iterator) {
        List<String> list = new ArrayList<>();
        while (iterator.hasNext())
            list.add(iterator.next());
        return list;
    }

    /**
     * Posts the school, class and student ids to the homework endpoint and rebuilds the list from
     * the reply. It reads fields set in onCreateView, so it must run after that.
     */
    public void loadHomework() {
        try {
            daySections.clear();

            JSONObject mainObject = new JSONObject();
            mainObject.put("school_id", schoolId);
            mainObject.put("class_id", classId);
            mainObject.put("student_id", studentId);
            // The homeworkList path ends in "?", and the ids travel in the JSON body rather than
            // in the query string.
            String url = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.homeworkList;
            Log.e("url", url);
            Log.e("sending", mainObject.toString());
            JsonPostTask task = new JsonPostTask(getActivity(), mainObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("responseHW", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                String result = object.getString(getString(R.string.resp));

                                // Visibility follows count alone, before result is checked. A
                                // count of 0 shows the empty layout even on success, and a reply
                                // without count leaves both layouts as they were.
                                if(object.has("count")){
                                    int totalCount = object.getInt("count");
                                    if(totalCount > 0){
                                        emptyLayout.setVisibility(View.GONE);
                                        contentLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    }
                                }

                                ArrayList<Date> tempDates = new ArrayList<>();
                                if (result.equals("success")) {

                                    if (object.has("subjects")) {

                                        // the keys of "subjects" are dates; they are shown newest first
                                        JSONObject subjects = object.getJSONObject("subjects");
                                        // Each key of subjects is a date in dd/MM/yyyy form. A key
                                        // in any other form throws ParseException, and the catch
                                        // below drops the whole reply.
                                        List<String> keys = toList(subjects.keys());
                                        for (int i = 0; i < keys.size(); i++) {
                                            String date = keys.get(i);
                                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                                            Date d = df.parse(date);
                                            tempDates.add(d);
                                        }

                                        if (!tempDates.isEmpty()) {
                                            // Sorting in reverse puts the newest date first: keys
                                            // for days D1 < D2 < D3 are shown as D3, D2, D1.
                                            Collections.sort(tempDates, Collections.<Date>reverseOrder());

                                            for (int i = 0; i < tempDates.size(); i++) {
                                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                                // The sorted date is formatted back to text to look
                                                // up its array, so the lookup works only if this
                                                // matches the original key exactly. A key whose day
                                                // or month lacks a leading zero parses, but
                                                // reformats with one and is then not found.
                                                String dateString = formatter.format(tempDates.get(i));
                                                DayHomework homework = new DayHomework();
                                                homework.setDate(dateString);
                                                JSONArray jsonArray = subjects.getJSONArray(dateString);
                                                // entriesInGroup is never added to, so each
                                                // DateHomework placed in sections carries an empty
                                                // entry list. The visible rows go to daySections.
                                                ArrayList<DateHomework.SubjectEntry> entriesInGroup = new ArrayList<>();
                                                ArrayList<AssignmentItem> assignmentsInGroup = new ArrayList<>();
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                                    AssignmentItem item = new AssignmentItem();
                                                    String subjectName = jsonObject.getString("subject_name");
                                                    String homeWork = jsonObject.getString("notes");
                                                    String classNotes = jsonObject.getString("class_notes");
                                                    // org.json's getString returns a JSON null as the
                                                    // text "null", so both it and the empty string mean
                                                    // no homework. Notes "Read page 4" give the title
                                                    // "HomeWork - Read page 4".
                                                    if (homeWork.equals("null") || homeWork.equals("")) {
                                                        item.setTitle("");
                                                    } else {
                                                        item.setTitle("HomeWork - " + homeWork);
                                                    }
                                                    // Same rule for classwork notes: "null" or empty
                                                    // gives an empty string, and anything else is
                                                    // prefixed with "ClassWork - ".
                                                    if (classNotes.equals("null") || classNotes.equals("")) {
                                                        item.setClassWork("");
                                                    } else {
                                                        item.setClassWork("ClassWork - " + classNotes);
                                                    }
                                                    item.setSubjectName(subjectName);
                                                    // Type "1" marks homework rows, in contrast to the
                                                    // "2" used for assignment rows in
                                                    // AssignmentsFragment.
                                                    item.setType("1");
                                                    assignmentsInGroup.add(item);
                                                }
                                                homework.setAssignments(assignmentsInGroup);
                                                DateHomework dhw = new DateHomework(dateString, entriesInGroup);
                                                sections.add(dhw);
                                                daySections.add(homework);
                                            }

                                            // A new adapter over daySections is set on every
                                            // successful reply that has at least one date.
                                            adapter = new HomeworkExpandableAdapter(getActivity(), daySections);
                                            listView.setAdapter(adapter);
                                        }
                                    }
                                } else {
                                    // A non-success result is shown as a short toast of the result
                                    // text followed by " else".
                                    Toast.makeText(getActivity(), result + " else", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any missing key or bad date ends up here; the error is only
                                // logged, and the list keeps what it showed before.
                                e.printStackTrace();
                                Log.e("exception ", e.toString());
                            }
                        } else {
                            // A null or empty reply shows a toast and leaves the layouts as they
                            // were.
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inflates the screen, reads stored ids, and starts loading only when online with the school
     * and student ids present. The view is returned at once, and the list fills when the reply
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.p_homework, container, false);
        listLayout = v.findViewById(R.id.linear_listview);
        listView = v.findViewById(R.id.list);
        replyButton = v.findViewById(R.id.btnReplyHw);
        emptyLayout = v.findViewById(R.id.rllay);
        contentLayout = v.findViewById(R.id.linerLay2);
        homeButton = v.findViewById(R.id.btnHome);
        replyHwButton = v.findViewById(R.id.ReplyHw);
        // appConfig has to exist before loadHomework reads its base URL.
        appConfig = new AppConfig(getActivity());
        replyHwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GridActivity.class));
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });
        mContext = getActivity();
        // A fresh list is made here on every view creation, so clearing it on the next line has no
        // effect on the new list.
        sections = new ArrayList<>();
        sections.clear();
        alSubject.clear();
        alHomeWorkNotes.clear();
        alClassWorkNotes.clear();
        alSubjectName.clear();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            else
                databasePath = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";

            databaseFile = databasePath + databaseName;
            // If the database or table is missing, the query throws, the catch below swallows it,
            // and the ids stay empty, so no request is sent.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);

            Cursor cursor = database.rawQuery("select school_name,school_id,student_id,class_id from SchoolParent", null);
            // Only the first row is read; with no rows, getString throws and is caught.
            cursor.moveToFirst();
            String school_name = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            Log.e("Details", studentId);
            // class_id is read after the other ids, so if it fails, loadHomework can still run
            // with an empty classId.
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = new NetworkChecker(getActivity());
        connected = connection.isConnected();
        if (connected) {
            // classId is not checked here and is sent even when empty.
            if (schoolId.length() > 0 && studentId.length() > 0) {
                loadHomework();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        return v;
    }
}
