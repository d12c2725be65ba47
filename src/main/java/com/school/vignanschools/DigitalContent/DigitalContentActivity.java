/*
 * Shows a student's digital study content in a list that can be narrowed by subject and by
 * chapter. onCreate reads the school, student and class ids from a local SQLite table and binds
 * the views. After a delay, and only when a network is available, it posts the student and school
 * ids to the server. loadDigitalContent turns the reply into DigitalContentItem objects, fills the
 * subject spinner and builds the list adapter. Picking a subject filters the adapter and calls
 * loadChapters, whose reply fills the chapter spinner; picking a chapter filters again. Each
 * spinner's name list and id list stay index-aligned, with a placeholder name and an empty id at
 * position 0.
 */
package com.school.vignanschools.DigitalContent;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the content list; the base URL for both requests comes from appConfig.
 */
public class DigitalContentActivity extends BaseActivity {

    RecyclerView recyclerView;
    DigitalContentAdapter contentAdapter;

    /**
     * Holds one files string per item added, appended in the same order as contentItems and handed
     * to the adapter together with it.
     */
    ArrayList<String> contentFiles;
    LinearLayoutManager layoutManager;

    /**
     * Items built from the latest content reply; the list is cleared only when a reply carries a
     * non-empty digital_content array.
     */
    ArrayList<DigitalContentItem> contentItems;

    Spinner subjectSpinner, chapterSpinner;

    String databaseFullPath;
    /**
     * mute and ulogin start as empty strings, so they keep that value if the database read fails,
     * while the three ids stay null.
     */
    String schoolId, studentId, classId, mute = "", ulogin = "", imagesPath;

    /**
     * Display names for the subject spinner; subjectIds holds the matching id at the same
     * position, so one spinner position indexes both lists.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Chapter names paired by position with chapterIds; both lists are mutated in place so that
     * adapters wrapping chapterNames see the changes.
     */
    ArrayList<String> chapterNames = new ArrayList<>();

    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();

    LinearLayout contentLayout, noDataLayout, contentContainer;
    Button homeButton;

    LinearLayout shimmerLayout;

    /**
     * Used both as the database file name and as the table name in the query in onCreate.
     */
    private static String databaseName = "SchoolParent";
    private static String databasePath = "";

    private SQLiteDatabase database;

    /**
     * Must run before any view field is used; onCreate calls it after the database read and before
     * it wires the home button and the chapter spinner.
     */
    private void bindViews() {
        this.recyclerView = findViewById(R.id.rvDigitalContent);

        this.subjectSpinner = findViewById(R.id.spSubjects);
        this.chapterSpinner = findViewById(R.id.spChapters);

        this.contentLayout = findViewById(R.id.ll_DigitalContent);
        this.contentContainer = findViewById(R.id.liner_lay);
        this.noDataLayout = findViewById(R.id.laynoData);
        this.homeButton = findViewById(R.id.homebutton);

        this.shimmerLayout = findViewById(R.id.shimmerFrame);
    }

