/*
 * Lets a student photograph or pick answer-sheet pages for an online exam and upload them in one
 * JSON post. onCreateView reads the student's school, class and student ids from the first row of
 * a local SQLite table. It reads the exam and subject ids from the host activity's intent. The
 * camera icon opens the Pix picker, and onActivityResult decodes each returned file into
 * selectedBitmaps, the same list the grid adapter shows. The upload button JPEG-encodes every
 * bitmap to Base64, joins them into a single string and hands the request to submitExam, whose
 * callback reports the outcome.
 */
package com.school.vignanschools.OnlineExams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fxn.pix.Pix;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

public class UploadExamPhotosFragment extends Fragment {


    /**
     * Static, so the resolved directory is shared by every instance of this fragment; onCreateView
     * reassigns it each time.
     */
    private static String databaseDir = "";
    /**
     * Used both as the database file name under databaseDir and as the name of the table queried
     * for the student's details.
     */
    private static String dbName = "SchoolParent";
    /**
     * The first seven are filled from the local table in onCreateView, and examId, subjectId and
     * subjectName from the activity intent; the upload click reads them later.
     */
    String databasePath, muteFlag, userEmail, studentName, userLogin, classId, studentId,schoolId,examId,subjectId,subjectName;
    SQLiteDatabase database;
    TwoWayView imagesList;
    com.school.vignanschools.HomeWorkReply.BitmapGridAdapter imageAdapter;
    TextView uploadButton,subjectNameView;
    com.school.vignanschools.config.AppConfig appConfig;
    ImageView cameraButton;
    ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * The adapter is built on this list, onActivityResult appends to it, and the upload encodes it
     * in order; nothing here clears it, so earlier picks stay.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();

