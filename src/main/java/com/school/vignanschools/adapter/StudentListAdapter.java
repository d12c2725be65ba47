/*
 * Binds a list of StudentItem objects to rows of a layout passed in by the caller, each row
 * showing a circular picture and a name. getView reuses recycled rows through a ViewHolder stored
 * as the view's tag. For each position it shows either a fixed add icon or a picture loaded by
 * Glide.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.vignanschools.R;
import com.school.vignanschools.model.StudentItem;
import com.school.vignanschools.views.CircularImageView;

import java.util.ArrayList;

public class StudentListAdapter extends BaseAdapter {
    Context context;
    ArrayList<StudentItem> items;
    int layout;
    LayoutInflater inf;
    /**
     * Stored by the constructor but not read by any method shown here.
     */
    String count;

    public StudentListAdapter(Context context, int layout, ArrayList<StudentItem> items, String count) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.count = count;
        inf = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list passed in. A null list throws here, and items
        // added to it later appear only after the hosting list view is told to refresh.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but on the recycled path it is replaced by the
        // one saved in the row's tag. Only newly inflated rows use it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Inflating with attachToRoot false lets the parent's layout params apply while
            // leaving the parent to add the row itself.
            convertView = inf.inflate(layout, parent, false);

            viewHolder.image = convertView.findViewById(R.id.circularImageView);
            viewHolder.name = convertView.findViewById(R.id.name);
            // Saving the holder as the tag lets later calls with this recycled row skip both
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // "add" marks the entry that shows the add icon instead of a profile picture
        if (items.get(position).getProfileImage().equals("add")) {
            viewHolder.image.setImageResource(R.drawable.add);
        } else {
            Log.e("student_profilee", items.get(position).getProfileImage());
            // Glide shows the duser drawable until the load finishes and draws into the recycled
            // image view. A row reused for another student therefore gets its picture replaced
            // rather than kept.
            Glide.with(context).load(items.get(position).getProfileImage()).placeholder(R.drawable.duser).into(viewHolder.image);
        }

        Log.e("student_datas", items.get(position).getName());
        // The name is set on every call, including recycled rows, so a reused row never keeps the
        // previous student's name.
        viewHolder.name.setText(items.get(position).getName());
        return convertView;
    }

    /**
     * Caches the image view and name view of one inflated row so they are looked up only once per
     * row.
     */
    class ViewHolder {
        CircularImageView image;
        TextView name;

    }
}
