/*
 * Lists exam groups as tappable subject names, each with a nested list hidden below it. Tapping a
 * name flips that group's expanded flag. Expanding builds a new ExamInfoAdapter and shows the
 * nested list. That adapter takes the group's timetable plus the school id, subject name, overall
 * result and images path given at construction. Collapsing hides the nested list.
 */
package com.school.vignanschools.OnlineExams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class ExamNamesAdapter extends RecyclerView.Adapter<ExamNamesAdapter.ExamNameViewHolder> {


    private Context context;
    private ArrayList<ExamGroup> exams;

    /**
     * These hold only the most recently expanded row's manager and adapter; each expand replaces
     * them.
     */
    LinearLayoutManager innerLayoutManager;
    ExamInfoAdapter innerAdapter;
    /**
     * Passed unchanged to every ExamInfoAdapter this adapter creates.
     */
    String schoolId, imagesPath, overallResult;


    /**
     * list is kept by reference, so clearing the caller's list also empties this adapter.
     */
    public ExamNamesAdapter(Context context, ArrayList<ExamGroup> list, String schoolId, String overallResult, String imagesPath) {
        this.context = context;
        this.exams = list;
        this.schoolId = schoolId;
        this.overallResult = overallResult;
        this.imagesPath = imagesPath;
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }


    @Override
    public void onBindViewHolder(final ExamNameViewHolder holder, final int position) {

        // The click listener captures examGroup and position; it toggles examGroup but reads the
        // timetable through exams.get(position) at the moment of the tap.
        final ExamGroup examGroup = exams.get(position);
        holder.examNameText.setText(exams.get(position).getSubjectName());
        // A row comes (back) into view collapsed, whatever row its holder showed before.
        examGroup.setExpanded(false);
        holder.examInfoList.setVisibility(View.GONE);

        holder.examNameText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //set the expanded state for each category
                examGroup.setExpanded(!examGroup.isExpanded());
                // After the flip, true means this tap opened the row. For example, a bind sets
                // false, the first tap makes it true and builds the list, and the second tap makes
                // it false and hides the list.
                if (examGroup.isExpanded()) {

                    examGroup.setExpanded(true);
                    innerLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

                    holder.examInfoList.setLayoutManager(innerLayoutManager);
                    holder.examInfoList.setHasFixedSize(true);
                    // A new adapter is built on every expand, so the nested rows are rebuilt from
                    // the timetable JSON each time.
                    innerAdapter = new ExamInfoAdapter(context, exams.get(position).getTimeTable(), schoolId, exams.get(position).getSubjectName(), overallResult, imagesPath);
                    holder.examInfoList.setAdapter(innerAdapter);
                    holder.examInfoList.setVisibility(View.VISIBLE);
                } else {

                    examGroup.setExpanded(false);
                    holder.examInfoList.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public ExamNamesAdapter.ExamNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ExamNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_exam_namesitem, parent, false));
    }


    public class ExamNameViewHolder extends RecyclerView.ViewHolder {

        TextView examNameText;
        /**
         * Holds the nested list of one group's exams; it stays hidden until its row is expanded.
         */
        RecyclerView examInfoList;

        public ExamNameViewHolder(View itemView) {
            super(itemView);

            examNameText = itemView.findViewById(R.id.tvExamName);
            examInfoList = itemView.findViewById(R.id.rvExaminfo);
        }
    }
}
