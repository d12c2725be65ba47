/*
 * Binds a list of OptionItem objects to radio buttons, one row per option. The constructor keeps
 * the caller's list itself rather than a copy, so the selected flags written here are also seen by
 * whoever built the list.
 */
package com.school.vignanschools.OnlineObjectives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;

import java.util.ArrayList;

/** The options of one question; a tap selects one and stores its id as ol_exam selected_option, which Submit sends. */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionViewHolder> {
    private final Context context;
    private final ArrayList<OptionItem> options;

    public OptionsAdapter(Context context, ArrayList<OptionItem> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        OptionItem option = options.get(position);
        holder.optionButton.setText(option.getOption());
        // Checked state comes from the model, not from the recycled view, so a reused row shows
        // its own option's state.
        holder.optionButton.setChecked(option.isSelected());
        holder.optionButton.setOnClickListener(view -> {
            // Radio buttons in separate rows do not clear each other, so a tap walks the whole
            // list and sets selected only on the tapped item, compared by reference. For example,
            // tapping the third of four options leaves the flags false, false, true, false.
            for (OptionItem other : options) {
                other.setSelected(other == option);
            }
            // The chosen id is stored under selected_option in the ol_exam preferences, replacing
            // any earlier choice; apply writes it in the background.
            context.getSharedPreferences("ol_exam", Context.MODE_PRIVATE).edit().putString("selected_option", option.getId()).apply();
            // Rebinds every row so each radio button's checked state follows the new flags.
            notifyDataSetChanged();
        });
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        RadioButton optionButton;

        OptionViewHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.rbOption);
        }
    }
}
