/*
 * Shows the details of one fee term received as Intent extras: term, amount, due date, status and
 * total amount, each copied into its own TextView unchanged. The action bar gets the app bar
 * colour, a transparent icon and a left-arrow up indicator, and pressing up returns through
 * onBackPressed.
 */
package com.school.vignanschools.FeeModuleNew;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.school.vignanschools.R;

public class Pay_fees extends AppCompatActivity {
    TextView amountView;
    TextView dueDateView;
    TextView statusView;
    TextView termView;
    TextView totalAmountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        // Relies on the theme providing an action bar; getSupportActionBar returns null without
        // one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("PAY FEES");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.termView = findViewById(R.id.term);
        this.amountView = findViewById(R.id.amount);
        this.dueDateView = findViewById(R.id.due_date);
        this.statusView = findViewById(R.id.status);
        this.totalAmountView = findViewById(R.id.tamount);
        // A missing extra yields null, which setText shows as empty text.
        this.termView.setText(getIntent().getStringExtra("term"));
        this.amountView.setText(getIntent().getStringExtra("amount"));
        this.dueDateView.setText(getIntent().getStringExtra("due_date"));
        this.statusView.setText(getIntent().getStringExtra("status"));
        this.totalAmountView.setText(getIntent().getStringExtra("tamount"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back; the event is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
