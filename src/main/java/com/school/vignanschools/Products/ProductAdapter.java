/*
 * Supplies product_item cells for a list of ProductItem to an AdapterView, reusing recycled cells
 * through a holder kept in each view's tag. The mode passed at construction fixes how cells
 * behave. In mode 1 the product label shows, the button reads "view", and tapping the add control
 * calls ProductClickListener.addToCart with the product id; other modes hide the label. The action
 * button opens SingleProductAct with product_id and school_id in mode 1, and OrderManagement_Act
 * with the id as Cat_id otherwise. In mode 1, setListener must run before any add control is
 * tapped.
 */
package com.school.vignanschools.Products;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.R;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    Context context;
    ArrayList<ProductItem> products;
    ArrayList<ProductCategory> categories;
    int mode;

    static class ProductViewHolder{
        TextView title;
        ImageView image;
        LinearLayout addItem;
        Button actionButton;
        RelativeLayout productLabel;
    }


    String schoolId, emptyText="", emptyHint="", noneText="", placeholder="";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ProductAdapter(Context ctx,ArrayList<ProductItem> items, ArrayList<ProductCategory> categories, int mode){
        context=ctx;
        this.mode = mode;
        products=items;
        this.categories = categories;
    }

    ProductClickListener listener;


    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the ProductItem, so callers look
        // the product up in products by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        View view;
        // A null convertView means a new cell, so the code inflates it, looks its views up once
        // and stores them as the tag. A recycled cell reuses that tag and must have its title,
        // image and listeners set again below.
        if(convertView==null){
            holder=new ProductViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.product_item,parent,false);
            holder.image = view.findViewById(R.id.image);
            holder.title = view.findViewById(R.id.title);
            holder.addItem = view.findViewById(R.id.add_item);
            holder.actionButton = view.findViewById(R.id.paynow);
            holder.productLabel = view.findViewById(R.id.productlbl);

            view.setTag(holder);

        }else{
            holder=(ProductViewHolder)convertView.getTag();
            view=convertView;
        }

        if(mode == 1) {
            holder.productLabel.setVisibility(View.VISIBLE);
            holder.actionButton.setText("view");

            // A view keeps a single click listener, so this one is replaced by the listener set
            // after the image load, which behaves the same way.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1){
                        try {
                            Intent intent = new Intent(context, SingleProductAct.class);
                            intent.putExtra("product_id", products.get(position).getProductId());
                            intent.putExtra("school_id",schoolId);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }

                    } else {
                        context.startActivity(new Intent(context, OrderManagement_Act.class)
                                .putExtra("Cat_id", products.get(position).getProductId()));
                    }
                }
            });
            // The add item puts this product in the cart.
            holder.addItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // products.get(position) runs at tap time, so the id comes from whatever item
                    // sits at this index then.
                    listener.addToCart(products.get(position).getProductId());
                }
            });
        } else {
            holder.productLabel.setVisibility(View.GONE);
        }

        holder.title.setText(products.get(position).getTitle());

        // Loads the image as a bitmap into a BitmapImageViewTarget, and the placeholder shows
        // until the bitmap arrives. The setResource override only defers to the default, so the
        // bitmap is set on holder.image unchanged.
        Glide.with(context).asBitmap()
                .load(products.get(position).getImageUrl())
                .placeholder(R.drawable.background)
                .into(new BitmapImageViewTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        super.setResource(resource);

                    }
                });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1){
                    try {
                        Intent intent = new Intent(context, SingleProductAct.class);
                        intent.putExtra("product_id", products.get(position).getProductId());
                        intent.putExtra("school_id",schoolId);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // A failure to start the product screen is logged instead of thrown.
                        Log.e("Exception", e.toString());
                    }

                } else {
                    context.startActivity(new Intent(context, OrderManagement_Act.class)
                            .putExtra("Cat_id", products.get(position).getProductId()));
                }
            }
        });

        return view;
    }

    public interface ProductClickListener{
        void addToCart(String productId);
    }

}
