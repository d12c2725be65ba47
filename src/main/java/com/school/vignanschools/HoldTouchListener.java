/*
 * Posts one Runnable on the main looper at ACTION_DOWN and removes it at ACTION_UP or
 * ACTION_CANCEL. onHold therefore runs only if neither arrives within the long-press timeout, and
 * movement alone does not cancel it.
 */
package com.school.vignanschools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Calls onHold() once the touched view has been held down for a long press; lifting earlier cancels. */
public abstract class HoldTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hold = new Runnable() {
        @Override
        public void run() {
            onHold();
        }
    };

    public HoldTouchListener(Context context) {
    }

    public abstract void onHold();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.postDelayed(hold, ViewConfiguration.getLongPressTimeout());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(hold);
        }
        // Returning true consumes every event, so the view's own click and long-click handling
        // does not run.
        return true;
    }
}
