/*
 * Draws a bar chart comparing a student's percentage with the class average and the top score for
 * each subject of one exam. The data comes from a JSON string saved under "graph_data" in the
 * "Progreaa_report_data" preferences. Its exam_marks object supplies both the exam list in the
 * spinner and, for each exam, the subject array. Choosing an exam rebuilds three bar data sets and
 * the shared subjectNames labels, then redraws the chart. The back text finishes the activity.
 */
package com.school.vignanschools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.school.vignanschools.models.SubjectGraphData;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Graph_updated extends AppCompatActivity {

    BarChart chart ;
    JSONObject examMarks;
    HashMap<String, ArrayList<SubjectGraphData>> dataByExam = new HashMap<>();

    /**
     * Holds the x-axis labels for the exam shown. It is cleared and refilled in subject order on
     * each selection, so label j names the bars at x index j.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Index 0 is the "Select Exam" placeholder; exam keys follow in the order the JSON key
     * iterator gives them.
     */
    ArrayList<String> examNames = new ArrayList<>();
    Spinner term;
    TextView bck;

    SharedPreferences prefs;

    private ArrayList<String> getSubjectNames(){
        return subjectNames;
    }

    /**
     * Returns "" when the key is absent, so callers can apply string operations without a null
     * check.
     */
    public String getPreference(String key){
        String value = prefs.getString(key,"");
        return ((value == null) ? new String() : value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_graph_updated);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        chart = findViewById(R.id.chart);
        term = findViewById(R.id.terms);
        bck = findViewById(R.id.back);

        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefs = getSharedPreferences("Progreaa_report_data", Context.MODE_PRIVATE);

        examNames.add("Select Exam");

        // For a stored value of "{\"exam_marks\":{...}}", removing every backslash gives
        // "{"exam_marks":{...}}" still wrapped in quotes, and substring(1, length-1) drops those
        // two quotes. An empty preference makes substring(1, -1) throw; the catch below logs it,
        // and the spinner gets no adapter.
        try {
            Log.e("progress_datavvvvbvb ","bb"+getPreference("graph_data").replaceAll("\\\\",""));

            // The stored value is a quoted JSON string: strip escapes and the surrounding quotes
            examMarks = new JSONObject(getPreference("graph_data").replaceAll("\\\\","").substring(1,getPreference("graph_data").replaceAll("\\\\","").length()-1)).getJSONObject("exam_marks");
            Log.e("progress_datavvv ",examMarks.toString());
            Iterator<String> exams = examMarks.keys();
            while (exams.hasNext()){
                String exam_name = exams.next();
                examNames.add(exam_name);
            }

            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, examNames);

            term.setAdapter(adapter);
            // Selecting index 1 puts the first real exam up front; with no exams, the placeholder
            // stays selected.
            if(examNames.size()>1)
                term.setSelection(1);

            term.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Choosing the placeholder looks up "Select Exam" in exam_marks. When
                        // there is no such key, the lookup throws, the catch logs it, and the
                        // chart keeps its previous data.
                        JSONArray subjects = examMarks.getJSONArray(examNames.get(i));
                        ArrayList<SubjectGraphData> graphData = new ArrayList<>();

                        subjectNames.clear();

                        ArrayList<BarEntry> student_entries = new ArrayList<BarEntry>();
                        ArrayList<BarEntry> classavg_entries = new ArrayList<BarEntry>();
                        ArrayList<BarEntry> top_entries = new ArrayList<BarEntry>();

                        // Each subject j adds one entry to each of the three lists at x index j,
                        // so its three bars form one group. For example, percentage 80, avgScore
                        // 65 and topScore 95 for the first subject give bars of 80, 65 and 95 at
                        // index 0.
                        for (int j = 0; j<subjects.length();j++) {
                            SubjectGraphData currentItemData = new SubjectGraphData();

                            JSONObject obj = subjects.getJSONObject(j);

                            subjectNames.add(obj.getString("subject_name"));

                            Log.e("graphdata",obj.getLong("percentage") + " - data - " + obj.getString("percentage"));

                            // In this BarEntry constructor the value comes first and the subject's
                            // x index second.
                            BarEntry student_percentages = new BarEntry((float) obj.getDouble("percentage"),j);
                            BarEntry classavg_percentages = new BarEntry((float) obj.getDouble("avgScore"),j);
                            BarEntry top_percentages = new BarEntry((float) obj.getDouble("topScore"),j);

                            student_entries.add(student_percentages);
                            classavg_entries.add(classavg_percentages);
                            top_entries.add(top_percentages);

                        }

                        BaseDataSet<BarEntry> set_1 = new BarDataSet(student_entries, "Student Scored");
                        set_1.setColor(getResources().getColor(R.color.title1));
                        BaseDataSet<BarEntry> set_2 = new BarDataSet(classavg_entries, "Class Avg");
                        set_2.setColor(getResources().getColor(R.color.title2));
                        BaseDataSet<BarEntry> set_3 = new BarDataSet(top_entries, "Topper");
                        set_3.setColor(getResources().getColor(R.color.title));

                        ArrayList dataset = new ArrayList<>();
                        dataset.add(set_1);
                        dataset.add(set_2);
                        dataset.add(set_3);

                        // Labels and entries are paired by index, so subjectNames must be filled
                        // in the same loop before this point.
                        BarData data = new BarData(getSubjectNames(),dataset);

                        chart.setData(data);
                        chart.setDescription("");

                        // Animates both axes over 2000 ms each; invalidate then redraws the chart
                        // with the new data.
                        chart.animateXY(2000, 2000);

                        chart.invalidate();



                    }catch (Exception e){
                        Log.e("graphdata",e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }catch (Exception e){
            Log.v("Null pointer exception ",e.toString());
        }

    }
}
