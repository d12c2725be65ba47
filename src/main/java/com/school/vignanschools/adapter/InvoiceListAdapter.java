/*
 * Lists invoices as rows with a title and a PDF picture. Tapping the picture hands the row
 * position to InvoiceDownloadClickListener, which downloads the file and then calls back into
 * openFile() here through DownloadCallback. openFile() builds a URI that the current Android
 * version accepts, guesses a MIME type from the path and asks the system for a viewer. The
 * listener classes read the context and invoices fields directly.
 */
package com.school.vignanschools.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.R;
import com.school.vignanschools.model.InvoiceItem;

import java.io.File;
import java.util.ArrayList;

public class InvoiceListAdapter extends BaseAdapter {

    Context context;
    ArrayList<InvoiceItem> invoices;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawable resources on
        // older Android versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public InvoiceListAdapter(Context c, ArrayList<InvoiceItem> invoices) {
        context = c;
        this.invoices = invoices;
    }

    @Override
    public int getCount() {
        return invoices.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the InvoiceItem; callers must index invoices
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // InvoiceViewHolder in its tag.
        if (convertView == null) {
            holder = new InvoiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.progress_new_item, parent, false);
            holder.title = convertView.findViewById(R.id.showcase_title);
            holder.subtitle = convertView.findViewById(R.id.img);
            holder.image = convertView.findViewById(R.id.showcase_image);
            convertView.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) convertView.getTag();
        }

        holder.title.setText(invoices.get(position).getTitle());

        // Always loads the same pdf_bg drawable, whatever the invoice's file type.
        Glide.with(context).asBitmap().load(R.drawable.pdf_bg).into(new BitmapImageViewTarget(holder.image) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
            }
        });

        // Set on each bind, replacing the listener from the row's earlier position, so a recycled
        // row downloads the invoice it now shows.
        holder.image.setOnClickListener(new InvoiceDownloadClickListener(this, position));
        return convertView;

    }



    /**
     * Called from DownloadCallback once the download ends; only a missing viewer app is caught
     * here.
     */
    final void openFile(File url) {
        try {
            Uri uri;
            // Before Android 7.0 a plain file URI can be handed to other apps. From 7.0 on, the
            // file is shared through a FileProvider, whose authority string must match the
            // provider declared for the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context,
                        "com.school.vignanschools.GenericFileProvider", url);
            }
            Log.e("URL", uri.toString());
            // The read grant added below lets the viewer open the content URI without a storage
            // permission of its own.
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Pick the MIME type by checking the path for known extensions,
            // so Android knows which application can open the file


            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mime;
            // The first matching test wins, and the whole path is searched, not just its end. For
            // example, "bill.docx" contains ".doc" and gets the Word type, and "scan.png" gets
            // image/jpeg.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                mime = "application/msword";
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                mime = "application/pdf";
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                mime = "application/vnd.ms-powerpoint";
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                mime = "application/vnd.ms-excel";
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP or RAR archive
                mime = "application/zip";
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                mime = "application/rtf";
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV or MP3 audio file
                mime = "audio/x-wav";
            } else if (url.toString().contains(".gif")) {
                // GIF file
                mime = "image/gif";
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG or PNG file
                mime = "image/jpeg";
            } else if (url.toString().contains(".txt")) {
                // Text file
                mime = "text/plain";
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                mime = "video/*";
            } else {
                // Unknown extension: Android shows all installed applications to choose from
                mime = "*/*";
            }
            intent.setDataAndType(uri, mime);
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches the row's views in the row's tag so getView() skips findViewById() on recycled rows.
     */
    static class InvoiceViewHolder {
        TextView title;
        TextView subtitle;
        ImageView image;

    }

}
