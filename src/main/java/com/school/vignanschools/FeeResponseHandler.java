/*
 * Receives the raw reply of one fee-details request and hands it to FeeDetailsRunnable, together
 * with that request's mode and academic year, after the delay in R.string.loader_delay.
 */
package com.school.vignanschools;

import android.os.Handler;
import android.widget.Toast;

class FeeResponseHandler implements com.school.vignanschools.listeners.ResponseListener {
    final Fees_Act activity;
    final String mode;
    final String academicYear;

    FeeResponseHandler(Fees_Act activity, String mode, String academicYear) {
        this.activity = activity;
        this.mode = mode;
        this.academicYear = academicYear;
    }

    @Override
    public void onResponse(String result) {
        if(result!=null&& !result.equals("")) {
            // The delay string must parse as a long. A Handler made with no arguments posts to the
            // calling thread's Looper.
            new Handler().postDelayed(new FeeDetailsRunnable(this, result),Long.parseLong(activity.getString(R.string.loader_delay)));
        }
        else {
            Toast.makeText(activity, "Please Retry", Toast.LENGTH_SHORT).show();
        }
    }
}
