/*
 * onCreateView reads the class, student and school ids from SchoolParent, binds a horizontal
 * TwoWayView to a BitmapGridAdapter over selectedBitmaps, and, when online, loads the subject list
 * into the spinner. The camera button opens the Pix picker, and onActivityResult decodes the
 * returned paths and appends them to selectedBitmaps. The upload button encodes every selected
 * bitmap, joins the strings and posts them with the ids and the chosen subject. A success reply
 * shows a dialog that leads to HwRemarksActivity, and selectedBitmaps and subjectId are the state
 * these steps share.
 */
package com.school.vignanschools.HomeWorkReply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.OnlineExams.UploadExamPhotosFragment;
import com.school.vignanschools.R;
import com.school.vignanschools.ViewHwRemarks.HwRemarksActivity;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Lets a student pick homework photos (Pix), see and remove them, choose a subject and submit them
 * all as Base64 JPEG strings in one JSON post. Ids come from the first row of SchoolParent.
 */
public class ImageUploadFragment extends Fragment {

    /**
     * These fields start null. A failed database read leaves the ids null, and subjectId stays
     * null until the spinner reports a selection.
     */
    String classId, studentId, schoolId, subjectId;
    AppConfig appConfig;
    Spinner subjectSpinner;
    BitmapGridAdapter imageAdapter;
    /**
     * Filled in step with subjectIds, so spinner position i maps to subjectNames.get(i) and
     * subjectIds.get(i).
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();

    private void openImagePicker() {
        // Request code 1234 is the value onActivityResult checks. Up to 100 images can be picked,
        // and videos are excluded.
        Pix.start(ImageUploadFragment.this, Options.init()
                .setRequestCode(1234)
                .setCount(100)
                .setFrontfacing(false)
                .setExcludeVideos(true)
                .setVideoDurationLimitinSeconds(30)
                .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/pix/images"));
    }

    public String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 90, and NO_WRAP keeps the output on one line. The Base64
        // alphabet has no commas, spaces or brackets, which the join in the upload handler relies
        // on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    private void fetchSubjects(JSONObject obj, String path) {
        new JsonPostTask(getActivity(), obj, path, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    // Both a positive count and status "success" are required. Otherwise only a
                    // toast is shown and the spinner stays empty.
                    if (responseJSON.getInt("count") > 0 && responseJSON.getString("status").equals("success")) {
                        JSONArray subjects = responseJSON.getJSONArray("subjects");
                        for (int i = 0; i < subjects.length(); i++) {
                            subjectNames.add(subjects.getJSONObject(i).getString("subject_name"));
                            subjectIds.add(subjects.getJSONObject(i).getString("subject_id"));
                        }
                        subjectSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_dropdown_item_1line, subjectNames));
                        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The only place subjectId is set.
                                subjectId = subjectIds.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "Subjects Not Available", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    public void submitHomework(JSONObject object, String url) {
        new JsonPostTask(getActivity(), object, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply asks the user to retry, and a reply that fails to parse is
                // only logged.
                if (response != null && !response.equals("")) {
                    try {
                        if (new JSONObject(response).getString("status").equals("success")) {
                            // Built from getContext(), so the fragment must still be attached when
                            // the reply arrives.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("Your HomeWork/Assignment is Submitted Successfully");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                    // NEW_TASK with CLEAR_TASK starts HwRemarksActivity in a
                                    // cleared task, and the host activity has just been finished,
                                    // so back does not lead to the upload screen.
                                    startActivity(new Intent(getContext(), HwRemarksActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                            // The dialog cannot be dismissed without pressing Okay.
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            Toast.makeText(getActivity(), "Failed to Upload", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match, and data is then expected to carry
        // the Pix path list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            for (String path : data.getStringArrayListExtra(Pix.IMAGE_RESULTS)) {
                // a file that does not decode is not taken into the selection
                Bitmap bitmap = UploadExamPhotosFragment.loadBitmap(path);
                if (bitmap != null) selectedBitmaps.add(bitmap);
            }
            // New picks are appended, so several picker sessions accumulate, and the adapter
            // receives the whole list each time.
            imageAdapter.updateItems(getActivity(), selectedBitmaps);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uploadhwimages, container, false);
        subjectSpinner = view.findViewById(R.id.spSubjects);
        TwoWayView imagesList = view.findViewById(R.id.users_list);
        // The adapter is given the same selectedBitmaps list that onActivityResult and the upload
        // handler use.
        imageAdapter = new BitmapGridAdapter(getActivity(), R.layout.selected_images_model_lay, selectedBitmaps, "");
        imagesList.setAdapter(imageAdapter);
        imagesList.setItemMargin(10);
        appConfig = new AppConfig(getActivity());
        try {
            // The first row of SchoolParent supplies the ids. A missing table or an empty row
            // throws, and the catch absorbs it.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                    getActivity().getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor c = database.rawQuery("select class_id,student_id,school_id from SchoolParent", null);
            c.moveToFirst();
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Subjects are requested only if the device is online when the view is created.
        if (new NetworkChecker(getActivity()).isConnected()) {
            try {
                JSONObject subjectsParams = new JSONObject();
                subjectsParams.put("school_id", schoolId);
                subjectsParams.put("student_id", studentId);
                fetchSubjects(subjectsParams, appConfig.getBaseUrl() + ApiUrls.subjects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        view.findViewById(R.id.imgcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        view.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at tap time, apart from the check made at
                // creation.
                if (new NetworkChecker(getActivity()).isConnected()) {
                    try {
                        ArrayList<String> files = new ArrayList<>();
                        // Every selected bitmap is encoded again on each tap, and an empty
                        // selection gives an empty files string.
                        for (Bitmap bitmap : selectedBitmaps) {
                            files.add(encodeToBase64(bitmap));
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        jsonObject.put("subject_id", subjectId);
                        jsonObject.put("class_id", classId);
                        // ArrayList.toString gives "[AAA, BBB]", and stripping brackets and spaces
                        // leaves "AAA,BBB". An empty list "[]" becomes "".
                        jsonObject.put("files", files.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        // The reply to this post is handled in submitHomework.
                        submitHomework(jsonObject, appConfig.getBaseUrl() + ApiUrls.homeworkImageSubmission);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connectivity !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
