/*
 * Shows the student's fee payment history as a list of receipts. onCreate reads the school and
 * student ids from the first row of the local SchoolParent SQLite table, builds the empty list and
 * finds the ListView, and then, only when a connection is available, calls loadCollections. That
 * method posts both ids to the collection-history endpoint and, in its asynchronous callback,
 * turns each entry of "collection_details" into a CollectionItem and binds the whole list to the
 * ListView through a CollectionAdapter. An empty history or a non-success reply shows a dialog
 * that closes the screen, and the action-bar home arrow is routed to the back action.
 */
package com.school.vignanschools.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.CollectionAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.CollectionItem;
import com.school.vignanschools.network.JsonPostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Collections extends BaseActivity {
    /**
     * Filled in onCreate from the local database; they stay null if that read fails, and are then
     * sent as they are in the request.
     */
    String studentId, schoolId;
    /**
     * Created in onCreate before loadCollections runs; each successful response appends to it, and
     * nothing in this class clears it.
     */
    ArrayList<CollectionItem> collectionItems;
    CollectionAdapter adapter;
    ListView listView;
    String dbFilePath;
    SQLiteDatabase database;
    String muteFlag = "";
    String userLogin = "";
    /**
     * Static, so it is shared by every instance and rebuilt on each onCreate.
     */
    private static String dbDirPath = "";
    private static String dbName = "SchoolParent";

    /**
     * Builds the JSON body from the ids and starts the POST; the result arrives later in
     * onResponse. collectionItems and listView must already be set, because the callback adds to
     * the list and sets the adapter on the view.
     */
    public void loadCollections() {
        try {

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("school_id", schoolId);
            jsonObject1.put("student_id", studentId);
            String url = appConfig.getBaseUrl() + ApiUrls.studentCollectionHistory;
            JsonPostTask jsonPost = new JsonPostTask(Collections.this, jsonObject1, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A null or empty response is treated as no server contact: the user gets a
                    // toast and the list is left untouched.
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(Collections.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        Log.e("FeeHistory", response);
                        JSONObject resp = new JSONObject(response);
                        // The success flag's key comes from a string resource, and only the value
                        // "1" counts as success; any other value goes to the "No Receipts Found"
                        // dialog.
                        if (resp.getString(getString(R.string.resp)).equals("1")) {
                            JSONArray collectionArray = resp.getJSONArray("collection_details");
                            // isNull(0) is true when the array is empty, since there is no value
                            // at index 0, so an empty history takes the dialog branch.
                            if (!collectionArray.isNull(0)) {
                                for (int i = 0; i < collectionArray.length(); i++) {
                                    JSONObject collectionObj = collectionArray.getJSONObject(i);
                                    CollectionItem collectionItem = new CollectionItem();
                                    collectionItem.setFirstName(collectionObj.getString("first_name"));
                                    collectionItem.setInvoiceId(collectionObj.getString("school_invoice_id"));
                                    // A new formatter is made for each entry because applyPattern
                                    // below changes it in place; it parses yyyy-MM-dd and then
                                    // re-prints the same date as dd/MM/yyyy.
                                    SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = mdyFormat.parse(collectionObj.getString("payment_date"));
                                        mdyFormat.applyPattern("dd/MM/yyyy");
                                        String formattedDate = mdyFormat.format(date);
                                        collectionItem.setDate(formattedDate);
                                    } catch (ParseException pe) {
                                        pe.printStackTrace();
                                    }
                                    collectionItem.setAmount("₹ " + collectionObj.getString("total_amount"));
                                    // The download link is the top-level "download_pdf_url" prefix
                                    // followed by this entry's "invoice_id", which is a different
                                    // field from the "school_invoice_id" shown to the user.
                                    collectionItem.setPdfUrl(resp.getString("download_pdf_url") + collectionObj.getString("invoice_id"));
                                    collectionItem.setFileName(collectionObj.getString("invoice_id") + ".pdf");
                                    collectionItems.add(collectionItem);
                                }
                                // The adapter is created once, after the loop, over the full list;
                                // a JSON error inside the loop jumps to the catch below, so no
                                // adapter is set and nothing is shown.
                                adapter = new CollectionAdapter(Collections.this, R.layout.feehistorylistitem, collectionItems);
                                listView.setAdapter(adapter);
                            } else {
                                // Not cancelable, so the only way out is "Okay", which also
                                // finishes the activity rather than leaving an empty screen.
                                AlertDialog alertDialog = new AlertDialog.Builder(Collections.this).create();
                                alertDialog.setMessage("No Receipts Found");
                                alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(Collections.this).create();
                            alertDialog.setMessage("No Receipts Found");
                            alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonPost.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Fees History");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {

            // Both branches point at the app's own databases folder; the path is built by hand
            // because the database is opened by file path, not through a helper.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                dbDirPath = getApplicationInfo().dataDir + "/databases/";
            else
                dbDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
            dbFilePath = dbDirPath + dbName;
            // openOrCreateDatabase creates an empty file if none exists; the query below then
            // fails on the missing table, the exception is caught, and the ids stay null.
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            Cursor c = database.rawQuery("select mute,ulogin,school_id,"
                    + "student_id from SchoolParent", null);
            // Only the first row is read; with an empty table the getString calls throw and land
            // in the catch below.
            c.moveToFirst();
            muteFlag = c.getString(c.getColumnIndex("mute"));
            userLogin = c.getString(c.getColumnIndex("ulogin"));

            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));

            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the view and the list must exist before loadCollections, since its callback uses
        // them.
        listView = findViewById(R.id.feeHistory);
        collectionItems = new ArrayList<>();
        NetworkChecker nc = new NetworkChecker(Collections.this);
        // When offline, only a toast is shown: no request is made, no retry is offered and the
        // list stays empty.
        if (nc.isConnected()) {

            try {
                loadCollections();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(Collections.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back button.
            case android.R.id.home:
                Collections.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
