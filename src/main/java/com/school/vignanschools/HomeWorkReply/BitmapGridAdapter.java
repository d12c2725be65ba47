/*
 * Feeds a GridView from a caller-supplied list of bitmaps, inflating one item layout per cell and
 * reusing cells through a ViewHolder kept in each view's tag. Tapping a thumbnail opens that
 * bitmap full size in an untitled, transparent dialog that closes when the image is tapped.
 * Tapping the delete icon removes that bitmap from the list and refreshes the grid. The adapter
 * holds the list by reference, so removals also change the caller's list, and updateItems swaps in
 * a new list and context before redrawing.
 */
package com.school.vignanschools.HomeWorkReply;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
	/**
	 * layoutRes should be the layout to inflate in each item of the
	 * GridView, it should contain an ImageView with ID R.id.image and a
	 * delete ImageView with ID R.id.imageView2.
	 */
	public BitmapGridAdapter(Context context, int layoutRes,
			ArrayList<Bitmap> bitmaps, String itemLabel) {
		this.context = context;
		this.bitmaps = bitmaps;
		this.layoutRes = layoutRes;
		this.itemLabel = itemLabel;
		inflater = LayoutInflater.from(context);
	}

	private void removeItem(final int position) {

		// remove(int) shifts every later bitmap down one index, so the grid must be refreshed to
		// rebind cells to their new positions; with three bitmaps, removing index 1 moves the old
		// index 2 to index 1.
		bitmaps.remove(position);

		// refresh the view
		notifyDataSetChanged();
	}

	public void showImageDialog(Bitmap bitmap) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background leaves only the image visible, with no dialog frame
		// around it.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		final ImageView i1 = new ImageView(context);

		i1.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// MATCH_PARENT in both directions makes the image fill the dialog's content area.
		dialog.addContentView(i1, relParams);
		dialog.show();
		// Tapping anywhere on the image is the way to close the enlarged view.
		i1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	Context context;
	ArrayList<Bitmap> bitmaps;
	int layoutRes;
	LayoutInflater inflater;
	String itemLabel;


	class ViewHolder {
		ImageView imageView;
		ImageView deleteButton;

		public ViewHolder() {

		}


	}

	public void updateItems(Context context,
			ArrayList<Bitmap> bitmaps) {

		this.context = context;
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The grid size always follows the current list, so this must be non-null before the grid
		// first asks for its count.
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;

		// A null view means there is no recycled cell, so one is inflated with attachToRoot false
		// because the GridView attaches it itself; the holder caches both lookups so recycled
		// cells skip findViewById.
		if (view == null) {

			view = inflater.inflate(layoutRes, parent, false);

			holder = new ViewHolder();
			holder.imageView = view.findViewById(R.id.image);
			holder.deleteButton = view
					.findViewById(R.id.imageView2);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		// Rebind the listeners so recycled views act on their current position
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap is read at click time, not bind time, so the index must still be
				// valid; the refresh after each removal rebinds listeners to the shifted
				// positions.
				showImageDialog(bitmaps.get(position));
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeItem(position);

			}
		});

		Bitmap bitmap = bitmaps.get(position);

		holder.imageView.setImageBitmap(bitmap);

		return view;
	}

}
