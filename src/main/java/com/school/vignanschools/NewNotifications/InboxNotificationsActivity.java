/*
 * Shows the signed-in student's inbox notifications in a searchable list loaded from the server,
 * with links to compose a message and to open sent items. onCreate binds the views and reads the
 * school and student ids from the local SchoolParent table. After a delay taken from a string
 * resource, it checks connectivity and calls fetchInbox, and onRestart repeats that check and
 * fetch so the list reloads when the screen returns. fetchInbox turns the JSON reply into
 * NotificationItem objects, builds a fresh NotificationAdapter over them, and switches between the
 * list and the no-data layout. The search box filters through whichever adapter the latest reply
 * created.
 */
package com.school.vignanschools.NewNotifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.ComposeNotf;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.SplashActivity;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java Class to Manage the Latest Inbox Notifications
 *
 * */
public class InboxNotificationsActivity extends BaseActivity {

    EditText searchBox;
    RecyclerView recyclerView;
    CardView cardView;
    LinearLayoutManager layoutManager;
    LinearLayout shimmerFrame;
    /**
     * Stays null until a success reply with a non-zero count arrives; the search watcher checks
     * for null before filtering.
     */
    NotificationAdapter inboxAdapter;
    /**
     * Scratch reference while parsing; each pass of the loop points it at a new item.
     */
    NotificationItem currentItem;
    LinearLayout composeLayout;
    /**
     * Shown in place of the card and list when the reply is not a success or holds no items.
     */
    RelativeLayout noDataLayout;
    Button homeButton;

