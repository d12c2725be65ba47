/*
 * Adapts a list of FeeItem terms to the platform's two-line list row, reusing each row's views
 * through a holder kept as its tag.
 */
package com.school.vignanschools.FeeModuleNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The terms of one fee head: name and due date, then total and balance. */
public class FeeDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    ArrayList<FeeItem> feeItems;

    public FeeDetailAdapter(Context context, ArrayList<FeeItem> feeItems) {
        this.context = context;
        this.feeItems = feeItems;
    }

    @Override
    public int getCount() {
        return feeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FeeItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new DetailViewHolder();
            holder.termView = convertView.findViewById(android.R.id.text1);
            holder.amountView = convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        FeeItem item = feeItems.get(position);
        // Values are shown as stored: a term "Tuition" with due date d reads "Tuition (d)", and a
        // null field prints as "null".
        holder.termView.setText(item.getTerm() + " (" + item.getTermDate() + ")");
        // For example, total "5000" and balance "1500" give "Total ₹ 5000   Balance ₹ 1500". The
        // amounts are strings, so no number formatting is applied.
        holder.amountView.setText("Total ₹ " + item.getTotalAmount() + "   Balance ₹ " + item.getBalance());
        return convertView;
    }

    static class DetailViewHolder {
        TextView termView, amountView;
    }
}
