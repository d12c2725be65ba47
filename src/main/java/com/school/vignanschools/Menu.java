/*
 * Shows a class timetable image for the stored school and class. onCreate reads school_id and
 * class_id from the first row of the local SchoolParent SQLite table. If the device is online and
 * both ids are non-empty, loadTimetable posts them to the uploads endpoint. The listener then
 * fills the title and the zoomable PhotoView from the first entry of the returned posts array.
 * Back and the up arrow both open GridActivity.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends BaseActivity {
    /**
     * Set in onCreate from the app's data directory; the database file and the table inside it
     * share the name in DATABASE_NAME.
     */
    private static String DATABASE_PATH = "";
    private static String DATABASE_NAME = "SchoolParent";
    Boolean isConnected = false;
    String databaseFile = "";
    SQLiteDatabase database;
    /**
     * Both ids stay "" unless the database read in onCreate succeeds, and onCreate calls
     * loadTimetable only when both are non-empty.
     */
    String school_id = "";
    String class_id = "";
    NetworkChecker networkChecker;
    PhotoView photoView;
    TextView title;
    /**
     * Needs title and photoView already bound, because the response handler writes to them;
     * onCreate binds them before it calls this.
     */
    public void loadTimetable()
    {
        try
        {
            JSONObject senddata=new JSONObject();
            senddata.put("school_id",school_id);
            senddata.put("class_id",class_id);
            String url;
            // The endpoint is the configured base URL followed by the uploads path.
            url=appConfig.getBaseUrl()+ ApiUrls.uploads;

            Log.e("url",url);
            Log.e("sending",senddata.toString());

            JsonPostTask obj=new JsonPostTask(Menu.this, senddata, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                  try {
                        // A null or empty response means the request failed, and only the toast
                        // below is shown.
                        if (response != null && !TextUtils.isEmpty(response))
                        {
                            Log.e("response", response);
                            try {
                                JSONObject jobj_response = new JSONObject(response);
                                // The key of the status field comes from the R.string.resp
                                // resource; any status other than "success" leaves the screen
                                // unchanged.
                                String status = jobj_response.getString(getString(R.string.resp));
                                if (!status.equals("success")) {

                                } else {
                                    // The image URL is images_path, a slash, then the uploads
                                    // value of the first post; for example images_path "/files/tt"
                                    // and uploads "c5.jpg" give "/files/tt/c5.jpg". An empty posts
                                    // array makes getJSONObject(0) throw a JSONException, which
                                    // the outer catch absorbs, so nothing is shown.
                                    final String timetableImg=jobj_response.getString("images_path")+"/"
                                            +jobj_response.getJSONArray("posts").getJSONObject(0)
                                            .getString("uploads");
                                    Log.e("TimeTable",timetableImg);
                                    try
                                    {

                                        title.setText(jobj_response.getJSONArray("posts").getJSONObject(0)
                                                .getString("title"));


                                        // Glide decodes the image as a Bitmap, shows the
                                        // background drawable until it arrives, and hands the
                                        // result to the PhotoView through the target below.
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(timetableImg)
                                                .placeholder(R.drawable.background)
                                                .into(new BitmapImageViewTarget(photoView) {

                                                    @Override
                                                    protected void setResource(Bitmap resource) {
                                                        super.setResource(resource);

                                                    }
                                                });
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e("imgincatchis: ",e.toString());
                                    }

                                }
                            } catch (JSONException e) {

                            }
                        } else {
                            Toast.makeText(Menu.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Starts the request; the result arrives later through onResponse, so nothing after
            // this line can rely on the timetable being loaded.
            obj.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {

        // Opens GridActivity instead of calling super, so Back always leads to the grid screen.
        Intent intent=new Intent(Menu.this, GridActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        photoView = findViewById(R.id.ttimg);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("MENU");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        title = findViewById(R.id.title);

        try
        {
            // Both branches give the app's private data directory plus "/databases/", where SQLite
            // databases are kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                DATABASE_PATH = getApplicationInfo().dataDir + "/databases/";
            else
                DATABASE_PATH = getFilesDir().getParentFile().getPath()+ "/databases/";
            databaseFile = DATABASE_PATH + DATABASE_NAME;
            // openOrCreateDatabase creates an empty file if none exists; the query on a missing
            // table then throws, the catch absorbs it, and the ids stay "".
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            String query = "select school_name,school_id,class_id from " + DATABASE_NAME;
            Cursor cursor = database.rawQuery(query, null);
            // Only the first row is read; with no rows the getString calls throw, and the ids stay
            // "".
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex("school_name");
            cursor.getString(idx);
            int sid = cursor.getColumnIndex("school_id");
            int cid = cursor.getColumnIndex("class_id");
            school_id = cursor.getString(sid);
            class_id = cursor.getString(cid);
            cursor.close();
            database.close();
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once, at creation; nothing reloads the timetable when the
        // connection returns.
        isConnected = networkChecker.isConnected();
        if (isConnected)
        {
            // Both ids must be non-empty, or the request is skipped without any message.
            if(class_id.length()>0&&school_id.length()>0)
            loadTimetable();
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it also opens GridActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
