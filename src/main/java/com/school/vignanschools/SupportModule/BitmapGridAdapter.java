/*
 * Feeds a list of bitmaps to an AdapterView such as a grid, showing each bitmap as a thumbnail in
 * a cell. Tapping a thumbnail opens that bitmap full size in a borderless dialog, and tapping the
 * cell's second image removes it. The adapter keeps the caller's list reference, so removals
 * change that same list. updateData swaps in a new list and context, then refreshes the views.
 */
package com.school.vignanschools.SupportModule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.school.vignanschools.R;

import java.util.ArrayList;

public class BitmapGridAdapter extends BaseAdapter {
    String label;
    Context context;
    LayoutInflater inflater;
    int layoutId;
    ArrayList<Bitmap> bitmaps;

    /**
     * Caches a cell's two looked-up image views and is stored as that cell's tag, so a recycled
     * cell skips findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        ImageView deleteButton;
    }

    public BitmapGridAdapter(Context context, int layoutId, ArrayList<Bitmap> bitmaps, String label) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.layoutId = layoutId;
        this.label = label;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Removes by index and notifies the view so the grid redraws one cell fewer; the position must
     * be within 0 to size-1 or the list throws.
     */
    private void removeItem(int position) {
        bitmaps.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Builds a title-less dialog with a transparent background whose only content is an ImageView
     * filling it, so the bitmap appears to float over the screen; tapping the image dismisses the
     * dialog.
     */
    public void showFullImage(Bitmap bitmap) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    public void updateData(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.label = label;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The grid asks for this many cells, so it tracks the list directly, including after
        // removeItem or updateData.
        return bitmaps.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // A null view means there is nothing to recycle, so the layout is inflated and its views
        // are cached; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = inflater.inflate(layoutId, viewGroup, false);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(R.id.image);
            holder.deleteButton = view.findViewById(R.id.imageView2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Bound on every call so a recycled view acts on its current position
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImage(bitmaps.get(position));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });
        // The image is set on every call because a recycled cell may still show the bitmap of an
        // earlier position.
        holder.thumbnail.setImageBitmap(bitmaps.get(position));
        return view;
    }


}
