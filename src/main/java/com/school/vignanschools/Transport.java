/*
 * Fills the vehicle labels from extras of the launching intent: the type is set unconditionally,
 * while the number and account are set only when a number was passed.
 */
package com.school.vignanschools;

import android.os.Bundle;
import android.widget.TextView;

/** The student's bus on its trip, as the home screen's track-trip reply names it. */
public class Transport extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport);
        setTitle("TRANSPORT");
        ((TextView) findViewById(R.id.tvVehicleType)).setText("Vehicle type: " + getIntent().getStringExtra("vehicle_type"));
        // Without a vehicleNumber extra the number and account labels keep their layout text.
        if (getIntent().hasExtra("vehicleNumber")) {
            ((TextView) findViewById(R.id.tvVehicleNumber)).setText("Vehicle number: " + getIntent().getStringExtra("vehicleNumber"));
            ((TextView) findViewById(R.id.tvAccount)).setText("Transport account: " + getIntent().getStringExtra("transport_account_id"));
        }
    }
}
