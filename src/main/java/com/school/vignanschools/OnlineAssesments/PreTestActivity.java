/*
 * Shows one topic's details before a test: the chapter number and name, the topic name and the
 * topic id, all read from Intent extras put by TopicsAdapter. The topic status picks the action
 * label and circle colour, "Take" with a green circle or "Re-Take" with a red one. The up arrow
 * acts like back.
 */
package com.school.vignanschools.OnlineAssesments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.school.vignanschools.R;

public class PreTestActivity extends AppCompatActivity {
    TextView chapterNameView,
    topicNameView, topicStatusView, circleView, chapterNoView, topicIdView;
    /**
     * Set only from the starting Intent in onCreate; the keys must match the ones TopicsAdapter
     * puts, or these are null.
     */
    String chapterNo, chapterName, topicId, topicName, topicStatus;

    private void bindViews(){
        chapterNoView = findViewById(R.id.tvChapterNo);
        chapterNameView = findViewById(R.id.tvChapterName);
        topicNameView = findViewById(R.id.tvTopicName);
        topicStatusView = findViewById(R.id.tvTopicStatus);
        circleView = findViewById(R.id.tvCircle);
        topicIdView = findViewById(R.id.tvTopicId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_test);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Pre Test Info");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        bindViews();
        Intent intent = getIntent();
        chapterNo = intent.getStringExtra("chapterNo");
        chapterName = intent.getStringExtra("chapterName");
        topicName = intent.getStringExtra("topicName");
        topicStatus = intent.getStringExtra("topicStatus");
        topicId = intent.getStringExtra("topicId");
        chapterNameView.setText(chapterName);
        chapterNoView.setText(chapterNo);
        topicNameView.setText(topicName);
        // String concatenation turns a missing id into the text "Topic Id - null".
        topicIdView.setText("Topic Id - "+topicId);
        // TopicsAdapter starts this screen only for "green" or "red" topics. A null status would
        // throw on equals. Any other value keeps the layout's own text and background.
        if(topicStatus.equals("green")){
            topicStatusView.setText("Take");
            circleView.setBackground(getResources().getDrawable(R.drawable.border2_green));
            topicStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else if(topicStatus.equals("red")){
            topicStatusView.setText("Re-Take");
            circleView.setBackground(getResources().getDrawable(R.drawable.border2_red));
            topicStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow from the action bar; it is handled as back, then passed on to the
        // superclass.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
