/*
 * Binds FeeItem terms to list rows that show the term, the total, the balance and a PAID/UNPAID
 * status, each with a nested detail list fed by FeeDetailAdapter. Rows are reused through a
 * FeeViewHolder kept in the view tag. When a term allows online payment, its row shows a pay
 * button. A click on a button labelled "PAY NOW" passes that item's balance, term and fee ids to
 * the OnPayClickListener given through setListener; any other label shows a "no dues" toast.
 * setListener must be called before such a click can reach the listener.
 */
package com.school.vignanschools.FeeModuleNew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class FeeListAdapter extends BaseAdapter {
    static {
        // Runs once when the class loads and turns on AppCompat support for vector drawables
        // loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    Context context;
    ArrayList<FeeItem> feeItems;
    OnPayClickListener listener;



    public void setListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    public FeeListAdapter(Context context, ArrayList<FeeItem> feeItems) {
        this.context = context;
        this.feeItems = feeItems;
    }

    @Override
    public int getCount() {
        return this.feeItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the FeeItem; the bind code reads feeItems
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeeViewHolder feeViewHolder;
        View rowView;
        // A null convertView means no recycled row, so one is inflated and its child views are
        // cached in a holder stored as the tag; otherwise the holder is taken back from the tag.
        if (convertView == null) {
            FeeViewHolder feeViewHolder2 = new FeeViewHolder();
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fee_listitem, parent, false);
            feeViewHolder2.termView = itemView.findViewById(R.id.term);
            feeViewHolder2.amountView = itemView.findViewById(R.id.amount);
            feeViewHolder2.statusView = itemView.findViewById(R.id.status);
            feeViewHolder2.totalAmountView = itemView.findViewById(R.id.total_amount);
            feeViewHolder2.balanceView = itemView.findViewById(R.id.balance);
            feeViewHolder2.payNowButton = itemView.findViewById(R.id.paynow);
            feeViewHolder2.feeInfoList = itemView.findViewById(R.id.feeInfo);
            itemView.setTag(feeViewHolder2);
            feeViewHolder = feeViewHolder2;
            rowView = itemView;
        } else {
            feeViewHolder = (FeeViewHolder) convertView.getTag();
            rowView = convertView;
        }
        feeViewHolder.termView.setText(this.feeItems.get(position).getTerm());
        feeViewHolder.totalAmountView.setText("₹ " + this.feeItems.get(position).getTotalAmount());
        feeViewHolder.balanceView.setText("₹ " + this.feeItems.get(position).getBalance());
        // In both branches a status of "2" means UNPAID and any other value shows PAID; when
        // online payment is "No" the button is hidden for both.
        if (this.feeItems.get(position).getOnlinePayment().equals("No")) {
            if (this.feeItems.get(position).getStatus().equals("2")) {
                feeViewHolder.statusView.setText("UNPAID");
            } else {
                feeViewHolder.statusView.setText("PAID");
            }
            feeViewHolder.payNowButton.setVisibility(View.GONE);
        } else {
            // With online payment allowed, an unpaid term gets a yellow PAY NOW button and a paid
            // term a grey PAID button; the click handler decides by this label.
            if (this.feeItems.get(position).getStatus().equals("2")) {
                feeViewHolder.statusView.setText("UNPAID");
                feeViewHolder.payNowButton.setVisibility(View.VISIBLE);
                feeViewHolder.payNowButton.setText("PAY NOW");
                feeViewHolder.payNowButton.setBackgroundColor(Color.parseColor("#ffc300"));
            } else {
                feeViewHolder.statusView.setText("PAID");
                feeViewHolder.payNowButton.setVisibility(View.VISIBLE);
                feeViewHolder.payNowButton.setText("PAID");
                feeViewHolder.payNowButton.setBackgroundColor(Color.parseColor("#777777"));
            }
        }
        // Effectively final copy so the anonymous click listener can capture the holder.
        FeeViewHolder finalFeeViewHolder = feeViewHolder;
        // A fresh detail adapter is set on every bind because recycled holders move between
        // positions.
        feeViewHolder.feeInfoList.setAdapter(new FeeDetailAdapter(this.context, this.feeItems.get(position).getFeeDetails()));
        feeViewHolder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The label set during the latest bind decides the action, so a recycled row
                    // acts on its current position's state.
                    if (finalFeeViewHolder.payNowButton.getText().toString().equals("PAY NOW")) {
                        listener.onPayClicked(position, FeeListAdapter.this.feeItems.get(position).getBalance(), FeeListAdapter.this.feeItems.get(position).getBalances(), FeeListAdapter.this.feeItems.get(position).getTerm(), FeeListAdapter.this.feeItems.get(position).getOnlinePayment(), FeeListAdapter.this.feeItems.get(position).getFeeDtsIds(), FeeListAdapter.this.feeItems.get(position).getFeeDtsIds());
                        return;
                    }
                    Toast.makeText(FeeListAdapter.this.context, "You don't have any  dues", Toast.LENGTH_SHORT).show();
                } catch (Exception we) {
                    we.printStackTrace();
                }
            }
        });
        return rowView;
    }

    static class FeeViewHolder {
        TextView amountView;
        TextView balanceView;
        ListView feeInfoList;
        Button payNowButton;
        TextView statusView;
        TextView termView;
        TextView totalAmountView;
    }

    /**
     * Callback fired from a PAY NOW click with the row position and that FeeItem's balance,
     * balances, term, online-payment flag and fee ids.
     */
    public interface OnPayClickListener {
        void onPayClicked(int position,
                          String balance,
                          String balances,
                          String term,
                          String gatewayAvailable,
                          String feeDtsIds,
                          String payFeeDtsIds);
    }

}
