/*
 * Handles a tap on an available class's join button by posting an attendance record. The server
 * reply goes to JoinResponseCallback, which uses this listener's adapter and position to open the
 * class link.
 */
package com.school.vignanschools.OnlineClasses;

import android.view.View;

import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

class JoinClickListener implements View.OnClickListener {
    final ClassListAdapter adapter;
    final int position;

    JoinClickListener(ClassListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject jsonObject = new JSONObject();
            // details_id is the row's own id and online_id is its online class id. attd_date
            // reuses the class start date, so attendance is sent for the scheduled day rather than
            // for the day of the tap.
            jsonObject.put("details_id", this.adapter.classes.get(this.position).getId());
            jsonObject.put("school_id", this.adapter.schoolId);
            jsonObject.put("student_id", this.adapter.studentId);
            jsonObject.put("class_id", this.adapter.classId);
            jsonObject.put("attd_date", this.adapter.classes.get(this.position).getStartDate());
            jsonObject.put("online_id", this.adapter.classes.get(this.position).getOnlineClassId());
            new JsonPostTask(this.adapter.context, jsonObject, this.adapter.apiConfig.getBaseUrl() + ApiUrls.FeatureUrls.onlineClassAttendance, new JoinResponseCallback(this)).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
