/*
 * Fills a list of assignment rows and opens downloaded assignment files in another app. getView
 * binds each AssignmentItem to a recycled row and shows a download icon only when the item's file
 * status is not "1". Tapping the icon hands this adapter and the row position to
 * AssignmentDownloadListener, which reads context and items directly. Once the download completes,
 * DownloadCompleteCallback calls openFile, which builds an ACTION_VIEW intent with a MIME type
 * guessed from the path.
 */
package com.school.vignanschools.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.school.vignanschools.R;
import com.school.vignanschools.model.AssignmentItem;
import com.school.vignanschools.views.RoundedLetterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssignmentFileAdapter extends BaseAdapter {
    Context context;

    /**
     * Shared by position with AssignmentDownloadListener and DownloadCompleteCallback, so
     * reordering or replacing entries during a download changes which file those classes resolve.
     */
    ArrayList<AssignmentItem> items;
    ArrayList<String> names;
    int firstCount,secondCount;
    List<Uri> fileUris = new ArrayList<>();

    static {
        // Lets vector drawables be loaded from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public AssignmentFileAdapter(Context context, ArrayList<AssignmentItem> itemtext) {
        this.context = context;
        this.items =itemtext;


    }

    /**
     * Chooses the URI form by API level, guesses a MIME type from the path and launches a viewer,
     * turning a missing viewer into a toast instead of a crash.
     */
    final void openFile(File url) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The authority must match a FileProvider declared for this package, and the file
                // must lie under a path that provider exposes; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri fileURI = FileProvider.getUriForFile(
                        context, context.getPackageName() + ".GenericFileProvider",
                        url);
                Intent share = new Intent();
                // The chain below tests substrings of the whole path, not only its ending, and the
                // first match wins: "report.pdf.txt" gets application/pdf, and "notes.docx" is
                // caught by the ".doc" test.
                share.setAction(Intent.ACTION_VIEW);
                // Check what kind of file you are trying to open, by comparing the url with extensions.
                // When a condition matches, the matching MIME type is set,
                // so Android knows what application to use to open the file
                if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                    // Word document
                    share.setDataAndType(fileURI, "application/msword");
                } else if (url.toString().contains(".pdf")) {
                    // PDF file
                    share.setDataAndType(fileURI, "application/pdf");
                } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                    // Powerpoint file
                    share.setDataAndType(fileURI, "application/vnd.ms-powerpoint");
                } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                    // Excel file
                    share.setDataAndType(fileURI, "application/vnd.ms-excel");
                } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                    // ZIP or RAR archive
                    share.setDataAndType(fileURI, "application/zip");
                } else if (url.toString().contains(".rtf")) {
                    // RTF file
                    share.setDataAndType(fileURI, "application/rtf");
                } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                    // WAV audio file
                    share.setDataAndType(fileURI, "audio/x-wav");
                } else if (url.toString().contains(".gif")) {
                    // GIF file
                    share.setDataAndType(fileURI, "image/gif");
                } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                    // JPG file
                    share.setDataAndType(fileURI, "image/jpeg");
                } else if (url.toString().contains(".txt")) {
                    // Text file
                    share.setDataAndType(fileURI, "text/plain");
                } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                    // Video files
                    share.setDataAndType(fileURI, "video/*");
                } else {
                    // With no match, the wildcard type lets the system offer any app that accepts
                    // the URI.
                    share.setDataAndType(fileURI, "*/*");
                }
                // NEW_TASK is required when the context is not an Activity; the read grant lets
                // the chosen app open the content URI.
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(share);
            } else {
                // On older platforms a plain file URI is used, so no provider is involved.
                Uri fileURI = Uri.fromFile(url);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_VIEW);

                // Check what kind of file you are trying to open, by comparing the url with extensions.
                // When a condition matches, the matching MIME type is set,
                // so Android knows what application to use to open the file
                if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                    // Word document
                    share.setDataAndType(fileURI, "application/msword");
                } else if (url.toString().contains(".pdf")) {
                    // PDF file
                    share.setDataAndType(fileURI, "application/pdf");
                } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                    // Powerpoint file
                    share.setDataAndType(fileURI, "application/vnd.ms-powerpoint");
                } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                    // Excel file
                    share.setDataAndType(fileURI, "application/vnd.ms-excel");
                } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                    // ZIP or RAR archive
                    share.setDataAndType(fileURI, "application/zip");
                } else if (url.toString().contains(".rtf")) {
                    // RTF file
                    share.setDataAndType(fileURI, "application/rtf");
                } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                    // WAV audio file
                    share.setDataAndType(fileURI, "audio/x-wav");
                } else if (url.toString().contains(".gif")) {
                    // GIF file
                    share.setDataAndType(fileURI, "image/gif");
                } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                    // JPG file
                    share.setDataAndType(fileURI, "image/jpeg");
                } else if (url.toString().contains(".txt")) {
                    // Text file
                    share.setDataAndType(fileURI, "text/plain");
                } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                    // Video files
                    share.setDataAndType(fileURI, "video/*");
                } else {
                    share.setDataAndType(fileURI, "*/*");
                }

                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(share);
            }
        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when no installed app handles the intent and type.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getCount() {
        // Follows the shared list, so callers must notify the adapter after changing it.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the AssignmentItem, so callers must look items up themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AssignmentViewHolder holder = null;
        View row = view;
        // Inflation and view lookups happen only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (row == null) {
            holder = new AssignmentViewHolder();
            LayoutInflater in = LayoutInflater.from(context);
            row = in.inflate(R.layout.hw_list_final, viewGroup, false);

            holder.letterView = row.findViewById(R.id.rlv_name_view);
            holder.titleView = row.findViewById(R.id.textViewTitle);
            holder.subtitleView = row.findViewById(R.id.textViewTitle2);
            holder.dateView =  row.findViewById(R.id.textViewTitle3);
            holder.downloadIcon =  row.findViewById(R.id.imageSecondArrow);

            row.setTag(holder);
        } else {
            holder = (AssignmentViewHolder) row.getTag();
        }

        // Expects a non-empty title; "maths" gives the letter "M".
        holder.letterView.setTitleText(items.get(position).getTitle().substring(0,1).toUpperCase());

        holder.titleView.setText(items.get(position).getTitle());
        holder.subtitleView.setText(items.get(position).getSubtitle());
        holder.dateView.setText(items.get(position).getDate());


        // Both branches set visibility because a recycled row may carry the state of a different
        // item.
        if (!items.get(position).getSubtitle().equals("")){
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (!items.get(position).getDate().equals("")){
            holder.dateView.setVisibility(View.VISIBLE);
        }
        else {
            holder.dateView.setVisibility(View.GONE);
        }

        // A fresh listener is attached on each bind, so a recycled row always downloads its
        // current position; with status "1" the icon is hidden and cannot be tapped.
        if (items.get(position).getFileStatus().equals("1")){
            holder.downloadIcon.setVisibility(View.GONE);
        }
        else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.setOnClickListener(new AssignmentDownloadListener(this,position) );
        }



        return row;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class AssignmentViewHolder {
        RoundedLetterView letterView;
        TextView subtitleView;
        TextView titleView;
        TextView dateView;
        ImageView downloadIcon;
    }
}
