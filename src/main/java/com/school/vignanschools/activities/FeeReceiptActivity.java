/*
 * Shows the details of one fee receipt and lets the user download and open it as a PDF. onCreate
 * binds the views, takes "invoice_id" from the launching intent, reads the school and student ids
 * from the first row of the local SchoolParent table and passes school_id plus invoice_id to
 * fetchInvoice. When online, that method posts them to the invoice-details endpoint and hands the
 * reply to showInvoice, which fills in the date, time, amount and transaction id and only then
 * wires the download button. A click downloads the PDF into the external cache with PRDownloader
 * and passes the saved file to openFile, which opens it in another app through a view intent. When
 * offline, the user is sent back to SplashActivity, and the back button always opens Fees_Act.
 */
package com.school.vignanschools.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.Fees_Act;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.SplashActivity;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeReceiptActivity extends BaseActivity {
    String studentId;
    String schoolId;
    /**
     * Read from the local row together with the other profile fields; only schoolId and invoiceId
     * go into the request.
     */
    String classId;
    String invoiceId;
    String dbFilePath;
    SQLiteDatabase database;
    TextView dateView, timeView, amountView;
    TextView transIdView;
    Button downloadButton;
    LinearLayout transLayout;
    String muteFlag = "";
    String userLogin = "";
    String studentName = "";
    /**
     * Static and shared across instances; it is set again in onCreate before use.
     */
    private static String dbDirPath = "";
    private static String dbName = "SchoolParent";
    String userEmail = "";

    /**
     * Runs in the network callback with the raw reply. Only a reply whose "status" is "1" fills
     * the views; any other status, or a JSON error, leaves them at their layout defaults and the
     * button without a handler.
     */
    private void showInvoice(String response) {
        Log.e("InvoiceResponse", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("1")) {
                String paymentDate = jsonObject.getJSONObject("invoice").getString("payment_date");
                String amount = jsonObject.getJSONObject("invoice").getString("total_amount");
                String pdfUrl = jsonObject.getString("download_pdf_url");
                String paymentMode = jsonObject.getJSONObject("invoice").getString("payment_mode");
                String transactionId = jsonObject.getJSONObject("invoice").getString("transaction_id");
                // Both spellings of online mode are accepted. getString returns the text "null"
                // for a JSON null, so that text, like an empty string, leaves the transaction view
                // unchanged; any other payment mode hides the whole transaction row.
                if (paymentMode.equals("ONLINE") || paymentMode.equals("Online")) {
                    if (!transactionId.equals("null") && !transactionId.equals("")) {
                        transIdView.setText(transactionId);
                    }
                } else {
                    transLayout.setVisibility(View.GONE);
                }
                // The date is parsed as yyyy-MM-dd and re-printed as dd/MM/yyyy using the same
                // formatter after applyPattern; on a parse failure the date view keeps its default
                // text.
                SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = mdyFormat.parse(paymentDate);
                    mdyFormat.applyPattern("dd/MM/yyyy");
                    String formattedDate = mdyFormat.format(date);
                    dateView.setText(formattedDate);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                // Turns a 24-hour time into a 12-hour one, for example "14:05:00" becomes "02:05
                // PM", with the AM/PM text following the device locale.
                SimpleDateFormat mdyFormat1 = new SimpleDateFormat("HH:mm:ss");
                try {
                    Date date = mdyFormat1.parse(jsonObject.getJSONObject("invoice").getString("created_time"));
                    mdyFormat1.applyPattern("hh:mm a");
                    String formattedDate = mdyFormat1.format(date);
                    timeView.setText(formattedDate);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                amountView.setText("₹" + amount);
                // The handler is attached only after a successful response, so until then clicking
                // does nothing that this class defines.
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog cannot be cancelled. It is dismissed when the download
                        // completes or fails.
                        final ProgressDialog progress = new ProgressDialog(FeeReceiptActivity.this);
                        progress.setMessage("Loading..");
                        progress.setCancelable(false);
                        progress.show();
                        Date date1 = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
                        String indexString = sdf.format(date1);

                        // Database support is enabled in the downloader config, and the downloader
                        // is initialized again on every click before each download starts.
                        final PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                                .setDatabaseEnabled(true)
                                .build();

                        PRDownloader.initialize(FeeReceiptActivity.this, config);

                        // The file is saved in <external cache>/<app name>/Invoices and named
                        // after the transaction id; onDownloadComplete rebuilds this same path, so
                        // the two must stay in step.
                        PRDownloader.download(pdfUrl, getApplicationContext().getExternalCacheDir() + "/"
                                + getString(R.string.app_name) + "/Invoices", transactionId + ".pdf")
                                .build()
                                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {

                                    }
                                })
                                .setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {

                                    }
                                })
                                .setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {

                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // Rebuilds the same path that was passed to download, so
                                        // the file opened is the one just written.
                                        File pdfFile = new File(getApplicationContext().getExternalCacheDir() + "/"
                                                + getString(R.string.app_name) + "/Invoices", transactionId + ".pdf");
                                        // The dialog is dismissed before opening the file, because
                                        // it cannot be cancelled by the user.
                                        progress.dismiss();
                                        openFile(pdfFile);
                                    }

                                    @Override
                                    public void onError(com.downloader.Error error) {
                                        // Dismissing here keeps the screen usable after a failure;
                                        // the error itself is only logged.
                                        progress.dismiss();
                                        Log.e("error", error.toString());
                                    }
                                });

                    }
                });


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Must run after setContentView and before showInvoice, which writes to these views.
     */
    private void bindViews() {
        dateView = findViewById(R.id.date);
        timeView = findViewById(R.id.time);
        amountView = findViewById(R.id.TvAmount);
        downloadButton = findViewById(R.id.btnDownload);
        transIdView = findViewById(R.id.tvTransId);
        transLayout = findViewById(R.id.LayTrans);

    }

    /**
     * Checks connectivity before posting. When offline, a non-cancelable dialog offers only
     * "Retry", which restarts SplashActivity and finishes this screen rather than trying the
     * request again.
     */
    private void fetchInvoice(JSONObject jsonObject) {
        NetworkChecker nc = new NetworkChecker(FeeReceiptActivity.this);
        if (nc.isConnected()) {
            String invoiceUrl = appConfig.getBaseUrl() + ApiUrls.invoiceDetails;
            JsonPostTask jsonPost = new JsonPostTask(FeeReceiptActivity.this, jsonObject, invoiceUrl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    showInvoice(response);
                }
            });
            jsonPost.execute();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(FeeReceiptActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton("Retry",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(FeeReceiptActivity.this,
                                    SplashActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * On versions before N a plain file URI is used; from N on a content URI comes from the
     * FileProvider, whose authority must match the one declared for the app. The read-grant flag
     * lets the receiving app open that URI.
     */
    private void openFile(File url) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(FeeReceiptActivity.this, "com.school.vignanschools.GenericFileProvider", url);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                intent.setDataAndType(uri, "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }
            // NEW_TASK starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FeeReceiptActivity.this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Instead of returning to whatever screen opened this one, back closes it and starts Fees_Act.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getApplicationContext(), Fees_Act.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        getSupportActionBar().hide();
        bindViews();
        // May be null if the launcher passed no extra; it is sent as it is.
        invoiceId = getIntent().getStringExtra("invoice_id");
        try {
            //creating or opening the database
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                dbDirPath = getApplicationInfo().dataDir + "/databases/";
            else
                dbDirPath = getFilesDir().getParentFile().getPath() + "/databases/";
            dbFilePath = dbDirPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            // Reads the profile from the first row only; a missing table or an empty table throws
            // and is caught, leaving the ids null.
            Cursor c = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id," +
                    "student_id from SchoolParent", null);
            c.moveToFirst();
            userEmail = c.getString(c.getColumnIndex("uemail"));
            studentName = c.getString(c.getColumnIndex("student_name"));
            muteFlag = c.getString(c.getColumnIndex("mute"));
            userLogin = c.getString(c.getColumnIndex("ulogin"));
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built after the database read so that schoolId is filled in when available.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("invoice_id", invoiceId);
            fetchInvoice(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
