/*
 * Screen that lists the chapters of one subject. It titles the action bar from the "title" extra,
 * fills the chapters field with sample data, and hands that list to a ChapterListAdapter in a
 * vertical RecyclerView. The order in onCreate matters: setContentView must come before bindViews
 * so the lookup finds the RecyclerView, and loadChapters runs before the adapter is attached so
 * the first layout already has all seven rows. The up arrow acts like back.
 */
package com.school.vignanschools.OnlineAssesments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class ChaptersListActivity extends AppCompatActivity {

    RecyclerView chaptersRecycler;
    /**
     * Shared with the adapter by reference; loadChapters appends to it, so calling it a second
     * time would add seven more chapters.
     */
    ArrayList<Chapter> chapters = new ArrayList<Chapter>();
    /**
     * Replaced for each chapter in loadChapters, so after loading it points only at the last
     * chapter's list.
     */
    ArrayList<Topic> topics = new ArrayList<Topic>();
    ChapterListAdapter adapter;
    LinearLayoutManager layoutManager;

    private void bindViews(){
        chaptersRecycler = findViewById(R.id.rvListOfChapters);
    }

    /**
     * Builds seven sample chapters numbered "1" to "7", each with its own topic. Topics 2 and 4 are
     * "green", topics 3 and 5 are "red" with available "no", and topics 1, 6 and 7 stay "yellow".
     */
    private void loadChapters(){
        for (int i=1;i<8;i++){
            Topic topic = new Topic();
            // Taken from the clock, so topics made within the same millisecond get the same id.
            topic.setId(String.valueOf(System.currentTimeMillis()));
            topic.setName("Topic - "+i+" Parts Of Speech - "+i);
            topic.setAvailable("yes");
            topic.setStatus("yellow");
            if(i==2){
                topic.setAvailable("yes");
                topic.setStatus("green");
            }
            if(i==3){
                topic.setAvailable("no");
                topic.setStatus("red");
            }
            if(i==4){
                topic.setAvailable("yes");
                topic.setStatus("green");
            }
            if(i==5){
                topic.setAvailable("no");
                topic.setStatus("red");
            }
            Chapter chapter = new Chapter();
            chapter.setName("Chapter - "+i);
            chapter.setNumber(String.valueOf(i));
            // A new list per chapter keeps each chapter's topics apart; reusing one list would
            // give every chapter all seven topics.
            topics = new ArrayList<Topic>();
            topics.add(topic);
            chapter.setTopics(topics);
            chapters.add(chapter);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters_list);
        // SubjectsAdapter puts the tapped subject's name here; it is null if the starting Intent
        // has no "title" extra.
        String title = getIntent().getStringExtra("title");
        // getSupportActionBar returns null when the theme has no action bar, so the calls below
        // need a theme that provides one.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle(title);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        bindViews();
        loadChapters();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        chaptersRecycler.setLayoutManager(layoutManager);
        chaptersRecycler.setHasFixedSize(true);
        adapter = new ChapterListAdapter(this,chapters);
        chaptersRecycler.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; it is treated as back, and the
        // superclass still receives the item afterwards.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
