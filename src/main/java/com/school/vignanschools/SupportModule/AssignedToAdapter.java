/*
 * Shows each string of a list as one row of the assignedto layout. ViewPSupport_Ticket builds the
 * list from the assigned employees in its ticket details response and passes it in. The adapter
 * keeps a reference to that same list object, so later changes to it appear only after the adapter
 * is told to refresh.
 */
package com.school.vignanschools.SupportModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.List;

public class AssignedToAdapter extends RecyclerView.Adapter<AssignedToAdapter.AssignedViewHolder> 
{
	Context context;
	private List<String> assignedNames;
    public AssignedToAdapter(ViewPSupport_Ticket activity,List<String> assignedRecord)
    {
       this.context=activity;
       this.assignedNames = assignedRecord;
    } 
    @Override
	public void onBindViewHolder(AssignedViewHolder holder, final int position) 
	{
    	// The row text is the entry exactly as the caller built it, for example a first name
    	// followed by a role in parentheses.
    	holder.nameText.setText(assignedNames.get(position));   
	}
	@Override
	public AssignedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.assignedto, parent, false);
    	return new AssignedViewHolder(view);
	}
    @Override
    public int getItemCount() 
    {
        return assignedNames.size();
    }
    public class AssignedViewHolder extends RecyclerView.ViewHolder 
    {
    	TextView nameText;
    	public AssignedViewHolder(View view) 
    	{
    		super(view);
    		nameText = view.findViewById(R.id.assignedto);
    	}
    }
}
