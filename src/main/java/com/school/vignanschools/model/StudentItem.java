/*
 * Serves two uses with one class: a saved student with school, ids, name and photo, and an
 * admission enquiry with the class opted, enquiry id and father's mobile. Every field is a string
 * that stays null until its setter runs. getStudentName and getName both return the same field.
 */
package com.school.vignanschools.model;

/**
 * A saved student of the home screen's switcher. GridActivity writes the name and photo with
 * setStudentName / setStudentProfile, StudentListAdapter reads them as getName / getProfileImage.
 */
public class StudentItem {
    private String schoolName;
    private String schoolId;
    private String studentId;
    private String studentName;
    private String profileImage;

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getName() {
        return studentName;
    }

    /**
     * The photo set here is what getProfileImage returns.
     */
    public void setStudentProfile(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    // an admission enquiry (StudentsAdapter)
    private String classOpted;
    /**
     * Enquiry fields; a saved student's entry simply leaves them null.
     */
    private String enquiryId;
    private String fatherMobile;

    /**
     * Shared by both uses, and the only school getter in the class.
     */
    public String getSchoolId() {
        return schoolId;
    }

    public void setClassOpted(String classOpted) {
        this.classOpted = classOpted;
    }

    public String getClassOpted() {
        return classOpted;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }
}
