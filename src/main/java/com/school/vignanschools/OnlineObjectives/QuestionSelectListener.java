package com.school.vignanschools.OnlineObjectives;

/** Told by QuestionButtonsAdapter which question button was tapped. */
public interface QuestionSelectListener {
    void onQuestionSelected(String question, String questionNo, int position);
}
