/*
 * Binds timetable periods to list rows, each showing a title, its first letter, a subtitle, and
 * start and end times. getView reuses rows through a view holder. Each time string arrives as
 * 24-hour text with seconds and is reformatted into 12-hour text with a marker before display.
 * Entries are looked up by position in the list passed to the constructor, which the adapter reads
 * but never changes.
 */
package com.school.vignanschools.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.school.vignanschools.R;
import com.school.vignanschools.model.PeriodEntry;
import com.school.vignanschools.views.RoundedLetterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimetableAdapter extends BaseAdapter {
    Context context;

    ArrayList<PeriodEntry> items;
    ArrayList<String> names;
    int firstCount, secondCount;
    /**
     * Parses incoming times, while displayTimeFormat renders them: "14:05:00" becomes "02:05 PM",
     * with the marker text following the default locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh:mm a");

    static {
        // Lets vector drawables be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public TimetableAdapter(Context context, ArrayList<PeriodEntry> items) {
        this.context = context;
        this.items = items;


    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the PeriodEntry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TimetableViewHolder holder = null;
        View row = view;
        if (row == null) {
            holder = new TimetableViewHolder();
            LayoutInflater in = LayoutInflater.from(context);
            // Inflation and lookups run only for new rows; recycled rows reuse the holder stored
            // in their tag.
            row = in.inflate(R.layout.activity_timetable_data, viewGroup, false);

            holder.letterView = row.findViewById(R.id.rlv_name_view);
            holder.titleView = row.findViewById(R.id.textViewTitle11);
            holder.subtitleView = row.findViewById(R.id.textViewTitle22);
            holder.startTimeView = row.findViewById(R.id.textViewTitle3);
            holder.endTimeView = row.findViewById(R.id.textViewTitle4);
            holder.arrowView = row.findViewById(R.id.imageSecondArrow);

            row.setTag(holder);
        } else {
            holder = (TimetableViewHolder) row.getTag();
        }

        // Expects a non-empty title; "science" gives the letter "S".
        holder.letterView.setTitleText(items.get(position).getTitle().substring(0, 1).toUpperCase());
        holder.titleView.setText(items.get(position).getTitle());
        holder.subtitleView.setText(items.get(position).getSubtitle());

        // If parsing fails, the stack trace is printed and the time views keep their earlier text,
        // possibly from a recycled row; a bad start time also skips the end time.
        try {
            holder.startTimeView.setText(displayTimeFormat.format(timeFormat.parse(items.get(position).getStartTime())));
            holder.endTimeView.setText(displayTimeFormat.format(timeFormat.parse(items.get(position).getEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return row;
    }

    static class TimetableViewHolder {
        RoundedLetterView letterView;
        TextView subtitleView;
        TextView titleView;
        TextView startTimeView, endTimeView;
        ImageView arrowView;
    }

}
