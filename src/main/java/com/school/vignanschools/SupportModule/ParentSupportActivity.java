/*
 * Lets a parent pick an issue category, type a description and attach photos, then submits them as
 * one ticket. onCreate posts the school id to fetch categories and fills categoryIds and
 * categoryNames in step, so one spinner position indexes both lists; it also wires the add-photos
 * and submit buttons. Photos come back through onActivityResult and are decoded into the photos
 * list that the grid adapter shares. raiseTicket turns each photo into JPEG Base64 only at submit
 * time. Submit goes ahead only after categories have loaded and the description is non-blank.
 */
package com.school.vignanschools.SupportModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Raises a support ticket: a category (get-issue-categories.php), a description and photos (picked
 * through Pix, shown in a BitmapGridAdapter with delete and preview), sent as Base64 JPEGs to
 * raise-support-ticket.php.
 */
public class ParentSupportActivity extends BaseActivity {
    /**
     * Request code handed to Pix and checked in onActivityResult, so only results of this picker
     * are read as photos.
     */
    static final int PICK_PHOTOS = 100;
    Spinner categorySpinner;
    EditText descriptionText;
    Button submitButton;
    /**
     * Filled in parallel with categoryNames from the same category object, so index i of each list
     * describes one category; raiseTicket looks up the id by the spinner position.
     */
    ArrayList<String> categoryIds = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * The grid adapter is built over this same list, so adding here and calling
     * notifyDataSetChanged is what makes new photos appear.
     */
    ArrayList<Bitmap> photos = new ArrayList<>();
    BitmapGridAdapter photosAdapter;
    String schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_support);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("RAISE TICKET");
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        categorySpinner = findViewById(R.id.sp_category);
        descriptionText = findViewById(R.id.et_description);
        submitButton = findViewById(R.id.btn_submit);
        photosAdapter = new BitmapGridAdapter(this, R.layout.selected_images_model_lay, photos, "");
        ((GridView) findViewById(R.id.gv_photos)).setAdapter(photosAdapter);
        // The first entry is used as the school id and the second as the student id; both go into
        // the requests this screen sends.
        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            new JsonPostTask(this, params, appConfig.getBaseUrl() + ApiUrls.issueCategories, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("status").equals("success")) {
                            JSONArray categories = json.getJSONArray("categories");
                            for (int i = 0; i < categories.length(); i++) {
                                categoryIds.add(categories.getJSONObject(i).getString("id"));
                                categoryNames.add(categories.getJSONObject(i).getString("category_name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(ParentSupportActivity.this, android.R.layout.simple_spinner_item, categoryNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            categorySpinner.setAdapter(adapter);
                            // Returning here skips the toast below, which is reached on a
                            // non-success status or on any parse error.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ParentSupportActivity.this, "Unable to load categories, Please try again", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pick returns at most five images with videos left out; onActivityResult
                // appends them to the photos already held.
                Pix.start(ParentSupportActivity.this, Options.init().setRequestCode(PICK_PHOTOS).setCount(5).setExcludeVideos(true));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id list means the categories reply has not arrived or did not succeed,
                // so there is no id the spinner could map to.
                if (categoryIds.isEmpty()) {
                    Toast.makeText(ParentSupportActivity.this, "Please select a category", Toast.LENGTH_SHORT).show();
                } else if (descriptionText.getText().toString().trim().equals("")) {
                    descriptionText.setError("Please describe the issue");
                } else {
                    raiseTicket();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTOS && resultCode == RESULT_OK && data != null) {
            for (String path : data.getStringArrayListExtra(Pix.IMAGE_RESULTS)) {
                // decodeFile yields null for a file it cannot read as an image, and such paths are
                // dropped.
                Bitmap photo = BitmapFactory.decodeFile(path);
                if (photo != null) photos.add(photo);
            }
            photosAdapter.notifyDataSetChanged();
        }
    }

    private void raiseTicket() {
        try {
            ArrayList<String> files = new ArrayList<>();
            for (Bitmap photo : photos) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                // NO_WRAP keeps each encoded photo on one line, and since Base64 never uses a
                // comma, the joined string below can be split back on commas.
                files.add(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            }
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("category_id", categoryIds.get(categorySpinner.getSelectedItemPosition()));
            params.put("description", descriptionText.getText().toString().trim());
            // With two photos this sends "<first>,<second>"; with none it sends an empty string.
            params.put("files", String.join(",", files));
            // Disabled while the request is in flight so a second tap can't send the same ticket
            // again; any reply, success or not, turns it back on.
            submitButton.setEnabled(false);
            new JsonPostTask(this, params, appConfig.getBaseUrl() + ApiUrls.raiseSupportTicket, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    submitButton.setEnabled(true);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("status").equals("success")) {
                            Toast.makeText(ParentSupportActivity.this, "Ticket Raised Successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Shows the server's message when present, else a generic retry
                            // prompt.
                            Toast.makeText(ParentSupportActivity.this, json.optString("message", "Please try again"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ParentSupportActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
