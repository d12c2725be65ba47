/*
 * Shows a student's fee receipt history. onCreate reads the school and student ids (with mute and
 * ulogin) from the first row of a local SQLite database file. If the device is online, it then
 * posts those ids as JSON to the collection-history endpoint. The response callback turns each
 * entry of "collection_details" into a CollectionItem and shows the list through
 * CollectionAdapter, or shows a blocking dialog that closes the screen when no receipts come back.
 * loadPaymentHistory sends only the ids set in onCreate, so that read must finish first.
 */
package com.school.vignanschools.FeeModuleNew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.adapter.CollectionAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.CollectionItem;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Collections_new extends BaseActivity {
    /**
     * Static and reassigned on every onCreate; joined with tableName it gives the database file
     * path, so the file carries the table's name, e.g. ".../databases/SchoolParent".
     */
    private static String dataDirPath = "";
    private static String tableName = "SchoolParent";
    SQLiteDatabase database;
    CollectionAdapter receiptAdapter;
    ListView receiptListView;
    String databaseFilePath;

    String schoolId;
    String studentId;
    ArrayList<CollectionItem> receiptItems;
    String ulogin = "";
    String mute = "";
    String extraValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        try {
            // API 17 and above take the data directory from ApplicationInfo, while older versions
            // derive it as the parent of the files directory; both branches end in "/databases/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dataDirPath = getApplicationInfo().dataDir + "/databases/";
            } else {
                dataDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            this.databaseFilePath = dataDirPath + tableName;
            this.database = SQLiteDatabase.openOrCreateDatabase(this.databaseFilePath, null);
            // Only the first row is used. If the table is empty, moveToFirst returns false and
            // getString throws, the catch below ignores it, and schoolId and studentId stay null
            // while mute and ulogin keep their empty defaults.
            Cursor res = this.database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            res.moveToFirst();
            this.mute = res.getString(res.getColumnIndex("mute"));
            this.ulogin = res.getString(res.getColumnIndex("ulogin"));
            this.studentId = res.getString(res.getColumnIndex("student_id"));
            this.schoolId = res.getString(res.getColumnIndex("school_id"));
            res.close();
            // The database is closed as soon as the values are read; nothing else in this class
            // uses it.
            this.database.close();
        } catch (Exception e) {
        }
        this.receiptListView = findViewById(R.id.feeHistory);
        // The list is created before the request starts so the response callback has a list to
        // append to.
        this.receiptItems = new ArrayList<>();
        // Without a connection only a toast appears and the ListView never gets an adapter.
        if (new NetworkChecker(this).isConnected()) {
            try {
                loadPaymentHistory();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadPaymentHistory() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", this.schoolId);
            jsonObject.put("student_id", this.studentId);
            String getCollectionData = this.appConfig.getBaseUrl() + ApiUrls.studentCollectionHistory;
            Log.e("url", getCollectionData);
            Log.e("sending", jsonObject.toString());
            // The listener runs once the post task completes; every change to the list and the
            // screen happens inside it.
            new JsonPostTask(this, jsonObject, getCollectionData, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("paymentHistory", result);
                    try {
                        // A null or empty body is treated as a failure to reach the server.
                        if (result == null || TextUtils.isEmpty(result)) {
                            Toast.makeText(Collections_new.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a response whose R.string.resp field is "1" is handled; any
                            // other value leaves the screen unchanged.
                            if (jsonObject.getString(Collections_new.this.getString(R.string.resp)).equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("collection_details");
                                // isNull(0) is true both for an empty array and for a JSON null
                                // first element, so either case falls through to the "No Receipts
                                // Found" dialog.
                                if (!jsonArray.isNull(0)) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject collectionObj = jsonArray.getJSONObject(i);
                                        CollectionItem obj = new CollectionItem();
                                        obj.setFirstName(collectionObj.getString("first_name"));
                                        obj.setInvoiceId(collectionObj.getString("invoice_id"));
                                        obj.setAmount("₹ " + collectionObj.getString("total_amount"));
                                        // The link is the response-level "download_pdf_url" with
                                        // the invoice id appended: a prefix P and invoice "42"
                                        // give "P42", and the file name becomes "42.pdf".
                                        obj.setPdfUrl(jsonObject.getString("download_pdf_url") + collectionObj.getString("invoice_id"));
                                        obj.setFileName(collectionObj.getString("invoice_id") + ".pdf");

                                        Collections_new.this.receiptItems.add(obj);
                                    }

                                    // The adapter is built only once, after every entry has been
                                    // added.
                                    Collections_new.this.receiptAdapter = new CollectionAdapter(Collections_new.this, R.layout.feehistorylistitem, Collections_new.this.receiptItems);
                                    Collections_new.this.receiptListView.setAdapter(Collections_new.this.receiptAdapter);
                                    return;
                                }
                                // The dialog cannot be cancelled, so Okay is the only way out, and
                                // it closes this activity.
                                AlertDialog alertDialog = new AlertDialog.Builder(Collections_new.this).create();
                                alertDialog.setMessage("No Receipts Found");
                                alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Collections_new.this.finish();
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
