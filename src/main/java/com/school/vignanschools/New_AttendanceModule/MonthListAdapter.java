/*
 * Binds each MonthAttendance to a row showing the month name and its first summary's present,
 * percentage and working-day values. Tapping the month name opens MonthReport and passes the month
 * name and that summary's month_report JSON text as string extras. The month list comes from
 * NewAttendanceActivity and is read directly at bind time.
 */
package com.school.vignanschools.New_AttendanceModule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.MonthViewHolder> {
    Context context;
    ArrayList<MonthAttendance> months;
    /**
     * Receives the last month's summaries as passed in by NewAttendanceActivity; onBindViewHolder
     * reads each month's own list from months instead.
     */
    ArrayList<AttendanceSummary> summaries;

    public MonthListAdapter(NewAttendanceActivity context, ArrayList<MonthAttendance> months, ArrayList<AttendanceSummary> summaries) {
        this.context = context;
        this.months = months;
        this.summaries = summaries;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newattend_list, parent, false);

        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        final MonthAttendance monthAttendance = months.get(position);
        // A null entry returns early, so the row keeps whatever a recycled holder last showed.
        if (monthAttendance == null) return;
        final ArrayList<AttendanceSummary> summaries = monthAttendance.getSummaries();
        holder.monthText.setText(monthAttendance.getMonthName());
        // Only element 0 is displayed, so each month needs at least one summary; an empty array
        // from the server throws here.
        holder.presentText.setText(summaries.get(0).getPresent());
        holder.percentageText.setText(summaries.get(0).getPercentage());
        holder.workingText.setText(summaries.get(0).getWorkingDays());
        holder.monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys months and monthreport must match the names MonthReport reads in
                // onCreate.
                Intent i = new Intent(context, MonthReport.class);
                i.putExtra("months", monthAttendance.getMonthName());
                i.putExtra("monthreport", summaries.get(0).getMonthReport());
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthText, presentText, percentageText, workingText;

        public MonthViewHolder(View itemView) {
            super(itemView);
             monthText = itemView.findViewById(R.id.month);
             presentText = itemView.findViewById(R.id.present);
             percentageText = itemView.findViewById(R.id.percentage);
             workingText = itemView.findViewById(R.id.totlworking);
        }
    }
}