    /**
     * Installs the layout animation, refreshes the adapter and schedules the animation so that
     * rows animate in on the next layout pass; the RecyclerView must already have an adapter,
     * because getAdapter() is dereferenced.
     */
    private void animateRecyclerView(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Fetches the chapters of one subject for this school and replaces the chapter spinner's
     * adapter and listener with ones built from the reply.
     */
    private void loadChapters(String masterClassSubjectId) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("school_id", this.schoolId);
            requestJson.put("master_class_subject_id", masterClassSubjectId);

            JsonPostTask chapterRequest = new JsonPostTask(DigitalContentActivity.this, requestJson, appConfig.getBaseUrl() + ApiUrls.FeatureUrls.subjectChapters, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("getChapters", result);

                    // The lists are reset before parsing and the placeholder goes first, so index
                    // 0 always maps to an empty chapter id.
                    chapterNames.clear();
                    chapterIds.clear();

                    chapterNames.add("Select Chapters");
                    chapterIds.add("");

                    try {
                        JSONObject resultJson = new JSONObject(result);
                        JSONArray chapterListArray = resultJson.getJSONArray("chapters");

                        // Example: a reply whose chapters array holds one object with id 7 and
                        // chapter_name Algebra gives the names [Select Chapters, Algebra] and the
                        // ids ["", "7"].
                        for (int c = 0; c < chapterListArray.length(); c++) {

                            JSONObject chapterObject = chapterListArray.getJSONObject(c);
                            chapterNames.add(chapterObject.getString("chapter_name"));
                            chapterIds.add(chapterObject.getString("id"));
                        }

                        // chapters spinner
                        ArrayAdapter<String> chapterAdapter = new ArrayAdapter<String>(DigitalContentActivity.this, android.R.layout.simple_dropdown_item_1line, chapterNames);
                        chapterSpinner.setAdapter(chapterAdapter);

                        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                                // Position i indexes chapterIds directly, so the placeholder
                                // passes an empty id; chapters are filtered with "2", where the
                                // subject listener passes "1".
                                String chapterId = chapterIds.get(i);
                                contentAdapter.filterContent(chapterId, "2");


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    } catch (JSONException jsone) {
                        // A malformed reply leaves the placeholder plus any chapters parsed before
                        // the failure, and the spinner keeps its previous adapter.
                        jsone.printStackTrace();
                    }

                }
            });
            chapterRequest.execute();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * Posts requestObject to postUrl and, in the reply callback, rebuilds the item list, the
     * subject spinner and the RecyclerView adapter.
     */
    private void loadDigitalContent(JSONObject requestObject, String postUrl) {
        JsonPostTask jsonPostTask = new JsonPostTask(DigitalContentActivity.this, requestObject, postUrl, new ResponseListener() {
            @Override
            public void onResponse(String resultString) {

                Log.e("DigitalContentResponse", resultString);

                // The placeholder is appended before parsing, so on the first reply subject
                // position 0 maps to an empty id.
                subjectNames.add("Select Subjects");
                subjectIds.add("");

                // A null or empty reply skips parsing and shows a retry toast, but the list setup
                // after this block still runs.
                if (resultString != null && !resultString.equals("")) {
                    try {
                        JSONObject resultJson = new JSONObject(resultString);

                        String status = resultJson.getString("status");
                        String vimeoUrl = resultJson.getString("vimeo_url");
                        // Kept in a field because the adapter built below also receives it.
                        imagesPath = resultJson.getString("images_path");

                        shimmerLayout.setVisibility(View.GONE);

                        if (status.equals("success")) {

                            // content items list
                            if (resultJson.has("digital_content")) {

                                JSONArray itemListArray = resultJson.getJSONArray("digital_content");

                                // An empty array and a missing digital_content key both show the
                                // no-data layout; only a non-empty array clears the previous
                                // items.
                                if (itemListArray.length() != 0) {

                                    contentItems.clear();

                                    contentLayout.setBackgroundColor(getResources().getColor(R.color.digital_content_bg));
                                    contentContainer.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);

                                    for (int i = 0; i < itemListArray.length(); i++) {

                                        JSONObject itemObject = itemListArray.getJSONObject(i);

                                        // Each of the four recognised category values appends
                                        // exactly one item and one contentFiles entry; any other
                                        // value adds to neither list.
                                        if (itemObject.getString("category").equals("1")) {
                                            DigitalContentItem item = new DigitalContentItem();
                                            // files may hold several comma-separated names, and
                                            // only the first becomes the image; for example,
                                            // imagesPath "P" and files "a.jpg,b.jpg" give
                                            // "P/a.jpg".
                                            item.setImage(imagesPath + "/" + itemObject.getString("files").split(",")[0]);
                                            item.setTitle(itemObject.getString("title"));
                                            item.setType("1");
                                            item.setSubtitle("");

                                            item.setId(itemObject.getInt("id"));
                                            item.setSubtitle("");
                                            item.setVimeoUrl(vimeoUrl);

                                            item.setUpdatedBy(itemObject.getString("updated_by"));
                                            // Read with getInt, so a missing or non-numeric
                                            // chapter_id or master_class_subject_id throws and
                                            // ends parsing at this item.
                                            item.setChapterId(String.valueOf(itemObject.getInt("chapter_id")));
                                            item.setSubjectId(String.valueOf(itemObject.getInt("master_class_subject_id")));
                                            item.setFiles(itemObject.getString("files").trim());
                                            contentFiles.add(itemObject.getString("files").trim());

                                            contentItems.add(item);
                                        } else if (itemObject.getString("category").equals("2")) {

                                            DigitalContentItem item = new DigitalContentItem();
                                            // The first file becomes the PDF URL, and the image
                                            // field holds the drawable resource id as a string
                                            // rather than a path.
                                            item.setPdfUrl(imagesPath + "/" + itemObject.getString("files").split(",")[0]);
                                            item.setImage(String.valueOf(R.drawable.pdf_bg));
                                            item.setTitle(itemObject.getString("title"));
                                            item.setFiles(itemObject.getString("files").trim());
                                            item.setType("2");
                                            item.setId(itemObject.getInt("id"));
                                            item.setVimeoUrl(vimeoUrl);
                                            item.setSubtitle("");
                                            item.setUpdatedBy(itemObject.getString("updated_by"));
                                            item.setChapterId(String.valueOf(itemObject.getInt("chapter_id")));
                                            item.setSubjectId(String.valueOf(itemObject.getInt("master_class_subject_id")));

                                            contentItems.add(item);
                                            contentFiles.add(item.getFile());
                                        } else if (itemObject.getString("category").equals("3")) {

                                            DigitalContentItem item = new DigitalContentItem();

                                            // video_type "1" builds a YouTube thumbnail URL with
                                            // files as the video id, "2" stores a Vimeo page URL,
                                            // and any other value leaves the image unset.
                                            if (itemObject.getString("video_type").equals("1")) {
                                                String imageUrl = "http://img.youtube.com/vi/" + itemObject.getString("files") + "/0.jpg";
                                                item.setImage(imageUrl);

                                            } else if (itemObject.getString("video_type").equals("2")) {
                                                String imageUrl = "https://vimeo.com/video/" + itemObject.getString("files");
                                                item.setImage(imageUrl);
                                            }

                                            item.setTitle(itemObject.getString("title"));
                                            item.setVideoType(itemObject.getString("video_type"));
                                            item.setType("3");
                                            item.setId(itemObject.getInt("id"));
                                            item.setVimeoUrl(vimeoUrl);
                                            item.setSubtitle("");
                                            item.setUpdatedBy(itemObject.getString("updated_by"));
                                            item.setChapterId(String.valueOf(itemObject.getInt("chapter_id")));
                                            item.setSubjectId(String.valueOf(itemObject.getInt("master_class_subject_id")));
                                            item.setFiles(itemObject.getString("files").trim());
                                            contentFiles.add(itemObject.getString("files").trim());

                                            contentItems.add(item);
                                        } else if (itemObject.getString("category").equals("4")) {

                                            DigitalContentItem item = new DigitalContentItem();
                                            // Items in this branch carry an empty image string.
                                            item.setImage("");
                                            item.setTitle(itemObject.getString("title"));
                                            item.setType("4");
                                            item.setSubtitle("");
                                            item.setVimeoUrl(vimeoUrl);
                                            item.setId(itemObject.getInt("id"));
                                            item.setSubtitle("");
                                            item.setUpdatedBy(itemObject.getString("updated_by"));
                                            item.setChapterId(String.valueOf(itemObject.getInt("chapter_id")));
                                            item.setSubjectId(String.valueOf(itemObject.getInt("master_class_subject_id")));
                                            item.setFiles(itemObject.getString("files").trim());
                                            contentFiles.add(itemObject.getString("files").trim());

                                            contentItems.add(item);
                                        }
                                    }
                                } else {
                                    contentLayout.setBackgroundResource(R.drawable.digital_content_bg);
                                    contentContainer.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                contentLayout.setBackgroundResource(R.drawable.digital_content_bg);
                                contentContainer.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                            // subjects spinner
                            if (resultJson.has("subjects")) {
                                JSONArray subjectListArray = resultJson.getJSONArray("subjects");
                                for (int i = 0; i < subjectListArray.length(); i++) {
                                    JSONObject subjectObject = subjectListArray.getJSONObject(i);
                                    subjectNames.add(subjectObject.getString("subject_name"));
                                    subjectIds.add(subjectObject.getString("master_class_subject_id"));
                                }

                                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(DigitalContentActivity.this, android.R.layout.simple_dropdown_item_1line, subjectNames);
                                subjectSpinner.setAdapter(subjectAdapter);

                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                                        // The placeholder at position 0 yields an empty id, which
                                        // filters by an empty subject and resets the chapters
                                        // instead of fetching them.
                                        String subjectId = subjectIds.get(i);
                                        contentAdapter.filterContent(subjectId,"1");

                                        if (!subjectId.equals("")) {
                                            loadChapters(subjectId);
                                        } else {
                                            // The lists are reset in place and the chapter
                                            // spinner's current adapter, which wraps chapterNames,
                                            // is notified, so only the placeholder shows and no
                                            // new adapter is needed.
                                            chapterNames.clear();
                                            chapterIds.clear();

                                            chapterNames.add("Select Chapters");
                                            chapterIds.add("");

                                            chapterSpinner.setSelection(0);
                                            ((ArrayAdapter<?>) chapterSpinner.getAdapter()).notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a missing key in getString or getInt, stops
                        // parsing here; items already appended stay in contentItems.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DigitalContentActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }

                // This runs on every reply, empty or failed ones included, so the list always gets
                // a fresh adapter over whatever contentItems holds.
                layoutManager = new LinearLayoutManager(DigitalContentActivity.this, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);

                // The adapter receives the same list objects, and contentAdapter has to exist
                // before either spinner listener calls filterContent.
                contentAdapter = new DigitalContentAdapter(getApplicationContext(), contentItems, contentFiles,imagesPath);
                recyclerView.setAdapter(contentAdapter);

                contentAdapter.updateItems(contentItems);
                // Called after setAdapter, because animateRecyclerView dereferences the adapter.
                animateRecyclerView(recyclerView);
            }
        });
        jsonPostTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the database values must be read before the delayed request uses
        // them, and bindViews must run before any listener is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        actionBar.setTitle("DIGITAL CONTENT");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        contentItems = new ArrayList<>();
        contentFiles = new ArrayList<>();

        // db fetch
        try {
            // Both branches resolve to the app's data directory plus "/databases/".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databasePath = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                databasePath = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }

            databaseFullPath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFullPath, null);

            // Only the first row is read; on an empty table getString throws, the catch swallows
            // it, and the ids stay null.
            Cursor cursor = database.rawQuery("select mute,ulogin,school_id,student_id,class_id from " + databaseName, null);
            cursor.moveToFirst();

            mute = cursor.getString(cursor.getColumnIndex("mute"));
            ulogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));

            cursor.close();
            // The handle is closed right after the read and is not used again in this class.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // load digital content after the loader delay
        final Handler handler = new Handler();
        // The Handler is created on the main thread, so the request starts on that thread after
        // the delay, by which time the chapter spinner below has its adapter.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When offline, a non-cancelable dialog is shown whose only button closes the
                // screen.
                if (new NetworkChecker(DigitalContentActivity.this).isConnected()) {

                    try {
                        JSONObject idsRequestObject = new JSONObject();
                        // If an id is null, put removes its key, so the request goes out without
                        // that field.
                        idsRequestObject.put("student_id", studentId);
                        idsRequestObject.put("school_id", schoolId);

                        loadDigitalContent(idsRequestObject, (appConfig.getBaseUrl() + ApiUrls.FeatureUrls.digitalContent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DigitalContentActivity.this);
                    builder.setMessage("Internet Connection Not Available");
                    // Back presses and outside taps cannot dismiss the dialog; only Okay does, and
                    // it also finishes the activity.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));

        // Gives the chapter spinner one placeholder entry before any subject is chosen; the
        // subject listener resets these same list objects.
        chapterNames.add("Select Chapters");
        chapterIds.add("");

        // chapters spinner
        ArrayAdapter<String> chapterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter);

        // Does nothing; loadChapters replaces this listener once a subject is picked.
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the action bar's up arrow behave like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