    /**
     * Starts the Pix picker for photos only. Request code 1234 must match the check in
     * onActivityResult, or the picked paths are ignored. It is called from the camera icon and
     * after a permission result with code 24.
     */
    private void openImagePicker() {
        Pix.start(UploadExamPhotosFragment.this, com.fxn.pix.Options.init()
                .setRequestCode(1234)
                .setCount(100)
                .setFrontfacing(false)
                .setExcludeVideos(true)
                .setVideoDurationLimitinSeconds(30)
                .setScreenOrientation(com.fxn.pix.Options.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/pix/images"));
    }

    /**
     * Decodes the file as ARGB_8888, halved until its longer side is at most 1024 pixels, so that
     * many camera photos fit in memory. Any failure to open or decode is logged, and the method
     * returns null.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            File imageFile = new File(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the dimensions into outWidth and outHeight, without
            // allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            options.inSampleSize = 1;
            // Worked case: a 4000x3000 photo gives 4000/1 and then 4000/2 = 2000, both above 1024,
            // so the loop doubles twice; at 4000/4 = 1000 it stops with inSampleSize 4, which
            // decodes to about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream fis = new FileInputStream(imageFile);
            // The second pass decodes the pixels from a stream at the chosen sample size.
            bm = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    /**
     * Compresses at JPEG quality 90 and encodes with NO_WRAP, so the result has no line breaks.
     * The Base64 alphabet has no commas, spaces or brackets, so the upload can join images with
     * commas and strip those characters without touching image data.
     */
    public String encodeToBase64(Bitmap bitmapPicture) {

        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
    /**
     * Posts object to url through JsonPostTask and handles the reply in the callback. A null or
     * empty body shows a retry toast, and status "success" shows a non-cancelable dialog. Any
     * other status shows a failure toast, and a reply that is not JSON or has no status is only
     * logged.
     */
    public void submitExam(JSONObject object, String url) {
        JsonPostTask postTask = new JsonPostTask(getActivity(), object, url, new ResponseListener() {
            @Override
            public void onResponse(String string) {
                if (string != null && !string.equals("")) {
                    try {
                        JSONObject object = new JSONObject(string);
                        String status = object.getString("status");
                        if (status.equals("success")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                            alertDialog.setMessage("Your Exam is Submitted Successfully");
                            alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Starting GridActivity in a new task with the old task
                                    // cleared drops this exam screen from the back stack, so Back
                                    // cannot return to the submitted exam.
                                    Intent  intent = new Intent(getContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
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
        });
        postTask.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request code with an OK result is handled; a cancelled pick leaves
        // the selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.e("SelectedImages",returnValue.toString());
            for (int i=0;i<returnValue.size();i++){
                // a file that does not decode is not taken into the selection
                Bitmap bitmap = loadBitmap(returnValue.get(i));
                if (bitmap != null) selectedBitmaps.add(bitmap);

            }
            // The adapter is handed the whole list again, including bitmaps picked earlier.
            imageAdapter.updateItems(getActivity(), selectedBitmaps);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_online_examphotos, container, false);
        uploadButton = view.findViewById(R.id.upload);
        subjectNameView = view.findViewById(R.id.tv_subname);
        appConfig = new com.school.vignanschools.config.AppConfig(getActivity());
        imagesList = view.findViewById(R.id.users_list);
        imageAdapter = new com.school.vignanschools.HomeWorkReply.BitmapGridAdapter(getActivity(), R.layout.selected_images_model_lay, selectedBitmaps, "");
        imagesList.setAdapter(imageAdapter);
        imagesList.setItemMargin(10);
        cameraButton = view.findViewById(R.id.imgcamera);

        // Any failure in this block is logged, the ids not yet read stay null, and the view is
        // still returned. Such failures include a missing table or an empty one.
        try {
            // API 17 and later use ApplicationInfo.dataDir, and earlier versions use the parent of
            // the files directory; both name the app's own data directory, where the databases
            // folder lives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";

            //Open database
            databasePath = databaseDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            //Fetch data from database
            final Cursor resultSet = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,student_id,school_id from " + dbName, null);

            // Only the first row is used. The result of moveToFirst is not checked, so an empty
            // table throws on the next read and lands in the catch.
            resultSet.moveToFirst();
            userEmail = resultSet.getString(resultSet.getColumnIndex("uemail"));
            studentName = resultSet.getString(resultSet.getColumnIndex("student_name"));
            muteFlag = resultSet.getString(resultSet.getColumnIndex("mute"));
            userLogin = resultSet.getString(resultSet.getColumnIndex("ulogin"));
            classId = resultSet.getString(resultSet.getColumnIndex("class_id"));
            studentId = resultSet.getString(resultSet.getColumnIndex("student_id"));
            schoolId = resultSet.getString(resultSet.getColumnIndex("school_id"));
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exam and subject come from the host activity's intent, not from fragment arguments, so
        // the host must have been started with exam_id, sub_id and sub_name.
        Intent intent = getActivity().getIntent();
        if(intent!=null){
            examId =intent.getStringExtra("exam_id");
            subjectId =intent.getStringExtra("sub_id");
            subjectName =intent.getStringExtra("sub_name");
        }
        subjectNameView.setText("Subject Name : "+subjectName);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection nothing is encoded or sent; only a toast is shown.
                boolean isConnected = new com.school.vignanschools.NetworkChecker(getActivity()).isConnected();
                if (isConnected) {
                    try {
                        ProgressDialog pDialog=new ProgressDialog(getActivity());
                        pDialog.setMessage("Uploading..");
                        pDialog.show();

                        ArrayList<String> files = new ArrayList<>();
                        files.clear();
                        // Encoding runs inside this click, one JPEG compression per selected
                        // bitmap, in selection order.
                        for (int i = 0; i < selectedBitmaps.size(); i++) {
                            Bitmap bitmap = selectedBitmaps.get(i);
                            String encodedImageString = encodeToBase64(bitmap);
                            files.add(encodedImageString);
                        }
                        pDialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id",studentId);
                        jsonObject.put("subject_id", subjectId);
                        jsonObject.put("class_id", classId);
                        jsonObject.put("online_exam_id", examId);
                        // Encoded images sent as one comma-separated string
                        jsonObject.put("files", files.toString().replace("[", "").replace("]", "").replace(" ",""));

                        // The endpoint path from ApiUrls is appended to the configured base URL,
                        // and submitExam handles the reply.
                        String stringUrl1 = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.answersheetImageSubmission;
                        submitExam(jsonObject,stringUrl1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Check Your Internet Connectivity !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });


        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 24 reopens the picker whatever the grant results are; other codes only
        // reach the superclass.
        if (requestCode == 24) {
            openImagePicker();
        }
    }

}