    /**
     * A single list object kept across reloads: each reply clears and refills it, and each new
     * adapter receives it.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();

    /**
     * Database Name
     * */
    private static String dbName = "SchoolParent";
    /**
     * Database Directory
     * */
    private static String dbDir = "";
    /**
     * Database connection Object
     * */
    SQLiteDatabase database;
    /**
     * Database Path
     * */
    String dbPath;
    /**
     * Database Values
     * */
    String schoolId,studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inbox_latest);

        //Initialization to Action bar Variables
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("Notifications");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        // Taps on the up arrow arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();

        // Read once here and captured by the home button listener below.
        String inboxFlag = getIntent().getStringExtra("inbox");

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "yes" extra makes home restart GridActivity after finishing; any other value
                // (or none, as from the grid) only finishes, returning to the screen below.
                if ("yes".equals(inboxFlag)) {
                    InboxNotificationsActivity.this.finish();
                    startActivity(new Intent(getApplicationContext(), GridActivity.class));
                } else {
                    InboxNotificationsActivity.this.finish();
                }
            }
        });

        /**
         * Code to track when search_box Edit Text is pressed to very its cursor Focus Visible
         * */
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoftKeyboard(searchBox);
            }
        });

        /**
         * Code to Manage Text Box Operations
         * */
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list. Typing before the first response arrives is
                // ignored because the adapter is still null.
                if (inboxAdapter != null) {
                    // Leading and trailing spaces are trimmed first, so "  ab " filters as "ab"
                    // and a box holding only spaces filters as empty text.
                    inboxAdapter.filterItems(searchBox.getText().toString().trim());
                }
            }
        });

        //Initialization of Database
        try {
            // On API 17 and up the path is the app's data directory plus /databases/; older
            // releases reach the data directory as the parent of the files directory. Joined with
            // dbName, it names the SchoolParent file the child list opens by name.
            dbDir = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? this.getApplicationInfo().dataDir + "/databases/" : this
                    .getFilesDir().getParentFile().getPath() + "/databases/";

            dbPath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath,  null);
            // The query has no WHERE or ORDER BY, so only the first row SQLite returns supplies
            // the ids. If the table is empty, moveToFirst returns false, the first getString
            // throws, and the catch leaves schoolId and studentId null.
            Cursor c = database.rawQuery("select school_name,school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            String school_name=  c.getString(c
                    .getColumnIndex("school_name"));
            schoolId = c.getString(c
                    .getColumnIndex("school_id"));
            studentId = c.getString(c
                    .getColumnIndex("student_id"));
            c.close();
            // The connection is closed right after the read; no other code in this screen uses it.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Coming back from ComposeNotf triggers onRestart, which fetches the inbox again.
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ComposeNotf.class));
            }
        });

        // postDelayed waits loader_delay milliseconds, parsed from a string resource, before
        // checking the network; the shimmer frame is hidden only once a reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NetworkChecker checker = new NetworkChecker(InboxNotificationsActivity.this);
                /**
                 * Checking Internet Availability
                 * */
                if (checker.isConnected()) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("school_id", schoolId);
                        params.put("student_id",studentId);
                        String url = appConfig.getBaseUrl() + ApiUrls.parentNotifications;
                        fetchInbox(params, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            InboxNotificationsActivity.this).create();

                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    // Retry goes back through SplashActivity and finishes this screen, rather than
                    // repeating the fetch here.
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(InboxNotificationsActivity.this, SplashActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

                    // Because the dialog is not cancelable, back presses and outside taps leave it
                    // open, and Retry is the only way out.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

            }
        }, Long.parseLong(getString(R.string.loader_delay)));
    }

    /**
     * Method to fetch the notifications List from the Server
     *
     * */
    private void fetchInbox(JSONObject params, String url) {
        // JsonPostTask posts params to url and passes the response text to the listener below;
        // execute starts it.
        new JsonPostTask(this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {

                    // The shimmer is hidden before parsing, so it also goes away when the reply is
                    // malformed and the JSONException is only printed.
                    shimmerFrame.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is read under the key held in the resp string resource; only the
                    // exact value success leads on to the list.
                    String status = jsonObject.getString(getString(R.string.resp));
                    Log.e("Inboxnotifs", response);
                    if (status.equals("success")) {

                        // count is compared as a string, so a reply with count "0" shows the
                        // no-data layout; any other value goes on to read the notifications array.
                        if (!jsonObject.getString("count").equals("0")) {

                            cardView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // The array is read only after the count check passes, so a reply with
                            // a zero count needs no notifications key.
                            JSONArray jsonArray = jsonObject.getJSONArray("notifications");

                            //Clearing Notifications List
                            notifications.clear();

                            // Because each reply starts from the cleared list, a reload from
                            // onRestart does not duplicate the items of an earlier reply.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObject = jsonArray.getJSONObject(i);
                                currentItem = new NotificationItem();

                                String name = innerObject.getString("first_name");
                                String dateTime = innerObject.getString("time");
                                currentItem.setTime(dateTime);

                                String message = innerObject.getString("subject");
                                currentItem.setSubject(message);

                                String messBody = innerObject.getString("message_body");
                                currentItem.setBody(messBody);

                                int stat = innerObject.getInt("status");
                                currentItem.setType(stat);

                                String senderId = innerObject.getString("sender_id");
                                currentItem.setSenderId(senderId);

                                String receiverId = innerObject.getString("receiver_id");
                                currentItem.setReceiverId(receiverId);

                                String id = innerObject.getString("id");
                                currentItem.setNotificationId(id);

                                currentItem.setToAddress(name);

                                String attachmentLabel = innerObject.getString("upload_file");
                                currentItem.setUploadFile(attachmentLabel);

                                // images_path is taken from the top level of the reply, not from
                                // the item, so every item shares the same directory.
                                String imageDirectory = jsonObject.getString("images_path");
                                currentItem.setImagesPath(imageDirectory);

                                // Only the first comma-separated file becomes the attachment URL:
                                // images_path "p" with upload_file "a.pdf,b.jpg" gives "p/a.pdf",
                                // while the full list stays in uploadFile. An empty upload_file
                                // would give "p/", so that case stores an empty URL instead.
                                String filename = jsonObject.getString("images_path") + "/" + innerObject.getString("upload_file").split(",")[0];
                                if (!innerObject.getString("upload_file").equals("")) {
                                    currentItem.setAttachmentUrl(filename);
                                } else {
                                    currentItem.setAttachmentUrl("");
                                }

                                String senderPhoto = jsonObject.getString("images_path") + "/" + innerObject.getString("sender_profile_pic");
                                // org.json returns the text "null" from getString for a JSON null,
                                // so both that text and an empty name mean the sender has no
                                // photo.
                                if (innerObject.getString("sender_profile_pic").equals("") || innerObject.getString("sender_profile_pic").equals("null")) {
                                    currentItem.setPhotoUrl("");
                                } else {
                                    currentItem.setPhotoUrl(senderPhoto);
                                }

                                currentItem.setFolder("inbox");

                                notifications.add(currentItem);
                            }

                            // Every success reply builds a new layout manager and adapter,
                            // replacing any earlier ones; from then on the search box filters this
                            // new adapter.
                            layoutManager = new LinearLayoutManager(InboxNotificationsActivity.this,RecyclerView.VERTICAL,false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            // The adapter also receives the schoolId read from the local table.
                            inboxAdapter = new NotificationAdapter(InboxNotificationsActivity.this,notifications,schoolId);
                            recyclerView.setAdapter(inboxAdapter);

                            //Updating the adapter with the Indbox Data
                            inboxAdapter.replaceItems(notifications);
                            //setting cache size to inbox list size so that it can hold all items
                            recyclerView.setItemViewCacheSize(notifications.size());

                        } else {
                            // With a zero count, the card and list are hidden and any adapter set
                            // by an earlier reply stays attached.
                            cardView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Any status other than success gets the same no-data view.
                        cardView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Method to Initialize UI Elements
     * */
    private void bindViews() {
        // These fields must be set before onCreate attaches its listeners, since every listener
        // uses them.
        cardView = findViewById(R.id.cardv);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        recyclerView = findViewById(R.id.rvInbox);
        noDataLayout = findViewById(R.id.laynoData);
        composeLayout = findViewById(R.id.layCompose);
        searchBox = findViewById(R.id.search_box);
        homeButton = findViewById(R.id.homebutton);
    }

    /**
     * Method to Initialize the options menu
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.check_attendance, menu);
        // The Attendance item's action view is reused, with its label changed to Sent Items.
        MenuItem item = menu.findItem(R.id.Attendance);
        LinearLayout linearLayout = (LinearLayout) item.getActionView();
        TextView textView = linearLayout.findViewById(R.id.tvAttendance);
        textView.setText("Sent Items");

        // The listener sits on the custom action view itself, so taps open SentItemsActivity here
        // instead of reaching onOptionsItemSelected.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InboxNotificationsActivity.this,SentItemsActivity.class));
            }
        });
        return true;
    }

    /**
     * Method to Handle Click Events
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // CLEAR_TASK together with NEW_TASK empties this task and starts GridActivity as
                // its only screen, so back does not return here.
                startActivity(new Intent(getApplicationContext(),GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
        }
        // For every item, home included, the result of the superclass call is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats onCreate's delayed connectivity check and fetch with the ids read in onCreate,
        // so returning from compose, sent items or any other screen reloads the inbox.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NetworkChecker checker = new NetworkChecker(InboxNotificationsActivity.this);
                /**
                 * Checking Internet Availability
                 * */
                if (checker.isConnected()) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("school_id", schoolId);
                        params.put("student_id",studentId);
                        String url = appConfig.getBaseUrl() + ApiUrls.parentNotifications;
                        fetchInbox(params, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            InboxNotificationsActivity.this).create();

                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(InboxNotificationsActivity.this, SplashActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }

            }
        }, Long.parseLong(getString(R.string.loader_delay)));
    }

    /**
     * Method to show and focus the keyboard when edit text is clicked
     */
    public void showSoftKeyboard(View view) {

        // The keyboard is requested only when the view actually takes focus. SHOW_IMPLICIT marks
        // the request as not coming directly from the user, so the system may decline to show it.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
