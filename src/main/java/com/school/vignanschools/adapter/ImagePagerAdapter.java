/*
 * Feeds a ViewPager with zoomable pages, one per entry in imageUrls. Each page inflates
 * pager_item, loads baseUrl + "/" + the entry into its PhotoView through Glide with a placeholder,
 * and is added to the container. The inflated view itself is the page key, which
 * isViewFromObject() and destroyItem() rely on.
 */
package com.school.vignanschools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.school.vignanschools.R;

public class ImagePagerAdapter extends PagerAdapter {

    String[] imageUrls;
    LayoutInflater inflater;
    String title;
    Context context;
    String baseUrl;

    public ImagePagerAdapter(Context context, String[] imageUrls, String title,String baseUrl) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageUrls = imageUrls;
        this.title = title;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check against the view returned by instantiateItem(); the cast assumes
        // pager_item's root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        PhotoView imageView = itemView.findViewById(R.id.imageView);
        // For a base of "base/img" and an entry "a.jpg", the request is "base/img/a.jpg".
        Glide.with(context).load(this.baseUrl + "/" + imageUrls[position]).placeholder(R.drawable.background).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
