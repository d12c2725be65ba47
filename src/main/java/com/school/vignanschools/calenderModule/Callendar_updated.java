/*
 * Shows a school's events and holidays together in one list. onCreate sets up the action bar and
 * the list, then reads the school id from the local SchoolParent database. When the network is up
 * and an id was found, it posts that id to the events-and-holidays endpoint through JsonPostTask.
 * The reply's events array, followed by its holidays array, fills the shared entries list, which
 * both CalendarAdapter and the click handler read by position. An entry counts as an event only if
 * its JSON has an event_id key; that test decides both the row label and which details screen a
 * tap opens.
 */
package com.school.vignanschools.calenderModule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.FulldescofEventsHolidays;
import com.school.vignanschools.Full_desc_holidays;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The school's events and holidays in one list; a tap opens the event's or the holiday's details. */
public class Callendar_updated extends BaseActivity {
    /**
     * Shared by the click listener and the adapter; it holds events first, then holidays, each in
     * server order, and is rebuilt on every reply.
     */
    ArrayList<JSONObject> entries = new ArrayList<>();
    /**
     * Stays empty if the database read fails, and an empty id skips the request.
     */
    String schoolId = "";
    ListView calendarList;
    LinearLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callendar_updated);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("EVENTS & HOLIDAYS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        calendarList = findViewById(R.id.calendar_list);
        noDataLayout = findViewById(R.id.laynoData);
        // Positions map straight into entries because the adapter shows that same list in the same
        // order.
        calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject entry = entries.get(position);
                Intent intent;
                // Any entry without event_id is treated as a holiday, and its holiday_id is passed
                // on; optString gives "" if that key is absent.
                if (entry.has("event_id")) {
                    intent = new Intent(Callendar_updated.this, FulldescofEventsHolidays.class);
                    intent.putExtra("event_id", entry.optString("event_id"));
                } else {
                    intent = new Intent(Callendar_updated.this, Full_desc_holidays.class);
                    intent.putExtra("holiday_id", entry.optString("holiday_id"));
                }
                startActivity(intent);
            }
        });

        try {
            // Only the first row's school_id is used. Any failure here, such as no file, no table
            // or no rows, is printed and leaves schoolId empty.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select school_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no connection a toast is shown; with a connection but no school id, nothing is
        // requested and the list stays unset.
        if (new NetworkChecker(getApplicationContext()).isConnected()) {
            if (schoolId.length() > 0) {
                loadEventsAndHolidays();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds {"school_id": id}, posts it to the base URL plus the events path, and rebuilds the
     * list in the callback, which runs on the main thread.
     */
    private void loadEventsAndHolidays() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("school_id", schoolId);
            new JsonPostTask(this, parameters, appConfig.getBaseUrl() + ApiUrls.eventsHolidays, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // JsonPostTask reports any failure as "", so an empty result leaves the
                    // current list as it is.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(Callendar_updated.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject parsed = new JSONObject(result);
                        // Cleared before the resp check, so a non-success reply empties the list
                        // and shows the no-data layout.
                        entries.clear();
                        // The key name comes from the R.string.resp resource. If the events or
                        // holidays array is missing, the exception is caught, entries stays partly
                        // filled and the adapter is not replaced.
                        if (parsed.getString(getString(R.string.resp)).equals("success")) {
                            for (String kind : new String[]{"events", "holidays"}) {
                                JSONArray list = parsed.getJSONArray(kind);
                                for (int i = 0; i < list.length(); i++) {
                                    entries.add(list.getJSONObject(i));
                                }
                            }
                        }
                        noDataLayout.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
                        // A new adapter is made on every reply, wrapping the same entries list.
                        calendarList.setAdapter(new CalendarAdapter(Callendar_updated.this, entries));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the list it is given by reference; each row shows the kind, the title and the "start
     * to end" dates.
     */
    public static class CalendarAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> entries;

        public CalendarAdapter(Context context, ArrayList<JSONObject> entries) {
            this.context = context;
            this.entries = entries;
        }

        public int getCount() {
            return entries.size();
        }

        public Object getItem(int position) {
            return entries.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View rowView, ViewGroup parent) {
            ViewHolder holder;
            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
                holder = new ViewHolder();
                holder.kind = rowView.findViewById(R.id.calendar_kind);
                holder.title = rowView.findViewById(R.id.calendar_title);
                holder.dates = rowView.findViewById(R.id.calendar_dates);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            JSONObject entry = entries.get(position);
            // Uses the same event_id test as the click handler, so the label always matches the
            // screen a tap opens.
            holder.kind.setText(entry.has("event_id") ? "EVENT" : "HOLIDAY");
            holder.title.setText(entry.optString("title"));
            // Missing keys become empty strings, so an entry with no dates shows only " to ".
            holder.dates.setText(entry.optString("start_date") + " to " + entry.optString("end_date"));
            return rowView;
        }

        static class ViewHolder {
            TextView kind, title, dates;
        }
    }
}
