package com.school.vignanschools.FeeModuleNew;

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
        ActionBar actionBar = getSupportActionBar();
        actionBar.u(new ColorDrawable(c.g.e.a.d(this, R.color.ab_bg)));
        actionBar.I("PAY FEES");
        actionBar.z(true);
        actionBar.A(true);
        actionBar.E(new ColorDrawable(0));
        actionBar.B(true);
        actionBar.C(R.drawable.ic_left_arrow);
        actionBar.x(true);
        this.termView = (TextView) findViewById(R.id.term);
        this.amountView = (TextView) findViewById(R.id.amount);
        this.dueDateView = (TextView) findViewById(R.id.due_date);
        this.statusView = (TextView) findViewById(R.id.status);
        this.totalAmountView = (TextView) findViewById(R.id.tamount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
