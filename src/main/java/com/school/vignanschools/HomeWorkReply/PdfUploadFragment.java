/*
 * Lets a student pick a PDF, choose a subject, and submit the file as a Base64 string inside a
 * JSON POST. On view creation it reads the student's identifiers from the first row of a local
 * SQLite table, then, if online, fetches the subject list that fills the spinner, whose selection
 * sets subjectId. Picking a document goes through the system picker with request code 1;
 * onActivityResult stores the Uri and shows its display name. The upload button checks that name
 * ends in ".pdf" before encoding the file and sending it with Volley. A success reply shows a
 * non-cancelable dialog that finishes the host activity and starts HwRemarksActivity in a new
 * task.
 */
package com.school.vignanschools.HomeWorkReply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.ViewHwRemarks.HwRemarksActivity;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.network.JsonPostTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfUploadFragment extends Fragment {

	SQLiteDatabase sdb;
	ImageView choosePdfView;
	TextView pdfNameView;
	private Uri pdfUri;
	String pdfUriString, studentName, userEmail, mute, loginFlag, classId,
			studentId, schoolId, subjectId, dbFilePath;
	String pdfDisplayName = null;
	/**
	 * databasesDir is static and is filled in each time the view is created.
	 */
	private static String parentDbName = "SchoolParent", databasesDir = "";

	AppConfig appConfig;
	Boolean connected = false;

	ArrayList<String> subjectNames=new ArrayList<>();
	ArrayList<String> subjectIds=new ArrayList<>();

	View rootView;
	File pdfFile;

	Button uploadButton;

	Spinner subjectSpinner;
	NetworkChecker networkChecker;



	public PdfUploadFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		//* Inflating the Layout Resource file
		final View rootView = inflater.inflate(R.layout.uploadhwpdf, container,
				false);
		this.rootView = rootView;
		choosePdfView = rootView.findViewById(R.id.choosePdf);
		uploadButton = rootView.findViewById(R.id.btnupPdf);
		pdfNameView = rootView.findViewById(R.id.pdf_name);
		subjectSpinner = rootView.findViewById(R.id.spSubjects);


		//* Creating the reference of the AppConfig class
		appConfig = new AppConfig(getActivity());


		//* Creating the reference of the NetworkChecker class
		networkChecker = new NetworkChecker(getActivity());
		connected= networkChecker.isConnected();

		try {

			// On API 17 and later the app data directory is used, on older versions the parent of
			// the files directory; either way dbFilePath ends in "/databases/SchoolParent".
			databasesDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getActivity().getApplicationInfo().dataDir + "/databases/"
					: getActivity().getFilesDir().getParentFile().getPath()
					+ "/databases/";

			dbFilePath = databasesDir + parentDbName;

			// With a null cursor factory this creates an empty file if none exists; the query
			// below then throws, the catch swallows it, and every identifier stays null.
			sdb = SQLiteDatabase.openOrCreateDatabase(dbFilePath,
					null);

			Cursor c = sdb.rawQuery(
					"select uemail,student_name,mute,ulogin,class_id,student_id,school_id from "
							+ parentDbName, null);

			// Only the first row is read; on an empty table moveToFirst returns false, the
			// getString calls throw, and the identifiers stay null.
			c.moveToFirst();

			userEmail = c.getString(c.getColumnIndex("uemail"));
			studentName = c.getString(c.getColumnIndex("student_name"));
			mute = c.getString(c.getColumnIndex("mute"));
			loginFlag = c.getString(c.getColumnIndex("ulogin"));
			classId = c.getString(c.getColumnIndex("class_id"));
			studentId = c.getString(c.getColumnIndex("student_id"));
			schoolId = c.getString(c.getColumnIndex("school_id"));

			c.close();

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		//* Fetching Subjects from this api
		if (new NetworkChecker(getActivity()).isConnected()) {

			try {

				JSONObject subjectsParams = new JSONObject();
				// org.json drops a key whose value is null, so an identifier that failed to load
				// is left out of the request rather than sent as null.
				subjectsParams.put("school_id", schoolId);
				subjectsParams.put("student_id", studentId);

				fetchSubjects(subjectsParams,
						appConfig.getBaseUrl()
								+ ApiUrls.subjects);

			} catch (Exception ex) {

				ex.printStackTrace();

			}
		}else {

			Toast.makeText(getActivity(),
					"Please Check your internet connection", Toast.LENGTH_LONG)
					.show();
		}

		//* This is the onclick listener of choose pdf behaviour
		choosePdfView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//* If Network is connected this below code will execute
				if (new NetworkChecker(getActivity()).isConnected()) {

					// OPEN_DOCUMENT with CATEGORY_OPENABLE and the PDF MIME type limits the picker
					// to PDFs that can be opened as a stream; request code 1 is what
					// onActivityResult checks for.
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/pdf");
					startActivityForResult(Intent.createChooser(intent, "Select PDF"), 1);
				} else {

					Toast.makeText(getActivity(), "Please Check your internet connection",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		//* This is the onclick listener of upload pdf behaviour
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!(new NetworkChecker(getActivity()).isConnected())) {

					Toast.makeText(getActivity(),
							"Please Check your internet connection",
							Toast.LENGTH_LONG).show();

				} else if (pdfNameView.getText().toString().trim().equals(" ") || !pdfNameView.getText().toString().endsWith(".pdf")) {

					// Reached when the shown name does not end in lower-case ".pdf", for example
					// an empty label before any pick or a name like "Report.PDF".
					Toast.makeText(getActivity(), "Please Select .pdf file",
							Toast.LENGTH_LONG).show();
				} else  {

					try {

						if (new NetworkChecker(getActivity()).isConnected()) {

							JSONObject uploadPDFParams = new JSONObject();
							uploadPDFParams.put("school_id", schoolId);
							uploadPDFParams.put("class_id", classId);
							uploadPDFParams.put("subject_id", subjectId);
							uploadPDFParams.put("student_id", studentId);
							// The whole file is read into memory and encoded; if reading fails
							// this value is "" and the request is still sent.
							uploadPDFParams.put("files",
									encodePdfToBase64(pdfUri));


							Log.e("JsonObj",uploadPDFParams.toString());

							// subjectId comes from the spinner listener; while it is null the key
							// is omitted from the body.
							submitHomework(uploadPDFParams, appConfig.getBaseUrl() + ApiUrls.homeworkPdfSubmission);

						} else {

							Toast.makeText(getActivity(),
									"Please Check your internet connection",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {

						ex.printStackTrace();
					}

				}

			}
		});

		return rootView;

	}

	//* This method is used for the subject fetch from this api
	private void fetchSubjects(JSONObject obj, String path) {

		new JsonPostTask(getActivity(), obj, path, new ResponseListener() {
			@Override
			public void onResponse(String response) {

				try {

					JSONObject responseJSON = new JSONObject(response);

					// Both status and count are required; a missing key throws JSONException,
					// which is caught below and leaves the spinner empty.
					String status = responseJSON.getString("status");

					Log.e("getSubjects", response);

					int count = responseJSON.getInt("count");

					// count is tested before status, so a zero count shows "Subjects Not
					// Available" whatever the status, while a positive count with any status other
					// than "success" shows nothing.
					if (count > 0) {
						if (status.equals("success")) {

							JSONArray subjects = responseJSON
									.getJSONArray("subjects");

							for (int i = 0; i < subjects.length(); i++) {

								String subjId = subjects.getJSONObject(i)
										.getString("subject_id");
								String subjName = subjects.getJSONObject(i)
										.getString("subject_name");

								// Names and ids are appended in step, so spinner position p maps
								// to subjectIds.get(p); these lists are fields not cleared here,
								// so another fetch on the same fragment appends to them.
								subjectNames.add(subjName);
								subjectIds.add(subjId);

								// The adapter and listener are replaced on every pass; the last
								// pass leaves an adapter over the full list.
								subjectSpinner.setAdapter((new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_dropdown_item_1line,
										subjectNames)));

								subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

										subjectId = subjectIds.get(position);
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}
								});


							}
						}

					} else {

						Toast.makeText(getActivity(), "Subjects Not Available",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}).execute();
	}

	private void submitHomework(JSONObject uploadPDFParams, String path) {

		// This Volley constructor sends a POST when the JSON body is non-null, which it always is
		// here.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(path,uploadPDFParams, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					// Only a "success" status gets visible feedback; any other status finishes
					// silently.
					if(response.getString("status").equals("success")){
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage("Your HomeWork/Assignment is Submitted Successfully");
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								getActivity().finish();
								// NEW_TASK with CLEAR_TASK starts the remarks screen in a fresh
								// task, replacing the back stack instead of adding to it.
								startActivity(new Intent(getContext(), HwRemarksActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
							}
						});

						// display the dialog
						builder.setCancelable(false);
						builder.show();
					}
					
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), error.toString(),
						Toast.LENGTH_SHORT).show();

			}
		});

		// Caching is turned off so each submission is sent to the server rather than answered from
		// the cache.
		jsonObjReq.setShouldCache(false);

		// A new request queue is made per submission; requireNonNull throws if the fragment is no
		// longer attached to a context.
		Volley.newRequestQueue(Objects.requireNonNull(getContext())).add(jsonObjReq);
	}

	public String encodePdfToBase64(Uri data) {

		// Also records the Uri string in the shared field as a side effect.
		pdfUriString = data.toString();

		String pdf64=null;

		try {

			InputStream inputStream = getActivity().getContentResolver().openInputStream(data);

			byte[] pdfBytes = readStreamBytes(inputStream);

			pdf64 = Base64.encodeToString(pdfBytes, Base64.DEFAULT);

		} catch (final Exception e) {

			e.printStackTrace();
			// On a read failure the result is "" rather than null, so callers always get a string.
			pdf64 = "";
		}

		return pdf64;

	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, writing only the bytes actually
	 * read; a 2500-byte file arrives as 1024, 1024 and 452.
	 */
	public byte[] readStreamBytes(InputStream in) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int length;

		while ((length = in.read(buffer)) != -1) {

			bos.write(buffer, 0, length);
		}
		return bos.toByteArray();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches the picker launched from the choose-PDF view.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			// *A pdf file was picked

			 pdfUri = data.getData();

			pdfUriString = pdfUri.toString();

			pdfFile = new File(pdfUriString);

			pdfNameView.setText("");

			if (pdfUriString.startsWith("content://")) {

				Cursor cursor = null;

				try {

					cursor = getContext().getContentResolver().query(pdfUri, null, null, null, null);

					if (cursor != null && cursor.moveToFirst()) {
						pdfDisplayName = cursor.getString(cursor
								.getColumnIndex(OpenableColumns.DISPLAY_NAME));
						Log.d("pdfnameeeee>>>>  ", pdfDisplayName);
					}

				} finally {

					cursor.close();
				}

			} else if (pdfUriString.startsWith("file://")) {

				pdfDisplayName = pdfFile.getName();
				Log.d("pdfFilenameeeee>>>>  ", pdfDisplayName);

			}

			// The label is set from FileNameHelper whatever was found above; a null name shows as
			// empty text, which fails the ".pdf" check on upload.
			pdfNameView.setText(FileNameHelper.getDisplayName(getActivity(), pdfUri));

			Log.e("ConvertedDATA",encodePdfToBase64(pdfUri));

		}
	}

}
