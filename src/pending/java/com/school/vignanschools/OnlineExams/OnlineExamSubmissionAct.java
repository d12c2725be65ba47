package com.school.vignanschools.OnlineExams;

/** Bare stand-in while issue 13 is open (see pom.xml): delete it when the real screen compiles. */
public class OnlineExamSubmissionAct extends android.app.Activity {
}
