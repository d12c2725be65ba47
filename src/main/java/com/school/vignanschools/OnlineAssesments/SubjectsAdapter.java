/*
 * Binds SubjectItem entries to grid cards. Each card shows the subject name, its number in a
 * RoundedLetterView and its icon, loaded by Glide from the drawable id. Tapping a card opens
 * ChaptersListActivity with the subject name as the title, which links the subject grid to the
 * chapter list.
 */
package com.school.vignanschools.OnlineAssesments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.school.vignanschools.R;
import com.school.vignanschools.views.CircularImageView;
import com.school.vignanschools.views.RoundedLetterView;

import java.util.ArrayList;

public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.SubjectViewHolder> {

    ArrayList<SubjectItem> subjects;
    Context context;

    public  SubjectsAdapter(Context context, ArrayList<SubjectItem> subjects){
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, final int position) {
        holder.nameView.setText(subjects.get(position).getName());
        // The number string becomes the RoundedLetterView's title text; SubjectsListActivity
        // passes "1" or "2".
        holder.letterView.setTitleText(subjects.get(position).getNumber());
        holder.letterView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Glide loads the drawable resource into the image view and replaces whatever a reused
        // holder showed before.
        Glide.with(context).asBitmap().load(subjects.get(position).getIconRes()).into(holder.iconView);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                // The subject name becomes the "title" extra that ChaptersListActivity shows in
                // its action bar.
                context.startActivity(new Intent(context, ChaptersListActivity.class)
                .putExtra("title",subjects.get(position).getName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subj_grid_item,
                parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }


    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RoundedLetterView letterView;
        CircularImageView iconView;
        CardView cardView;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvSubjectName);
            // The id tvNoOfTests also appears in other row layouts; here it is looked up inside
            // subj_grid_item only.
            letterView  = itemView.findViewById(R.id.tvNoOfTests);
            iconView = itemView.findViewById(R.id.iv_icons);
            cardView = itemView.findViewById(R.id.cvItem);
        }
    }
}
