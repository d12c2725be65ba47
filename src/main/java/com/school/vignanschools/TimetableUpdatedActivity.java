/*
 * Shows the class timetable as a single zoomable image instead of a parsed list. The school and
 * class ids are read from the local SchoolParent table. When the device is online, a Handler waits
 * for the loader_delay resource before posting the ids to the timetable feature endpoint. A
 * success reply's time_table URL is loaded with Glide into the image inside the ZoomLayout. Any
 * other reply, or an unparsable one, shows the no-data layout instead. The shimmer placeholder
 * stays visible until a reply arrives or the code decides that no request will be made.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.otaliastudios.zoom.ZoomLayout;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TimetableUpdatedActivity extends BaseActivity {
    NetworkChecker connectionDetector;
    Boolean connected = false;
    String dbPath = "";
    String schoolId = "",classId="";

    ImageView timetableImage;
    ConstraintLayout noDataLayout;
    Button homeButton;
    /**
     * Visible from layout inflation until one of the paths below sets it to GONE; each path that
     * ends the loading state hides it.
     */
    ShimmerFrameLayout shimmerLayout;
    ZoomLayout zoomLayout;

    private static String dbName = "SchoolParent";
    private static String dbDir = "";
    SQLiteDatabase database;

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(TimetableUpdatedActivity.this,GridActivity.class);
        startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_updated);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("TIME TABLE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        timetableImage = findViewById(R.id.timetable_image);
        noDataLayout = findViewById(R.id.nodataLay_);
        homeButton = findViewById(R.id.btnHome);
        shimmerLayout = findViewById(R.id.shimmLay);
        zoomLayout = findViewById(R.id.ZoomLay);

        // Unlike the back key, this button only finishes the activity and starts no new screen.
        homeButton.setOnClickListener(v -> finish());

        // Same lookup as in Timetable. On any failure the ids stay "" and the delayed load below
        // only ends the shimmer.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            cursor.moveToFirst();
            String home = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        connectionDetector = new NetworkChecker(getApplicationContext());
        connected = connectionDetector.isConnected();
        if (connected) {
            // Created on the main thread in onCreate, so the delayed Runnable runs there and can
            // touch views directly.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ids are checked inside the Runnable; with blank ids the shimmer ends.
                    if (classId.length() > 0 && schoolId.length() > 0) {
                        loadTimetableImage();
                    } else shimmerLayout.setVisibility(View.GONE);
                }
            }, Long.parseLong(getResources().getString(R.string.loader_delay)));
        } else {
            // Offline, the shimmer ends at once and no request is scheduled.
            shimmerLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the same two ids as Timetable, but to ApiUrls.FeatureUrls.timetable, and expects an
     * image URL back instead of per-day period arrays.
     */
    private void loadTimetableImage() {
        try {
            String url = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.timetable;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id",schoolId);
            jsonObject.put("class_id",classId);

            Log.e("url",url);
            Log.e("sending",jsonObject.toString());

            JsonPostTask jsonPostTask2 = new JsonPostTask(TimetableUpdatedActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // Hidden before the body is inspected, so the loading state ends for every
                    // reply, including a null or empty one.
                    shimmerLayout.setVisibility(View.GONE);
                    try {
                        // A null or empty body only shows the toast. The no-data and image views
                        // keep their current visibility.
                        if(result != null && !TextUtils.isEmpty(result)) {
                            Log.e("ResponseTimeTable",result);
                            try {
                                JSONObject responseObject = new JSONObject(result);
                                String status = responseObject.getString(getString(R.string.resp));
                                if(status.equals("success")) {
                                    // The time_table field is treated as an image address. Glide
                                    // decodes it as a bitmap with the background drawable as
                                    // placeholder, and is bound to the application context rather
                                    // than this activity.
                                    String imgUrl = responseObject.getString("time_table");
                                    com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap()
                                            .load(imgUrl).placeholder(R.drawable.background)
                                            .into(timetableImage);
                                    noDataLayout.setVisibility(View.GONE);
                                    zoomLayout.setVisibility(View.VISIBLE);
                                    timetableImage.setVisibility(View.VISIBLE);

                                }
                                else {
                                    // Any status other than "success" hides both the zoom
                                    // container and the image and shows the no-data layout.
                                    zoomLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    timetableImage.setVisibility(View.GONE);
                                }
                            }
                            catch (JSONException c) {
                                // Malformed JSON, or a success reply without time_table, ends in
                                // the same no-data view as a non-success status.
                                c.printStackTrace();
                                zoomLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                timetableImage.setVisibility(View.GONE);
                            }
                        }
                        else
                            Toast.makeText(TimetableUpdatedActivity.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            jsonPostTask2.execute();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
