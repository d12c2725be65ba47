/*
 * Reads the school id, checks connectivity, then posts to the social links endpoint and lists each
 * link's name. names and urls are filled together, so a tapped row's position picks its URL. A
 * non-success status hides the list and shows the no-data text.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The school's social media pages; a tap opens one with ACTION_VIEW. */
public class Connect_page extends BaseActivity {

    ListView linksList;
    TextView noData;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();
    String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        getSupportActionBar().setTitle("SOCIAL MEDIA");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linksList = findViewById(R.id.links);
        noData = findViewById(R.id.tvnoData);

        try {
            // The path is the app's databases folder, the same file that
            // Context.openOrCreateDatabase opens for SchoolParent; an empty table or missing
            // database throws and leaves schoolId null.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor c = database.rawQuery("select school_id from SchoolParent", null);
            c.moveToFirst();
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            // Returning here also skips attaching the tap handler below, so the list stays empty
            // and ignores taps.
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", schoolId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, json, appConfig.getBaseUrl() + ApiUrls.socialLinks, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty body means the request failed.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(response);
                    if (!reply.getString(getString(R.string.resp)).equals("success")) {
                        linksList.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray links = reply.getJSONArray("links");
                    // Adding names and urls in one pass keeps index i aligned between them.
                    for (int i = 0; i < links.length(); i++) {
                        names.add(links.getJSONObject(i).getString("name"));
                        urls.add(links.getJSONObject(i).getString("url"));
                    }
                    linksList.setAdapter(new ArrayAdapter<>(Connect_page.this, android.R.layout.simple_list_item_1, names));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();

        // Attached before the reply arrives, when the list has no rows to tap yet. Each URL is
        // opened as given by whatever app handles it.
        linksList.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position)))));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
