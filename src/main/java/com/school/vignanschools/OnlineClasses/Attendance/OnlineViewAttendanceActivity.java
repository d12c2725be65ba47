package com.school.vignanschools.OnlineClasses.Attendance;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.school.vignanschools.R;

/**
 * Shows the online attendance screen. The up arrow in the action bar acts like the back key.
 */
public class OnlineViewAttendanceActivity extends AppCompatActivity {

    private ShimmerFrameLayout shimmerFrame;
    RecyclerView attendanceRecycler;

    /**
     * Must run after setContentView, because the views are looked up in the inflated layout.
     */
    private void initViews() {
        attendanceRecycler = findViewById(R.id.rvAttendanceOnline);
        shimmerFrame = findViewById(R.id.shimmerFrame);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(
                c.g.e.a.d(this, R.color.ab_bg));
        actionBar.u(colorDrawable);

        actionBar.I("Online Attendance");
        actionBar.z(true);
        actionBar.A(true);
        actionBar.E(new ColorDrawable(Color.TRANSPARENT));
        actionBar.B(true);
        actionBar.C(R.drawable.ic_left_arrow);
        actionBar.x(true);
        initViews();
        // shimmerFrame is set only by initViews, so this call has to stay after it.
        shimmerFrame.c();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
