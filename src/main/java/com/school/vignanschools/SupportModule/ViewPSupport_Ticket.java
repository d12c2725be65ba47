/*
 * Shows one support ticket for a parent account and lets the user add comments to it or close it.
 * onCreate first reads the school, user type and student ids from the first row of a local SQLite
 * table, then reads the ticket id and view mode from the launching intent. It then posts a details
 * request, whose response fills the header, the assigned-employee list through AssignedToAdapter
 * and the comment list through CommentsAdapter. Adding or closing posts to the comments endpoint
 * through sendComment, which on success either reopens this screen to reload it or moves to the
 * closed-ticket list. Back navigation returns to the open or the closed list according to the view
 * mode.
 */
package com.school.vignanschools.SupportModule;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.Showcase_image_gallery;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;
import com.school.vignanschools.views.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPSupport_Ticket extends BaseActivity 
{
	FloatingActionButton addAttachmentButton;
	Button closeButton,addCommentButton;
	Spinner reassignSpinner;
	ArrayAdapter<String> spinnerAdapter;
	List<String> spinnerItems = new ArrayList<>();
	SQLiteDatabase database;
	/**
	 * tableName also serves as the database file name: the file opened is databaseDir plus
	 * "SchoolParent", and the query reads a table of the same name.
	 */
	private static String tableName = "SchoolParent",databaseDir ="";
	/**
	 * ticketId and viewMode come from the intent extras "id" and "view"; schoolId, userType and
	 * studentId come from the local database and stay null if that read fails.
	 */
	String ticketId,viewMode,schoolId,userType,studentId,databasePath;
	CommentsAdapter commentsAdapter;
	AssignedToAdapter assignedAdapter;
	LinearLayoutManager assignedLayoutManager,commentsLayoutManager;
	
	CircularImageView profileImage;
	TextView studentNameText,dateText,classNameText,statusText,issueText,descriptionText;

	LinearLayout attachmentLayout;
	RecyclerView imagesList,commentsList,assignedList;
	/**
	 * The activity owns this list and shares it by reference with CommentsAdapter; it is cleared
	 * whenever a non-empty details response arrives.
	 */
	ArrayList<RemarkRecord> comments = new ArrayList<>();
	/**
	 * This list is passed by reference to AssignedToAdapter; loadTicketDetails appends to it
	 * without clearing it first.
	 */
	List<String> assignedNames = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_p_support__ticket_new);
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		ab.setTitle("VIEW TICKET");
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		
		profileImage = findViewById(R.id.cirImageView);
		studentNameText = findViewById(R.id.tv_studentName);
		dateText = findViewById(R.id.tv_date);
		classNameText = findViewById(R.id.tv_classname);
		statusText = findViewById(R.id.t_status);
		issueText = findViewById(R.id.tv_issue);
		descriptionText = findViewById(R.id.tv_desc);
		attachmentLayout = findViewById(R.id.attachment);
		imagesList = findViewById(R.id.rv_images);
		commentsList = findViewById(R.id.rv_comments);
		assignedList = findViewById(R.id.assignDetails);
		addAttachmentButton = findViewById(R.id.fab);
		closeButton = findViewById(R.id.btn_close);
		addCommentButton = findViewById(R.id.btn_add);
		reassignSpinner = findViewById(R.id.btn_reassign);
		
		spinnerAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item,spinnerItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		//database data...
		try 
		{
			// Both branches point to the app's databases folder: on API 17 and later it comes from
			// ApplicationInfo.dataDir, and on older versions from the parent of the files folder.
			databaseDir = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) ? this.getApplicationInfo().dataDir + "/databases/"
	                : this.getFilesDir().getParentFile().getPath() + "/databases/";
	        databasePath = databaseDir + tableName;
			// openOrCreateDatabase creates an empty file if none exists; in that case the query
			// below throws and the ids stay null.
			database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
			
			Cursor d = database.rawQuery("select school_id,utype,student_id from SchoolParent", null);
			// Only the first row is read. With no rows, moveToFirst returns false and getString
			// throws; the catch below absorbs this, leaving the id fields null.
			d.moveToFirst();
			schoolId=d.getString(d.getColumnIndex("school_id"));
			userType=d.getString(d.getColumnIndex("utype"));
			studentId=d.getString(d.getColumnIndex("student_id"));
			d.close();
			database.close();
			
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		Intent i = getIntent();
		// The request and the button listeners below are set up only when an id extra is present;
		// without it, no request is made and the buttons get no listeners.
		if(i.hasExtra("id"))
		{
			ticketId = i.getStringExtra("id");
			viewMode = i.getStringExtra("view");
			
			// viewMode must be non-null here. "OPENED" shows both actions; any other mode hides
			// only the close button and leaves the add button as the layout sets it.
			if(viewMode.equals("OPENED"))
			{
				addCommentButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}
			else
			{
				closeButton.setVisibility(View.INVISIBLE);
			}
			reassignSpinner.setVisibility(View.GONE);
			// Without a connection only a toast appears, and the detail fields keep their layout
			// defaults.
			if(new NetworkChecker(this).isConnected())
			{
				try 
				{	String urlString=appConfig.getBaseUrl()+ApiUrls.supportTicketDetails;   						
					// type "2" is sent on every request here and in sendComment, and user_id
					// carries the student id from the local table.
					JSONObject params = new JSONObject();
					params.put("school_id", schoolId);
					params.put("parent_support_query_id", ticketId);
					params.put("user_id",studentId);
					params.put("type","2");
					Log.e("ticketJSON",params.toString());

					loadTicketDetails(params,urlString); //loading details
				} 
				catch (Exception e) 
				{
					Log.e("Exception",e.toString());
				}	
			}
			else
				Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
			
			addCommentButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					Dialog commentsDialog = new Dialog(ViewPSupport_Ticket.this);
					commentsDialog.setContentView(R.layout.custom_popup_addcomments);
					commentsDialog.setCancelable(true);
					TextView dialogtitle = commentsDialog.findViewById(R.id.text);
					Button oKPopupButton = commentsDialog.findViewById(R.id.button);
					Button cancellButton = commentsDialog.findViewById(R.id.button1);
					cancellButton.setVisibility(View.GONE);
					final EditText commentsEditText = commentsDialog.findViewById(R.id.et_comments);
					dialogtitle.setText("ADD COMMENTS");
					oKPopupButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String comments = commentsEditText.getText().toString();
							// An empty comment marks an error on the field and sends no request,
							// so the dialog stays open.
							if(comments.equals(""))
								commentsEditText.setError("Please add Comments");
							else
							{
								// Status "2" posts an ordinary comment. The dialog is not
								// dismissed here; on success the whole activity is replaced.
								sendComment(schoolId,ticketId,comments,studentId,"2","1");
							}
						}
					});
					commentsDialog.show();
				}
			});
			
			closeButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					Dialog closingDialog = new Dialog(ViewPSupport_Ticket.this);
					closingDialog.setContentView(R.layout.custom_popup_addcomments);
					closingDialog.setCancelable(true);
					TextView dialogtitle = closingDialog.findViewById(R.id.text);
					Button oKPopupButton = closingDialog.findViewById(R.id.button);
					// The close dialog reuses the comment layout, hiding the first button and
					// submitting through the second.
					Button submitButton = closingDialog.findViewById(R.id.button1);
					oKPopupButton.setVisibility(View.GONE);
					final EditText commentsEditText = closingDialog.findViewById(R.id.et_comments);
					dialogtitle.setText("CLOSING COMMENTS");
					submitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String comments = commentsEditText.getText().toString();
							if(comments.equals(""))
								commentsEditText.setError("Please add Comments");
							else
							{
								// Status "3" closes the ticket along with the closing comment; on
								// success, sendComment treats any status other than "2" as a
								// close.
								sendComment(schoolId,ticketId,comments,studentId,"3","1");
							}
						}
					});
					closingDialog.show();
				}
			});
		}
	}
	
	/**
	 * Posts the request through JsonPostTask and parses the reply in its listener. A usable reply
	 * has status "success", an object ticket_details, a string images_path, and the arrays
	 * assigned_employees and comments. Any missing key throws a JSONException, which is only
	 * printed, so the screen may be left partly filled. A non-success status or an empty reply
	 * shows a toast instead.
	 */
	private void loadTicketDetails(JSONObject jsonObject, String apiRequestURL)
	{
		JsonPostTask apiRequest = new JsonPostTask(ViewPSupport_Ticket.this, jsonObject, apiRequestURL,new ResponseListener() 
		{
			@Override
			public void onResponse(String response) 
			{
				Log.e("PSTicketDetails",response);
				if (response!=null && !response.equals("")) 
				{
					try 
					{	
						// The list is cleared before parsing so that a repeated response does not
						// duplicate comments; the same list object is kept because CommentsAdapter
						// may already hold it.
						comments.clear();
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if (status.equals("success")) 
						{
							JSONObject details = jsonObject.getJSONObject("ticket_details");
							final String imagesPath = jsonObject.getString("images_path");
							JSONArray assigned = jsonObject.getJSONArray("assigned_employees");
							JSONArray commentRecords = jsonObject.getJSONArray("comments");
							final String description = details.getString("description");
							
							studentNameText.setText(details.getString("student_name"));
							classNameText.setText(details.getString("class_name"));
							dateText.setText(details.getString("custom_date"));
							issueText.setText(details.getString("category_name"));
							descriptionText.setText(details.getString("description"));
							// Ticket status "3" means closed, the same status sendComment sends
							// when closing; any other value is shown as ASSIGNED.
							if(details.getString("status").equals("3"))
							{
								statusText.setText("CLOSED");
								statusText.setBackgroundColor(getResources().getColor(R.color.blue));
							}
							else
							{
								statusText.setText("ASSIGNED");
								statusText.setBackgroundColor(getResources().getColor(R.color.green));
							}
							
							//StudentPicture
							String studentPicture = imagesPath + "/" + details.get("student_pic");
							// Passing the application context ties this image load to the
							// application's lifecycle rather than to this activity's.
							Glide.with(ViewPSupport_Ticket.this.getApplicationContext())
									.asBitmap()
									.load(studentPicture)
									.placeholder(R.drawable.duser)
									.into(new BitmapImageViewTarget(profileImage) 
										{
											@Override
											protected void setResource(Bitmap resource)
											{
												super.setResource(resource);
											}
										});
							final String uploadFile = details.getString("upload_file");
							// The attachment button appears only when upload_file is non-empty.
							// Its listener is set either way and captures the file name, image
							// path and description for the gallery.
							if(!uploadFile.equals("") && !uploadFile.isEmpty())
								addAttachmentButton.setVisibility(View.VISIBLE);
							else
								addAttachmentButton.setVisibility(View.GONE);
							
							addAttachmentButton.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View arg0) 
								{
									startActivity(new Intent(getApplicationContext(), Showcase_image_gallery.class)
											.putExtra("images", uploadFile)
											.putExtra("Image_url", imagesPath)
											.putExtra("title_head","TICKET IMAGE")
											.putExtra("title", description));
								}
							});
							
							// Each assigned employee becomes one line of the form "first_name
							// (role_name)", with two spaces before the parenthesis. The layout
							// manager and adapter are attached only when at least one entry
							// exists, so an empty array leaves the list without an adapter.
							if(assigned.length()>0)
							{
								for(int a=0; a<assigned.length(); a++)
								{
									JSONObject record = assigned.getJSONObject(a);
									assignedNames.add(record.getString("first_name")+"  ("+record.getString("role_name")+")");
								}
								assignedLayoutManager = new LinearLayoutManager(ViewPSupport_Ticket.this, LinearLayoutManager.VERTICAL, false);
								assignedList.setLayoutManager(assignedLayoutManager);
								assignedList.setHasFixedSize(true);
								assignedAdapter = new AssignedToAdapter(ViewPSupport_Ticket.this, assignedNames);
								assignedList.setAdapter(assignedAdapter);
							}
							
							if(commentRecords.length()>0)
							{
								for(int c=0; c<commentRecords.length(); c++)
								{
									RemarkRecord record = new RemarkRecord();
									JSONObject rec = commentRecords.getJSONObject(c);
									// Comment data goes into RemarkRecord fields that the ticket
									// list uses for other things: first_name into fileList,
									// comments into category and custom_date into remarks.
									// CommentsAdapter reads them back from the same fields.
									record.setFileList(rec.getString("first_name"));
									record.setCategory(rec.getString("comments"));
									record.setRemarks(rec.getString("custom_date"));
									comments.add(record);
								}
								// A new adapter is created for every non-empty response rather
								// than notifying an existing one.
								commentsLayoutManager = new LinearLayoutManager(ViewPSupport_Ticket.this, LinearLayoutManager.VERTICAL, false);
								commentsList.setLayoutManager(commentsLayoutManager);
								commentsList.setHasFixedSize(true);
								commentsAdapter = new CommentsAdapter(ViewPSupport_Ticket.this, comments);
								commentsList.setAdapter(commentsAdapter);
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		});
		apiRequest.execute();
	}

	/**
	 * Posts a comment to the ticket-comments endpoint with the given status and visibility. The
	 * screen passes status "2" for a plain comment and "3" to close, both with visibility "1". If
	 * building the body throws a JSONException, it is printed and the request is still sent with
	 * whatever fields were already added.
	 */
	private void sendComment(String school_id, String queryId, final String comments, String userID, final String status, String visibility)
	{
		JSONObject jsonParams = new JSONObject();
		String reqUrl=appConfig.getBaseUrl()+ApiUrls.supportTicketComments;   
		try 
		{
			jsonParams.put("school_id", school_id);
			jsonParams.put("parent_support_query_id", queryId);
			jsonParams.put("comments", comments);
			jsonParams.put("user_id", userID);
			jsonParams.put("status", status);
			jsonParams.put("type", "2");
			jsonParams.put("visibility", visibility);
			Log.e("sentCommentsJson",jsonParams.toString());
		}
		catch (JSONException exception)
		{	exception.printStackTrace();	}
		JsonPostTask apiRequest = new JsonPostTask(this, jsonParams, reqUrl, new ResponseListener() 
		{
			@Override
			public void onResponse(String response) 
			{
				// A null or empty reply and a non-success status both end in the same retry toast,
				// leaving the dialog and the screen as they are.
				if (response != null && !response.equals("")) 
				{
					try 
					{
						JSONObject jsonObject = new JSONObject(response);
						String responseText = jsonObject.getString("status");
						if (responseText.equals("success")) 
						{
							// On success with status "2", a new instance of this screen replaces
							// this one with the same id and mode, which reloads the comments. Any
							// other status is treated as a close.
							if(status.equals("2"))
							{
								startActivity(new Intent(getApplicationContext(), ViewPSupport_Ticket.class)
										.putExtra("id", ticketId)
										.putExtra("view", viewMode));
								finish();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Ticket Closed Successfully!", Toast.LENGTH_SHORT).show();
								// After closing, the closed-ticket list opens and this screen
								// finishes, so pressing back does not return to the closed ticket.
								startActivity(new Intent(ViewPSupport_Ticket.this, PSupport_ViewClosedTickets.class));
								finish();
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
				}
			}
		});
		apiRequest.execute();
	}
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed finishes this activity, and the list screen chosen by viewMode is
		// then started in its place; viewMode must already have been set from the intent.
		super.onBackPressed();
		Intent intent=null;
		if(viewMode.equals("OPENED"))
			intent = new Intent(ViewPSupport_Ticket.this, PSupport_ViewOpenTickets.class);
		else
			intent = new Intent(ViewPSupport_Ticket.this, PSupport_ViewClosedTickets.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The action-bar home arrow follows the same path as the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
