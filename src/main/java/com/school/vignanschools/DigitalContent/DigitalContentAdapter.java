/*
 * Keeps the full item list in allItems and a filtered view in items, and only items backs the
 * RecyclerView. filterContent rebuilds items from the current subjectId and chapterId and notifies
 * the whole list. updateItems replaces allItems and applies those same filters again, so a reload
 * keeps the user's subject and chapter choice. Binding loads each thumbnail with Glide and makes a
 * tap call open(). open() either starts the video screen, or downloads the file with PRDownloader
 * into the external cache and hands it to a viewer through FileProvider.
 */
package com.school.vignanschools.DigitalContent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.school.vignanschools.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists digital content, filtered by subject and chapter. A tap opens the item: a video in
 * VimeoVideoActivity, any other item downloaded and opened through GenericFileProvider. It is
 * given the application context, so every start carries FLAG_ACTIVITY_NEW_TASK.
 */
public class DigitalContentAdapter extends RecyclerView.Adapter<DigitalContentAdapter.ContentViewHolder> {
    private final Context context;
    private final String imagesPath;
    /**
     * Every item supplied so far. Filtering only reads from it, and only updateItems replaces it.
     */
    private ArrayList<DigitalContentItem> allItems = new ArrayList<>();
    private ArrayList<DigitalContentItem> items = new ArrayList<>();
    /**
     * Both start empty, which filterContent treats as no restriction, so the constructor's first
     * update shows every item.
     */
    private String subjectId = "", chapterId = "";

    public DigitalContentAdapter(Context context, ArrayList<DigitalContentItem> items, ArrayList<String> files, String imagesPath) {
        this.context = context;
        this.imagesPath = imagesPath;
        updateItems(items);
    }

    public void updateItems(ArrayList<DigitalContentItem> newItems) {
        allItems = new ArrayList<>(newItems);
        // Passing the current chapterId in mode "2" leaves subjectId as it is and keeps the
        // chapter, so the same filters apply to the new list.
        filterContent(chapterId, "2");
    }

    /** Mode "1" picks a subject (any chapter), mode "2" a chapter of it; an empty id means all. */
    public void filterContent(String id, String mode) {
        if (mode.equals("1")) {
            subjectId = id;
            chapterId = "";
        } else {
            chapterId = id;
        }
        // An item must pass both the subject test and the chapter test. For example, subject "7"
        // and then chapter "3" keeps only items with subjectId "7" and chapterId "3". Mode "2"
        // with "" widens back to every chapter of subject "7".
        items = new ArrayList<>();
        for (DigitalContentItem item : allItems) {
            if ((subjectId.isEmpty() || subjectId.equals(item.getSubjectId()))
                    && (chapterId.isEmpty() || chapterId.equals(item.getChapterId()))) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        DigitalContentItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        if (item.getType().equals("2")) {
            // For a PDF item, image must parse as a decimal integer or Integer.valueOf throws.
            // Glide then loads it as a resource id.
            Glide.with(context).load(Integer.valueOf(item.getImage())).into(holder.contentImage);
        } else {
            Glide.with(context).load(item.getImage()).into(holder.contentImage);
        }
        holder.itemView.setOnClickListener(view -> open(item));
    }

    private void open(DigitalContentItem item) {
        if (item.getType().equals("3")) {
            // A videoType of "2" appends files to vimeoUrl, and any other value builds a YouTube
            // embed URL from files. The result travels under the "video_id" extra.
            String videoUrl = item.getVideoType().equals("2") ? item.getVimeoUrl() + item.getFile()
                    : "https://www.youtube.com/embed/" + item.getFile();
            context.startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id", videoUrl)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // For example, files "a.jpg,b.jpg" gives imagesPath + "/a.jpg" and fileName "a.jpg", so
        // only the first name is downloaded.
        String url = item.getType().equals("2") ? item.getPdfUrl() : imagesPath + "/" + item.getFile().split(",")[0];
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String dirPath = context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/DigitalContent";
        String mimeType = item.getType().equals("1") ? "image/*" : item.getType().equals("2") ? "application/pdf" : "*/*";
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        PRDownloader.download(url, dirPath, fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                openFile(new File(dirPath, fileName), mimeType);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Toast.makeText(context, "Unable to download " + fileName, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openFile(File file, String mimeType) {
        // The authority must match a FileProvider declared for this package with a path
        // configuration covering dirPath, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
        try {
            // The read grant lets the receiving app open the content URI.
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImage;
        TextView titleText;

        ContentViewHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.ivContent);
            titleText = itemView.findViewById(R.id.tvContentTitle);
        }
    }
}
