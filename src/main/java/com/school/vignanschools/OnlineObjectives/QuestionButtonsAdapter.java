/*
 * Shows one numbered cell per QuestionItem and colours it by that item's flags. Taps are handed to
 * a QuestionSelectListener with the question's id, its number and its row position. The adapter
 * only reads the flags, so the colours change only after the list's owner updates current or
 * answered and refreshes the adapter.
 */
package com.school.vignanschools.OnlineObjectives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

/** The row of numbered question buttons: the current one, answered ones and the rest look apart; a tap opens that question. */
public class QuestionButtonsAdapter extends RecyclerView.Adapter<QuestionButtonsAdapter.QuestionViewHolder> {
    private final Context context;
    private final ArrayList<QuestionItem> questions;
    private final QuestionSelectListener listener;

    public QuestionButtonsAdapter(Context context, ArrayList<QuestionItem> questions, QuestionSelectListener listener) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        QuestionItem question = questions.get(position);
        holder.numberView.setText(question.getQuestionNumber());
        // Current takes precedence over answered, so an item that is both shows question_current.
        // Only items that are neither current nor answered get question_pending.
        holder.numberView.setBackgroundColor(context.getResources().getColor(question.isCurrent() ? R.color.question_current
                : question.isAnswered() ? R.color.question_answered : R.color.question_pending));
        // The position captured is the one at bind time, and the lambda keeps that value until the
        // row is bound again.
        holder.numberView.setOnClickListener(view -> listener.onQuestionSelected(question.getId(), question.getQuestionNumber(), position));
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvQuestionNo);
        }
    }
}
