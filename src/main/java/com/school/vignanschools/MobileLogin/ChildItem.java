/*
 * A read-only view of one student JSON object. Each getter reads one key with optString, so a
 * missing key gives an empty string instead of throwing. SiblingActivity builds these from the OTP
 * reply and hands the list to ChildListAdapter.
 */
package com.school.vignanschools.MobileLogin;

import org.json.JSONObject;

/** One child found for the parent's mobile number (an entry of getbulkStudentDetails' "students"). */
public class ChildItem {
    /**
     * Stored by reference and not copied, so any later put on the same object shows through the
     * getters.
     */
    private final JSONObject student;

    public ChildItem(JSONObject student) {
        this.student = student;
    }

    public String getStudentName() { return student.optString("student_name"); }
    public String getClassName() { return student.optString("class_name"); }
    public String getImageUrl() { return student.optString("image"); }
    public String getSchoolId() { return student.optString("school_id"); }
    public String getEmail() { return student.optString("email"); }
    public String getUserType() { return student.optString("utype"); }
    public String getSchoolName() { return student.optString("school_name"); }
    public String getStudentId() { return student.optString("student_id"); }
    public String getClassId() { return student.optString("class_id"); }
    public String getClassType() { return student.optString("class_type"); }
}
