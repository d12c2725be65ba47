/*
 * Binds each Topic of one chapter to a row in that chapter's nested list. Each row shows the topic
 * name, a coloured circle and an action button chosen by the topic's status. The adapter keeps the
 * chapter number and name given by ChapterListAdapter, so a click can pass them to PreTestActivity
 * as Intent extras along with the topic's id, name and status. Green topics open that screen on
 * one tap, and red ones open it after a Yes in a confirmation dialog.
 */
package com.school.vignanschools.OnlineAssesments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicViewHolder> {

    private Context context;
    /**
     * Held by reference from the Chapter, so it is the same list that chapter stores.
     */
    private ArrayList<Topic> topics;
    /**
     * Not shown in these rows; they only travel in the extras sent to PreTestActivity.
     */
    String chapterNo, chapterName;

    public TopicsAdapter(Context context, ArrayList<Topic> topics, String chapterNo, String chapterName) {
        this.context = context;
        this.topics = topics;
        this.chapterNo = chapterNo;
        this.chapterName = chapterName;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TopicViewHolder holder, final int position) {
        holder.topicNameView.setText(topics.get(position).getName());
        // The status picks the row style and action: "green" opens the pre-test at once, "red"
        // asks for confirmation first, and "yellow" only shows a toast. A null status throws here.
        // Any other value sets no text or listener for the row. Only "yellow" greys the button.
        holder.actionButton.setBackgroundResource(R.color.ab_bg);
        // Together with the background line above, this resets the button on each bind, so a
        // holder last used for a yellow row loses its grey look when it shows a green or red
        // topic.
        holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
        if(topics.get(position).getStatus().equals("green")){
            holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.border2_green));
            holder.actionButton.setText("Test");
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The
                    // extra keys must match the ones PreTestActivity reads, and the status goes as
                    // "green", which that screen labels "Take".
                    context.startActivity(new Intent(context, PreTestActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("topicId", topics.get(position).getId())
                    .putExtra("chapterNo", chapterNo)
                    .putExtra("chapterName", chapterName)
                    .putExtra("topicName", topics.get(position).getName())
                    .putExtra("topicStatus", topics.get(position).getStatus()));
                }
            });
        }else if(topics.get(position).getStatus().equals("red")){
            holder.actionButton.setText("ReTake");
            holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.border2_red));
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An AppCompat AlertDialog needs a themed Activity context; here it is the one
                    // ChaptersListActivity passes down through ChapterListAdapter.
                    AlertDialog.Builder builder =  new AlertDialog.Builder(context);

                    builder.setMessage("Are You Sure! You want to Retake?");


                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same extras as the green path, but the status is "red", so
                            // PreTestActivity labels its action "Re-Take".
                            context.startActivity(new Intent(context, PreTestActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("topicId", topics.get(position).getId())
                                    .putExtra("chapterNo", chapterNo)
                                    .putExtra("chapterName", chapterName)
                                    .putExtra("topicName", topics.get(position).getName())
                                    .putExtra("topicStatus", topics.get(position).getStatus()));
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No only closes the dialog and leaves the topic unchanged.
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }
            });
        }else if(topics.get(position).getStatus().equals("yellow")){
            holder.actionButton.setText("Not Assigned");
            holder.circleView.setBackground(context.getResources().getDrawable(R.drawable.border2_yellow));
            // Replaces the ab_bg background set at the top of the bind with the grey one, and the
            // next line replaces the white text colour.
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.buttonchildgray));
            holder.actionButton.setTextColor(context.getResources().getColor(R.color.texted_gray));
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A yellow topic never leaves this screen; a tap only shows a short toast.
                    Toast.makeText(context, "Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // list_item supplies the isAvailable, tvNoOfTests and tvTopicName views that the holder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item,
                parent, false);

        return new TopicViewHolder(view);
    }


    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView actionButton, topicNameView, circleView;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.isAvailable);
            circleView = itemView.findViewById(R.id.tvNoOfTests);
            topicNameView = itemView.findViewById(R.id.tvTopicName);
        }
    }
}
