/*
 * Backs an expandable list of homework days. Each DayHomework is a group row showing its name, and
 * each group has exactly one child row. That child holds a nested ExpandableHeightListView filled
 * by AssignmentFileAdapter with the day's items. A group row shows an arrow and a scroll layout
 * that follow the isExpanded flag the list passes in, and a touch listener flips them at once
 * before the list redraws. Every row is inflated fresh on each call, and convertView is not
 * reused.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.vignanschools.ExpandableHeightListView;
import com.school.vignanschools.R;
import com.school.vignanschools.activities.AssignmentFileAdapter;
import com.school.vignanschools.model.DayHomework;

import java.util.ArrayList;

public class HomeworkExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<DayHomework> groups;
    ArrayList<DayHomework> items = new ArrayList<>();

    public HomeworkExpandableAdapter(Context context, ArrayList<DayHomework> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the day's whole item list rather than one entry, since the single child stands
        // for all of them.
        return this.groups.get(groupPosition).getItems();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, because getChildrenCount() reports one child per group.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        // The nested list shows every item of the group, so childPosition is not used.
        ArrayList dayItems = this.groups.get(groupPosition).getItems();
        Log.e("childchild", dayItems.size() + "    " + groupPosition);
        View v = inflater.inflate(R.layout.child_main_layout_hw_assgn, parent, false);
        ExpandableHeightListView lv = v.findViewById(R.id.list);

        lv.setAdapter(new AssignmentFileAdapter(context, dayItems));
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per day: that one row holds the whole day's list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("Parent", groupPosition + "=  getGroup ");
        return groups.get(groupPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group IDs are just positions, so they stay stable only while the groups list keeps its
        // order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ImageView arrow;
        final LinearLayout scrollLayout;
        DayHomework day = groups.get(groupPosition);

        View v = inflater.inflate(R.layout.p_homewrk_listitem, parent, false);
        RelativeLayout linear_cell = v.findViewById(R.id.linearFirst);
        arrow = v.findViewById(R.id.imageFirstArrow);
        scrollLayout = v.findViewById(R.id.linear_scroll);
        // If setting the name fails, the error is printed and the row is still returned, just
        // without the day name.
        try {
            TextView tdayname = v.findViewById(R.id.textViewName);
            tdayname.setText(day.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows are rebuilt from their group's expanded state.
        if (!isExpanded) {
            scrollLayout.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.ic_right_arrow);
        } else {
            scrollLayout.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.ic_down_arrow);
        }

        // Shows this row's group in its new state at once, until the list rebuilds the row
        linear_cell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isExpanded) {
                    arrow.setImageResource(R.drawable.ic_down_arrow);
                    scrollLayout.setVisibility(View.VISIBLE);
                } else {
                    arrow.setImageResource(R.drawable.ic_right_arrow);
                    scrollLayout.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so the list still receives it and
                // toggles the group itself.
                return false;
            }
        });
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
        // A null list counts as empty here.
        return (groups == null || groups.isEmpty());
    }
}
