/*
 * Lists ticket comments, each carried in a RemarkRecord whose general fields hold the comment
 * data. ViewPSupport_Ticket puts the commenter's first name in fileList, the date in remarks and
 * the comment text in category. The adapter keeps a reference to that list, which the activity
 * clears and refills each time a details response arrives.
 */
package com.school.vignanschools.SupportModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder>
{
	ArrayList<RemarkRecord> comments;
	Context context;
	public CommentsAdapter(ViewPSupport_Ticket activity, ArrayList<RemarkRecord> commentsList)
	{
		context = activity;
		comments = commentsList;
	}
	@Override
	public void onBindViewHolder(CommentViewHolder holder, final int position) 
	{
		// The heading joins fileList and remarks as "name (date)", and the body shows category,
		// which holds the comment text.
		holder.nameText.setText(comments.get(position).getFileList()+" ("+comments.get(position).getRemarks()+")");
		holder.commentText.setText(comments.get(position).getCategory());
	}
	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.support_comment_item, parent, false);
		return new CommentViewHolder(view);
	}
	@Override
	public int getItemCount() 
	{
		return comments.size();
	}
	public class CommentViewHolder extends RecyclerView.ViewHolder 
	{
		TextView commentText;
		TextView nameText;
		public CommentViewHolder(View view) 
		{
			super(view);
			commentText = view.findViewById(R.id.tv_comment);
			nameText = view.findViewById(R.id.tv_name);
		}
	}
}
