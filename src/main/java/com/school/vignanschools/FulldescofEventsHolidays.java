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

import java.util.ArrayList;

public class FulldescofEventsHolidays extends AppCompatActivity {
	TextView title, startdate, enddate, desc, starttime, endtime;
    String events_holidays_id;
	String schoolId = "";
	String mute = "";
    NetworkChecker cd;
	Boolean isInternetPresent = false;
    static ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    private static String dbDir = "";
	// Name of the local database
	private static String db_name = "SchoolParent";
	SQLiteDatabase db;
	String path = "";

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(FulldescofEventsHolidays.this, Parent_EvAndHolActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_evholidays);
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colors = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
		actionBar.u(colors);
		actionBar.I("EVENTS");
		actionBar.z(true);
		actionBar.A(true);
		actionBar.E(new ColorDrawable(Color.TRANSPARENT));
		actionBar.B(true);
		actionBar.C(R.drawable.back_arrow);
		actionBar.x(true);

		Bundle extras = getIntent().getExtras();
		String id = null;

		if (extras.getString("event_id") != null) {
			id = extras.getString("event_id");
		}

		events_holidays_id = id;

		title = (TextView) findViewById(R.id.title);
		startdate = (TextView) findViewById(R.id.startdate);
		starttime = (TextView) findViewById(R.id.starttime);
		enddate = (TextView) findViewById(R.id.enddate);
		endtime = (TextView) findViewById(R.id.endtime);
		desc = (TextView) findViewById(R.id.desc);
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				dbDir = getApplicationInfo().dataDir + "/databases/";
			} else {
				dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = dbDir + db_name;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			String results = "select school_id from " + db_name;
			Cursor cursor = db.rawQuery(results, null);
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
			if (schoolId.length()>0){
				if(events_holidays_id.length()>0){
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

}
