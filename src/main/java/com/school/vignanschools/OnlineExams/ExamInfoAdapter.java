/*
 * Turns one subject's timetable array into ExamDetails rows and opens the matching exam screen on
 * a tap. The constructor parses every entry up front, and binding reads only the parsed list. open
 * goes back to the raw timetable at the same position for the keys the rows don't hold:
 * ole_student_id, section_id and questions. An objective exam stores those in the "ol_exam"
 * preferences before starting ExamHallActivity; any other mode passes ids as extras.
 */
package com.school.vignanschools.OnlineExams;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.OnlineObjectives.ExamHallActivity;
import com.school.vignanschools.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exams of one subject: name, date, time and status. A tap opens an objective exam in
 * ExamHallActivity (its questions, with the exam's ol_exam settings) and a written one in
 * OnlineExamSubmissionAct, to upload the answer sheet.
 */
public class ExamInfoAdapter extends RecyclerView.Adapter<ExamInfoAdapter.ExamInfoViewHolder> {
    private final Context context;
    /**
     * The raw array is kept for open, which reads an objective exam's extra keys at the tapped
     * position.
     */
    private final JSONArray timeTable;
    /**
     * Passed on to whichever screen a tap opens, as a preference or as an extra.
     */
    private final String subjectName;
    private final ArrayList<ExamDetails> exams = new ArrayList<>();

    public ExamInfoAdapter(Context context, JSONArray timeTable, String schoolId, String subjectName, String overallResult, String imagesPath) {
        this.context = context;
        this.timeTable = timeTable;
        this.subjectName = subjectName;
        // An entry missing any of the eight keys throws at getString. It is then left out of exams
        // and only logged.
        for (int i = 0; i < timeTable.length(); i++) {
            try {
                JSONObject exam = timeTable.getJSONObject(i);
                ExamDetails details = new ExamDetails();
                details.setExamId(exam.getString("online_exam_id"));
                details.setExamName(exam.getString("exam_name"));
                details.setExamMode(exam.getString("exam_mode"));
                details.setSubjectCode(exam.getString("subject_id"));
                details.setExamDateText(exam.getString("exam_date"));
                details.setExamStartTime(exam.getString("start_time"));
                details.setExamEndTime(exam.getString("end_time"));
                details.setExamStatus(exam.getString("exam_status"));
                exams.add(details);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    @Override
    public ExamInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExamInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_exam_infoitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ExamInfoViewHolder holder, int position) {
        ExamDetails exam = exams.get(position);
        holder.nameText.setText(exam.getExamName());
        holder.dateText.setText(exam.getExamDate());
        holder.timeText.setText(exam.getExamStart() + " - " + exam.getExamEnd());
        holder.statusText.setText(exam.getExamStatus());
        // The position is captured at bind. exams is filled only in the constructor, so the
        // position still names the same row when tapped.
        holder.itemView.setOnClickListener(view -> open(position));
    }

    private void open(int position) {
        ExamDetails exam = exams.get(position);
        try {
            // Any mode other than exactly "objective" takes the upload path.
            if (exam.getExamMode().equals("objective")) {
                JSONObject details = timeTable.getJSONObject(position);
                // The preferences are written before startActivity. apply updates the in-memory
                // values at once, so the next screen reads them.
                context.getSharedPreferences("ol_exam", Context.MODE_PRIVATE).edit()
                        .putString("ole_student_id", details.getString("ole_student_id"))
                        .putString("section_id", details.getString("section_id"))
                        .putString("subject_name", subjectName).apply();
                context.startActivity(new Intent(context, ExamHallActivity.class)
                        .putExtra("QuestionsArray", details.getJSONArray("questions").toString()));
            } else {
                context.startActivity(new Intent(context, OnlineExamSubmissionAct.class).putExtra("exam_id", exam.getExamId())
                        .putExtra("sub_id", exam.getSubjectCode()).putExtra("sub_name", subjectName));
            }
        } catch (JSONException e) {
            // A missing key in the raw entry lands here: nothing opens and the error is only
            // logged.
            e.printStackTrace();
        }
    }

    static class ExamInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, dateText, timeText, statusText;

        ExamInfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvExamInfoName);
            dateText = itemView.findViewById(R.id.tvExamDate);
            timeText = itemView.findViewById(R.id.tvExamTime);
            statusText = itemView.findViewById(R.id.tvExamStatus);
        }
    }
}
