/*
 * Shows one row per OnlineClass in a RecyclerView and decides, row by row, whether its join button
 * is live. The activity passes the class list and the school, class and student ids it read from
 * the local database. onBindViewHolder fills each row. For an available class it attaches a
 * JoinClickListener, which reads this adapter's package-private fields (list, ids, context,
 * apiConfig) to post an attendance request before the class link is opened.
 */
package com.school.vignanschools.OnlineClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;
import com.school.vignanschools.config.AppConfig;

import java.util.ArrayList;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ClassViewHolder> {
    /**
     * Built from the given context. JoinClickListener reads it for the base URL of the attendance
     * call.
     */
    AppConfig apiConfig;
    /**
     * Held by reference, not copied, so a click indexes whatever the activity's list holds at that
     * moment.
     */
    ArrayList<OnlineClass> classes;
    Context context;
    String schoolId,classId,studentId;

    public ClassListAdapter(Context context, ArrayList<OnlineClass> list, String schoolId,String classId,String studentId) {
        this.context = context;
        this.classes = list;
        this.schoolId = schoolId;
        this.classId = classId;
        this.studentId = studentId;
        apiConfig = new AppConfig(context);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        holder.subjectNameText.setText(classes.get(position).getSubjectName());
        holder.dateText.setText(classes.get(position).getStartDate());
        holder.teacherText.setText("Teacher : "+classes.get(position).getTeacherName());
        holder.timingsText.setText(classes.get(position).getStartTime() + " - " + classes.get(position).getEndTime());

        // Only the exact string "true" makes a class joinable; any other value, such as "false" or
        // "1", gets the gray style and the toast. Both branches set a listener because holders are
        // recycled, so a row must not keep the listener of the class it showed before.
        if (classes.get(position).getAvailability().equals("true")) {
            holder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.border2_green));
            holder.joinButton.setOnClickListener(new JoinClickListener(this,position));
        } else {
            holder.joinButton.setBackground(context.getResources().getDrawable(R.drawable.border2_gray));
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Class Not Available / Completed", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ClassViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false));
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder {
        Button joinButton;
        TextView subjectNameText,dateText,timingsText,teacherText;

        public ClassViewHolder(View itemView) {
            super(itemView);
            this.subjectNameText = itemView.findViewById(R.id.subject_name);
            this.dateText = itemView.findViewById(R.id.incoming_date);
            this.timingsText = itemView.findViewById(R.id.timings);
            this.joinButton = itemView.findViewById(R.id.join_btn);
            this.teacherText = itemView.findViewById(R.id.teacher_name);
        }
    }
}
