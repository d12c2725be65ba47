/*
 * Lists DayStatus rows, each showing its date reformatted for display and its status text coloured
 * by value. formatDate is the only conversion step, and it works on the raw date key from the
 * month report.
 */
package com.school.vignanschools.New_AttendanceModule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MonthReportAdapter extends RecyclerView.Adapter<MonthReportAdapter.DayViewHolder> {
    Context context;
    ArrayList<DayStatus> days;

    public MonthReportAdapter(MonthReport context, ArrayList<DayStatus> days) {
        this.context = context;
        this.days = days;
    }

    /**
     * Parses data with initPattern and re-formats it with targetPattern, both in the device's
     * default locale; on a ParseException it prints the trace and returns an empty string, so an
     * unparsable date shows as blank.
     */
    private String formatDate(String initPattern, String targetPattern, String data) {
        SimpleDateFormat sdf = new SimpleDateFormat(initPattern, Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat(targetPattern, Locale.getDefault());
        String dateViewer = "";
        try {
            dateViewer = sdf1.format(sdf.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateViewer;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_report_frame, parent, false);

        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        // Converts a yyyy-MM-dd key into day, abbreviated month name and four-digit year; month
        // names follow the device language.
        String dateViewer = formatDate("yyyy-MM-dd", "dd-MMM-yyyy", days.get(position).getDate());
        holder.statusText.setText(days.get(position).getStatus());
        holder.dateText.setText(dateViewer);
        // Only the exact lower-case string present is green; any other status, including other
        // capitalisations, is red. Both branches set the colour because a recycled holder keeps
        // the previous row's colour.
        if (days.get(position).getStatus().equals("present")) {
            holder.statusText.setTextColor(Color.parseColor("#008000"));
        } else {
            holder.statusText.setTextColor(Color.parseColor("#FF0000"));

        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView statusText, dateText;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_txt);
            statusText = itemView.findViewById(R.id.present_txt);
        }
    }
}
