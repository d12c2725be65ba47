/*
 * Shows the comments for one showcase item and lets the parent add a new one. onCreate takes the
 * showcase id from the intent, reads the school and student ids from the first SchoolParent row,
 * adds a footer holding the input field and loads the list through post. The submit button sends
 * the typed comment through the same post method. A successful add triggers another load, so the
 * list then shows the new entry. Back closes this screen and opens ShowCase_updated.
 */
package com.school.vignanschools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends plain Activity, so post creates its own AppConfig to get the base URL.
 */
public class Comments extends Activity {
    TextView commentsText;
    ListView commentList;
    EditText commentInput;
    Button submitButton;
    String commentText;
    String studentId, showcaseId,schoolId = "";
    private String showcaseExtra;
    /**
     * items, names and dates are parallel lists: the same index holds one comment's text, author
     * and date.
     */
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    SQLiteDatabase database;
    String databasePath;
    private static String dataDir = "";
    private static String databaseName = "SchoolParent";
    @Override
    public void onBackPressed() {
        // super finishes this screen; ShowCase_updated is then opened in its place.
        super.onBackPressed();
        Intent i = new Intent(Comments.this, ShowCase_updated.class);
        startActivity(i);
    }

    @SuppressLint("InflateParams")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbcomments_list);
        commentList = findViewById(R.id.listcmt);
        commentsText = findViewById(R.id.cmnts);
        showcaseExtra = getIntent().getStringExtra("showcase");
        // Both fields read the same "showcase" extra; showcaseId is the one sent with each
        // request.
        showcaseId = getIntent().getStringExtra("showcase");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dataDir = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
            } else {
                dataDir = getApplicationContext().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = dataDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String selectQuery = "select school_id,student_id from SchoolParent";
            Cursor data = database.rawQuery(selectQuery, null);
            // Only the first row is used; if the read throws, the catch logs it, schoolId stays
            // empty and studentId stays null.
            data.moveToFirst();
            schoolId = data.getString(data.getColumnIndex("school_id"));
            studentId = data.getString(data.getColumnIndex("student_id"));
            data.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = getLayoutInflater();
        View footerView = inflater.inflate(R.layout.comments_footer, null, false);
        // The input row is a list footer, so it sits below the last comment.
        commentList.addFooterView(footerView);
        commentsText = footerView.findViewById(R.id.textView2);
        commentInput = footerView.findViewById(R.id.editText1);
        submitButton = findViewById(R.id.submitbt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = commentInput.getText().toString();
                // Checks only the length of the input, so any non-empty text, even a single space,
                // is posted.
                if(commentInput.length() == 0){
                    Toast.makeText(getApplicationContext(),"please enter some text", Toast.LENGTH_LONG).show();
                } else {
                    post(ApiUrls.addShowcaseComment);
                }
            }
        });
        // Loads the existing comments as soon as the screen opens.
        post(ApiUrls.showcaseComments);
    }

    /** Sends the comment (addShowcaseComment) or loads the list (showcaseComments); both then show the list. */
    private void post(final String endpoint) {
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
            json.put("showcase_id", showcaseId);
            // The comment text is added only when posting a new comment.
            if (endpoint.equals(ApiUrls.addShowcaseComment)) json.put("comment", commentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, json, new AppConfig(this).getBaseUrl() + endpoint, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // An add reply shows its message and, on "success", clears the input and loads
                    // the list again; it returns without touching the list itself.
                    if (endpoint.equals(ApiUrls.addShowcaseComment)) {
                        Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_SHORT).show();
                        if (reply.getString("status").equals("success")) {
                            commentInput.setText("");
                            post(ApiUrls.showcaseComments);
                        }
                        return;
                    }
                    // The three lists are cleared together so their indexes stay aligned with the
                    // new reply.
                    items.clear();
                    names.clear();
                    dates.clear();
                    // optJSONArray gives null when comments is absent, and the loop condition then
                    // ends at once, leaving the list empty.
                    JSONArray list = reply.optJSONArray("comments");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        items.add(list.getJSONObject(i).getString("comment"));
                        names.add(list.getJSONObject(i).getString("name"));
                        dates.add(list.getJSONObject(i).getString("date"));
                    }
                    // items backs the adapter, so its size sets the row count; each row shows
                    // "name (date)" on the first line and the comment text on the second.
                    commentList.setAdapter(new ArrayAdapter<String>(Comments.this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
                        @Override
                        public View getView(int position, View convertView, android.view.ViewGroup parent) {
                            View row = super.getView(position, convertView, parent);
                            ((TextView) row.findViewById(android.R.id.text1)).setText(names.get(position) + " (" + dates.get(position) + ")");
                            ((TextView) row.findViewById(android.R.id.text2)).setText(items.get(position));
                            return row;
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a null or non-JSON reply or a missing key, ends in
                    // the same "Please try again" toast.
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

}
