/*
 * Changes the parent's password on the server and copies it into the local SchoolParent row.
 * onCreate reads the row id, school id and student id from the first row, closes its read handle
 * and keeps a second handle open for writing. The submit button, when the device was online at
 * creation and both fields are filled, sends both passwords and the ids through
 * postPasswordChange. On a "success" reply the new password is saved in the upwd column of that
 * row, the write handle is closed and GridActivity is opened. Any other status is shown as a
 * toast.
 */
package com.school.vignanschools;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

public class Changepassword extends BaseActivity {
    /**
     * Opened and closed inside onCreate once the ids are read.
     */
    SQLiteDatabase readDatabase;
    /**
     * Stays open from onCreate until the first successful reply, where it is used for the update
     * and then closed.
     */
    SQLiteDatabase writeDatabase;
    EditText newPasswordField, confirmPasswordField;
    TextView submitButton;
    String password, confirmPassword, schoolId, studentId;
    TextView backButton;
    String databaseDir = "";
    String databaseFile;
    /**
     * rowId is the primary key of the row read in onCreate; the update after a successful change
     * targets only this row.
     */
    String databaseName = "SchoolParent", pendingValue = "", rowId;
    boolean isConnected;
    /**
     * Posts data to location through JsonPostTask; the result is handled only in the listener,
     * after this method has returned.
     */
    public void postPasswordChange(JSONObject data, String location) {
        try {
            Log.e("url",location);
            ResponseListener handler = new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if ((result == null) || TextUtils.isEmpty(result)) {
                            Toast.makeText(Changepassword.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {

                            try {
                                JSONObject parsed = new JSONObject(result);
                                // The status key name comes from the resp string resource.
                                String status = parsed.getString(getString(R.string.resp));
                                Log.e("Values",status);
                                if (status.equals("success")) {
                                    // The reply overwrites schoolId and both password fields with
                                    // the values the server sent back.
                                    schoolId = parsed.getString("school_id");
                                    password = parsed.getString("password");
                                    confirmPassword = parsed.getString("cpassword");
                                    // The saved value is read from the field again and trimmed, so
                                    // it can differ from what was sent: typing " abc " sends " abc
                                    // " but saves "abc".
                                    String latestPassword = newPasswordField.getText().toString().trim();
                                    ContentValues updateValues = new ContentValues();
                                    updateValues.put("upwd", latestPassword);
                                    // Only the upwd column of the row whose id was read in
                                    // onCreate is changed.
                                    writeDatabase.update("SchoolParent", updateValues, "id=?", new String[]{rowId});
                                    writeDatabase.close();
                                    Toast.makeText(getApplicationContext(),"Password changed successfully!", Toast.LENGTH_SHORT).show();
                                    Intent launchIntent = new Intent(Changepassword.this, GridActivity.class);
                                    startActivity(launchIntent);
                                }else{
                                    // Any status other than "success" is shown to the user as it
                                    // stands.
                                    Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                                    Log.e("else",status);
                                }
                            } catch (Exception parseError) {
                                parseError.printStackTrace();
                                Log.e("Catch",parseError.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            JsonPostTask postTask = new JsonPostTask(this, data, location, handler);
            postTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of closing this activity, which stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepw);
        getSupportActionBar().hide();
        newPasswordField = findViewById(R.id.textView2);
        confirmPasswordField = findViewById(R.id.textView3);
        submitButton = findViewById(R.id.textView4);
        backButton = findViewById(R.id.back);
        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        // Checked once here; the submit handler only reads this stored value.
        isConnected = networkChecker.isConnected();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databaseDir = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databaseFile = databaseDir + databaseName;

        // Two handles to the same file: the read handle is closed once the ids are read, and the
        // write handle is kept for the response handler.
        readDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        writeDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        String selectQuery = "select id, school_id, student_id from SchoolParent";
        Cursor data = readDatabase.rawQuery(selectQuery, null);
        // The table must have at least one row; this read is not inside a try block, so an empty
        // table makes the getString calls throw here.
        data.moveToFirst();
        rowId = data.getString(data.getColumnIndex("id"));
        schoolId = data.getString(data.getColumnIndex("school_id"));
        studentId = data.getString(data.getColumnIndex("student_id"));
        data.close();
        readDatabase.close();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens GridActivity without finishing this screen.
                Intent i = new Intent(Changepassword.this, GridActivity.class);
                startActivity(i);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the device was offline at creation, the tap is ignored with no message.
                if (isConnected) {
                    // Only empty fields are rejected here; the two entries are not compared before
                    // being sent.
                    if (newPasswordField.getText().toString().equals("")
                            || confirmPasswordField.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(),
                                "Fields should not be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        password = newPasswordField.getText().toString();
                        confirmPassword = confirmPasswordField.getText().toString();
                        try {
                            JSONObject sendingData = new JSONObject();
                            sendingData.put("password",password);
                            sendingData.put("cpassword",confirmPassword);
                            sendingData.put("school_id",schoolId);
                            sendingData.put("student_id",studentId);
                            String url = appConfig.getBaseUrl()+ApiUrls.parentChangePassword;
                            postPasswordChange(sendingData,url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
