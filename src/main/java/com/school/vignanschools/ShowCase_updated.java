/*
 * Loads the school's showcase posts once, in onCreate, and lists them under a search box. After a
 * connection check it posts the school and student ids. showPosts turns each returned post into a
 * HomeworkSection, keeps the full comma-separated image list in a parallel imageUrls list, and
 * then builds the ShowcaseAdapter. Text typed into the search box goes to the adapter's filter,
 * which is skipped until the adapter exists.
 */
package com.school.vignanschools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.adapter.ShowcaseAdapter;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.model.HomeworkSection;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The school's showcase: its image and video posts, searchable by title or time. */
public class ShowCase_updated extends BaseActivity {

    EditText searchBox;
    RecyclerView postsList;
    LinearLayout noDataLayout;
    ShowcaseAdapter adapter;
    ArrayList<HomeworkSection> posts = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    String schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        getSupportActionBar().setTitle("SHOWCASE");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchBox = findViewById(R.id.search_box);
        postsList = findViewById(R.id.rv_showcase);
        noDataLayout = findViewById(R.id.nodataLay);
        postsList.setLayoutManager(new LinearLayoutManager(this));

        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];

        // With no connection the method returns before the request is sent and before the search
        // listener is attached.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, json, appConfig.getBaseUrl() + ApiUrls.showcase, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                showPosts(response);
            }
        }).execute();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers typing before the reply has built the adapter.
                if (adapter != null) adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showPosts(String response) {
        // An empty reply is taken as a failed request, and the list is left as it is.
        if (response.equals("")) {
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // Any status other than success hides the list and the search box and shows the
            // no-data layout.
            if (!reply.getString(getString(R.string.resp)).equals("success")) {
                postsList.setVisibility(View.GONE);
                searchBox.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            String imagesPath = reply.getString("images_path");
            JSONArray list = reply.getJSONArray("posts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                HomeworkSection post = new HomeworkSection();
                post.setId(item.getString("id"));
                post.setTitle(item.getString("title"));
                post.setTime(item.getString("created_date"));
                post.setType(item.getString("type"));
                // The thumbnail is the first name in the comma list. For example, images
                // "a.jpg,b.jpg" with path P give P/a.jpg; a value without commas gives that single
                // name.
                post.setImageUrl(imagesPath + "/" + item.getString("images").split(",")[0]);
                post.setCode(item.getString("video_code"));
                posts.add(post);
                // imageUrls gets the unsplit string at the same index as the post, so the two
                // lists stay aligned for the adapter.
                imageUrls.add(item.getString("images"));
            }
            adapter = new ShowcaseAdapter(this, posts, imageUrls, imagesPath);
            postsList.setAdapter(adapter);
            // setItems receives the same list the adapter was built with.
            adapter.setItems(posts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
