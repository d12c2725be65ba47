/*
 * Runs the home screen for the student held in the local SchoolParent table. onCreate reads the
 * first row into schoolId, studentId and rowId, and the later requests take their ids from these
 * fields. The module grid comes from the server menu through moduleMap, which links server module
 * ids to the four parallel module arrays; showMenuGrid draws every module when the server lists
 * none it knows. The "Users" preferences are shared: cached user_data drives the photo and the
 * sibling switcher, and mer_txns holds pending payments that fetchTransactions resolves. Other
 * requests raise fee-due, update and transport dialogs and fill the timed banner pager.
 */
package com.school.vignanschools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.AppointmentModuleNew.AppointmentActivity;
import com.school.vignanschools.CircularsModule.CircularsActivity;
import com.school.vignanschools.DigitalContent.DigitalContentActivity;
import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;
import com.school.vignanschools.MobileLogin.SiblingActivity;
import com.school.vignanschools.NewNotifications.InboxNotificationsActivity;
import com.school.vignanschools.OnlineAssesments.SubjectsListActivity;
import com.school.vignanschools.OnlineClasses.OnlineActivity;
import com.school.vignanschools.OnlineExams.OnlineExamsActivity;
import com.school.vignanschools.Products.CategoriesPage;
import com.school.vignanschools.SupportModule.PSupport_ViewOpenTickets;
import com.school.vignanschools.activities.HomeWorkTabsActivity;
import com.school.vignanschools.activities.ProgressnewActivity;
import com.school.vignanschools.adapter.BannerPagerAdapter;
import com.school.vignanschools.adapter.StudentListAdapter;
import com.school.vignanschools.calenderModule.Callendar_updated;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.FeeDueItem;
import com.school.vignanschools.model.ModuleItem;
import com.school.vignanschools.model.StudentItem;
import com.school.vignanschools.network.JsonPostTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * appConfig and context are used throughout but are not declared in this class, so they come from
 * BaseActivity or its ancestors. Most work is started from onCreate, and the network callbacks
 * update the views and fields that onCreate set up. Those callbacks touch views directly, so they
 * must run while the screen's views exist.
 */
