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

public class Full_desc_holidays extends AppCompatActivity {
	TextView title, startdate, enddate, desc;
    String holiday_id;
	String schoolId = "";
	String mute = "";
    NetworkChecker cd;
	Boolean isInternetPresent = false;
	private static String dbDir = "";
	// Name of the local database
	private static String db_name = "SchoolParent";
	SQLiteDatabase db;
	String path = "";

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(Full_desc_holidays.this, Parent_EvAndHolActivity.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_holidays);
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colors = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
		actionBar.u(colors);
		actionBar.I("HOLIDAYS");
		actionBar.z(true);
		actionBar.A(true);
		actionBar.E(new ColorDrawable(Color.TRANSPARENT));
		actionBar.B(true);
		actionBar.C(R.drawable.back_arrow);
		actionBar.x(true);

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


		title = (TextView) findViewById(R.id.title);
		startdate = (TextView) findViewById(R.id.startdate);
		enddate = (TextView) findViewById(R.id.enddate);
		desc = (TextView) findViewById(R.id.desc);
        actionBar.B(true);
        cd = new NetworkChecker(getApplicationContext());
        isInternetPresent = cd.isConnected();

        if (isInternetPresent) {
            if (schoolId.length()>0){
                if(holiday_id.length()>0){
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
