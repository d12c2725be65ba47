/*
 * Holds the relative endpoint paths of the school server as static strings, which callers join to
 * a base URL. HomeworkListFragment does this with appConfig.getBaseUrl() +
 * ApiUrls.FeatureUrls.homeworkList. The outer class lists one group of endpoints and the nested
 * FeatureUrls class a second group, starting with the fees paths. Nothing is computed here. The
 * fields are public and not final, so any code can reassign a path at run time, and every later
 * reader sees the new value.
 */
package com.school.vignanschools.config;

public class ApiUrls {
    /**
     * Paths carry no leading slash and are joined by plain string concatenation, so any separator
     * between host and path must already be part of the base URL.
     */
    public static String parentNotifications = "get-parent-notifications.php";
    public static String updateNotificationStatus = "update-notification-status.php";

    public static String notifications = "getNotification.php";
    public static String schoolDetails = "get-school-details.php";
    public static String parentChangePassword = "parent-change-pwd.php";
    public static String tripTracking = "track-trip.php";
    public static String issueCategories = "get-issue-categories.php";
    public static String raiseSupportTicket = "raise-support-ticket.php";
    public static String uploads = "get-uploads.php";
    public static String studentCollectionHistory = "getStudentCollectionHistory.php";
    public static String invoiceDetails = "getInvoiceDetails.php";
    /**
     * Request and response are separate endpoints kept side by side. The enquiry and order
     * request/response pairs in FeatureUrls follow the same pattern.
     */
    public static String paymentRequestService = "payment-request-updated-service.php";
    public static String paymentResponseService = "update-payment-response-service.php";
    public static String employeesBySlots = "getEmployeesbySlots.php";
    public static String employeeSlots = "getEmployeeSlots.php";
    public static String saveAppointment = "saveAppointment.php";
    public static String myAppointments = "getMyAppointments.php";
    public static String completeAppointment = "completeAppointmentbyUser.php";
    public static String cancelAppointment = "cancelAppointment.php";
    /**
     * The login, login OTP and resend OTP paths are three independent fields, so changing one
     * leaves the other two pointing where they did.
     */
    public static String parentLogin = "parent-login.php";
    public static String schools = "get-schools.php";
    /**
     * The trailing question mark is part of the path. HomeworkListFragment posts a JSON body to
     * the FeatureUrls copy of this value with nothing appended, so the query string stays empty.
     */
    public static String homeworkPage = "homework.php?";
    public static String parentAbsents = "get-parent-absents.php";
    public static String classTimetable = "getClassTimetable.php";
    public static String examResults = "get-exam-results.php";
    public static String examTimetable = "get-exam-timetable.php";
    public static String eventsHolidays = "get-events-holidays.php";
    public static String eventDetails = "get-event-details.php";
    public static String holidayDetails = "get-holiday-details.php";
    public static String parentSupportTickets = "getParentSupportTickets.php";
    public static String parentLogout = "parent-logout.php";
    public static String studentInfo = "get-student-info.php";
    public static String homeworkImageSubmission = "addHomeworkImageSubmission.php";
    public static String homeworkPdfSubmission = "addHomeworkPdfSubmissionBase64.php";
    public static String answersheetPdfSubmission = "addAnswersheetPdfSubmissionBase64.php";
    public static String subjects = "get_subjects.php";

    /**
     * Each value is a bare file name that becomes a usable address only after a caller prefixes
     * the base URL.
     */
    public static String appDetails = "getAppDetails.php";
    public static String parentLoginOtp = "updatedParentLoginSendOtp.php";

    public static String studentAbsentsReport = "get-student-absents-report.php";
    public static String schoolsByPackage = "get_schools_by_package_name.php";
    public static String parentLoginResendOtp = "parentLoginResendOtp.php";
    public static String bulkStudentDetails = "getbulkStudentDetails.php";
    public static String chatUrl = "getChatURL.php";
    public static String supportTicketDetails = "getSupportTicketDetails.php";
    public static String supportTicketComments = "addSupportTicketComments.php";
    public static String teachers = "get-teachers.php";
    public static String composeNotifications = "compose-notifications-parent.php";
    public static String sentNotifications = "get-parent-sent-notifications.php";
    public static String showcase = "get-showcase.php";
    public static String showcaseComments = "get-showcase-comments.php";
    public static String addShowcaseComment = "add-showcase-comment.php";
    public static String circulars = "get-circulars.php";
    public static String socialLinks = "get-social-links.php";

    /**
     * A nested static class reached as ApiUrls.FeatureUrls.name. It needs no ApiUrls instance and
     * shares no state with the outer fields.
     */
    public static class FeatureUrls{
        //fees
        public static String feesBankUrlPayments = "fees-bank-url-payments.php";
        public static String feeDues = "getFeeDues.php";
        public static String timetable = "get-timetable.php";
        public static String student = "getstudent.php";
        /**
         * Holds the same text as the outer homeworkPage, but the two are separate fields.
         * Reassigning one does not change the other.
         */
        public static String homeworkList = "homework.php?";
        public static String onlineClassAttendance = "student_online_class_attendance.php";
        public static String customFeeDetails = "get-custom-fee-details.php";
        public static String enquiriesByMobile = "getEnquiriesbyMobile.php";
        public static String addEnquiry = "addEnquiry.php";
        public static String enquiry = "getEnquiry.php";
        public static String enquiryPaymentRequest = "enquiry-payment-request-service.php";
        public static String enquiryPaymentResponse = "enquiry-payment-response-service.php";
        public static String digitalContent = "getDigitalContent.php";
        public static String parentOnlineClasses = "parent_online_classes.php";
        public static String subjectChapters = "getSubjectChapters.php";
        public static String homeworkSubmissions = "getStudentHomeworkSubmissions.php";
        public static String answersheetImageSubmission = "addAnswersheetImageSubmission.php";
        public static String onlineExamTimetable = "get-online-exam-timetable.php";
        public static String onlineExamSettings = "getOnlineExamGeneralSettings.php";
        /**
         * Order payment paths follow the same request/response pairing as the outer payment and
         * enquiry entries.
         */
        public static String orderPaymentRequest = "order-payment-request-service.php";
        public static String orderPaymentResponse = "update-order-payment-response-service.php";
        public static String categoryProducts = "getCategoryProducts.php";
        public static String productDetails = "getProductDetails.php";
        /**
         * Last path in this group. New feature paths go in this class as further public static
         * strings.
         */
        public static String addCartProduct = "addCartProduct.php";
    }
}
