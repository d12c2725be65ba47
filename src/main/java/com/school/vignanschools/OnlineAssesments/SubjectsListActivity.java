/*
 * Entry screen for online assessments. It sets up the action bar, fills a list with sample
 * subjects and shows them in a two-column grid through SubjectsAdapter. The up arrow acts like
 * back.
 */
package com.school.vignanschools.OnlineAssesments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class SubjectsListActivity extends AppCompatActivity {

    RecyclerView subjectsRecycler;
    /**
     * Created fresh with each activity instance, so a recreated screen starts from an empty list
     * before the loop fills it.
     */
    ArrayList<SubjectItem> subjects = new ArrayList<SubjectItem>();
    SubjectsAdapter adapter;

    private void bindViews(){
        subjectsRecycler = findViewById(R.id.rvSubjectgrid);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_list);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Online Assesments");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        bindViews();
        // Two passes over four subjects give eight tiles: English, Science, Maths and History
        // numbered "1", then the same four numbered "2".
        for (int i=1;i<3;i++){
            subjects.add(new SubjectItem("English", String.valueOf(i), R.drawable.english));
            subjects.add(new SubjectItem("Science", String.valueOf(i), R.drawable.science));
            subjects.add(new SubjectItem("Maths", String.valueOf(i), R.drawable.maths));
            subjects.add(new SubjectItem("History", String.valueOf(i), R.drawable.history));
        }
        // Span count 2, so eight items lay out as four rows.
        subjectsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SubjectsAdapter(this, subjects);
        subjectsRecycler.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up indicator enabled above; back is pressed, then the
        // superclass still sees the item.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
