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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Comments extends Activity {
    TextView commentsText;
    ListView commentList;
    EditText commentInput;
    Button submitButton;
    String commentText;
    String studentId, showcaseId,schoolId = "";
    private String showcaseExtra;
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    SQLiteDatabase database;
    String databasePath;
    private static String dataDir = "";
    private static String databaseName = "SchoolParent";
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Comments.this, Parent_Showcase.class);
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
        showcaseId = getIntent().getStringExtra("showcase");
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                dataDir = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
            } else {
                dataDir = getApplicationContext().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = dataDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String selectQuery = "select school_id,student_id from SchoolParent";
            Cursor data = database.rawQuery(selectQuery, null);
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
        commentList.addFooterView(footerView);
        commentsText = (TextView) footerView.findViewById(R.id.textView2);
        commentInput = (EditText) footerView.findViewById(R.id.editText1);
        submitButton = findViewById(R.id.submitbt);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText = commentInput.getText().toString();
                if(commentInput.length() == 0){
                    Toast.makeText(getApplicationContext(),"please enter some text", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
