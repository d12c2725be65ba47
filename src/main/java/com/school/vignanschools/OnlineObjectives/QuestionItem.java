/*
 * Holds one question button's state: its id, the number shown on it, and the answered and current
 * flags. QuestionButtonsAdapter turns these into a background colour, with current winning over
 * answered.
 */
package com.school.vignanschools.OnlineObjectives;

/** One numbered question button: answered already, and whether it is the question on screen. */
public class QuestionItem {
    private String id, questionNumber;
    /**
     * Both flags have plain setters, and nothing here keeps a single item current, so the list's
     * owner has to clear the old current item itself.
     */
    private boolean answered, current;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