public class GridActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grid of module cells, filled either by loadMenu from the server menu or by showMenuGrid.
     * onCreate calls setExpanded(true) on it before any adapter is attached.
     */
    ExpandableHeightGridView1 menuGrid;
    ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    Timer slideTimer;
    TextView schoolNameView, studentNameView;
    ImageView profileImage;
    /**
     * schoolId and studentId start as empty strings and keep that value if the database read in
     * onCreate throws, so the requests that follow would then send empty ids. dbPath is set in
     * onCreate and again in readStudentsFromDb. logout and the sibling switch open the database at
     * this path, so it must be set before either runs.
     */
    String schoolId = "", studentId = "", profileUrl, dbPath;
    ArrayList<String> bannerUrls;
    /**
     * dbDir is static, so all instances share it, but each user recomputes it from the application
     * info just before building dbPath.
     */
    private static String dbDir = "";
    private static String dbName = "SchoolParent";
    Cursor cursor;
    SQLiteDatabase db;
    /**
     * A single list reused for every fee-dues response. It is cleared and refilled only when the
     * server returns at least one item, and the same list object is handed to the dialog's
     * adapter.
     */
    ArrayList<FeeDueItem> feeDues = new ArrayList<>();
    CartItemListener feeDueAdapter;
    /**
     * Holds one restriction flag per cell of the server-built grid, in grid order, so the click
     * listener in loadMenu can read it by position. Only loadMenu fills it, and the fallback grid
     * in showMenuGrid never reads it.
     */
    ArrayList<String> restrictions = new ArrayList<>();
    /**
     * moduleIds, moduleNames, moduleIcons and moduleColors are parallel arrays, and entry i of
     * each one describes the same module. Each array holds 23 entries, and onCreate walks them by
     * a shared index to build moduleMap. For example, index 9 pairs the id "32" with "TRANSPORT",
     * the school-bus icon and the colour "#673ab7". badgeCounts is declared on the same statement
     * and stays null until showMenuGrid fills it.
     */
    String[] moduleIds = new String[]{"23", "24", "25", "26", "27",
            "28", "29", "30", "31", "32", "33", "34", "39",
            "50", "48", "54", "62", "0", "65", "40", "52", "92", "60"},
            badgeCounts;
    /**
     * The order of this array also fixes the positions of the fallback grid: the click handler in
     * showMenuGrid sends position n to the module named here at index n, so position 21 is "CHAT
     * SUPPORT". loadMenu's click listener compares against these exact strings, so renaming an
     * entry means changing those comparisons as well.
     */
    String[] moduleNames = new String[]{"HOMEWORK",
            "NOTIFICATIONS",
            "SHOWCASE",
            "TIME TABLE",
            "EXAM TIMETABLE",
            "PROFILE",
            "CALENDAR",
            "ATTENDANCE",
            "SETTINGS",
            "TRANSPORT",
            "FEES",
            "PROGRESS REPORT",
            "MENU",
            "CIRCULARS",
            "SUPPORT",
            "ONLINE CLASSES",
            "DIGITAL CONTENT",
            "ONLINE ASSESMENTS",
            "ONLINE EXAMS",
            "SOCIAL MEDIA",
            "PRODUCTS",
            "CHAT SUPPORT",
            "APPOINTMENTS"
    };
    /**
     * These drawable resource ids follow the same order as moduleNames. GridAdapter reads them by
     * position when it sets each cell's image.
     */
    Integer[] moduleIcons = new Integer[]{
            R.drawable.ic_homework,
            R.drawable.notific,
            R.drawable.ic_showcase,
            R.drawable.ic_timetable,
            R.drawable.ic_exam_timetable,
            R.drawable.ic_suser,
            R.drawable.ic_icalendar,
            R.drawable.ic_attendance,
            R.drawable.ic_ssettings,
            R.drawable.ic_school_bus,
            R.drawable.rupee,
            R.drawable.ic_preport,
            R.drawable.menu,
            R.drawable.circular_icon,
            R.drawable.support_icon,
            R.drawable.parent_online,
            R.drawable.digital_content,
            R.drawable.history,
            R.drawable.online_exams,
            R.drawable.connect,
            R.drawable.products,
            R.drawable.chaticon,
            R.drawable.ic_appointment
    };

    /**
     * These are hex colour strings that GridAdapter passes to Color.parseColor for each cell's
     * label. A string in a format that parseColor rejects throws IllegalArgumentException at the
     * moment the cell is drawn.
     */
    String[] moduleColors = new String[]{"#c2185b", "#ff9800", "#00bcd4",
            "#cddc39", "#e91e63", "#03a9f4",
            "#39b885", "#4caf50", "#4caf50",
            "#673ab7", "#3f51b5", "#673ab7", "#1894ED",
            "#910691", "#018E42", "#ff9800",
            "#ff9800", "#ff9800", "#ff9800",
            "#ff9800", "#ff9800", "#ff9800", "#ff9800"};
    /**
     * Maps a server module_id, as a string, to the name, icon and colour of that module. onCreate
     * fills it before it calls loadMenu, and loadMenu leaves out any server module whose id is not
     * a key here.
     */
    HashMap<String, ModuleItem> moduleMap = new HashMap<String, ModuleItem>();
    /**
     * Holds the "Users" preferences. The keys read and written in this class are user_data,
     * mer_txns, launchTime, mobile and isNormalLogin. logout clears the whole file.
     */
    SharedPreferences prefs;
    String schoolName = "";
    TwoWayView userList;
    StudentListAdapter userAdapter;
    /**
     * The list behind the sibling switcher. It is cleared and rebuilt from user_data every time
     * the profile image is tapped.
     */
    ArrayList<StudentItem> userEntries = new ArrayList<>();
    LinearLayout rootLayout;
    RelativeLayout dimOverlay;
    /**
     * The id of the SchoolParent row that onCreate reads first. Switching to a sibling overwrites
     * that row in place instead of adding a new one.
     */
    String rowId = "";
    /**
     * The index of the next banner page to show. The slide runnable resets it to 0 once it reaches
     * the adapter's page count.
     */
    int bannerIndex = 0;
    final long DELAY_MS = 600;//delay in milliseconds before task is to be executed
    /**
     * The interval between banner page changes, in milliseconds. It applies after the first
     * change, which comes DELAY_MS after scheduling.
     */
    final long PERIOD_MS = 4000;

    /**
     * Merchant transaction ids that are still waiting for a final payment result. It is saved to
     * mer_txns in its List.toString form, such as "[A, B]", and onCreate parses that same form
     * back.
     */
    ArrayList<String> pendingTxns = new ArrayList<>();

    /**
     * Asks the trip-tracking endpoint about the student's vehicle and reacts to the status the
     * server returns. It is called from the TRANSPORT cell of either grid, and only after a
     * connectivity check.
     */
    private void fetchTransport(final String schoolId, String studentId) {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("schoolId", schoolId);
            sendObj.put("studentId", studentId);
            String url = appConfig.getBaseUrl() + ApiUrls.tripTracking;
            Log.e("url", url);
            Log.e("sending", sendObj.toString());
            JsonPostTask task = new JsonPostTask(GridActivity.this,
                    sendObj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A null response and an empty response both end in the same retry toast.
                    if (null != response && !TextUtils.isEmpty(response)) {
                        Log.e("response", response);
                        try {
                            JSONObject resp = new JSONObject(response);
                            // Status "1" opens the Transport screen. A missing status key throws
                            // here, and the catch below only logs it, so the user sees nothing.
                            if (resp.getString("status").equals("1")) {
                                Intent in = new Intent(GridActivity.this,
                                        Transport.class);
                                in.putExtra("vehicle_type", resp.getString("vehicle_type"));
                                // Only vehicle type "2" adds vehicleNumber and
                                // transport_account_id to the intent. Every other type opens
                                // Transport with vehicle_type alone.
                                if (resp.getString("vehicle_type").equals("2")) {
                                    in.putExtra("vehicleNumber", resp.getString("vehicleNumber"));
                                    in.putExtra("transport_account_id", resp.getString("transport_account_id"));
                                }

                                startActivity(in);

                            } else if (resp.getString("status").equals("2")) {
                                // Status "2" shows an information popup and does not open any
                                // screen.
                                final Dialog dialog = new Dialog(GridActivity.this);
                                dialog.getWindow();
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.setContentView(R.layout.ocnfrm_pop);
                                Button button = dialog.findViewById(R.id.ocp_button);
                                Button button1 = dialog.findViewById(R.id.ignore);
                                // The popup layout has two buttons. The ignore button is hidden,
                                // so the single remaining button is the only one that dismisses
                                // it, although the dialog can also be cancelled with back.
                                button1.setVisibility(View.GONE);
                                TextView textview1 = dialog
                                        .findViewById(R.id.ocp_tv1);
                                TextView textview2 = dialog
                                        .findViewById(R.id.ocp_tv2);
                                TextView textview3 = dialog
                                        .findViewById(R.id.ocp_tv3);
                                textview2
                                        .setText("Bus has not started yet. Please wait! We will notify you once it starts.");
                                button.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            } else {
                                // Any status other than "1" or "2" is handled like a failed
                                // request.
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }

                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a live-chat address for the school and opens it with an ACTION_VIEW intent. It is
     * called from the CHAT SUPPORT cell of either grid.
     */
    private void openChatSupport(final String schoolId) {
        String url = appConfig.getBaseUrl() + ApiUrls.chatUrl;
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("school_id", schoolId);
            // Volley's JsonObjectRequest constructor without a method argument sends a POST with
            // this JSON body when the body is not null.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, paramObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("ChatSupportURL", response.toString());
                    try {
                        // A status other than "success" ends the callback silently, with no toast.
                        if (response.getString("status").equals("success")) {
                            String chat_url = response.getString("chat_url");
                            if (!chat_url.equals("") && chat_url.contains("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(chat_url));
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "Agents Not Available",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "Error in Response",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // With caching turned off, Volley does not store this response, so every call reaches
            // the server.
            jsonRequest.setShouldCache(false);
            // Each call builds a new request queue for a single request.
            Volley.newRequestQueue(this).add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the app-details endpoint whether this install may still be used. If it may not, the
     * method shows an alert that sends the user to the store listing of the package the server
     * names. onCreate calls it for one package name only.
     */
    private void checkAppAllowed() {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("school_id", schoolId);
            String url = appConfig.getBaseUrl() + ApiUrls.appDetails;
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, paramObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("AppDetails", response.toString());
                    try {
                        if (response.getString("status").equals("success")) {
                            JSONObject appObject = response.getJSONObject("appDetails");
                            // Only the exact value "No" triggers the alert. Any other value, or a
                            // missing package name, leaves the app usable.
                            if (appObject.getString("Sk_android_app").equals("No")) {
                                final String packageString = appObject.getString("package_name");
                                // When package_name is empty, no alert is shown, even though the
                                // server answered "No".
                                if (!packageString.equals("")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(
                                            GridActivity.this);
                                    alert.setTitle("You Are not Allowed to Use this App");
                                    alert.setMessage("Please Install the Latest App from Playstore");
                                    alert.setPositiveButton("Install",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The store link is built from the server's
                                                    // package_name rather than from this app's own
                                                    // package name.
                                                    final Intent intent = new Intent(
                                                            Intent.ACTION_VIEW).setData(Uri
                                                            .parse("https://play.google.com/store/apps/details?id="
                                                                    + packageString));
                                                    startActivity(intent);
                                                }
                                            });
                                    alert.setIcon(android.R.drawable.ic_dialog_info);
                                    // The alert cannot be cancelled and has a single button,
                                    // Install.
                                    alert.setCancelable(false);
                                    alert.show();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored here, so a failed check never blocks the app.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            jsonRequest.setShouldCache(false);
            Volley.newRequestQueue(this).add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the student's fee dues, builds one FeeDueItem for each entry and opens the fee-due
     * dialog. type passes through to showFeeDueDialog: "1" comes from the daily reminder in
     * loadStudentData and "2" comes from tapping a restricted module in loadMenu.
     */
    private void fetchFeeDues(final String type) {
        String url = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.feeDues;
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("school_id", schoolId);
            paramObject.put("student_id", studentId);
            Log.e("sendingDATA", paramObject.toString());
            JsonObjectRequest jsonRequest = new JsonObjectRequest(url, paramObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("DUE_RESPONSE", response.toString());
                    try {
                        if (response.getString("status").equals("success")) {
                            JSONArray jsonArray = response.getJSONArray("feeDetails");
                            // org.json isNull returns true for an index past the end, so an empty
                            // feeDetails array skips the whole block. In that case the old list
                            // stays untouched and no dialog appears.
                            if (!jsonArray.isNull(0)) {
                                feeDues.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    FeeDueItem feeDueItem = new FeeDueItem();
                                    // The title joins two fields with " - ", giving for example
                                    // "Tuition - Term 1".
                                    feeDueItem.setTitle(obj.getString("fee_head") + " - " + obj.getString("term_name"));
                                    try {
                                        // The due date is read as yyyy-MM-dd and rewritten as
                                        // dd/MM/yyyy. If parsing fails, the due date stays unset,
                                        // but the item is still added.
                                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                                        Date d = fmt.parse(obj.getString("term_date"));
                                        fmt.applyPattern("dd/MM/yyyy");
                                        feeDueItem.setDueDate("Due Date : " + fmt.format(d));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // balance and last_date are read with getInt. A value that
                                    // cannot be read as a number throws JSONException, the outer
                                    // catch drops the whole response, and no dialog is shown.
                                    feeDueItem.setAmount(String.valueOf(obj.getInt("balance")));
                                    int date = obj.getInt("last_date");
                                    // The sign of last_date chooses the display. For example, 3 is
                                    // stored as "3" with status "positive", 0 as "0" with
                                    // "positive", and -5 as "5" with "negative" once the minus
                                    // sign is stripped.
                                    if (date > 0) {
                                        feeDueItem.setLastDate(obj.getString("last_date"));
                                        feeDueItem.setStatus("positive");
                                    } else if (date < 0) {
                                        feeDueItem.setLastDate(obj.getString("last_date").replace("-", ""));
                                        feeDueItem.setStatus("negative");
                                    } else {
                                        feeDueItem.setLastDate(obj.getString("last_date"));
                                        feeDueItem.setStatus("positive");
                                    }
                                    feeDues.add(feeDueItem);
                                }
                                // The dialog opens only after the loop has added every entry, so
                                // it always receives the complete list.
                                showFeeDueDialog(feeDues, type);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Request failures show the VolleyError's text in a short toast.
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            jsonRequest.setShouldCache(false);
            Volley.newRequestQueue(this).add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the student profile from the server, updates the header and photo, and may start the
     * daily fee reminder. It also writes the fresh photo URL into the cached user_data entry.
     * Status "9" instead ends in logout.
     */
    private void loadStudentData(final String schoolId, final String studentId) {
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("school_id", schoolId);
            paramObject.put("student_id", studentId);
            // The push registration id from appConfig is sent with the ids.
            paramObject.put("gcm_id", appConfig.getGcmId());
            Log.e("url", ApiUrls.FeatureUrls.student);
            Log.e("sending", paramObject.toString());
            String url = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.student;
            Log.e("url", url);
            Log.e("sending", paramObject.toString());
            JsonPostTask task = new JsonPostTask(GridActivity.this,
                    paramObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (null != response && !TextUtils.isEmpty(response)) {
                        Log.e("StudentData", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("success")) {
                                JSONObject studentDetails = object.
                                        getJSONObject("student_details");
                                schoolNameView.setText(studentDetails.getString("school_name"));
                                studentNameView.setText(studentDetails.getString("first_name"));
                                // The photo URL joins image_url, the school id, "/" and the image
                                // file name. The same string is cached into user_data below, so
                                // the next onCreate can show the photo before this request
                                // returns.
                                Glide.with(GridActivity.this).asBitmap().
                                        load(studentDetails.getString("image_url") + schoolId + "/"
                                                + studentDetails.getString("image"))
                                        .placeholder(R.drawable.duser).into(new BitmapImageViewTarget(profileImage) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        super.setResource(resource);
                                    }
                                });
                                // The reminder needs two things: the student flag must be "Yes",
                                // and today's entry in the stored "date" object must be "0". If
                                // today's key is missing, no reminder is shown.
                                if (studentDetails.has("fee_reminder_status") &&
                                        studentDetails.getString("fee_reminder_status").equals("Yes")) {
                                    Date dt = new Date();
                                    // Today's key uses the dd/MM/yyyy format, the same one
                                    // showFeeDueDialog writes when a reminder is cancelled.
                                    String date = new SimpleDateFormat("dd/MM/yyyy").format(dt);
                                    try {
                                        // The stored "date" value must parse as a JSON object. If
                                        // it does not, the JSONException is caught and the
                                        // reminder is skipped.
                                        JSONObject dateObject = new JSONObject(appConfig.getValue("date"));
                                        if (dateObject.has(date)) {
                                            if (dateObject.getString(date).equals("0")) {
                                                fetchFeeDues("1");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    JSONArray details;
                                    // user_data is a JSON array of cached siblings. The entry
                                    // whose student_id matches gets the new photo URL, and the
                                    // whole array is written back with apply.
                                    details = new
                                            JSONArray(prefs.getString("user_data", ""));
                                    for (int i = 0; i < details.length(); i++) {
                                        JSONObject jsonObject = details.getJSONObject(i);
                                        if (jsonObject.getString("student_id").equals(studentId)) {
                                            jsonObject.put("student_profile", studentDetails.getString("image_url") + schoolId + "/"
                                                    + studentDetails.getString("image"));
                                            SharedPreferences.Editor editor = prefs.edit();
                                            details.put(i, jsonObject);
                                            editor.putString("user_data", details.toString());
                                            editor.apply();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (object.getString("status").equals("9")) {
                                Toast.makeText(getApplicationContext(), "" +
                                        object.getString("message"), Toast.LENGTH_LONG).show();
                                logout(GridActivity.this.schoolId, studentId);
                            } else {
                                // Any other status appears as its raw value in a toast.
                                Toast.makeText(getApplicationContext(), ""
                                        + object.getString("status"), Toast.LENGTH_LONG).show();
                            }
                            if (object.has("payment_status")) {
                                object.getString("payment_status").equals("due");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }

                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server about pending merchant transactions. A transaction that succeeded gets a
     * receipt dialog, and both succeeded and removed transactions are dropped from pendingTxns and
     * mer_txns. Transactions with any other status stay pending and are queried again on a later
     * launch. pendingTxns is filled in onCreate right after this request starts, and the removals
     * here depend on it holding those ids when the response arrives.
     */
    private void fetchTransactions(JSONObject paramObject) {
        String url = appConfig.getBaseUrl() + "getTransactions.php";
        JsonPostTask task = new JsonPostTask(GridActivity.this,
                paramObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                // The response is logged before any null check.
                Log.e("getTransactionDetails", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only status "1" together with a transactions array is processed. Any other
                    // answer leaves the pending list as it was.
                    if (object.getString("status").equals("1")) {
                        if (object.has("transactions")) {
                            final JSONArray transactions = object.getJSONArray("transactions");
                            for (int i = 0; i < transactions.length(); i++) {
                                // Each successful transaction gets its own receipt dialog, so two
                                // successes in one response open two dialogs.
                                if (transactions.getJSONObject(i).getString("payment_status").equals("success")) {
                                    final Dialog dialog = new Dialog(GridActivity.this);
                                    dialog.getWindow();
                                    // The receipt cannot be cancelled. Only the close label
                                    // dismisses it.
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setGravity(Gravity.CENTER);
                                    dialog.setContentView(R.layout.feerecepit_homepage);
                                    final TextView tvTransId = dialog.findViewById(R.id.tvTransId);
                                    TextView time = dialog.findViewById(R.id.time);
                                    TextView tvAmount = dialog.findViewById(R.id.TvAmount);
                                    TextView tvclose = dialog.findViewById(R.id.tvClose);
                                    TextView tvdate = dialog.findViewById(R.id.date);
                                    final Button btnDownload = dialog.findViewById(R.id.btnDownload);
                                    tvclose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The literal text "null" and an empty string both count as
                                    // having no invoice. The receipt is still shown, but its
                                    // fields are left blank.
                                    final String id = transactions.getJSONObject(i).getString("invoice_id");
                                    if (!id.equals("null") && !id.equals("")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("school_id", schoolId);
                                            jsonObject.put("invoice_id", id);
                                            // The invoice details need the network. When offline,
                                            // the user gets an alert instead.
                                            boolean isNetworkAvailable = new NetworkChecker(GridActivity.this).isConnected();
                                            if (isNetworkAvailable) {
                                                String url = appConfig.getBaseUrl() + ApiUrls.invoiceDetails;
                                                // A nested request that fills in the receipt dialog,
                                                // which has already been created, once the invoice
                                                // details arrive.
                                                JsonPostTask task = new JsonPostTask(GridActivity.this, jsonObject, url, new ResponseListener() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            // Only invoice status "1" fills the fields and wires
                                                            // the download button. Otherwise the receipt stays
                                                            // blank and the button does nothing.
                                                            if (jsonObject.getString("status").equals("1")) {
                                                                String date_of_payment = jsonObject.getJSONObject("invoice").getString("payment_date");
                                                                String amount = jsonObject.getJSONObject("invoice").getString("total_amount");
                                                                final String downlodurl = jsonObject.getString("download_pdf_url");
                                                                String Paymentmode = jsonObject.getJSONObject("invoice").getString("payment_mode");
                                                                final String transId = jsonObject.getJSONObject("invoice").getString("transaction_id");

                                                                // The transaction id is shown only for the payment
                                                                // mode "ONLINE" or "Online", and only when it is
                                                                // neither empty nor the text "null".
                                                                if (Paymentmode.equals("ONLINE") || Paymentmode.equals("Online")) {
                                                                    if (!transId.equals("null") && !transId.equals("")) {
                                                                        tvTransId.setText(transId);
                                                                    }

                                                                }

                                                                // The payment date is read as yyyy-MM-dd and shown
                                                                // as dd/MM/yyyy. A parse failure leaves the date
                                                                // label unchanged.
                                                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                                                                try {
                                                                    Date d = fmt.parse(date_of_payment);
                                                                    fmt.applyPattern("dd/MM/yyyy");
                                                                    tvdate.setText(fmt.format(d));

                                                                } catch (ParseException e) {
                                                                    e.printStackTrace();
                                                                }


                                                                // The 24-hour creation time is shown in 12-hour
                                                                // form. For example, 14:05:00 becomes 02:05 PM when
                                                                // the default locale is English, because the AM/PM
                                                                // marker follows the default locale.
                                                                SimpleDateFormat fmt1 = new SimpleDateFormat("HH:mm:ss");
                                                                try {
                                                                    Date d = fmt1.parse(jsonObject.getJSONObject("invoice").getString("created_time"));
                                                                    fmt1.applyPattern("hh:mm a");
                                                                    time.setText(fmt1.format(d));
                                                                } catch (ParseException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                tvAmount.setText("\u20B9" + amount);

                                                                // The download listener is attached only after the
                                                                // invoice response arrives, so a tap before then
                                                                // does nothing.
                                                                btnDownload.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Not cancelable. The download callbacks below
                                                                        // dismiss it, on success and on error.
                                                                        final ProgressDialog progress = new ProgressDialog(GridActivity.this);
                                                                        progress.setMessage("Loading..");
                                                                        progress.setCancelable(false);
                                                                        progress.show();
                                                                        Date date = new Date();
                                                                        new SimpleDateFormat("yyMMddhhmmssMs").format(date);
                                                                        // PRDownloader is initialised again on every tap,
                                                                        // with its database enabled, before the download
                                                                        // starts.
                                                                        PRDownloaderConfig config = PRDownloaderConfig
                                                                                .newBuilder()
                                                                                .setDatabaseEnabled(true)
                                                                                .build();
                                                                        PRDownloader.initialize(GridActivity.this, config);
                                                                        // The PDF is saved under the external cache
                                                                        // directory, in <app name>/Invoices, as <transaction
                                                                        // id>.pdf. onDownloadComplete rebuilds this same
                                                                        // path to open the file.
                                                                        PRDownloader.download(
                                                                                downlodurl,
                                                                                getApplicationContext()
                                                                                        .getExternalCacheDir()
                                                                                        + "/"
                                                                                        + getString(R.string.app_name)
                                                                                        + "/Invoices",
                                                                                transId + ".pdf")
                                                                                .build()
                                                                                .setOnStartOrResumeListener(
                                                                                        new OnStartOrResumeListener() {
                                                                                            @Override
                                                                                            public void onStartOrResume() {
                                                                                            }
                                                                                        })
                                                                                .setOnPauseListener(
                                                                                        new OnPauseListener() {
                                                                                            @Override
                                                                                            public void onPause() {
                                                                                            }
                                                                                        })
                                                                                .setOnCancelListener(
                                                                                        new OnCancelListener() {
                                                                                            @Override
                                                                                            public void onCancel() {
                                                                                            }
                                                                                        })
                                                                                .setOnProgressListener(
                                                                                        new OnProgressListener() {
                                                                                            @Override
                                                                                            public void onProgress(Progress progress) {
                                                                                            }
                                                                                        })
                                                                                .start(
                                                                                        new OnDownloadListener() {
                                                                                            @Override
                                                                                            public void onDownloadComplete() {
                                                                                                //COMPLETED
                                                                                                File file = new File(
                                                                                                        getApplicationContext()
                                                                                                                .getExternalCacheDir()
                                                                                                                + "/"
                                                                                                                + getString(R.string.app_name)
                                                                                                                + "/Invoices", transId + ".pdf");
                                                                                                progress.dismiss();
                                                                                                // The finished file goes to openFile, which picks
                                                                                                // the PDF viewer type from the .pdf extension.
                                                                                                GridActivity.this.openFile(file);


                                                                                            }

                                                                                            @Override
                                                                                            public void onError(com.downloader.Error error) {
                                                                                                // ERROR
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
                                                });
                                                task.execute();
                                            } else {
                                                // When offline, a non-cancellable alert appears.
                                                // Retry opens SplashActivity and finishes this
                                                // screen.
                                                AlertDialog alert = new AlertDialog.Builder(GridActivity.this).create();
                                                alert.setTitle("Info");
                                                alert.setMessage("Internet not available, Please check your internet connectivity and try again");
                                                alert.setIcon(android.R.drawable.ic_dialog_alert);
                                                alert.setButton("Retry", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        final Intent intent = new Intent(GridActivity.this, SplashActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });
                                                alert.setCancelable(false);
                                                alert.show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The successful transaction leaves the pending list. An empty
                                    // list is saved as "", while a non-empty one is saved in
                                    // toString form, so removing A from [A, B] saves "[B]".
                                    String merTxn = transactions.getJSONObject(i).getString("mer_txn");
                                    pendingTxns.remove(merTxn);
                                    if (pendingTxns.size() == 0) {
                                        prefs.edit().putString("mer_txns", "").apply();
                                    } else {
                                        prefs.edit().putString("mer_txns", pendingTxns.toString()).apply();
                                    }
                                    // The receipt is shown at once. The invoice fields appear
                                    // later, when the nested request answers.
                                    dialog.show();
                                } else if (transactions.getJSONObject(i).getString("payment_status").equals("removed")) {
                                    String merTxn = transactions.getJSONObject(i).getString("mer_txn");
                                    pendingTxns.remove(merTxn);
                                    if (pendingTxns.size() == 0) {
                                        prefs.edit().putString("mer_txns", "").apply();
                                    } else {
                                        prefs.edit().putString("mer_txns", pendingTxns.toString()).apply();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        task.execute();
    }

    /**
     * Opens a local file in another app. It picks a Uri scheme that suits the API level and
     * guesses the MIME type from the path text.
     */
    private void openFile(File file) {
        Uri path;
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            }
            else {
                String authority = "com.school.vignanschools.GenericFileProvider";
                path = FileProvider.getUriForFile(this, authority, file);
            }

            Log.e("URL",path.toString());
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the viewing app open the content Uri that FileProvider returns.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mimeType="";

            if(file.toString().contains(".doc") || file.toString().contains(".docx")) {
                // Word document
                mimeType = "application/msword";
            } else if(file.toString().contains(".pdf")) {
                // PDF file
                mimeType = "application/pdf";
            } else if(file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                // Powerpoint file
                mimeType = "application/vnd.ms-powerpoint";
            } else if(file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                // Excel file
                mimeType = "application/vnd.ms-excel";
            } else if(file.toString().contains(".zip") || file.toString().contains(".rar")) {
                // ZIP or RAR archive
                mimeType = "application/zip";
            } else if(file.toString().contains(".rtf")) {
                // RTF file
                mimeType = "application/rtf";
            } else if(file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                // WAV or MP3 audio file
                mimeType = "audio/x-wav";
            } else if(file.toString().contains(".gif")) {
                // GIF file
                mimeType = "image/gif";
            } else if(file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                // Image file
                mimeType = "image/jpeg";
            } else if(file.toString().contains(".txt")) {
                // Text file
                mimeType = "text/plain";
            } else if(file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                    file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                // Video files
                mimeType = "video/*";
            } else {
                // Unknown type: let the user choose an application
                mimeType = "*/*";
            }

            pdfIntent.setDataAndType(path, mimeType);
            // NEW_TASK is added here as well as the read grant.
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(pdfIntent);
        }
        catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is the only exception caught here, and it means no
            // installed app accepted the intent and type.
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStoragePermission() {
        // Requests both storage permissions with request code 11 every time onCreate runs.
        // Permissions that are already granted are returned as granted without a prompt.
        ActivityCompat.requestPermissions(GridActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                11);
    }

    /**
     * Shows the fee dues in a list dialog that cannot be cancelled, with Pay and Cancel buttons.
     * Only Cancel dismisses it, and with type "1" it also marks today's reminder as done.
     */
    private void showFeeDueDialog(final ArrayList<FeeDueItem> feeDues, final String type) {

        final Dialog dialog = new Dialog(GridActivity.this);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_feedue);
        RecyclerView rvFeeDue = dialog.findViewById(R.id.rvFeeDue);
        rvFeeDue.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvFeeDue.setHasFixedSize(true);
        // The adapter receives the shared feeDues list itself, not a copy.
        feeDueAdapter = new CartItemListener(GridActivity.this, feeDues);
        rvFeeDue.setAdapter(feeDueAdapter);
        Button btnPay = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a reminder dialog (type "1") writes today's date with the value "1" into
                // the stored "date" object. The check in loadStudentData then skips the reminder
                // for the rest of the day. A type "2" dialog only closes.
                if (type.equals("1")) {
                    Date dt = new Date();
                    String date = new SimpleDateFormat("dd/MM/yyyy").format(dt);
                    try {
                        JSONObject dateObject = new JSONObject(appConfig.getValue("date"));
                        dateObject.put(date, "1");
                        appConfig.putValue("date", dateObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay opens Fees_Act and leaves this dialog open beneath it.
                startActivity(new Intent(getApplicationContext(), Fees_Act.class));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the ids and the last launch time to the menu endpoint, then builds the grid from the
     * modules the server returns. It falls back to showMenuGrid when none of them are known
     * locally. The click listener it installs sends each cell to its screen, or to the fee-dues
     * dialog when that cell is restricted.
     */
    private void loadMenu(JSONObject jsonObject, String menuUrl) {
        JsonPostTask task = new JsonPostTask(GridActivity.this, jsonObject,
                menuUrl, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (null != response && !response.equals("")) {
                    Log.e("getMenuData", response);
                    Date dt = new Date();
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
                    // launchTime is written after any non-empty response, including a failure
                    // status; the second write replaces the empty one. onCreate sends this value
                    // as last_launch_time on the next launch.
                    prefs.edit().putString("launchTime", "").apply();
                    prefs.edit().putString("launchTime", date).apply();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // payment_status is read before status is checked. If it is missing, the
                        // exception is caught and logged, and no grid is built.
                        String payment_status=jsonObject.getString("payment_status");
                        if (status.equals("success")) {
                            JSONArray modulesArray = jsonObject.getJSONArray("modules");
                            // An empty modules array falls back to the fixed grid.
                            if (modulesArray.length() != 0) {
                                ArrayList<String> menuNames = new ArrayList<>();
                                ArrayList<String> menuColors = new ArrayList<>();
                                ArrayList<String> menuIds = new ArrayList<>();
                                ArrayList<Integer> menuIcons = new ArrayList<>();
                                ArrayList<String> badgeCounts = new ArrayList<>();
                                menuNames.clear();
                                menuColors.clear();
                                badgeCounts.clear();
                                menuIds.clear();
                                menuIcons.clear();
                                restrictions.clear();
                                for (int i = 0; i < modulesArray.length(); i++) {
                                    JSONObject jsonObject1 = modulesArray.getJSONObject(i);
                                    // Server modules whose id is not in moduleMap are skipped.
                                    // Every list below, restrictions included, is appended inside
                                    // this one block, so grid position i and restrictions index i
                                    // always describe the same module.
                                    if (moduleMap.containsKey(""+jsonObject1.getInt("module_id"))) {
                                        // A module is blocked only when its restriction is "yes"
                                        // and payment_status is "due". For example, "yes" with
                                        // "due" stores "yes", "yes" with any other status stores
                                        // "no", and any other restriction value is stored as it
                                        // is.
                                        if (jsonObject1.getString("restriction").equals("yes")){
                                            if (payment_status.equals("due")){
                                                restrictions.add(jsonObject1.getString("restriction"));
                                            }else {
                                                restrictions.add("no");
                                            }
                                        }else {
                                            restrictions.add(jsonObject1.getString("restriction"));
                                        }

                                        menuNames.add(moduleMap.get("" + jsonObject1.getInt("module_id")).getName());
                                        menuColors.add(moduleMap.get("" + jsonObject1.getInt("module_id")).getColor());
                                        menuIds.add("" + jsonObject1.getInt("module_id"));
                                        // The server's count becomes the cell badge. GridAdapter
                                        // hides the badge when the count is "0".
                                        badgeCounts.add(String.valueOf(jsonObject1.getInt("count")));
                                        menuIcons.add(moduleMap.get("" + jsonObject1.getInt("module_id")).getIcon());
                                    }
                                }
                                final String menuColors2[] = menuColors.toArray(new String[menuColors.size()]);
                                final String menuBadges[] = badgeCounts.toArray(new String[badgeCounts.size()]);
                                final String menuIds2[] = menuIds.toArray(new String[menuIds.size()]);
                                final Integer menuIcons2[] = menuIcons.toArray(new Integer[menuIcons.size()]);
                                String[] menuNames2 = menuNames.toArray(new String[menuNames.size()]);
                                // If no server module was known, the list is empty and the fixed
                                // grid is drawn instead.
                                if (menuNames2.length != 0) {
                                    GridAdapter adapter = new GridAdapter(GridActivity.this, menuNames2, R.layout.gridview_layout, menuIcons2, menuColors2, menuBadges);
                                    menuGrid.setAdapter(adapter);
                                    // Each cell's name is looked up through its module id and
                                    // matched against the names below. Because the names are
                                    // unique, at most one branch runs. Each branch calls
                                    // fetchFeeDues("2") instead of opening its screen when that
                                    // cell's restriction is "yes".
                                    menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (moduleMap.get(menuIds2[position]).getName().equals("HOMEWORK")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("NOTIFICATIONS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    // Server-built NOTIFICATIONS opens
                                                    // InboxNotificationsActivity, while the fallback
                                                    // grid opens NotifTabsActivity.
                                                    Intent intent = new Intent(GridActivity.this, InboxNotificationsActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("SHOWCASE")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, ShowCase_updated.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("TIME TABLE")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    // Server-built TIME TABLE opens
                                                    // TimetableUpdatedActivity, while the fallback grid
                                                    // opens Timetable.
                                                    Intent intent = new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("EXAM TIMETABLE")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, Examtimetable.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("SUPPORT")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, PSupport_ViewOpenTickets.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("ONLINE ASSESMENTS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, SubjectsListActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }

                                            if (moduleMap.get(menuIds2[position]).getName().equals("PROFILE")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, Myprofile.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("CALENDAR")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, Callendar_updated.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("ATTENDANCE")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    // Server-built ATTENDANCE opens the activity in the
                                                    // New_AttendanceModule package, while the fallback
                                                    // grid opens Attendance.
                                                    Intent intent = new Intent(GridActivity.this, com.school.vignanschools.New_AttendanceModule.NewAttendanceActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("SETTINGS")) {
                                               if (!restrictions.get(position).equals("yes")){
                                                   Intent intent = new Intent(GridActivity.this, Parent_Settings.class);
                                                   startActivity(intent);
                                               }else {
                                                   fetchFeeDues("2");
                                               }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("TRANSPORT")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    // Transport needs a connection check before
                                                    // fetchTransport. With no connection it shows a
                                                    // toast and sends no request.
                                                    boolean isNetworkAvailable = new NetworkChecker(GridActivity.this).isConnected();
                                                    if (isNetworkAvailable) {
                                                        fetchTransport(schoolId, studentId);
                                                    } else {
                                                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                    }
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("FEES")) {
                                                if (!restrictions.get(position).equals("yes")) {
                                                    // Server-built FEES opens Fees_Act_new, while the
                                                    // fallback grid and the Pay button open Fees_Act.
                                                    Intent intent = new Intent(GridActivity.this, Fees_Act_new.class);
                                                    startActivity(intent);

                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("PROGRESS REPORT")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, ProgressnewActivity.class);
                                                startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("SOCIAL MEDIA")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, Connect_page.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("APPOINTMENTS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this,
                                                            AppointmentActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("CHAT SUPPORT")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    // Chat support opens no activity of its own. It
                                                    // calls openChatSupport, which may open a browser
                                                    // view.
                                                    openChatSupport(schoolId);

                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("PRODUCTS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, CategoriesPage.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("MENU")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, Menu.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("CIRCULARS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    Intent intent = new Intent(GridActivity.this, CircularsActivity.class);
                                                    startActivity(intent);
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("ONLINE CLASSES")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    startActivity(new Intent(getApplicationContext(),
                                                            OnlineActivity.class));
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("DIGITAL CONTENT")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    startActivity(new Intent(getApplicationContext(),
                                                            DigitalContentActivity.class));
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                            if (moduleMap.get(menuIds2[position]).getName().equals("ONLINE EXAMS")) {
                                                if (!restrictions.get(position).equals("yes")){
                                                    startActivity(new Intent(getApplicationContext(),
                                                            OnlineExamsActivity.class));
                                                }else {
                                                    fetchFeeDues("2");
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    showMenuGrid();
                                }
                            } else {
                                showMenuGrid();
                            }
                        } else {
                            // A non-success status is shown in a toast, and the grid keeps
                            // whatever adapter it had before.
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null response builds no grid.
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute();
    }

    /**
     * Opens the system notification settings for this app with request code 323. onActivityResult
     * marks sound as enabled when that screen returns.
     */
    private void openNotificationSettings() {
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 26 and above take the standard package extra. API 21 to 25 take the "app_package"
        // and "app_uid" extras. Below 21 no extra is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myIntent.putExtra("app_package", getPackageName());
            myIntent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivityForResult(myIntent, 323);
    }

    /**
     * On API 23 and above, opens the overlay permission screen for this package with request code
     * 123, but only when the permission is missing. onActivityResult checks the permission again.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent permissionIntent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(permissionIntent, 123);
            }
        }
    }

    /**
     * Fixes the font scale for this activity's resources and sets scaledDensity to fontScale times
     * density. For example, density 2.0 with scale 1.0 gives scaledDensity 2.0, so sp units match
     * dp units whatever the system font size is.
     */
    public void setFontScale(
            Configuration currentConfig,
            float scale
    ) {
        currentConfig.fontScale = scale;
        DisplayMetrics metrics = super
                .getResources()
                .getDisplayMetrics();
        WindowManager wm = (WindowManager) super
                .getSystemService(
                        Context.WINDOW_SERVICE
                );
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = currentConfig.fontScale * metrics.density;
        super.getBaseContext().getResources().updateConfiguration(currentConfig, metrics);

    }

    /**
     * Returns true below API 23, where no runtime overlay check exists. From API 23 on it returns
     * the result of Settings.canDrawOverlays.
     */
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!Settings.canDrawOverlays(this)) {
            return false;
        }
        return true;
    }

    /**
     * Reads every SchoolParent row into new StudentItem objects, added to the returned list.
     */
    public List<StudentItem> readStudentsFromDb() {
        // Reads every row of the SchoolParent table into new StudentItem objects. It recomputes
        // the shared dbDir and dbPath and reassigns the db field on the way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dbDir = getApplicationInfo().dataDir + "/databases/";
        } else {
            dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbPath = dbDir + dbName;
        db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        String selectQuery = "SELECT * FROM SchoolParent";
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<StudentItem> students = new ArrayList<StudentItem>();
        Log.e("getting", DatabaseUtils.dumpCursorToString(cursor));
        // The do-while reads the first row before any check, so the table must hold at least one
        // row.
        cursor.moveToFirst();
        do {
            StudentItem student = new StudentItem();
            student.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            student.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
            student.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
            student.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
            students.add(student);
        } while (cursor.moveToNext());
        // The cursor and the database are closed before returning. The returned items carry only
        // the school name, school id, student id and student name.
        cursor.close();
        db.close();
        Log.e("student_datas", "" + userEntries.size());
        return students;
    }

    /**
     * Loads the school details. From them it may show an update dialog, and it fills the banner
     * pager and starts its slide timer. onCreate calls it once, whether or not the device is
     * online.
     */
    public void fetchSchoolDetails() {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("school_id", schoolId);
            String url = appConfig.getBaseUrl()+ApiUrls.schoolDetails;
            Log.e("url",url);
            Log.e("sending",sendObj.toString());
            JsonPostTask task = new JsonPostTask(GridActivity.this,
                    sendObj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (null != response && !TextUtils.isEmpty(response)) {
                            Log.e("school_details", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The name of the status key comes from a string resource, and its
                                // value must be "1".
                                if (jsonObject.getString(getString(R.string.resp)).equals("1")) {
                                    JSONObject schoolDetails = jsonObject.getJSONObject("schoolDetails");
                                    if (!getPackageName().equals("com.schoolknot,parent")) {
                                        if (jsonObject.getJSONObject("schoolDetails").has("app_update_status")) {
                                            String appUpdateStatus = jsonObject.getJSONObject("schoolDetails")
                                                    .getString("app_update_status");
                                            String appForceUpdateStatus = jsonObject.getJSONObject("schoolDetails")
                                                    .getString("app_force_update_status");
                                            // An update is offered only when app_update_status is
                                            // "Yes". A force status of "Yes" gives a dialog that
                                            // cannot be dismissed, and "No" gives one that the
                                            // user can close.
                                            if (appUpdateStatus.equals("Yes")) {
                                                if (appForceUpdateStatus.equals("Yes")) {
                                                    if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                        // The installed versionCode is compared as text with
                                                        // the server's app_version, so any difference shows
                                                        // the dialog. Installed 12 against "12" shows
                                                        // nothing, while "13" or "11" both show it.
                                                        String version = getPackageManager()
                                                                .getPackageInfo(getPackageName(), 0).versionCode + "";
                                                        String onlineVersion = jsonObject.getJSONObject("schoolDetails")
                                                                .getString("app_version");
                                                        if (!version.equals(onlineVersion)) {
                                                            final Dialog dialog = new Dialog(GridActivity.this);
                                                            dialog.getWindow();
                                                            // Both buttons are set up so that neither dismisses
                                                            // the dialog. The ignore button is hidden, so the
                                                            // dialog stays on screen until the user leaves the
                                                            // app.
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                                            dialog.setContentView(R.layout.ocnfrm_pop);
                                                            Button button = dialog.findViewById(R.id.ocp_button);
                                                            Button button1 = dialog.findViewById(R.id.ignore);
                                                            button1.setVisibility(View.GONE);
                                                            button.setText("Download");
                                                            TextView textview1 = dialog
                                                                    .findViewById(R.id.ocp_tv1);
                                                            TextView textview2 = dialog
                                                                    .findViewById(R.id.ocp_tv2);
                                                            TextView textview3 = dialog
                                                                    .findViewById(R.id.ocp_tv3);
                                                            textview2
                                                                    .setText("You have an app Update please download the latest version from Playstore");
                                                            button.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    String appPackageName = getPackageName();
                                                                    try {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                                Uri.parse("market://details?id=" + appPackageName)));
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                                                    }
                                                                }
                                                            });
                                                            dialog.show();
                                                        }
                                                    }

                                                } else if (appForceUpdateStatus.equals("No")) {
                                                    if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                                        String version = getPackageManager()
                                                                .getPackageInfo(getPackageName(), 0).versionCode + "";
                                                        String onlineVersion = jsonObject.getJSONObject("schoolDetails")
                                                                .getString("app_version");
                                                        if (!version.equals(onlineVersion)) {
                                                            final Dialog dialog = new Dialog(GridActivity.this);
                                                            dialog.getWindow();
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                                            dialog.setContentView(R.layout.ocnfrm_pop);
                                                            Button button = dialog.findViewById(R.id.ocp_button);
                                                            // In the optional case the ignore button stays
                                                            // visible, and its listener below closes the dialog.
                                                            Button button1 = dialog.findViewById(R.id.ignore);
                                                            button.setText("Download");
                                                            TextView textview1 = dialog
                                                                    .findViewById(R.id.ocp_tv1);
                                                            TextView textview2 = dialog
                                                                    .findViewById(R.id.ocp_tv2);
                                                            TextView textview3 = dialog
                                                                    .findViewById(R.id.ocp_tv3);
                                                            textview2
                                                                    .setText("You have an app Update please download the latest version from Playstore");
                                                            button1.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                }
                                                            });

                                                            button.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    String appPackageName = getPackageName();
                                                                    try {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                                Uri.parse("market://details?id=" + appPackageName)));
                                                                    } catch (android.content.ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                                                                    }
                                                                }
                                                            });
                                                            dialog.show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Comma-separated banner_images take priority. For example,
                                    // with image_url "U/" and banner_images "a.jpg,b.jpg", the
                                    // list receives "U/a.jpg" and "U/b.jpg".
                                    if (!schoolDetails.isNull("banner_images")) {
                                        String[] bannerImages =
                                                schoolDetails.getString("banner_images").split(",");
                                        for (int k = 0; k < bannerImages.length; k++) {
                                            String bUrl = jsonObject.getString("image_url")
                                                    + schoolDetails.getString("banner_images").
                                                    split(",")[k];
                                            bannerUrls.add(bUrl);
                                        }
                                    } else {
                                        //Images
                                        JSONArray imagesArray = jsonObject.getJSONArray("images");
                                        if (imagesArray.length() == 0) {
                                            // An empty images array adds one fixed entry, so the
                                            // pager still has a page.
                                            bannerUrls.add("asdfgg");
                                        } else {
                                            try {
                                                for (int i = 0; i < imagesArray.length(); i++) {
                                                    bannerUrls.add(imagesArray.get(i).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // The adapter wraps bannerUrls, which accumulates across calls
                                    // because the list is never cleared here.
                                    bannerAdapter = new BannerPagerAdapter
                                            (GridActivity.this, bannerUrls);
                                    bannerPager.setAdapter(bannerAdapter);
                                    final Handler handler = new Handler();
                                    final Runnable Update = new Runnable() {
                                        public void run() {
                                            // The page index wraps before each use. With three
                                            // pages, the sequence runs 0, 1, 2, then 3 equals the
                                            // count and resets to 0.
                                            if (bannerIndex == bannerAdapter.getCount()) {
                                                bannerIndex = 0;
                                            }
                                            bannerPager.setCurrentItem(bannerIndex++, true);
                                        }
                                    };

                                    // The Timer fires on its own thread after 600 ms and then
                                    // every 4000 ms. It posts to the Handler created in this
                                    // callback, so setCurrentItem runs on that Handler's thread.
                                    // onDestroy cancels the timer.
                                    slideTimer = new Timer();
                                    slideTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.post(Update);
                                        }
                                    }, DELAY_MS, PERIOD_MS);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows every module from the fixed arrays with the badges hidden. Clicks are resolved by
     * position, not by name or restriction, so no module here is blocked by unpaid fees.
     */
    public void showMenuGrid() {
        // No counts come with the built-in grid: every badge is hidden.
        badgeCounts = new String[moduleNames.length];
        Arrays.fill(badgeCounts, "0");
        GridAdapter adapter = new GridAdapter(GridActivity.this,
                moduleNames, R.layout.gridview_layout, moduleIcons, moduleColors, badgeCounts);
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                // Positions follow the order of moduleNames.
                if (position == 0) {
                    Intent intent = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                    startActivity(intent);
                }
                if (position == 1) {
                    Intent intent = new Intent(GridActivity.this, NotifTabsActivity.class);
                    startActivity(intent);
                }
                if (position == 2) {
                    Intent intent = new Intent(GridActivity.this, ShowCase_updated.class);
                    startActivity(intent);
                }
                if (position == 3) {
                    Intent intent = new Intent(GridActivity.this, Timetable.class);
                    startActivity(intent);

                }
                if (position == 4) {
                    Intent intent = new Intent(GridActivity.this, Examtimetable.class);
                    startActivity(intent);

                }
                if (position == 5) {
                    Intent intent = new Intent(GridActivity.this, Myprofile.class);
                    startActivity(intent);
                }
                if (position == 6) {
                    Intent intent = new Intent(GridActivity.this, Callendar_updated.class);
                    startActivity(intent);
                }
                if (position == 7) {
                    Intent intent = new Intent(GridActivity.this, Attendance.class);
                    startActivity(intent);
                }
                if (position == 8) {
                    Intent intent = new Intent(GridActivity.this, Parent_Settings.class);
                    startActivity(intent);
                }
                // Position 9 (TRANSPORT) checks connectivity before fetchTransport, like the
                // server-built grid does.
                if (position == 9) {
                    boolean isNetworkAvailable = new NetworkChecker(GridActivity.this).isConnected();
                    if (isNetworkAvailable) {
                        fetchTransport(schoolId, studentId);
                    } else {
                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                    }
                }
                if (position == 10) {
                    Intent intent = new Intent(GridActivity.this, Fees_Act.class);
                    startActivity(intent);

                }
                if (position == 11) {
                    Intent intent = new Intent(GridActivity.this, ProgressnewActivity.class);
                    startActivity(intent);
                }
                if (position == 12) {
                    Intent intent = new Intent(GridActivity.this, Menu.class);
                    startActivity(intent);
                }
                if (position == 13) {
                    Intent intent = new Intent(GridActivity.this, CircularsActivity.class);
                    startActivity(intent);
                }
                if (position == 14) {
                    Intent intent = new Intent(GridActivity.this, PSupport_ViewOpenTickets.class);
                    startActivity(intent);
                }
                if (position == 15) {
                    Intent intent = new Intent(GridActivity.this, OnlineActivity.class);
                    startActivity(intent);
                }
                if (position == 16) {
                    Intent intent = new Intent(GridActivity.this, DigitalContentActivity.class);
                    startActivity(intent);
                }
                if (position == 17) {
                    Intent intent = new Intent(GridActivity.this, SubjectsListActivity.class);
                    startActivity(intent);
                }
                if (position == 18) {
                    Intent intent = new Intent(GridActivity.this, OnlineExamsActivity.class);
                    startActivity(intent);
                }
                if (position == 19) {
                    Intent intent = new Intent(GridActivity.this, Connect_page.class);
                    startActivity(intent);
                }
                if (position == 20) {
                    Intent intent = new Intent(GridActivity.this, CategoriesPage.class);
                    startActivity(intent);
                }
                // Position 21 (CHAT SUPPORT) calls openChatSupport instead of starting an
                // activity.
                if (position == 21) {
                    openChatSupport(schoolId);
                }
                if (position == 22) {
                    Intent intent = new Intent(GridActivity.this, AppointmentActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * A grid adapter over parallel arrays. getCount uses the length of the names, so the icon,
     * colour and badge arrays must be at least that long.
     */
    private class GridAdapter extends BaseAdapter {
        Context context;
        String[] moduleNames;
        String[] moduleColors;
        String[] badgeCounts;
        Integer[] moduleIcons;
        int mLayoutResourceId;

        /**
         * The arrays are stored by reference. The layout id is kept in a field, but getView
         * inflates gridview_layout directly.
         */
        public GridAdapter(Context context, String[] moduleNames, int layoutResourceId, Integer[] moduleIcons, String[] moduleColors, String[] badgeCounts) {
            super();
            this.context = context;
            this.moduleNames = moduleNames;
            this.moduleColors = moduleColors;
            this.badgeCounts = badgeCounts;
            this.moduleIcons = moduleIcons;
            mLayoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            return this.moduleNames.length;
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are both the position itself, because the listeners look modules
            // up by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New cells inflate the layout and keep their three views in a ViewHolder tag.
            // Recycled cells reuse that holder, so findViewById runs once per cell view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_layout, parent, false);
                holder.imageView = convertView
                        .findViewById(R.id.images);
                holder.nameView = convertView
                        .findViewById(R.id.imgnames);
                holder.countView = convertView
                        .findViewById(R.id.tvNotifCount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imageView.setImageResource(moduleIcons[position]);
            holder.nameView.setText(moduleNames[position]);
            holder.nameView.setTextColor(Color.parseColor(moduleColors[position]));
            holder.countView.setVisibility(View.GONE);
            // A badge of "0" makes the count view INVISIBLE, which keeps its space, while any
            // other text shows that value. For example, "3" shows 3.
            if (!badgeCounts[position].equals("0")) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(badgeCounts[position]);
            } else {
                holder.countView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches the three child views of one grid cell, so recycled views skip the lookups.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView nameView, countView;
    }

    /**
     * Tells the server the student is logging out. On success it clears the local session and
     * restarts from SplashActivity. loadStudentData calls it on status "9".
     */
    public void logout(final String schoolId, String studentId) {
        try {
            JSONObject sendObj = new JSONObject();
            sendObj.put("school_id", schoolId);
            sendObj.put("student_id", studentId);
            sendObj.put("gcm_id", appConfig.getGcmId());
            String url = appConfig.getBaseUrl() + ApiUrls.parentLogout;
            Log.e("url", url);
            Log.e("sending", sendObj.toString());
            JsonPostTask task = new JsonPostTask(GridActivity.this,
                    sendObj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("logout_response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            // On success, the "Users" preferences are cleared, all notifications
                            // are cancelled and every SchoolParent row is deleted. dbPath must
                            // already point at the database.
                            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                            ContentValues cv = new ContentValues();
                            final SharedPreferences.Editor preferences = getSharedPreferences(("Users"), MODE_PRIVATE).edit();
                            preferences.clear();
                            preferences.apply();
                            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            nMgr.cancelAll();
                            cv.put("ulogin", "0");
                            db.execSQL("delete from SchoolParent");
                            db.close();
                            Toast.makeText(getApplicationContext(), "You are not Authorised to Use the App / Please Contact Admin", Toast.LENGTH_SHORT).show();
                            // The screen finishes, then SplashActivity starts with CLEAR_TASK and
                            // NEW_TASK, so the back stack holds nothing from before.
                            finish();
                            startActivity(new Intent(GridActivity.this, SplashActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            // A failed logout shows the status text and keeps the current session.
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the launcher home screen and finishes this activity, so back
        // never returns to an earlier screen in this task.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Sets up the screen in a fixed order. It pins the font scale, checks the sound and overlay
     * prompts and finds the views, then builds moduleMap and reads the current student from
     * SQLite. Next it resolves pending payments, fills the header from cache, and starts the
     * profile, menu and school-detail requests. Requests that use schoolId and studentId run only
     * after the database read.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is set, so the system font size does not change text on this
        // screen.
        this.setFontScale(
                this.getResources().getConfiguration(), 1.0f
        );
        setContentView(R.layout.activity_main);
        // Lowercasing with Locale.ROOT keeps the comparison free of locale-specific case rules. On
        // a matching manufacturer, a sound prompt appears until sound_enabled is "1", and
        // onActivityResult stores that value.
        if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("xiaomi")) {
            if (!appConfig.getValue("sound_enabled").equals("1")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(GridActivity.this);
                alert.setCancelable(false);
                alert.setMessage("Please Allow Sound Permissions");
                alert.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings();
                    }
                });
                alert.setCancelable(false);
                alert.show();
            }
        }
        // overlay_enabled is recomputed from the real permission on each launch, so a permission
        // revoked in settings brings the prompt back.
        if (!canDrawOverlays()) {
            appConfig.putValue("overlay_enabled", "0");
        } else {
            appConfig.putValue("overlay_enabled", "1");
        }
        if (!appConfig.getValue("overlay_enabled").equals("1")) {
            // A prompt that cannot be cancelled. Allow calls requestOverlayPermission.
            AlertDialog.Builder alert = new AlertDialog.Builder(GridActivity.this);
            alert.setCancelable(false);
            alert.setMessage("Please Allow Display Popup Permissions");
            alert.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestOverlayPermission();
                }
            });
            alert.setCancelable(false);
            alert.show();
        }
        // prefs must be assigned here, before the code below and the callbacks that read it.
        prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        getSupportActionBar().hide();
        profileImage = findViewById(R.id.circularImageView);
        // With no stored mobile number, isNormalLogin is set to "true". That value later decides
        // which login screen the ADD entry opens.
        if (prefs.getString("mobile", "").equals("")) {
            prefs.edit().putString("isNormalLogin", "true").apply();
        }
        requestStoragePermission();
        bannerPager = findViewById(R.id.cvp);
        menuGrid = findViewById(R.id.gridview);
        menuGrid.setExpanded(true);
        schoolNameView = findViewById(R.id.sc_name);
        studentNameView = findViewById(R.id.std_name);
        bannerUrls = new ArrayList<>();
        // Builds moduleMap from the parallel arrays, so loadMenu can turn server module ids into
        // names, icons and colours.
        for (int i = 0; i < moduleIds.length; i++) {
            ModuleItem item = new ModuleItem();
            item.setIcon(moduleIcons[i]);
            item.setName(moduleNames[i]);
            item.setColor(moduleColors[i]);
            moduleMap.put(moduleIds[i], item);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDir = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbPath = dbDir + dbName;
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            // Only the first row is read. If the table is empty or the query fails, the exception
            // is caught and the ids stay as empty strings.
            cursor = db.rawQuery("select id,school_name,school_id,student_name,student_id,"
                    + "gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent", null);
            cursor.moveToFirst();
            rowId = cursor.getString(cursor.getColumnIndex("id"));
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            // The header shows the app name, not the school name read from the row.
            // loadStudentData replaces it later with the server's school_name.
            schoolNameView.setText(getString(R.string.app_name));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentNameView.setText(cursor.getString(cursor.getColumnIndex("student_name")));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The allowed-app check runs only when the installed package name equals the one named
        // here.
        if (this.getPackageName().equals("com.schoolknot.parent")) {
            checkAppAllowed();
        }

        // A stored "[]" is treated the same as an empty value. Otherwise the brackets are
        // stripped, so "[A, B]" is sent as "A, B".
        if (!prefs.getString("mer_txns", "").replace("[]", "").equals("")) {
            String transactionIds = prefs.getString("mer_txns", "");
            JSONObject paremObj = new JSONObject();
            try {
                paremObj.put("transaction_ids", transactionIds.replace("[", "").replace("]", ""));
                paremObj.put("school_id", schoolId);
                paremObj.put("student_id", studentId);
                fetchTransactions(paremObj);
                // Splitting on a comma followed by any spaces turns "A, B" back into [A, B],
                // matching the toString form that fetchTransactions saves.
                pendingTxns = new ArrayList<String>(Arrays.asList(transactionIds.replace("[", "")
                        .replace("]", "").split(", *")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        userList = findViewById(R.id.users_list);
        dimOverlay = findViewById(R.id.Relativelayout);
        rootLayout = findViewById(R.id.root_layout);
        // The sibling switcher starts hidden. A tap on the dimmed overlay hides it again.
        rootLayout.setVisibility(View.GONE);
        dimOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
            }
        });

        try {
            // Cached siblings set the name and photo for the current student before the server
            // answers. If user_data is empty or invalid, the parse throws, the catch skips this
            // step, and the header keeps the database values.
            JSONArray jsonArray = new JSONArray(prefs.getString("user_data", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("student_id").equals(studentId)) {
                    studentNameView.setText(jsonObject.getString("student_name"));
                    Glide.with(GridActivity.this)
                            .load(jsonObject.getString("student_profile"))
                            .dontAnimate()
                            .centerCrop()
                            .placeholder(R.drawable.duser)
                            .into(profileImage);
                    profileUrl = jsonObject.getString("student_profile");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes the header from the server. On status "9" this may log the student out.
        loadStudentData(schoolId, studentId);
        // Tapping the photo opens the sibling switcher, built fresh from user_data each time.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.VISIBLE);
                try {
                    final JSONArray jsonArray = new JSONArray(prefs.getString("user_data", ""));
                    userEntries.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        StudentItem studentItem = new StudentItem();
                        studentItem.setStudentProfile(jsonObject.getString("student_profile"));
                        studentItem.setStudentName(jsonObject.getString("student_name"));
                        userEntries.add(studentItem);
                    }
                    // Fewer than three cached siblings adds an "ADD" entry at the end. For
                    // example, two siblings give three items with ADD last, and three siblings
                    // give no ADD entry.
                    if (userEntries.size() < 3) {
                        StudentItem items = new StudentItem();
                        items.setStudentProfile("add");
                        items.setStudentName("ADD");
                        userEntries.add(items);
                    }
                    userAdapter = new StudentListAdapter(GridActivity.this, R.layout.user_item, userEntries, "");
                    userList.setAdapter(userAdapter);
                    userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A sibling's position in userEntries matches its index in jsonArray,
                            // because the entries are added in array order and ADD always comes
                            // last.
                            if (!userEntries.get(position).getStudentName().equals("ADD")) {
                                readStudentsFromDb();
                                ContentValues contentValues = new ContentValues();
                                try {
                                    contentValues.put("school_id", jsonArray.getJSONObject(position).getString("school_id"));
                                    contentValues.put("uemail", jsonArray.getJSONObject(position).getString("uemail"));
                                    contentValues.put("upwd", jsonArray.getJSONObject(position).getString("upwd"));
                                    contentValues.put("utype", jsonArray.getJSONObject(position).getString("utype"));
                                    contentValues.put("mute", jsonArray.getJSONObject(position).getString("mute"));
                                    contentValues.put("ulogin", jsonArray.getJSONObject(position).getString("ulogin"));
                                    contentValues.put("school_name", jsonArray.getJSONObject(position).getString("school_name"));
                                    contentValues.put("student_name", jsonArray.getJSONObject(position).getString("student_name"));
                                    contentValues.put("student_id", jsonArray.getJSONObject(position).getString("student_id"));
                                    contentValues.put("class_id", jsonArray.getJSONObject(position).getString("class_id"));
                                    contentValues.put("class_type", jsonArray.getJSONObject(position).getString("class_type"));
                                    // The chosen sibling's fields overwrite the row read in
                                    // onCreate, matched by rowId, and gcm_id is cleared.
                                    contentValues.put("gcm_id", "");

                                    db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                                    String where = "id" + "=" + rowId;
                                    db.update("SchoolParent", contentValues, where, null);
                                    db.close();
                                    readStudentsFromDb();
                                    // Restarting GridActivity runs onCreate again, which reads the
                                    // same row and now gets the chosen sibling.
                                    startActivity(new Intent(GridActivity.this, GridActivity.class));
                                    finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // ADD opens the single-school login with home set to "true" when
                                // isNormalLogin is "true". Otherwise it opens SiblingActivity.
                                if (prefs.getString("isNormalLogin", "").equals("true")) {
                                    rootLayout.setVisibility(View.GONE);

                                    startActivity(new Intent(GridActivity.this, ParentLogin_SingleSchool.class).putExtra("home", "true"));
                                } else {
                                    startActivity(new Intent(GridActivity.this, SiblingActivity.class));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A tap on the switcher's root layout hides it. This listener is set again on each
                // photo tap.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
        List<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();

        //set up the map with all the image keys
        for (int i = 0; i < moduleIcons.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("imgnames", moduleNames[i]);

            map.put("images", Integer.toString(moduleIcons[i]));

            menuList.add(map);
        }

        // The menu request starts only when a connection is available. When offline, a dialog
        // offers the Wi-Fi settings or closes the app.
        if (new NetworkChecker(GridActivity.this).isConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("student_id", studentId);
                // An empty launchTime is sent on the first launch, before loadMenu has stored one.
                jsonObject.put("last_launch_time", prefs.getString("launchTime", ""));
                loadMenu(jsonObject, appConfig.getBaseUrl() + "get-school-menu.php");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(GridActivity.this);
            builder.setMessage("Do You want to Check?");
            builder.setTitle("No Internet Connection");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(wifi);

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // No calls finishAffinity, which closes this activity and every activity below
                    // it in the task that shares its affinity.
                    finishAffinity();
                }
            });

            builder.show();

        }
        // The school details are requested whether or not the connection check passed.
        fetchSchoolDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide animation for the transition that is moving this screen to the
        // background.
        overridePendingTransition(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the banner slides stop with the screen
        if (slideTimer != null) slideTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the reverse slide animation for the transition that is bringing this screen back.
        overridePendingTransition(
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
        );
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 123 matches requestOverlayPermission and stores "1" only if the permission is now
        // granted. Code 323 matches openNotificationSettings and stores sound_enabled "1" whatever
        // the result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (!Settings.canDrawOverlays(this)) {
                return;
            } else {
                appConfig.putValue("overlay_enabled", "1");
            }
        } else if (requestCode == 323) {
            appConfig.putValue("sound_enabled", "1");
        }
    }

    static {
        // Runs once, when the class loads and before any instance is created. It lets AppCompat
        // inflate vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
