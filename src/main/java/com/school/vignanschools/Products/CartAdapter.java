/*
 * Shows each CartItem of the list it is given as a cart_row in a RecyclerView, with name, size,
 * price and quantity as text and the image loaded by Glide over a placeholder. The adapter keeps
 * the very list passed to its constructor, so the caller's later changes to that list appear once
 * the caller notifies the adapter. Tapping a row's cancel icon only reports that item's product id
 * to the CartRemoveListener. Removing the entry and refreshing the list are left to the listener's
 * owner.
 */
package com.school.vignanschools.Products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.school.vignanschools.R;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private Context context;
    private ArrayList<CartItem> cartItems ;
    private final CartRemoveListener listener;



    public CartAdapter(CartActivity ctx, ArrayList<CartItem> items, CartRemoveListener listener){
        context=ctx;
        cartItems=items;
        this.listener = listener;

    }

    public  class CartViewHolder extends RecyclerView.ViewHolder {
        ImageView image,cancel;
        TextView name, quantity, size, price, itemCount;

        public CartViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.cart_itemimage);
            cancel = v.findViewById(R.id.cart_cancel);
            name = v.findViewById(R.id.cart_itemname);
            // quantity and itemCount both look up item_count, so they hold the same TextView, and
            // binding writes to it through itemCount.
            quantity = v.findViewById(R.id.item_count);
            size = v.findViewById(R.id.cart_itemsize);
            price = v.findViewById(R.id.cart_itemprice);
            itemCount = v.findViewById(R.id.item_count);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final CartViewHolder holder, final int position) {
        final CartItem item = cartItems.get(position);
        holder.name.setText(item.getName());
        holder.size.setText("Size : " + item.getSize());
        holder.price.setText("Price: " + item.getPrice());
        holder.itemCount.setText(item.getQuantity());

        String url_image=item.getImageUrl();
        Glide.with(context).load(url_image).placeholder(R.drawable.background).into(holder.image);

        // The listener captures the item bound here, so a tap reports the product id of the row as
        // it was last bound.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removeItem(item.getProductId());
            }
        });


    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_row, parent, false);

        CartViewHolder vh = new CartViewHolder (v);
        return vh;
    }

}
