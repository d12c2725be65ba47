/*
 * Binds FeeDueItem objects to fee-due rows and turns each item's status into an overdue or
 * days-left label with a matching colour. It keeps the given list by reference and only reads it.
 */
package com.school.vignanschools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.model.FeeDueItem;

import java.util.ArrayList;

/** Rows of the home screen's fee-dues dialog: title, due date, amount and days left or overdue. */
public class CartItemListener extends RecyclerView.Adapter<CartItemListener.ViewHolder> {
    Context context;
    ArrayList<FeeDueItem> items;

    public CartItemListener(Context context, ArrayList<FeeDueItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context, passing the parent only for layout parameters without
        // attaching to it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.feedue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeeDueItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.dueDate.setText(item.getDueDate());
        // The amount is shown as given, prefixed with a currency sign; no formatting or rounding
        // happens here.
        holder.amount.setText("\u20B9" + item.getAmount());
        // A status of negative marks an overdue item, shown in red as "N days overdue" with N from
        // getLastDate. Any other status, such as positive, shows in green as "N days left".
        if (item.getStatus().equals("negative")) {
            holder.lastDate.setText(item.getLastDate() + " days overdue");
            holder.lastDate.setTextColor(Color.parseColor("#D32F2F"));
        } else {
            holder.lastDate.setText(item.getLastDate() + " days left");
            holder.lastDate.setTextColor(Color.parseColor("#388E3C"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, dueDate, amount, lastDate;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            dueDate = itemView.findViewById(R.id.tvDueDate);
            amount = itemView.findViewById(R.id.tvAmount);
            lastDate = itemView.findViewById(R.id.tvLastDate);
        }
    }
}
