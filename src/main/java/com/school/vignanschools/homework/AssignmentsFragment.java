/*
 * Shows a student's assignments grouped by date in an expandable list. onCreateView inflates the
 * screen, wires three buttons, and reads the school id, student id and login fields from the first
 * row of the local SchoolParent SQLite table into fields. If the device is online and both ids
 * were read, it calls loadAssignments. That method posts the stored values to the assignments
 * endpoint, and its callback builds one DayHomework per distinct date for
 * HomeworkExpandableAdapter. The ids and credentials must therefore be filled before
 * loadAssignments runs, and the groups and dateStrings lists are rebuilt on each response.
 */
package com.school.vignanschools.homework;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.HomeWorkReply.HwReplyTabAct;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.HomeworkExpandableAdapter;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.AssignmentItem;
import com.school.vignanschools.model.DayHomework;
import com.school.vignanschools.model.HomeworkSection;
import com.school.vignanschools.network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentsFragment extends Fragment {
    AppConfig appConfig;
    /**
     * Static, so one value is shared by every instance; onCreateView overwrites it each time
     * before building databaseFile.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    String databaseFile;
    SQLiteDatabase database;
    ExpandableListView listView;

    NetworkChecker connection;

    TextView notifyText;
    TextView emptyText;
    LinearLayout contentLayout;

    Button homeButton;

    Button replyButton;

    Button replyHwButton;
    ConstraintLayout emptyLayout;

    /**
     * Set from NetworkChecker in onCreateView and used only to decide whether to request
     * assignments.
     */
    Boolean online = false;

    /**
     * Empty defaults make the length checks in onCreateView skip the request when the database
     * read fails before these are set.
     */
    String schoolId = "", classId = "", studentId = "";

    String classType = "";
    String email = "";
    String password = "";


    /**
     * Created in onCreateView and cleared by each successful response, so it must exist before the
     * callback runs.
     */
    ArrayList<HomeworkSection> sections;

    String[] colors = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4",
            "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885", "#4caf50", "#c2185b",
            "#03a9f4", "#673ab7", "#00bcd4"};
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    ArrayList<String> dates = new ArrayList<>();
    /**
     * groups and dateStrings are kept in step: dateStrings at index i holds the raw server date of
     * the group at index i, and the indexOf lookup in the response loop depends on that.
     */
    ArrayList<DayHomework> groups = new ArrayList<>();
    ArrayList<String> dateStrings = new ArrayList<>();

    /**
     * Posts the school id and the stored reg id and password, then replaces the list adapter from
     * the response. It reads schoolId, email, password and appConfig, so it must run after
     * onCreateView has set them.
     */
    public void loadAssignments() {
        try {

            JSONObject mainObject = new JSONObject();
            mainObject.put("school_id", schoolId);
            mainObject.put("reg_id", email);
            mainObject.put("password", password);

            // This path is written here with its own leading slash instead of coming from ApiUrls.
            String url = appConfig.getBaseUrl() + "/assignments_listview.php";
            JsonPostTask task = new JsonPostTask(getActivity(), mainObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    Log.e("Url", url);
                    try {
                        // A null or empty reply shows a toast, leaves the list as it was, and does
                        // not switch to the empty layout.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("AssignmentResponse", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                // The result key name comes from the resp string resource, so the
                                // JSON key and that resource must match.
                                String result = object.getString(getString(R.string.resp));

                                ArrayList<AssignmentItem> assignmentItems = new ArrayList<AssignmentItem>();

                                if (result.equals("success")) {
                                    JSONArray jsonArray = object.getJSONArray("assignments");
                                    // Clearing first means a repeated call rebuilds the groups
                                    // instead of appending duplicates to them.
                                    sections.clear();
                                    groups.clear();
                                    dateStrings.clear();
                                    // Server dates arrive as yyyy-MM-dd and are shown as
                                    // dd/MM/yyyy; targetSdf parses and dateFormatter prints.
                                    SimpleDateFormat targetSdf = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                                    // assignments are grouped by their date, one group per date
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // The first item with a given date opens a new group, and
                                        // later items with that date join it. Items dated A, B, A
                                        // give two groups: A with two assignments, then B with
                                        // one. Groups keep the order in which dates first appear.
                                        if (!dateStrings.contains(jsonObject.getString("date"))) {
                                            ArrayList<AssignmentItem> assignmentsInGroup = new ArrayList<>();
                                            DayHomework homework = new DayHomework();
                                            // A date that does not parse as yyyy-MM-dd throws
                                            // here. The catch below then drops the whole response,
                                            // and the adapter is left as it was.
                                            homework.setDate(dateFormatter.format(targetSdf.parse(jsonObject.getString("date"))));
                                            dateStrings.add(jsonObject.getString("date"));
                                            AssignmentItem item = new AssignmentItem();
                                            item.setSubjectName(jsonObject.getString("subject_name"));
                                            item.setTitle(jsonObject.getString("assignment_title"));
                                            item.setClassWork("");
                                            // Type "2" marks these as assignment rows, while
                                            // HomeworkListFragment gives its rows type "1". Both
                                            // kinds go through HomeworkExpandableAdapter.
                                            item.setType("2");
                                            // The image is the top-level imageUri followed by the
                                            // first comma-separated name in assignment. For
                                            // "a.jpg,b.jpg" this gives imageUri + "a.jpg", and an
                                            // empty assignment leaves just imageUri.
                                            item.setImageUrl(object.getString("imageUri") + jsonObject.getString("assignment").split(",")[0]);
                                            item.setAssignment(jsonObject.getString("assignment"));
                                            assignmentsInGroup.add(item);
                                            homework.setAssignments(assignmentsInGroup);
                                            groups.add(homework);
                                        } else {
                                            AssignmentItem item = new AssignmentItem();
                                            item.setSubjectName(jsonObject.getString("subject_name"));
                                            item.setTitle(jsonObject.getString("assignment_title"));
                                            item.setType("2");
                                            item.setClassWork("");
                                            item.setImageUrl(object.getString("imageUri") + jsonObject.getString("assignment").split(",")[0]);
                                            item.setAssignment(jsonObject.getString("assignment"));
                                            // The date has been seen before, so its group sits at
                                            // the same index in groups as the date in dateStrings.
                                            groups.get(dateStrings.indexOf(jsonObject.getString("date"))).getAssignments().add(item);
                                        }
                                    }

                                    // A new adapter is made on every successful response. The
                                    // success path does not touch the empty or content layouts, so
                                    // their visibility stays as the layout or an earlier response
                                    // left it.
                                    HomeworkExpandableAdapter adapter = new HomeworkExpandableAdapter(getActivity(), groups);
                                    listView.setAdapter(adapter);
                                } else {
                                    // Any result other than "success" hides the list and shows the
                                    // empty message.
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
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
     * Inflates the screen, reads stored login details, and starts loading only when online with
     * both ids present. The view is returned at once, and the list fills when the response
     * arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.p_homework, container, false);
        listView = v.findViewById(R.id.list);
        sections = new ArrayList<>();
        replyButton = v.findViewById(R.id.btnReplyHw);
        emptyText = v.findViewById(R.id.tvnoData);
        homeButton = v.findViewById(R.id.btnHome);
        notifyText = v.findViewById(R.id.tv_notifiy);
        contentLayout = v.findViewById(R.id.linerLay2);
        replyHwButton = v.findViewById(R.id.ReplyHw);
        // appConfig has to be created before loadAssignments, which reads its base URL.
        appConfig = new AppConfig(getActivity());
        replyHwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HwReplyTabAct.class));
            }
        });
        emptyLayout = v.findViewById(R.id.rllay);
        notifyText.setText("We will notify you once there is any update on Assignments");
        emptyText.setText("Assignments Not Available");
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
        try {
            // Newer Android versions expose the app data directory directly, while older ones
            // derive it from the files directory's parent. Both end in databases/.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            else
                databasePath = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";

            databaseFile = databasePath + databaseName;
            // openOrCreateDatabase creates an empty file if none exists. The query on the
            // SchoolParent table then throws, the catch below swallows it, and the ids stay empty,
            // so no request is made.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor = database.rawQuery("select school_name,school_id," +
                    "class_id,class_type,student_id,uemail,upwd from SchoolParent", null);
            // Only the first row is read. With no rows, getString throws and is caught, leaving
            // any fields not yet read at their earlier values.
            cursor.moveToFirst();
            String school_name = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            password = cursor.getString(cursor.getColumnIndex("upwd"));
            Log.e("Details", studentId);
            // class_id is read last, so a failure on an earlier column leaves classId empty while
            // schoolId and studentId may already be set.
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = new NetworkChecker(getActivity());
        online = connection.isConnected();
        if (online) {
            // Only the school and student ids are checked; an empty email or password is still
            // sent.
            if (schoolId.length() > 0 && studentId.length() > 0) {
                loadAssignments();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        return v;
    }


}
