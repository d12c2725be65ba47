/*
 * Shows a student's fee bank reference number and lets the parent copy it and open the payment
 * page. onCreate reads the school and student ids from the first row of the local SchoolParent
 * table and, when the device is online, posts them to the fees endpoint. fetchFeeBankUrl then
 * fills the reference text and pg_url from the reply. The copy button's handler later reads that
 * same text and pg_url, so paying depends on that request having succeeded first. Back and the
 * home arrow both lead to GridActivity.
 */
package com.school.vignanschools;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONObject;

public class Fees_Act_new extends BaseActivity{
	/**
	 * Static, so all instances share it; onCreate recomputes it before it is used.
	 */
	private static String dbDir = "";
	// Name of the local database
	private static String db_name = "SchoolParent";
	SQLiteDatabase db;
	String path,student_id,schoolId ;
	String user_login="";
	String email = "",mute = "";
	/**
	 * pg_url stays null until a successful fee reply sets it; roll_no only holds the text last
	 * copied to the clipboard.
	 */
	String student_name = "",roll_no,pg_url;
	TextView tv_rollNo;

	/**
	 * Posts the ids asynchronously, and the listener runs later with the raw reply string. Only a
	 * status of "success" updates the screen, and any other status shows a retry toast. A reply
	 * missing one of the student_details keys throws inside the try and is only logged, leaving
	 * the text and pg_url unchanged.
	 */
	private void fetchFeeBankUrl(JSONObject object, String url){
		new JsonPostTask(Fees_Act_new.this, object, url, new ResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.e("getFeeBankUrlResponse", response);
				// An empty or null reply is reported as a retry rather than parsed.
				if (response != null && !response.equals("")) {
					try {
						JSONObject object2 = new JSONObject(response);
						String status = object2.getString("status");
						if (status.equals("success")) {
							JSONObject student_detailsObject = object2.getJSONObject("student_details");
							student_detailsObject.getString("student_id");
							String bankReference = student_detailsObject.getString("bank_reference_number");
							pg_url = student_detailsObject.getString("pg_url");
							tv_rollNo.setText(bankReference);
							// nothing to copy or pay until the reference and the payment page arrive
							copyButton.setEnabled(true);
						} else {
							Toast.makeText(Fees_Act_new.this.getApplicationContext(),
									"Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Fees_Act_new.this, "Please Retry", Toast.LENGTH_SHORT).show();
				}
			}
		}).execute();
	}

	/**
	 * super.onBackPressed() finishes this screen first; GridActivity is then started as a new
	 * screen.
	 */
	@Override	
	public void onBackPressed()
	   {
		super.onBackPressed();
	    Intent intent = new Intent(Fees_Act_new.this, GridActivity.class);
	    startActivity(intent);
	   }  

	Button copyButton;
	LinearLayout copyLayout;
	ClipboardManager copyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fees__act_new);
		ActionBar actionBar = getSupportActionBar();
		ColorDrawable colors = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
		tv_rollNo = findViewById(R.id.tv_rollNo);
		copyButton = findViewById(R.id.btn_copy);
		copyLayout = findViewById(R.id.layout);
		actionBar.setBackgroundDrawable(colors);
		actionBar.setTitle("FEE");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

        /**
         * Access database
         */

		try {
			// Before API 17 the data directory is taken as the parent of the files directory; both
			// branches point at the app's databases folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				dbDir = getApplicationInfo().dataDir + "/databases/";
			} else {
				dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			path = dbDir + db_name;
			// openOrCreateDatabase creates an empty file if none exists; the query below then
			// fails, and the ids keep their defaults (schoolId and student_id stay null).
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			String query = "select uemail,student_name,mute,ulogin,school_id,student_id from "+db_name;
			Cursor cursor = db.rawQuery(query, null);
			// Only the first row is read. With no rows, moveToFirst returns false and getString
			// throws, which the catch swallows.
			cursor.moveToFirst();
			email = cursor.getString(cursor.getColumnIndex("uemail"));
			student_name = cursor.getString(cursor.getColumnIndex("student_name"));
			mute = cursor.getString(cursor.getColumnIndex("mute"));
			user_login = cursor.getString(cursor.getColumnIndex("ulogin"));
			student_id = cursor.getString(cursor.getColumnIndex("student_id"));
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

			cursor.close();
			// Closed at once; later code uses only the copied strings.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Request the bank reference number and payment page URL for this student
		NetworkChecker nCheck = new NetworkChecker(Fees_Act_new.this);
		// When offline, no request is made, so the reference field and pg_url are never filled for
		// this screen instance.
		if (nCheck.isConnected()) {
			try {
				JSONObject collegeDetailsJObj = new JSONObject();
				collegeDetailsJObj.put("school_id", schoolId);
				collegeDetailsJObj.put("student_id", student_id);
				Log.e("getFeeBankUrlJson", appConfig.getBaseUrl() +
						ApiUrls.FeatureUrls.feesBankUrlPayments+"  "+ collegeDetailsJObj.toString());
				// The request is sent once per onCreate, so a recreated activity sends it again.
				fetchFeeBankUrl(
						collegeDetailsJObj,
						appConfig.getBaseUrl() + ApiUrls.FeatureUrls.feesBankUrlPayments
				);

			} catch (Exception ex) {
				Log.e("Exception", ex.toString());
			}
		} else {
			Toast.makeText(Fees_Act_new.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
		}

		copyboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Copies whatever the reference field currently shows, marks the button as done, dims the
		// layout to 20% opacity and opens the pay popup.
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				roll_no = tv_rollNo.getText().toString();

				ClipData clip = ClipData.newPlainText("copied_text", roll_no);
				copyboard.setPrimaryClip(clip);

				copyButton.setText("Copied");
				copyLayout.setAlpha(0.2f);

				showPayPopup();

			}

			// The dialog cannot be closed by back or outside taps; only the cancel image dismisses
			// it and restores full opacity. The pay button leaves the dialog open, so it is still
			// there when the user returns from the browser.
			private void showPayPopup() {
				final Dialog popup = new Dialog(Fees_Act_new.this);
				popup.setContentView(R.layout.custom_popup);
				popup.setCancelable(false);
				Button pyBtn = popup.findViewById(R.id.btn_pay);
				ImageView cnclBtn = popup.findViewById(R.id.btn_cancel);

				pyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Open the payment page in a browser
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pg_url));
						startActivity(browserIntent);
					}
				});
				cnclBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popup.dismiss();
						copyLayout.setAlpha(1.0f);
					}
				});
				popup.show();

			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// After handling the home arrow, the call still falls through to super, whose result is
		// returned.
		if(id == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}}
