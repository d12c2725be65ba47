/*
 * Binds each fee row of a list to a fee_listitem view. Each row shows the fee name, total,
 * balance, payable amount with its discount percent, and a status read from the code "2". Views
 * are reused through a holder kept in the row's tag. The row's button hands the fee's payable
 * amount, name, id and discount amount to whichever PaymentListener was set through
 * setPaymentListener before the tap. A tap anywhere else on the row starts Pay_fees with the fee's
 * values as extras.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.school.vignanschools.FeeModuleNew.Pay_fees;
import com.school.vignanschools.R;
import com.school.vignanschools.model.FeeDueItem;

import java.util.ArrayList;

/** Fee rows of one academic year (Fees_Act): paid rows say PAID, rows with a balance offer PAY NOW. */
public class FeeAdapter extends BaseAdapter {
    Context context;
    ArrayList<FeeDueItem> feeItems;
    /**
     * Receives PAY NOW taps; it stays null until setPaymentListener is called.
     */
    PaymentListener listener;

    public FeeAdapter(Context context, ArrayList<FeeDueItem> feeItems) {
        this.context = context;
        this.feeItems = feeItems;
    }

    public void setPaymentListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return feeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeeViewHolder holder;
        // A null convertView means there is no recycled row, so the row is inflated and its child
        // views are cached in a holder on the tag; later calls for rows scrolling back in skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fee_listitem, parent, false);
            holder = new FeeViewHolder();
            holder.termView = convertView.findViewById(R.id.term);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.statusView = convertView.findViewById(R.id.status);
            holder.totalAmountView = convertView.findViewById(R.id.total_amount);
            holder.balanceView = convertView.findViewById(R.id.balance);
            holder.payNowButton = convertView.findViewById(R.id.paynow);
            convertView.setTag(holder);
        } else {
            holder = (FeeViewHolder) convertView.getTag();
        }
        final FeeDueItem item = feeItems.get(position);
        holder.termView.setText(item.getFeeName());
        holder.totalAmountView.setText("Total : ₹ " + item.getTotalFee());
        holder.balanceView.setText("Balance : ₹ " + item.getBalance());
        // With payDue "900" and discount "10" this reads "Payable : ₹ 900 (10% off)"; the percent
        // is only shown here, not applied.
        holder.amountView.setText("Payable : ₹ " + item.getPayDue() + " (" + item.getDiscount() + "% off)");
        // Only status "2" counts as unpaid; any other value, "1" included, shows PAID.
        holder.statusView.setText(item.getStatus().equals("2") ? "UNPAID" : "PAID");
        // A gateway value of exactly "No" hides the button; any other value shows it, labelled and
        // coloured by the same status test.
        if (item.getGatewayAvailable().equals("No")) {
            holder.payNowButton.setVisibility(View.GONE);
        } else {
            holder.payNowButton.setVisibility(View.VISIBLE);
            holder.payNowButton.setText(item.getStatus().equals("2") ? "PAY NOW" : "PAID");
            holder.payNowButton.setBackgroundColor(Color.parseColor(item.getStatus().equals("2") ? "#ffc300" : "#777777"));
        }
        // The click listener is attached even when the button is hidden. Whether to pay is decided
        // from the button's current label, so a button labelled PAID only shows a toast.
        holder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (holder.payNowButton.getText().toString().equals("PAY NOW")) {
                        // Phone and email go out as empty strings; the listener gets the row
                        // position, payable amount, fee name, fee id and discount amount.
                        listener.startPayment(position, item.getPayDue(), item.getFeeName(), "", "", item.getFeeDtsId(), item.getDiscountAmount());
                        return;
                    }
                    Toast.makeText(context, "You don't have any  dues", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The row itself opens the fee's details on the PAY FEES screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status carries the same UNPAID/PAID text the row shows; amount is the payable
                // value and tamount is the total fee.
                context.startActivity(new Intent(context, Pay_fees.class).putExtra("term", item.getFeeName())
                        .putExtra("amount", item.getPayDue()).putExtra("due_date", item.getTermDate())
                        .putExtra("status", item.getStatus().equals("2") ? "UNPAID" : "PAID").putExtra("tamount", item.getTotalFee()));
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views, stored with setTag so a recycled row can be rebound without
     * new lookups.
     */
    static class FeeViewHolder {
        TextView termView, amountView, statusView, totalAmountView, balanceView;
        Button payNowButton;
    }

    /**
     * Implemented by the screen that starts a payment; every value arrives as the text the adapter
     * read from the fee item.
     */
    public interface PaymentListener {
        void startPayment(int position, String amount, String name, String phone, String email, String feeDtsId, String discounts);
    }
}
