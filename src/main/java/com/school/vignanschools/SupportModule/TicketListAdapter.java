/*
 * Binds support tickets, carried in RemarkRecord objects, to rows of support_ticket_item, and lets
 * the user open a ticket's detail screen or its attachment gallery. Two lists are kept: items is
 * what is shown, and allItems is a copy of the last list passed to updateItems, which filter
 * searches. Because allItems starts empty, filter has nothing to match until updateItems has run.
 * Tapping a row starts ViewPSupport_Ticket with the row's id and with the view status given to the
 * constructor, which that screen uses to decide which buttons to show.
 */
package com.school.vignanschools.SupportModule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.R;
import com.school.vignanschools.Showcase_image_gallery;
import com.school.vignanschools.views.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketViewHolder> 
{
	Context context;
	/**
	 * This value is passed on as the "view" extra; ViewPSupport_Ticket treats "OPENED" as an open
	 * ticket and any other value as closed.
	 */
	String viewStatus;
	ArrayList<RemarkRecord> items;
	/**
	 * This is the full set that filter searches, and only updateItems refills it.
	 */
	private ArrayList<RemarkRecord> allItems = new ArrayList<>();
	ArrayList<String> downloadedFiles = new ArrayList<String>();
	public TicketListAdapter(Context context, ArrayList<RemarkRecord> data, String viewStatus)
	{
		this.context = context;
		items = data;
		this.viewStatus = viewStatus;
	}
	/**
	 * Runs a case-insensitive substring search, in the default locale, over title, fileList,
	 * remarks and category. An empty query restores every item from allItems. The shown list is
	 * cleared and then refilled, so items and allItems must be different list objects; the
	 * constructor and updateItems both keep them separate.
	 */
	public void filter(String text) 
	{
        text = text.toLowerCase(Locale.getDefault());
        items.clear();
        if (text.length() == 0) 
        	items.addAll(allItems);
        else 
        {
        	for (RemarkRecord filterIt : allItems) 
        	{
                if (filterIt.getTitle().toLowerCase(Locale.getDefault()).contains(text) 
                		|| filterIt.getFileList().toLowerCase(Locale.getDefault()).contains(text) 
                		|| filterIt.getRemarks().toLowerCase(Locale.getDefault()).contains(text) 
                		|| filterIt.getCategory().toLowerCase(Locale.getDefault()).contains(text)) 
                {
                	items.add(filterIt);
                }
            }
        }
        notifyDataSetChanged();
    }
	@Override
	public void onBindViewHolder(TicketViewHolder holder, final int position) 
	{
		holder.studentNameText.setText(items.get(position).getFileList());
		holder.classNameText.setText(items.get(position).getTitle());
		holder.descriptionText.setText(items.get(position).getComments());
		holder.dateText.setText(items.get(position).getRemarks());
		holder.issueText.setText(items.get(position).getCategory());
		holder.dateText.setText(items.get(position).getRemarks());
		// The fields map to the ticket row differently from their names: modifiedDate is the
		// picture URL, attachment is the uploaded file, and status is the image base path passed
		// to the gallery.
		final String pictureUrl = items.get(position).getModifiedDate();
		final String uploadFile = items.get(position).getAttachment();
		final String imagesPath = items.get(position).getStatus();
		downloadedFiles.add(items.get(position).getAttachment());
		Log.e("SupportdownloadFile",items.get(position).getAttachment());
		// The duser drawable shows while the picture loads.
		Glide.with(context)
		.asBitmap()
		.load(pictureUrl)
		.placeholder(R.drawable.duser)
		.into(new BitmapImageViewTarget(holder.profileImage) 
		{
			@Override
			protected void setResource(Bitmap resource) 
			{
				super.setResource(resource);
			}
		});
		
		holder.itemView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The id extra comes from filePath and is the ticket id that the detail screen
				// sends to the server.
				context.startActivity(new Intent(context,ViewPSupport_Ticket.class)
						.putExtra("view", viewStatus)
						.putExtra("id",items.get(position).getFilePath()));
			}
		});
		
		// The gallery button appears only when the row has a non-empty attachment name.
		if(!uploadFile.equals("") && !uploadFile.isEmpty())
			holder.downloadButton.setVisibility(View.VISIBLE);
		else
			holder.downloadButton.setVisibility(View.GONE);
		
		holder.downloadButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent i = new Intent(context, Showcase_image_gallery.class);
				i.putExtra("images", items.get(position).getAttachment());
				i.putExtra("Image_url",imagesPath );
				i.putExtra("title_head","TICKET IMAGE");
				i.putExtra("title", items.get(position).getCategory());
				arg0.getContext().startActivity(i);
			}
		});
	}
	@Override
	public int getItemCount() 
	{
		return items.size();
	}
	@Override
	public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.support_ticket_item, parent, false);
    	return new TicketViewHolder(view);
	}
	public class TicketViewHolder extends RecyclerView.ViewHolder 
	{
		CircularImageView profileImage;
		TextView studentNameText,dateText,classNameText,issueText,descriptionText;
		ImageView downloadButton;
		public TicketViewHolder(View view)
		{
			super(view);
			profileImage = view.findViewById(R.id.cirImageView);
			studentNameText = view.findViewById(R.id.tv_studentName);
			dateText = view.findViewById(R.id.tv_date);
			classNameText = view.findViewById(R.id.tv_classname);
			issueText = view.findViewById(R.id.tv_issue);
			descriptionText = view.findViewById(R.id.tv_desc);
			downloadButton = view.findViewById(R.id.download);
		}
	}
	public void updateItems(ArrayList<RemarkRecord> filteredItems)
	{
		allItems.clear();
		items = filteredItems;
		allItems.addAll(filteredItems);
		notifyDataSetChanged();
	}
}
