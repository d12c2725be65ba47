/*
 * Shows one event's title, start and end dates and times, and description. onCreate takes event_id
 * from the launching intent and school_id from the first row of the local SchoolParent table. Only
 * when the device is online and both ids are non-empty does loadEvent post them and fill the six
 * text views from the reply. Back and the home arrow both open the calendar screen.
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
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.calenderModule.Callendar_updated;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONObject;

import java.util.ArrayList;

public class FulldescofEventsHolidays extends BaseActivity {
	TextView title, startdate, enddate, desc, starttime, endtime;
    String events_holidays_id;
	String schoolId = "";
	String mute = "";
    NetworkChecker cd;
	Boolean isInternetPresent = false;
    static ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    /**
     * Static, so all instances share it; onCreate recomputes it before it is read.
     */
    private static String dbDir = "";
	// Name of the local database
	private static String db_name = "SchoolParent";
	SQLiteDatabase db;
	String path = "";

	/**
	 * Does not call super, so this screen stays unfinished while a new calendar screen starts on
	 * top of it.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(FulldescofEventsHolidays.this, Callendar_updated.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_evholidays);
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colors = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
		actionBar.setBackgroundDrawable(colors);
		actionBar.setTitle("EVENTS");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		String id = null;

		// The id is read from the event_id extra and sent to the server under that same key.
		if (extras.getString("event_id") != null) {
			id = extras.getString("event_id");
		}

		events_holidays_id = id;

		// The views are found before the request starts, because the reply callback writes into
		// all six of them.
		title = findViewById(R.id.title);
		startdate = findViewById(R.id.startdate);
		starttime = findViewById(R.id.starttime);
		enddate = findViewById(R.id.enddate);
		endtime = findViewById(R.id.endtime);
		desc = findViewById(R.id.desc);
		try {
			// Before API 17 the data directory is derived from the files directory's parent;
			// either way the path ends in the databases folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDir = getApplicationInfo().dataDir + "/databases/";
			} else {
				dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = dbDir + db_name;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			String query = "select school_id from " + db_name;
			Cursor cursor = db.rawQuery(query, null);
			// Only the first row is read. A missing table or an empty table throws, the catch
			// prints it, and schoolId keeps "", which blocks loading below.
			cursor.moveToFirst();
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}


		cd = new NetworkChecker(getApplicationContext());
		isInternetPresent = cd.isConnected();

		if (isInternetPresent) {
			// Both ids must be non-empty; otherwise nothing is requested and the fields stay empty
			// without any message.
			if (schoolId.length()>0){
				if(events_holidays_id.length()>0){
					loadEvent();
				}
			}
		}
		else {
			Toast.makeText(
					getApplicationContext(),
					"Please Check your internet connection",
					android.widget.Toast.LENGTH_LONG).show();
		}

	}

	/** Shows the event's title, dates, times and description (get-event-details.php). */
	private void loadEvent() {
		try {
			JSONObject parameters = new JSONObject();
			parameters.put("school_id", schoolId);
			parameters.put("event_id", events_holidays_id);
			new JsonPostTask(this, parameters, appConfig.getBaseUrl() + ApiUrls.eventDetails, new ResponseListener() {
				@Override
				public void onResponse(String result) {
					try {
						JSONObject parsed = new JSONObject(result);
						// The status key name comes from the R.string.resp resource. A non-success
						// status toasts the server's message, which is empty when the reply has
						// none.
						if (parsed.getString(getString(R.string.resp)).equals("success")) {
							JSONObject event = parsed.getJSONObject("event");
							title.setText(event.getString("title"));
							startdate.setText(event.getString("start_date"));
							starttime.setText(event.getString("start_time"));
							enddate.setText(event.getString("end_date"));
							endtime.setText(event.getString("end_time"));
							desc.setText(event.getString("description"));
						} else {
							Toast.makeText(FulldescofEventsHolidays.this, parsed.optString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Non-JSON replies and replies missing any of the six event fields all end
						// in this generic toast.
						Toast.makeText(FulldescofEventsHolidays.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
					}
				}
			}).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home arrow runs the same back logic, opening the calendar, and then super is still
		// called.
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

}
