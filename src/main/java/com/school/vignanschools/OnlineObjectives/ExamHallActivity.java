/*
 * Runs an online multiple-choice exam one question at a time. The screen shows a horizontal row of
 * numbered buttons built from the question array in the intent, plus the current question's text,
 * optional image, options and a submit button. onCreate parses the array and calls
 * showQuestionButtons, which rebuilds the row and calls loadQuestion for the current position;
 * loadQuestion fetches that question from the server and fills the options. The ol_exam
 * preferences hold the session: ids sent with every request are read from them, and the current
 * question id and chosen option are written there and read back by the submit click. After a
 * successful submit, the server's refreshed list replaces nextQuestions and the next position is
 * shown, or the activity finishes after the last one.
 */
package com.school.vignanschools.OnlineObjectives;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button taps through QuestionSelectListener by passing itself to QuestionButtonsAdapter.
 */
public class ExamHallActivity extends com.school.vignanschools.BaseActivity implements QuestionSelectListener {

    TextView topicNameView,circleView,questionTextView,questionNumberView;
    RecyclerView optionsRecycler,buttonsRecycler;
    LinearLayoutManager optionsLayoutManager,buttonsLayoutManager;
    /**
     * Rebuilt from scratch on each successful loadQuestion reply and handed to a new
     * OptionsAdapter.
     */
    ArrayList<OptionItem> optionItems = new ArrayList<>();
    /**
     * One entry per question button, rebuilt by showQuestionButtons; its size decides when a
     * submit ends the exam.
     */
    ArrayList<QuestionItem> questionItems = new ArrayList<>();
    ArrayList<String> pendingIds = new ArrayList<>();
    OptionsAdapter optionsAdapter;
    QuestionButtonsAdapter buttonsAdapter;
    Button submitButton;
    /**
     * questionsArray is the list from the intent. nextQuestions starts as that same array and is
     * replaced by the server's questions after a successful submit; button taps and advancing both
     * read it.
     */
    JSONArray questionsArray,nextQuestions;
    /**
     * imagesPath is the base folder URL from the latest question reply and is joined to each image
     * name with a slash. questionId is overwritten by the loops and ends up holding the last id
     * they visit.
     */
    String questionsJson,questionId,imagesPath;
    ImageView referenceImage;
    /**
     * Array position of the question on screen, starting at 0.
     */
    int currentIndex=0;

    // examPrefs holds the exam session; idPrefs maps question ids to their positions
    SharedPreferences examPrefs,idPrefs;



    /**
     * Must run after setContentView, since every view is looked up in activity_exam.
     */
    private void bindViews(){
        topicNameView = findViewById(R.id.tvTopicName);
        circleView = findViewById(R.id.tvCircle);
        optionsRecycler= findViewById(R.id.rvOptions);
        submitButton = findViewById(R.id.btnSubmit);
        buttonsRecycler = findViewById(R.id.rvButtons);
        questionNumberView= findViewById(R.id.tvQno);
        questionTextView = findViewById(R.id.tvQuestion);
        referenceImage = findViewById(R.id.ivQnsRef);

    }

