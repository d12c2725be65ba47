/*
 * Lets a student pick one PDF and upload it as an exam answer sheet. onCreateView reads the class,
 * student and school ids from the first SchoolParent row. It wires the choose button to the
 * document picker with request code 1, and the upload button to encodePdfToBase64 and
 * submitAnswerSheet. onActivityResult stores the picked Uri and shows its name, and upload is
 * refused until a Uri is set.
 */
package com.school.vignanschools.OnlineExams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.network.JsonPostTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Tab 1 of OnlineExamSubmissionAct: picks the answer sheet as one PDF with the system document
 * picker and posts it as Base64 for the exam named in the host activity's intent.
 */
public class PdfUploadsFragment extends Fragment {
    TextView pdfNameView;
    /**
     * Null until onActivityResult receives a pick; the upload click checks it.
     */
    Uri pdfUri;
    String schoolId, studentId, classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upload_online_exampdf, container, false);
        pdfNameView = rootView.findViewById(R.id.pdf_name);
        try {
            // Opens the database file named SchoolParent by its full path in the host's database
            // folder.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getActivity().getDatabasePath("SchoolParent").getPath(), null);
            Cursor resultSet = database.rawQuery("select class_id,student_id,school_id from SchoolParent", null);
            // The first row is the current student. If the table is empty, getString throws, the
            // catch only logs, and the three ids stay null.
            resultSet.moveToFirst();
            classId = resultSet.getString(resultSet.getColumnIndex("class_id"));
            studentId = resultSet.getString(resultSet.getColumnIndex("student_id"));
            schoolId = resultSet.getString(resultSet.getColumnIndex("school_id"));
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.findViewById(R.id.choosePdf).setOnClickListener(v -> {
            // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream,
            // which encodePdfToBase64 reads.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/pdf");
            // The fragment's own startActivityForResult routes the result back to this fragment,
            // matched by request code 1.
            startActivityForResult(Intent.createChooser(intent, "Select PDF"), 1);
        });
        rootView.findViewById(R.id.btnupPdf).setOnClickListener(v -> {
            if (pdfUri == null) {
                Toast.makeText(getActivity(), "Please Select .pdf file", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Intent host = getActivity().getIntent();
                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                params.put("student_id", studentId);
                // The subject and exam ids come from the extras the host activity was started
                // with.
                params.put("subject_id", host.getStringExtra("sub_id"));
                params.put("class_id", classId);
                params.put("online_exam_id", host.getStringExtra("exam_id"));
                // The whole file is read into memory and Base64-encoded inside this click, before
                // the request starts.
                params.put("files", encodePdfToBase64(pdfUri));
                submitAnswerSheet(params, new AppConfig(getActivity()).getBaseUrl() + ApiUrls.answersheetPdfSubmission);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return rootView;
    }

    private void submitAnswerSheet(JSONObject params, String url) {
        new JsonPostTask(getActivity(), params, url, response -> {
            // An empty response string is treated as a failed request and asks for a retry.
            if (response.equals("")) {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // This endpoint's reply uses the key "status", not the resource key that the login
                // screens check.
                if (new JSONObject(response).getString("status").equals("success")) {
                    new AlertDialog.Builder(getContext()).setMessage("Your Exam is Submitted Successfully")
                            .setPositiveButton("Okay", (dialog, which) -> startActivity(new Intent(getContext(), GridActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                            .setCancelable(false).show();
                } else {
                    Toast.makeText(getActivity(), "Failed to Upload", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).execute();
    }

    /** The whole file as Base64, or "" if it cannot be read. */
    private String encodePdfToBase64(Uri data) {
        try (InputStream in = getActivity().getContentResolver().openInputStream(data)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Each read takes at most 1024 bytes, and the loop stops when read returns -1. For
            // example, a 2500-byte file read in full chunks takes 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // NO_WRAP leaves out line breaks, so the output is one JSON string value. The size
            // grows by four thirds: 2500 bytes become 3336 characters.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            pdfUri = data.getData();
            // The last path segment is used when the provider gives no display name or the query
            // fails.
            String name = pdfUri.getLastPathSegment();
            try (Cursor cursor = getActivity().getContentResolver().query(pdfUri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pdfNameView.setText(name);
        }
    }
}
