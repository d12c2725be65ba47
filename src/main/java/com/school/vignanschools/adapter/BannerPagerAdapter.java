/*
 * Creates one center-cropped ImageView per page on demand, adds it to the pager and returns the
 * view itself as the page key. isViewFromObject then matches that key by identity, and destroyItem
 * removes the view.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.school.vignanschools.R;

import java.util.ArrayList;

/** The home screen's school banners, one image per page (a default picture until one loads). */
public class BannerPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls;

    public BannerPagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the page count follows the caller's list each time the
        // pager reads it.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder drawable shows until Glide finishes loading the URL.
        Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.background).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
