/*
 * Shows a marks graph page in a WebView. onCreate reads the school, class type and login details
 * from the first row of the local SchoolParent table and picks one of three server pages by class
 * type. It then POSTs the url-encoded credentials to that page. The WebViewClient replaces the
 * page with a message when loading fails.
 */
package com.school.vignanschools;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

public class GraphView extends BaseActivity {
	/**
	 * Static, so all instances share it; it is rebuilt in onCreate before use.
	 */
	private static String dbDir = "";	
	private static String db_name = "SchoolParent";		
	SQLiteDatabase db;
	String path;
	String school_id = "",school_name="";
	Boolean isInternetPresent = false;	
	WebView webView;
	String class_id = "",class_type = "",reg_id="",password = "",url = "";	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();

		ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,
				R.color.ab_bg));
		actionBar.setBackgroundDrawable(colorDrawable);
		actionBar.setTitle("GRAPH");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		 try {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dbDir = getApplicationInfo().dataDir + "/databases/";
		}else {
			dbDir = getFilesDir().getParentFile().getPath()+ "/databases/";
		}
		path= dbDir+db_name;
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			// uemail and upwd are the values later sent as reg_id and password.
			String results = "select school_name,school_id,class_id,class_type,uemail,upwd from "+db_name;
			Cursor cursor = db.rawQuery(results, null);
			cursor.moveToFirst();
			school_name = cursor.getString(cursor.getColumnIndex("school_name"));
			school_id = cursor.getString(cursor.getColumnIndex("school_id"));
			class_id = cursor.getString(cursor.getColumnIndex("class_id"));
			class_type  = cursor.getString(cursor.getColumnIndex("class_type"));
			reg_id = cursor.getString(cursor.getColumnIndex("uemail"));
			password = cursor.getString(cursor.getColumnIndex("upwd"));
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the credentials go in the POST body, not in the address
		String form = "school_id="+Uri.encode(school_id)+"&reg_id="+Uri.encode(reg_id)+"&password="+Uri.encode(password);
		// class_type "1", "2" and "3" pick the CBSE, others and state pages. Any other value,
		// including "" after a failed database read, leaves url empty, and nothing is loaded.
		if (class_type.length()>0)
		 {
			if(class_type.equals("1")){
				url = appConfig.getBaseUrl() + "get-cbse-graph.php";
			}else if(class_type.equals("2")){
				url = appConfig.getBaseUrl() + "get-others-graph.php";
			}else if(class_type.equals("3")){
				url = appConfig.getBaseUrl() + "get-state-graph.php";
			}
		}
		setContentView(R.layout.web);
		webView = findViewById(R.id.parent_webView1);	
		// JavaScript is enabled for the server page, and zoom is turned on both as a gesture and
		// as built-in controls.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			ProgressDialog progressDialog;
			
			// This older callback fires for load errors of the main page and swaps the content for
			// a plain text notice.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webView.loadData("Please check Your internet & restart app."
						, "text/html", "UTF-8");
				
			}

			@Override
			public void onLoadResource(WebView view, String url) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null; 
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});

		if (url.length()>0) {

			// getBytes uses the default charset, but after Uri.encode the form is plain ASCII, so
			// the body bytes are the same on any device.
			webView.postUrl(url, form.getBytes());

		}
	}
					
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
		int id = item.getItemId();		
		// The home arrow behaves like back, and super still runs afterwards.
		if(id == android.R.id.home){
			onBackPressed();
		}		
		return super.onOptionsItemSelected(item);
	}	
}