    /**
     * Sets currentIndex from number, which callers pass as the array position, not the printed
     * question number; a tap on the third button passes "2". It then posts the question id with
     * the session's school and student ids to getOnlineExamQuestion.php and fills the screen from
     * the reply.
     */
    private void loadQuestion(final String questionId, String number){
        currentIndex= Integer.parseInt(number);
        JSONObject object = new JSONObject();
            try {
                object.put("ole_question_id",questionId);
                // Stored before the request returns, so submit always sends the most recently
                // requested question, even if its fetch fails; the previous question's pick is
                // cleared with it, so it is never sent as this question's answer.
                examPrefs.edit().putString("questionId",questionId).putString("selected_option","").apply();
                object.put("school_id",examPrefs.getString("school_id",""));
                object.put("ole_student_id",examPrefs.getString("ole_student_id",""));
                String url = appConfig.getBaseUrl()+"getOnlineExamQuestion.php";
                new JsonPostTask(ExamHallActivity.this, object, url, new ResponseListener() {
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            String status = object.getString("status");
                            // images_path is kept even when status is not success, so a later
                            // image uses the newest base path received.
                            if (object.has("images_path")){
                                imagesPath = object.getString("images_path");

                            }
                            if (status.equals("success")){
                                // Hidden first so the previous question's image does not remain
                                // when this one has an empty image name.
                                referenceImage.setVisibility(View.GONE);
                                if (object.has("question_details")){
                                    final JSONObject object1 = object.getJSONObject("question_details");
                                    questionTextView.setText(object1.getString("question"));
                                    if (!object1.getString("image").equals("")){
                                        referenceImage.setVisibility(View.VISIBLE);
                                        // Glide loads with the application context, so the load is
                                        // not tied to this activity's lifecycle; the same URL goes
                                        // to ImageZoomActivity on tap.
                                        com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(imagesPath+"/"+object1.getString("image")).into(referenceImage);
                                        referenceImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    startActivity(new Intent(getApplicationContext(), ImageZoomActivity.class)
                                                            .putExtra("imageUrl", imagesPath + "/" +object1.getString("image")));
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    JSONArray jsonArray = object1.getJSONArray("options");
                                    // Clearing the list and resetting selected_option means a
                                    // question with no option marked "selected" starts with
                                    // nothing chosen, and submit refuses it until an option id is
                                    // stored.
                                    optionItems.clear();
                                    examPrefs.edit().putString("selected_option","").apply();
                                    for (int i=0;i<jsonArray.length();i++){
                                        OptionItem optionItem = new OptionItem();
                                        optionItem.setOption(jsonArray.getJSONObject(i).getString("option"));
                                        optionItem.setId(String.valueOf(jsonArray.getJSONObject(i).getInt("id")));
                                        // Options marked "selected" start checked and stored as the
                                        // selected_option, which submit requires to be non-empty.
                                        if (jsonArray.getJSONObject(i).getString("user_answer").equals("selected")){
                                            optionItem.setSelected(true);
                                            examPrefs.edit().putString("selected_option",optionItem.getId()).apply();
                                        }else{
                                            optionItem.setSelected(false);
                                        }
                                        // If several options come marked, all are checked, but the
                                        // last one's id is the one stored.
                                        optionItems.add(optionItem);
                                    }
                                    // A new layout manager and adapter are made on every load
                                    // rather than updating the old adapter.
                                    optionsLayoutManager = new LinearLayoutManager(ExamHallActivity.this, RecyclerView.VERTICAL, false);
                                    optionsRecycler.setLayoutManager(optionsLayoutManager);
                                    optionsRecycler.setHasFixedSize(true);
                                    optionsAdapter = new OptionsAdapter(ExamHallActivity.this,optionItems);
                                    optionsRecycler.setAdapter(optionsAdapter);

                                }

                            }else{
                                // On any other status, the previous question's text and options
                                // stay on screen under this dialog. Meanwhile questionId in
                                // ol_exam already names the newly requested question and
                                // selected_option is empty.
                                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ExamHallActivity.this);
                                alertDialog.setMessage("Question Not Available");
                                alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    /**
     * Rebuilds every button from jsonArray and marks a question answered when its user_answer is
     * "selected". For the entry at index, it marks the button current, shows its number and calls
     * loadQuestion, so the fetch starts before the new adapter is set. An index outside the array
     * loads nothing and marks no button current. Each id's position is also written to idPrefs
     * again.
     */
    private void showQuestionButtons(int index, JSONArray jsonArray){
        questionItems.clear();
        for (int i=0;i<jsonArray.length();i++){
            QuestionItem questionItem = new QuestionItem();
            try {
                questionId =jsonArray.getJSONObject(i).getString("id");
                pendingIds.add(questionId);
                idPrefs.edit().putString(questionId,String.valueOf(i)).apply();
                String s =jsonArray.getJSONObject(i).getString("question_number");
                if (jsonArray.getJSONObject(i).getString("user_answer").equals("selected")){
                    questionItem.setAnswered(true);
                }else{
                    questionItem.setAnswered(false);
                }
                questionItem.setId(questionId);
                questionItem.setQuestionNumber(s);
                if (i==index){
                    loadQuestion(questionId, String.valueOf(index));
                    questionItem.setCurrent(true);
                    questionNumberView.setText(s);
                }
                questionItems.add(questionItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        buttonsLayoutManager = new LinearLayoutManager(ExamHallActivity.this, RecyclerView.HORIZONTAL, false);
        buttonsRecycler.setLayoutManager(buttonsLayoutManager);
        buttonsRecycler.setHasFixedSize(true);
        buttonsAdapter = new QuestionButtonsAdapter(ExamHallActivity.this,questionItems,ExamHallActivity.this);
        buttonsRecycler.setAdapter(buttonsAdapter);
    }

    @Override
    public void onQuestionSelected(String questionId,String questionNo, int position) {
        showQuestionButtons(position,nextQuestions);
        buttonsRecycler.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        // ol_exam must already hold school_id, ole_student_id, subject_name and section_id; this
        // class reads them but never writes them.
        examPrefs = getSharedPreferences("ol_exam",MODE_PRIVATE);
        idPrefs = getSharedPreferences("qns_ids",MODE_PRIVATE);
        Configuration conf = getResources().getConfiguration();
        // Forces a font scale of 1.0, whatever the system text size is.
        applyFontScale(conf, 1.0f);
        // A JSON array of question objects, each read for id, question_number and user_answer.
        questionsJson = getIntent().getStringExtra("QuestionsArray");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("ONLINE EXAM");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        bindViews();
        topicNameView.setText(examPrefs.getString("subject_name",""));
        try {
            questionsArray=  new JSONArray(questionsJson);
            Log.e("QnsArray1",questionsArray.toString()+"---"+questionsJson);
            nextQuestions=questionsArray;
            // Cleared before refilling, so ids from an earlier exam do not remain.
            idPrefs.edit().clear().apply();
            for (int i=0;i<questionsArray.length();i++){
                questionId =questionsArray.getJSONObject(i).getString("id");
                idPrefs.edit().putString(questionId,String.valueOf(i)).apply();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // currentIndex is still 0 here, so the first question is marked current and fetched.
        showQuestionButtons(currentIndex,questionsArray);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything sent comes from ol_exam, not from views: the question id stored by
                // loadQuestion and the option id stored as selected_option.
                String school_id = examPrefs.getString("school_id","");
                String student_id = examPrefs.getString("ole_student_id","");
                final String question_id = examPrefs.getString("questionId","");
                String option_id = examPrefs.getString("selected_option","");
                String section_id =examPrefs.getString("section_id","");
                // An empty option id means nothing is chosen, so no request is sent and a toast
                // asks for a choice.
                if(!option_id.isEmpty() ) {
                    final JSONObject answer = new JSONObject();
                    try {
                        answer.put("school_id", school_id);
                        answer.put("ole_student_id", student_id);
                        answer.put("ole_question_id", question_id);
                        answer.put("ole_section_id",section_id);
                        answer.put("ole_question_option_id", option_id);
                        String url = appConfig.getBaseUrl()+"saveOnlineExamQuestionAnswer.php";
                        new JsonPostTask(ExamHallActivity.this, answer, url, new ResponseListener() {
                            @Override
                            public void onResponse(String string) {
                                Log.e("SubmitAns",string+" _Sending "+answer.toString());
                                try {
                                    JSONObject object = new JSONObject(string);
                                    String status = object.getString("status");
                                    if (status.equals("success")){
                                        if (object.has("questions")){
                                             // Replacing nextQuestions lets the rebuilt row show
                                             // the server's updated answered marks.
                                             nextQuestions = object.getJSONArray("questions");
                                        }
                                        // The exam ends once the answer at the last button
                                        // position is saved. With 5 buttons, a save at
                                        // currentIndex 4 clears idPrefs and finishes; a save at 3
                                        // moves the index to 4 and shows that question.
                                        if (questionItems.size()-1==currentIndex){
                                            idPrefs.edit().clear().apply();
                                            finish();
                                        }else{
                                            pendingIds.remove(question_id);
                                            showQuestionButtons(++currentIndex,nextQuestions);
                                        }
                                        buttonsRecycler.smoothScrollToPosition(currentIndex);

                                    }else if (status.equals("failed")){
                                        if (object.has("message")){
                                            // Only this exact message opens the time-over dialog,
                                            // and any other message is shown as a toast. A failed
                                            // reply without a message, or any other status, shows
                                            // nothing.
                                            if (object.getString("message").equals("please check the timings")){
                                                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ExamHallActivity.this);
                                                alertDialog.setMessage("You cannot Submit this question as the Time is lapsed");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Clearing ol_exam drops the whole session, ids
                                                        // included, before GridActivity opens as a new task
                                                        // with the old one cleared.
                                                        examPrefs.edit().clear().apply();
                                                        startActivity(new Intent(ExamHallActivity.this, com.school.vignanschools.GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                    }
                                                });
                                                alertDialog.show();
                                            }else{
                                                Toast.makeText(ExamHallActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(ExamHallActivity.this,"Please Select Option",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through onBackPressed, so it also just finishes this
        // activity.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes fontScale into configuration, sets scaledDensity to fontScale times density and
     * pushes both to the base context's resources. With fontScale 1.0 and density 2.0,
     * scaledDensity becomes 2.0, so one sp equals one dp.
     */
    public void applyFontScale(Configuration configuration, float fontScale) {
        configuration.fontScale = fontScale;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Refreshes metrics from the default display before scaledDensity is derived from its
        // density.
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

}
