/*
 * Binds homework rows from shownItems, while allItems is kept as the full set that subject
 * filtering starts from. shownItems begins empty, so no rows appear until updateList or
 * filterBySubject fills it. Both of those methods end with notifyDataSetChanged to redraw.
 */
package com.school.vignanschools.ViewHwRemarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.school.vignanschools.R;

import java.util.ArrayList;

/** Rows of submitted homework: thumbnail, subject, date and the teacher's comments. */
public class HwRemarksAdapter extends RecyclerView.Adapter<HwRemarksAdapter.ViewHolder> {
    Context context;
    ArrayList<HomeworkItem> allItems;
    ArrayList<HomeworkItem> shownItems = new ArrayList<>();

    public HwRemarksAdapter(Context context, ArrayList<HomeworkItem> items, ArrayList<String> fileNames, String imagesPath) {
        this.context = context;
        // Stored by reference, so a later filter sees whatever the caller's list holds at that
        // time.
        this.allItems = items;
    }

    public void updateList(ArrayList<HomeworkItem> items) {
        // Copied so the rows shown don't change if the caller later edits its list; allItems is
        // left as it was.
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** flag "1" keeps only the given subject; any other flag shows every submission. */
    public void filterBySubject(String subjectId, String flag) {
        shownItems = new ArrayList<>();
        for (HomeworkItem item : allItems) {
            // Example: with flag "1" and subjectId "7", only items whose subject id is "7" stay;
            // with flag "0" the first test passes and every item stays.
            if (!flag.equals("1") || item.getSubjectId().equals(subjectId)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hw_remarks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeworkItem item = shownItems.get(position);
        holder.subjectView.setText(item.getSubjectName());
        holder.dateView.setText(item.getCreatedDate());
        holder.commentsView.setText(item.getComments());
        // Every category other than "2" takes the Glide branch below.
        if (item.getCategory().equals("2")) {
            // a PDF's thumbnail is a drawable id written as text
            holder.thumbnailView.setImageResource(Integer.parseInt(item.getThumbnailPath()));
        } else {
            // Glide loads asynchronously and ties the request to the view, so a recycled holder
            // ends up showing the image of the item bound last.
            Glide.with(context).load(item.getThumbnailPath()).into(holder.thumbnailView);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView subjectView, dateView, commentsView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.ivThumbnail);
            subjectView = itemView.findViewById(R.id.tvSubject);
            dateView = itemView.findViewById(R.id.tvDate);
            commentsView = itemView.findViewById(R.id.tvComments);
        }
    }
}
