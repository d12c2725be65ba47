/*
 * Shows the student's profile, fetched from the server, with links to settings and to password
 * change or sibling setup. onCreate binds the views and hides the profile panel. It reads
 * school_id and student_id from the first row of the local SchoolParent table and, when online,
 * calls loadProfile. loadProfile posts the two ids to the studentInfo endpoint. After a delay it
 * swaps the shimmer loader for the profile panel and fills the fields and circular photo from the
 * response.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.school.vignanschools.MobileLogin.SiblingActivity;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;
import com.school.vignanschools.views.CircularImageView;

import org.json.JSONObject;

public class Myprofile extends BaseActivity {
    TextView firstName;
    TextView lastName;
    TextView phoneNumber;
    TextView className;
    TextView dob;
    TextView emailId;
    TextView changePassword;
    ImageView imageView, settings;
    String databaseFile;
    LinearLayout shimmerFrame, profileData;
    SharedPreferences preferences;
    CircularImageView gridImage;
    public SQLiteDatabase database;
    String databasePath, studentId, schoolId, imageUrl;
    boolean isOnline;
    ImageView backimage;

    /**
     * databaseName is assigned here, so onCreate can build the database path and query from it.
     */
    public Myprofile() {
        this.databasePath = "";
        this.databaseName = "SchoolParent";
    }

    String databaseName;

    /**
     * Sends school_id and student_id as a JSON body. The views must already be bound, because the
     * delayed Runnable writes to them.
     */
    public void loadProfile() {
        try {
            JSONObject jobj_senddata = new JSONObject();
            jobj_senddata.put("school_id", this.schoolId);
            jobj_senddata.put("student_id", this.studentId);
            JsonPostTask obj = new JsonPostTask(this,
                    jobj_senddata, appConfig.getBaseUrl() + ApiUrls.studentInfo, new ResponseListener()
            {
                // The delay is the R.string.loader_delay resource parsed as a long, passed to
                // postDelayed as milliseconds.
                @Override
                public void onResponse(final String response) {
                    // Keep the loader visible for the configured delay before showing the result
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // The loader is swapped for the profile panel before the response is
                            // checked, so a failed or unsuccessful response still shows the panel,
                            // with its fields unfilled.
                            Myprofile.this.shimmerFrame.setVisibility(View.GONE);
                            Myprofile.this.profileData.setVisibility(View.VISIBLE);
                            try
                            {
                                if (response == null || TextUtils.isEmpty(response))
                                {
                                    Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                    // Returns before any parsing, leaving the text views as the
                                    // layout defines them.
                                    return;
                                }
                                Log.e("response", response);
                                try
                                {
                                    JSONObject jobj_response = new JSONObject(response);
                                    String status = jobj_response.getString(Myprofile.this.getString(R.string.resp));
                                    if (status.equals("success"))
                                    {
                                        // The ids are replaced by the values the server returns,
                                        // overwriting those read from the local database.
                                        Myprofile.this.schoolId = jobj_response.getString("school_id");
                                        Myprofile.this.studentId = jobj_response.getString("student_id");
                                        String f_name = jobj_response.getString("first_name");
                                        String l_name = jobj_response.getString("last_name");
                                        String d_o_b = jobj_response.getString("dob");
                                        String phone = jobj_response.getString("residence_phone");
                                        String class_name = jobj_response.getString("class_name");
                                        String mail_id = jobj_response.getString("parent_email");
                                        Myprofile.this.imageUrl = jobj_response.getString("image");
                                        Myprofile.this.className.setText(class_name);
                                        Myprofile.this.dob.setText(d_o_b);
                                        Myprofile.this.emailId.setText(mail_id);
                                        Myprofile.this.firstName.setText(f_name);
                                        Myprofile.this.lastName.setText(l_name);
                                        Myprofile.this.phoneNumber.setText(phone);
                                        // Shows the duser drawable while the image loads and
                                        // center-crops the photo into the circular view.
                                        Glide.with(Myprofile.this).load(Myprofile.this.imageUrl)
                                                .placeholder(R.drawable.duser).centerCrop().into(Myprofile.this.gridImage);
                                        return;
                                    }
                                    // A non-success status is only logged, and the panel stays
                                    // empty.
                                    Log.e("else", status);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(Myprofile.this.getString(R.string.loader_delay)));
                }
            });
            obj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to whatever activity started it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden, and the back image bound below provides the way back.
        actionBar.hide();

        setContentView(R.layout.profile);
        // isNormalLogin is stored as the string "true". Any other value,
        // including a missing key, counts as a sibling-style login.
        preferences = getSharedPreferences("Users", MODE_PRIVATE);
        backimage = findViewById(R.id.backimage);
        backimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        this.settings = findViewById(R.id.settings);
        this.settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Myprofile.this.startActivity(new Intent(Myprofile.this, Parent_Settings.class));
            }
        });


        this.firstName = findViewById(R.id.fname);
        this.lastName = findViewById(R.id.lname);
        this.phoneNumber = findViewById(R.id.num);
        this.className = findViewById(R.id.cname);
        this.dob = findViewById(R.id.date);
        this.emailId = findViewById(R.id.mid);
        this.shimmerFrame = findViewById(R.id.shimmerFrame);
        this.profileData = findViewById(R.id.profileData);
        // Hidden until the delayed Runnable in loadProfile reveals it; offline, it stays hidden
        // and the shimmer stays visible.
        this.profileData.setVisibility(View.GONE);
        this.changePassword = findViewById(R.id.chgepass);
        this.imageView = findViewById(R.id.image);
        this.gridImage = findViewById(R.id.circularImageView);
        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
        this.isOnline = networkChecker.isConnected();
        // Sets the initial label. The click handler reads the preference again, so each tap picks
        // its target from the current value.
        if (this.preferences.getString("isNormalLogin", "").equals("true")) {
            this.changePassword.setText("Change Password");

        } else {
            this.changePassword.setText("Add Sibling");
        }


        this.changePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i;
                // Only the exact string "true" opens Changepassword; any other value opens
                // SiblingActivity, and the label is reset to match.
                if (Myprofile.this.preferences.getString("isNormalLogin", "").equals("true")) {
                    Myprofile.this.changePassword.setText("Change Password");
                    i = new Intent(Myprofile.this, Changepassword.class);

                } else {
                    Myprofile.this.changePassword.setText("Add Sibling");
                    i = new Intent(Myprofile.this, SiblingActivity.class);
                }
                Myprofile.this.startActivity(i);
            }
        });

        // Both branches give the app's private data directory plus "/databases/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.databasePath = getApplicationInfo().dataDir + "/databases/";
        } else {
            this.databasePath = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        this.databaseFile = this.databasePath + this.databaseName;
        this.database = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, null);
        // Reads the first row only; these ids are what loadProfile sends.
        Cursor cursor = this.database.rawQuery("select school_id,student_id from " + this.databaseName, null);
        cursor.moveToFirst();
        int stdid = cursor.getColumnIndex("student_id");
        int sclid = cursor.getColumnIndex("school_id");
        this.studentId = cursor.getString(stdid);
        this.schoolId = cursor.getString(sclid);
        cursor.close();
        this.database.close();

        // Connectivity is checked once here; offline shows a toast and never calls loadProfile.
        if (this.isOnline) {
            loadProfile();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The home item routes to onBackPressed, which finishes the activity.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
