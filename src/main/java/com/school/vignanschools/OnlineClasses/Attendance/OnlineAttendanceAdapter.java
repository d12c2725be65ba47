/*
 * A RecyclerView adapter that shows attended online classes in the shared online_class_item
 * layout. Each holder looks up its text views once. Its join button is relabelled "Present" and
 * disabled, so a row shows a status instead of offering an action.
 */
package com.school.vignanschools.OnlineClasses.Attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.OnlineClasses.OnlineClass;
import com.school.vignanschools.R;

import java.util.ArrayList;

/** One row per attended online class: subject, day, teacher and time, marked present. */
public class OnlineAttendanceAdapter extends RecyclerView.Adapter<OnlineAttendanceAdapter.AttendanceViewHolder> {
    /**
     * Held by reference: the item count and binding read this list directly, so changes to it need
     * a notify call before they show.
     */
    private final ArrayList<OnlineClass> attended;

    public OnlineAttendanceAdapter(ArrayList<OnlineClass> attended) {
        this.attended = attended;
    }

    @Override
    public int getItemCount() {
        return attended.size();
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttendanceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_class_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        OnlineClass onlineClass = attended.get(position);
        holder.subjectNameText.setText(onlineClass.getSubjectName());
        holder.dateText.setText(onlineClass.getStartDate());
        holder.teacherText.setText("Teacher : " + onlineClass.getTeacherName());
        // Shown as "start - end"; for example, 10:00 and 10:45 give "10:00 - 10:45".
        holder.timingsText.setText(onlineClass.getStartTime() + " - " + onlineClass.getEndTime());
    }

    static class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView subjectNameText, dateText, timingsText, teacherText;

        AttendanceViewHolder(View itemView) {
            super(itemView);
            subjectNameText = itemView.findViewById(R.id.subject_name);
            dateText = itemView.findViewById(R.id.incoming_date);
            timingsText = itemView.findViewById(R.id.timings);
            teacherText = itemView.findViewById(R.id.teacher_name);
            // The button is set once per holder rather than on each bind, because every row shows
            // the same fixed state.
            Button presentButton = itemView.findViewById(R.id.join_btn);
            presentButton.setText("Present");
            presentButton.setEnabled(false);
        }
    }
}
