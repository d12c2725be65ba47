/*
 * Lists students by class opted and name. Tapping a row opens AdmissionFormActivity for that
 * student, with the student's school id, enquiry id and father's mobile number as extras.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;
import com.school.vignanschools.activities.AdmissionFormActivity;
import com.school.vignanschools.model.StudentItem;

import java.util.ArrayList;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.StudentViewHolder> {
    Context context;
    ArrayList<StudentItem> students;

    public StudentsAdapter(Context context, ArrayList<StudentItem> items) {
        this.context = context;
        this.students = items;
    }


    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        // Both labels are set on every bind, so a recycled holder never shows a previous student's
        // text.
        holder.classOpted.setText(students.get(position).getClassOpted());
        holder.studentName.setText(students.get(position).getStudentName());


        // Read at bind time into final locals, so the click listener sends this student's values
        // as they were when the row was bound.
        final String schoolId = students.get(position).getSchoolId();
        final String enquiryId = students.get(position).getEnquiryId();
        final String father_mobile = students.get(position).getFatherMobile();

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK lets the activity start when context is not an Activity.
                context.startActivity(new Intent(context, AdmissionFormActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("school_id", schoolId).
                        putExtra("enquiry_id", enquiryId).putExtra("father_mobile", father_mobile));
            }
        });
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new StudentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.students_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor; the adapter never replaces it.
        return students.size();
    }

    /**
     * Holds the two text views and the clickable container of a students_item row, looked up once.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView classOpted, studentName;
        LinearLayout container;

        public StudentViewHolder(View v) {
            super(v);
            classOpted = v.findViewById(R.id.class_opted);
            studentName = v.findViewById(R.id.student_name);
            container = v.findViewById(R.id.students_lay);

        }
    }
}
