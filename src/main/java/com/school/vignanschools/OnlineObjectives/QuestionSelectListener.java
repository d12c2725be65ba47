package com.school.vignanschools.OnlineObjectives;

/** Told by QuestionButtonsAdapter which question button was tapped. */
public interface QuestionSelectListener {
    void onQuestionSelected(String questionId, String questionNo, int position);
}
