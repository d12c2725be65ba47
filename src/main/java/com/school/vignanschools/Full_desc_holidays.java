/*
 * Shows one holiday's title, start and end dates and description. onCreate takes holiday_id from
 * the launching intent and school_id from the first row of the local SchoolParent table. Only when
 * the device is online and both ids are non-empty does loadHoliday post them and fill the four
 * text views from the reply. Back and the home arrow both open the calendar screen.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class Full_desc_holidays extends BaseActivity {
	TextView title, startdate, enddate, desc;
    String holiday_id;
	String schoolId = "";
	String mute = "";
    NetworkChecker cd;
	Boolean isInternetPresent = false;
	/**
	 * Static, so all instances share it; onCreate recomputes it before use.
	 */
	private static String dbDir = "";
	// Name of the local database
	private static String db_name = "SchoolParent";
	SQLiteDatabase db;
	String path = "";

	/**
	 * Does not call super, so this screen is not finished; a new calendar screen is started on top
	 * of it.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(Full_desc_holidays.this, Callendar_updated.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_holidays);
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colors = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
		actionBar.setBackgroundDrawable(colors);
		actionBar.setTitle("HOLIDAYS");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		String id = null;

		if (extras.getString("holiday_id") != null) {
			id = extras.getString("holiday_id");
		}

		holiday_id = id;

        /**
         * Fetch values from SQLite database
         */

		try {
			// Before API 17 the data directory is taken as the parent of the files directory; both
			// give the app's databases folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDir = getApplicationInfo().dataDir + "/databases/";
			} else {
				dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = dbDir + db_name;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			String query = "select school_id from " + db_name;
			Cursor cursor = db.rawQuery(query, null);
			// Only the first row's school_id is used. If the table is missing or empty, the
			// exception is printed and schoolId stays "", which stops the request below.
			cursor.moveToFirst();
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}


		// The views are looked up before the request starts, because the reply callback writes
		// straight into them.
		title = findViewById(R.id.title);
		startdate = findViewById(R.id.startdate);
		enddate = findViewById(R.id.enddate);
		desc = findViewById(R.id.desc);
        actionBar.setDisplayUseLogoEnabled(true);
        cd = new NetworkChecker(getApplicationContext());
        isInternetPresent = cd.isConnected();

        if (isInternetPresent) {
            // Both ids must be non-empty; otherwise no request is sent and the screen stays blank
            // with no message.
            if (schoolId.length()>0){
                if(holiday_id.length()>0){
                    loadHoliday();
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

	/** Shows the holiday's title, dates and description (get-holiday-details.php). */
	private void loadHoliday() {
		try {
			JSONObject parameters = new JSONObject();
			// The server gets the same two keys the screen holds: school_id from the database and
			// holiday_id from the intent.
			parameters.put("school_id", schoolId);
			parameters.put("holiday_id", holiday_id);
			new JsonPostTask(this, parameters, appConfig.getBaseUrl() + ApiUrls.holidayDetails, new ResponseListener() {
				@Override
				public void onResponse(String result) {
					try {
						JSONObject parsed = new JSONObject(result);
						// The status key's name comes from the R.string.resp resource. A
						// non-success status shows the server's message, or an empty toast if the
						// reply has none.
						if (parsed.getString(getString(R.string.resp)).equals("success")) {
							JSONObject holiday = parsed.getJSONObject("holiday");
							title.setText(holiday.getString("title"));
							startdate.setText(holiday.getString("start_date"));
							enddate.setText(holiday.getString("end_date"));
							desc.setText(holiday.getString("description"));
						} else {
							Toast.makeText(Full_desc_holidays.this, parsed.optString("message"), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// A reply that is not JSON, or that lacks one of the holiday fields, ends
						// here with a generic error toast.
						Toast.makeText(Full_desc_holidays.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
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
		// The home arrow reuses the back logic, so it also opens the calendar; super still runs
		// afterwards.
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

}
