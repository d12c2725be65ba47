/*
 * Lists a parent's closed support tickets. onCreate reads school_id, utype and student_id from the
 * first row of the local SchoolParent table and sets up the action bar and views. When the device
 * is online, it then posts the school and student ids with a status filter to the support tickets
 * endpoint. loadClosedTickets turns the reply into RemarkRecord objects and shows them through a
 * TicketListAdapter marked CLOSED, which the search box then filters as the user types. A
 * non-success status shows the no-data layout, and an empty reply shows a retry toast.
 */
package com.school.vignanschools.SupportModule;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSupport_ViewClosedTickets extends BaseActivity {

    EditText searchBox;
    RecyclerView ticketsList;
    SQLiteDatabase database;
    ArrayList<RemarkRecord> tickets = new ArrayList<>();
    TicketListAdapter adapter;
    RemarkRecord currentTicket;
    String schoolId,userType,studentId;
    TextView titleView;
    Button homeButton;
    LinearLayoutManager layoutManager;
    LinearLayout composeLayout,noDataLayout,shimmerLayout;
    /**
     * Static, but recomputed in every onCreate before use.
     */
    private static String dbPath="";
    private static String dbName="SchoolParent";
    String databaseFile;

    /**
     * Posts json to closedticketsURL on a JsonPostTask and handles the reply in onResponse,
     * switching between the list, the no-data layout and a toast.
     */
    private void loadClosedTickets(JSONObject json, String closedticketsURL) {

        new JsonPostTask(PSupport_ViewClosedTickets.this, json, closedticketsURL, new ResponseListener() {
            @Override
            public void onResponse(String s) {

                // A null or empty reply only shows a toast, and the shimmer layout stays as it
                // was.
                if (s != null && !s.equals("")) {
                    try {
                        JSONObject json = new JSONObject(s);
                        Log.e("closedticketsResponse", s);

                        String status = json.getString("status");
                        if (status.equals("success")) {

                            // Views switch to the list before parsing. If a ticket lacks a key,
                            // getString throws, the catch below logs it and no adapter is set.
                            searchBox.setVisibility(View.VISIBLE);
                            ticketsList.setVisibility(View.VISIBLE);
                            shimmerLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);

                            JSONArray messages = json.getJSONArray("support_queries");
                            // Clearing first keeps a repeated load from appending a second copy of
                            // every ticket.
                            tickets.clear();
                            for (int i = 0; i < messages.length(); ++i) {
                                final JSONObject message = messages.getJSONObject(i);
                                // RemarkRecord fields hold ticket data under other names: id goes
                                // to filePath, description to comments, reference_id to
                                // createdDate, status to subjectId, student_id to subjectName,
                                // support_category_id to thumbnailPath, feedback to fileName,
                                // first_name to fileList, class_name to title, custom_date to
                                // remarks and category_name to category. Anything reading these
                                // records must use the same mapping.
                                currentTicket = new RemarkRecord();
                                currentTicket.setFilePath(message.getString("id"));
                                currentTicket.setComments(message.getString("description"));
                                currentTicket.setCreatedDate(message.getString("reference_id"));
                                currentTicket.setSubjectId(message.getString("status"));
                                currentTicket.setSubjectName(message.getString("student_id"));
                                currentTicket.setThumbnailPath(message.getString("support_category_id"));
                                currentTicket.setFileName(message.getString("feedback"));
                                currentTicket.setFileList(message.getString("first_name"));
                                String uploadFiles = message.getString("upload_file");
                                // Only the first comma-separated file is kept: upload_file
                                // "a.pdf,b.jpg" gives attachment "a.pdf", and a value with no
                                // comma is kept whole.
                                currentTicket.setAttachment(uploadFiles.split(",")[0]);
                                currentTicket.setTitle(message.getString("class_name"));
                                currentTicket.setRemarks(message.getString("custom_date"));
                                currentTicket.setCategory(message.getString("category_name"));
                                // status carries the images base path for the gallery
                                currentTicket.setStatus(json.getString("images_path"));
                                // The image URL joins the base path and the file name, so base
                                // "imgs" and image "p.png" give "imgs/p.png". It is stored in
                                // modifiedDate only when image is non-empty; otherwise
                                // modifiedDate is the empty string.
                                String url = json.getString("images_path") + "/" + message.getString("image");

                                if (!message.getString("image").equals("")){
                                    currentTicket.setModifiedDate(url);
                                } else {
                                    currentTicket.setModifiedDate("");
                                }

                                tickets.add(currentTicket);
                            }

                            // A new layout manager and adapter are built on every successful load.
                            // setHasFixedSize tells the RecyclerView that changes to its items do
                            // not alter its own size.
                            layoutManager = new LinearLayoutManager(PSupport_ViewClosedTickets.this, LinearLayoutManager.VERTICAL, false);
                            ticketsList.setLayoutManager(layoutManager);
                            ticketsList.setHasFixedSize(true);
                            adapter = new TicketListAdapter(PSupport_ViewClosedTickets.this, tickets, "CLOSED");
                            ticketsList.setAdapter(adapter);
                            adapter.updateItems(tickets);

                        } else {

                            shimmerLayout.setVisibility(View.GONE);
                            searchBox.setVisibility(View.GONE);
                            ticketsList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_view_open_tickets_new);

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("CLOSED TICKETS");
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        homeButton = findViewById(R.id.homebutton);
        composeLayout = findViewById(R.id.layCompose);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText("Closed Tickets Not Available");
        searchBox = findViewById(R.id.search_box);
        ticketsList = findViewById(R.id.rv_tickets);
        noDataLayout = findViewById(R.id.nodataLay);
        shimmerLayout = findViewById(R.id.shimmerFrame);

        try{
            // API 17 and later take the data directory from ApplicationInfo, and older builds use
            // the parent of the files directory. Both paths end in databases/SchoolParent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                dbPath = getApplicationInfo().dataDir + "/databases/";
            }
            else
            {
                dbPath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databaseFile=dbPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row is read. On an empty table getString throws, the catch logs it,
            // and schoolId, userType and studentId stay null for the request below.
            Cursor c=database.rawQuery("select school_id,utype,student_id from SchoolParent",null);
            c.moveToFirst();

            schoolId=c.getString(c.getColumnIndex("school_id"));
            userType=c.getString(c.getColumnIndex("utype"));
            studentId =c.getString(c.getColumnIndex("student_id"));
            // The cursor and the database are closed at once, so nothing here keeps the database
            // open.
            c.close();
            database.close();

        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // The compose layout shows only when the create extra is exactly "true". Without the
        // extra, the layout's default visibility stays.
        if (intent.hasExtra("create")){
            String create = intent.getStringExtra("create");
            if (create.equals("true")){
                composeLayout.setVisibility(View.VISIBLE);
            } else {
                composeLayout.setVisibility(View.GONE);
            }
        }

        // When offline, no request is made and the screen keeps its initial views apart from the
        // toast.
        if (new NetworkChecker(this).isConnected()) {

            try {
                JSONObject closedTicketsJson = new JSONObject();
                closedTicketsJson.put("school_id", schoolId);
                closedTicketsJson.put("student_id", studentId);
                // status "3" selects the closed tickets
                closedTicketsJson.put("status", "3");

                Log.e("closedTicketsJson",closedTicketsJson.toString());

                // The endpoint URL is the configured base URL followed by
                // ApiUrls.parentSupportTickets.
                loadClosedTickets(closedTicketsJson, appConfig.getBaseUrl() + ApiUrls.parentSupportTickets);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The adapter exists only once the list has arrived.
                if (adapter != null) adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens ParentSupportActivity on top of this screen.
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PSupport_ViewClosedTickets.this,ParentSupportActivity.class));
            }
        });

        // Starts GridActivity as a new screen without finishing this one.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PSupport_ViewClosedTickets.this,GridActivity.class));
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            // The up arrow acts as back, and the call then still falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
