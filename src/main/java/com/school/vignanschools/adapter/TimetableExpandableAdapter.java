/*
 * Every row is inflated anew on each call rather than reusing convertView. The group row carries
 * only the day name, with nothing that marks it expanded or collapsed. getChild() and
 * getChildView() both work on the day's full list and ignore childPosition.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.school.vignanschools.ExpandableHeightListView;
import com.school.vignanschools.R;
import com.school.vignanschools.activities.TimetableAdapter;
import com.school.vignanschools.model.DaySchedule;

import java.util.ArrayList;

/**
 * Groups are days; each has one child row holding the day's whole schedule in a nested list view.
 * Like HomeworkExpandableAdapter, it keeps no toggle state of its own.
 */
public class TimetableExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<DaySchedule> timetables;
    public TimetableExpandableAdapter(Context context, ArrayList<DaySchedule> timetables) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.timetables = timetables;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole day's list, matching the single child that shows it.
        return this.timetables.get(groupPosition).getItems();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since getChildrenCount() reports one child.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // The raw list goes straight to TimetableAdapter; its element type is not checked here.
        ArrayList lTimetable = this.timetables.get(groupPosition).getItems();
        Log.e("childchild",lTimetable.size()+"    "+groupPosition);
        View v = inflater.inflate(R.layout.timetable_child_main_list, parent, false);
        ExpandableHeightListView lv = v.findViewById(R.id.listt);

        lv.setAdapter(new TimetableAdapter( context, lTimetable));
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per day, which holds all of that day's entries.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent",groupPosition+"=  getGroup ");
        return timetables.get(groupPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return timetables.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as IDs, so they stay stable only while timetables keeps its order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DaySchedule lDayTimetable = timetables.get(groupPosition);

        View v = inflater.inflate(R.layout.timtable_listitem, parent,false);

        // If setting the name fails, the error is printed and the row is still returned without
        // it.
        try {
            TextView tdayname = v.findViewById(R.id.textViewName1);
            tdayname.setText(lDayTimetable.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // A null list is reported as empty.
        return (timetables == null || timetables.isEmpty());

    }
}
