/*
 * Lists the parent's open support tickets and reloads them each time the screen returns through
 * onRestart. loadOpenTickets checks the connection and posts the school id, the student id and a
 * status. On a reply it hides the shimmer, then either shows the no-data layout or rebuilds the
 * tickets list and a new TicketListAdapter. The search box filters through that adapter once it
 * exists. The compose area opens ParentSupportActivity, the home button opens GridActivity, and
 * the menu's action view opens the closed tickets screen.
 */
package com.school.vignanschools.SupportModule;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The parent's open support tickets (the SUPPORT tile), written after PSupport_ViewClosedTickets:
 * searchable, a row opens the ticket, the compose area raises a new one, and the action bar item
 * opens the closed tickets. Coming back reloads the list.
 */
public class PSupport_ViewOpenTickets extends BaseActivity {

    EditText searchBox;
    RecyclerView ticketsList;
    /**
     * Each ticket is held in a RemarkRecord whose setters receive ticket fields, as mapped in
     * loadOpenTickets.
     */
    ArrayList<RemarkRecord> tickets = new ArrayList<>();
    TicketListAdapter adapter;
    String schoolId, studentId;
    /**
     * shimmerLayout stays visible until the first reply that parses, and is then hidden.
     */
    LinearLayout noDataLayout, shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_view_open_tickets_new);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("OPEN TICKETS");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvTitle)).setText("Open Tickets Not Available");
        searchBox = findViewById(R.id.search_box);
        ticketsList = findViewById(R.id.rv_tickets);
        noDataLayout = findViewById(R.id.nodataLay);
        shimmerLayout = findViewById(R.id.shimmerFrame);
        ticketsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers typing before the first successful reply has built the
                // adapter.
                if (adapter != null) adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.layCompose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PSupport_ViewOpenTickets.this, ParentSupportActivity.class));
            }
        });
        // Opens GridActivity as a new screen on top, without finishing this one.
        findViewById(R.id.homebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PSupport_ViewOpenTickets.this, GridActivity.class));
            }
        });
        // First load; later loads come from onRestart.
        loadOpenTickets();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the screen returns from the stopped state, for example after
        // composing a ticket, so a new ticket appears without a manual refresh.
        loadOpenTickets();
    }

    private void loadOpenTickets() {
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            // status "1" selects the tickets not closed yet ("3" the closed ones)
            params.put("status", "1");
            new JsonPostTask(this, params, appConfig.getBaseUrl() + ApiUrls.parentSupportTickets, new ResponseListener() {
                @Override
                public void onResponse(String s) {
                    // An empty reply leaves the shimmer showing and only asks the user to try
                    // again.
                    if (s.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(s);
                        // The shimmer is hidden as soon as the reply parses, whatever its status.
                        shimmerLayout.setVisibility(View.GONE);
                        JSONArray messages = json.optJSONArray("support_queries");
                        // found needs all three conditions: a success status under the literal key
                        // status, a support_queries array, and at least one entry in it. For
                        // example, success with an empty array still shows the no-data layout.
                        boolean found = json.getString("status").equals("success") && messages != null && messages.length() > 0;
                        searchBox.setVisibility(found ? View.VISIBLE : View.GONE);
                        ticketsList.setVisibility(found ? View.VISIBLE : View.GONE);
                        noDataLayout.setVisibility(found ? View.GONE : View.VISIBLE);
                        if (!found) return;
                        // The list is cleared before refilling, so a reload after onRestart
                        // replaces the old tickets instead of adding to them.
                        tickets.clear();
                        for (int i = 0; i < messages.length(); ++i) {
                            JSONObject message = messages.getJSONObject(i);
                            RemarkRecord ticket = new RemarkRecord();
                            // Ticket fields go into RemarkRecord setters whose names do not match
                            // them. The id goes to filePath, the sender's first name to fileList,
                            // the class name to title, custom_date to remarks, and images_path to
                            // status. Anything that reads these records finds each field under the
                            // setter used here.
                            ticket.setFilePath(message.getString("id"));
                            ticket.setComments(message.getString("description"));
                            ticket.setFileList(message.getString("first_name"));
                            // Only the first comma-separated upload name is kept; for example
                            // "a.pdf,b.jpg" keeps a.pdf.
                            ticket.setAttachment(message.getString("upload_file").split(",")[0]);
                            ticket.setTitle(message.getString("class_name"));
                            ticket.setRemarks(message.getString("custom_date"));
                            ticket.setCategory(message.getString("category_name"));
                            ticket.setStatus(json.getString("images_path"));
                            // An empty image name gives an empty string. Otherwise the value is
                            // images_path, a slash and the image name.
                            ticket.setModifiedDate(message.getString("image").equals("") ? "" : json.getString("images_path") + "/" + message.getString("image"));
                            tickets.add(ticket);
                        }
                        // A fresh adapter is built on every load, so the search box filters the
                        // newest one, but text already in the box is not applied to it.
                        adapter = new TicketListAdapter(PSupport_ViewOpenTickets.this, tickets, "OPENED");
                        ticketsList.setAdapter(adapter);
                        // updateItems receives the same list the adapter was built with.
                        adapter.updateItems(tickets);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_attendance, menu);
        // The menu item's action view is a LinearLayout holding tvAttendance, which is relabelled
        // here. Clicks on that view, not onOptionsItemSelected, open the closed tickets.
        LinearLayout action = (LinearLayout) menu.findItem(R.id.Attendance).getActionView();
        ((TextView) action.findViewById(R.id.tvAttendance)).setText("Closed Tickets");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes create as the string "true" to the closed tickets screen.
                startActivity(new Intent(PSupport_ViewOpenTickets.this, PSupport_ViewClosedTickets.class).putExtra("create", "true"));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the Back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
