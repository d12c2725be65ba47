/*
 * Binds each Chapter to a row that shows its name and number above a nested RecyclerView for that
 * chapter's topics. Tapping the row header flips the chapter's expanded flag. When the flag turns
 * on, the tap builds a fresh TopicsAdapter over the chapter's topics, passing the chapter number
 * and name so topic rows can forward them. The flag lives on the shared Chapter object, not the
 * holder, so binding can restore each row's open or closed state after views are reused.
 */
package com.school.vignanschools.OnlineAssesments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {

    /**
     * The caller's own list, not a copy; the row count and every bind read it directly.
     */
    private ArrayList<Chapter> chapters;
    private Context context;
    /**
     * Hold only the adapter and layout manager from the latest expand tap; each expand replaces
     * them, and binding an already expanded row builds its own without touching these.
     */
    TopicsAdapter topicsAdapter;
    LinearLayoutManager topicsLayoutManager;


    public ChapterListAdapter(Context context, ArrayList<Chapter> chapters){
        this.context = context;
        this.chapters = chapters;
    }


    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterListAdapter.ChapterViewHolder holder, final int position) {

        final Chapter chapter = chapters.get(position);
        holder.chapterTitle.setText(chapters.get(position).getName());
        holder.chapterNumber.setText(chapters.get(position).getNumber());
        // A row comes (back) into view as its chapter was left, with that chapter's own topics,
        // whatever row its holder showed before.
        if (chapter.isExpanded()) {
            holder.topicsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.topicsRecycler.setAdapter(new TopicsAdapter(context, chapter.getTopics(), chapter.getNumber(), chapter.getName()));
        }
        holder.topicsRecycler.setVisibility(chapter.isExpanded() ? View.VISIBLE : View.GONE);


        holder.chapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled first, so the branch below tests the new state: a collapsed
                // chapter becomes expanded and takes the first branch.
                chapter.setExpanded(!chapter.isExpanded());

                if(chapter.isExpanded()) {
                    chapter.setExpanded(true);
                    String chapterName, chapterNo;
                    chapterName = chapters.get(position).getName();
                    chapterNo = chapters.get(position).getNumber();

                    // A new layout manager and adapter are made on each expand, so reopening a
                    // chapter rebuilds its topic rows from the chapter's current topic list.
                    topicsLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    holder.topicsRecycler.setLayoutManager(topicsLayoutManager);
                    holder.topicsRecycler.setHasFixedSize(true);
                    topicsAdapter = new TopicsAdapter(context,
                            chapters.get(position).getTopics(), chapterNo, chapterName);
                    holder.topicsRecycler.setAdapter(topicsAdapter);
                    holder.topicsRecycler.setVisibility(View.VISIBLE);


                }   else {

                    chapter.setExpanded(false);

                    // GONE rather than INVISIBLE, so the collapsed row gives back the space the
                    // topics took.
                    holder.topicsRecycler.setVisibility(View.GONE);
                }
            }

        });
    }

    @NonNull
    @Override
    public ChapterListAdapter.ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listparent,
                parent, false);

        return new ChapterViewHolder(view);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder{

        TextView chapterTitle, chapterNumber;
        RecyclerView topicsRecycler;
        LinearLayout chapterLayout;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);

            chapterTitle = itemView.findViewById(R.id.tvHeaderTitle);
            chapterNumber = itemView.findViewById(R.id.tvNoOfTests);
            topicsRecycler = itemView.findViewById(R.id.rvTopicTests);
            chapterLayout = itemView.findViewById(R.id.layChapter);

        }
    }
}
