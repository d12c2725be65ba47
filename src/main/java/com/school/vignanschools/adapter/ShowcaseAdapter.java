/*
 * Shows showcase posts in a RecyclerView with a title, time and picture, plus a text search over
 * title and time. It keeps two lists: allItems holds everything set by setItems(), and
 * filteredItems is what is displayed, refilled by filter() from allItems. Type "2" posts open an
 * image gallery and type "3" posts open a video player. Titles and the comments link open their
 * own screens with the post id.
 */
package com.school.vignanschools.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.Comments;
import com.school.vignanschools.FullScreenViewActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.Showcase_image_gallery;
import com.school.vignanschools.Video_player;
import com.school.vignanschools.model.HomeworkSection;

import java.util.ArrayList;
import java.util.Locale;

public class ShowcaseAdapter extends RecyclerView.Adapter<ShowcaseAdapter.ShowcaseViewHolder> {

    Context context;
    /**
     * Base image address, passed on to the gallery screen as "Image_url".
     */
    String imageUrl;
    ArrayList<HomeworkSection> filteredItems;
    /**
     * One entry per post, in the order of allItems, passed to the gallery as "images".
     */
    ArrayList<String> imageUrls;
    ArrayList<HomeworkSection> allItems = new ArrayList<>();

    /**
     * filteredItems starts as the caller's list, but allItems stays empty until setItems() runs,
     * so filter() called before then finds nothing to show.
     */
    public ShowcaseAdapter(Context context, ArrayList<HomeworkSection> items, ArrayList<String> imageUrls, String image_url) {
        this.context = context;
        this.filteredItems = items;
        this.imageUrls = imageUrls;
        this.imageUrl = image_url;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    // Keeps only the items whose title or time contains the given text
    public void filter(String charText) {
        // Matching is case-insensitive in the default locale: a query of "Math" becomes "math" and
        // matches a title "Maths Fair".
        charText = charText.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        // An empty query restores every item from allItems.
        if (charText.length() == 0) {
            filteredItems.addAll(allItems);
            notifyDataSetChanged();
        } else {
            filteredItems.clear();
            for (HomeworkSection item : allItems) {
                if (item.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText) || item.getTime().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    filteredItems.add(item);
                }
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Controls the gallery click; when this returns false, the click asks for the permission
     * instead of opening the gallery.
     */
    private boolean hasWritePermission() {
        // From Android 13 the permission is never granted, and viewing needs none.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * context must be an Activity here, or the casts throw ClassCastException; request code 0
     * comes back to that Activity's permission result callback.
     */
    private void requestWritePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                0);
    }

    @Override
    public void onBindViewHolder(ShowcaseViewHolder holder, final int position) {
        holder.title.setText(filteredItems.get(position).getTitle());
        holder.time.setText(filteredItems.get(position).getTime());
        // The click captures this bind's position, so it opens whatever filteredItems holds there
        // when tapped.
        holder.title.setOnClickListener(v -> context.startActivity(new Intent(context, FullScreenViewActivity.class).putExtra("showcase", filteredItems.get(position).getId())));
        holder.comments.setOnClickListener(v -> context.startActivity(new Intent(context, Comments.class).putExtra("showcase", filteredItems.get(position).getId())));


        // Posts of any other type leave videoButton, the picture and its click listener as the
        // holder's previous bind set them.
        if (filteredItems.get(position).getType().equals("2")) {

            // Image posts hide the play button that video posts show.
            holder.videoButton.setVisibility(View.GONE);
            Glide.with(context)
                    .asBitmap()
                    .load(filteredItems.get(position).getImageUrl())
                    .placeholder(R.drawable.background)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            // If a search leaves only the third post, it sits at position 0 here, but
            // allItems.indexOf() returns 2, so imageUrls.get(2) is sent.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the permission, the tap only requests it; the user must tap again
                    // after granting it.
                    if (hasWritePermission()) {
                        // imageUrls is in the order of allItems, the list before any search.
                        context.startActivity(new Intent(context, Showcase_image_gallery.class).putExtra("images", imageUrls.get(allItems.indexOf(filteredItems.get(position)))).putExtra("Image_url",
                                imageUrl).putExtra("title_head", "SHOWCASE").putExtra("title", filteredItems.get(position).getTitle()));
                    }else{
                        requestWritePermission();
                    }
                }
            });

        } else if (filteredItems.get(position).getType().equals("3")) {

            holder.videoButton.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .asBitmap()
                    .load(filteredItems.get(position).getImageUrl())
                    .placeholder(R.drawable.background)
                    .into(new BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                        }
                    });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video posts pass only their code to the player, with no permission check.
                    context.startActivity(new Intent(context, Video_player.class).putExtra("code", filteredItems.get(position).getCode()));
                }
            });

        }
    }

    @Override
    public ShowcaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowcaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.showcase_item, parent, false));
    }

    /**
     * allItems gets its own copy of the entries, while filteredItems becomes the given list
     * itself, so later filter() calls clear and refill that same list object.
     */
    public void setItems(ArrayList<HomeworkSection> items) {
        allItems.clear();
        this.filteredItems = items;
        allItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    public class ShowcaseViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, comments;
        ImageView image, videoButton;

        public ShowcaseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.showcase_title);
            time = itemView.findViewById(R.id.showcase_time);
            comments = itemView.findViewById(R.id.showcase_comments);
            image = itemView.findViewById(R.id.showcase_image);
            videoButton = itemView.findViewById(R.id.video_button);
        }
    }
}
