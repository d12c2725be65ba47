/*
 * Shows a single notification message as a full-screen popup. The text comes from the "msg" intent
 * extra, and the header is the app name plus " - Notification". The submit button closes the popup
 * and opens the showcase screen when notification_id is "showcase", or the inbox screen otherwise.
 * onCreate also reads school_id and school_name from the first row of the local SchoolParent
 * table.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.school.vignanschools.NewNotifications.InboxNotificationsActivity;

public class Notification_popup extends AppCompatActivity {
    TextView schoolname,message;
    String notification_id;
    Button submit;
    String DATABASE_PATH = "";
    String DATABASE_NAME = "SchoolParent";
    String databaseFile;
    String schoolId,schoolName;
    SQLiteDatabase database;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();


        setContentView(R.layout.activity_notification_popup);


        message = findViewById(R.id.message);
        // Links found in the message text are shown in blue.
        message.setLinkTextColor(Color.BLUE);
        schoolname = findViewById(R.id.schoolname);
        submit = findViewById(R.id.submit);

        Log.e("msgasd",getIntent().getStringExtra("msg"));
        message.setText(getIntent().getStringExtra("msg"));

        // Must be non-null, because the submit handler calls equals on it.
        notification_id=getIntent().getStringExtra("notification_id");



        // Both branches give the app's private data directory plus "/databases/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DATABASE_PATH = getApplicationInfo().dataDir + "/databases/";
        } else {
            DATABASE_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databaseFile = DATABASE_PATH + DATABASE_NAME;
        database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        String query = "select school_id,school_name from "+DATABASE_NAME;
        Cursor cursor = database.rawQuery(query, null);
        // Only the first row is read; with no rows the getString calls throw out of onCreate.
        cursor.moveToFirst();
         schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
         schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
        cursor.close();
        database.close();



        schoolname.setText(getResources().getString(R.string.app_name)+" - Notification");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup finishes first, and the next screen receives a "yes" extra under its
                // own key: "showcase" for the showcase screen, "inbox" for the inbox.
                if(notification_id.equals("showcase"))
                {    finish();
                    startActivity(new Intent(getApplicationContext(),ShowCase_updated.class).putExtra("showcase","yes"));
                }
                else
                {    finish();
                    startActivity(new Intent(getApplicationContext(),InboxNotificationsActivity.class).putExtra("inbox","yes"));
                }
            }
        });

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
