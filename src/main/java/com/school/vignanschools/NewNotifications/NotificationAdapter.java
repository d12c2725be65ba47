/*
 * Shows notification rows in a RecyclerView and lets the user fetch and open each row's
 * attachment. The adapter keeps two lists: items, which it draws and which belongs to the caller,
 * and allItems, a private copy made by replaceItems that filterItems rebuilds items from, so
 * replaceItems must run before any filter. Tapping a row starts Parent_NotificationView with
 * either the notification id (inbox) or the message fields (any other folder). Tapping the
 * download icon checks storage permission, downloads the attachment into the external cache and,
 * on completion, hands it to openFile, which picks a MIME type from the path and fires an
 * ACTION_VIEW intent.
 */
package com.school.vignanschools.NewNotifications;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.vignanschools.Parent_NotificationView;
import com.school.vignanschools.R;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * The list that is drawn; it is the caller's own list object, so filterItems clearing and
     * refilling it also changes the caller's list.
     */
    private ArrayList<NotificationItem> items;
    /**
     * Unfiltered copy, filled only by replaceItems; it is empty until then, so a filter run before
     * replaceItems leaves the shown list empty.
     */
    private ArrayList<NotificationItem> allItems= new ArrayList<>();

    /**
     * Used for intents, toasts, Glide and downloads; requestStoragePermission casts it to
     * Activity, so it must be one for the permission path to work.
     */
    private Context context;

    /**
     * Compared with each inbox row's sender id to choose the avatar; it must be non-null whenever
     * an inbox row is bound.
     */
    String userId;
    public NotificationAdapter (Context context,ArrayList<NotificationItem> items,String userId) {
        this.context=context;
        this.items=items;
        this.userId=userId;

    }

    /**
     * The completion callback looks the file up under the same directory and name given as the
     * destination here: the last path segment of the URL.
     */
    private void downloadFile(final String mediaUrl){
        // Takes the text after the last '/'; for example a URL ending in "/files/term1.pdf" gives
        // "term1.pdf", and with no '/' at all lastIndexOf gives -1, so the whole string is used.
        final String mediaFile = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
        Date currentTime;
        currentTime=new Date();
        SimpleDateFormat mdformat=new SimpleDateFormat("yyMMddhhmmssMs");
        mdformat.format(currentTime);
        // Enabling the database lets PRDownloader keep download state so a download can resume;
        // initialize runs again on every download.
        PRDownloaderConfig fetchConfiguration = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true).build();
        PRDownloader.initialize(context, fetchConfiguration);
        PRDownloader.download(mediaUrl,context.getExternalCacheDir()+ "/Classbox/downloads", mediaFile)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the same directory and name the download was given, opens the
                        // file, then shows a toast naming the directory.
                        File file=new File(context.getExternalCacheDir()+
                                "/Classbox/downloads", mediaFile);
                        openFile(file);
                        Toast.makeText(context,"File Downloaded to "+context.getExternalCacheDir()+
                                "/Classbox/downloads",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Error error) {


                    }
                });
    }

    private boolean hasStoragePermission(){
        int storagePermission= ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 the permission is never granted, and the app's external cache needs none.
        if(storagePermission== PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Opens a downloaded file with whatever app handles its guessed MIME type; if no app handles
     * it, a toast is shown instead of the exception escaping.
     */
    private void openFile(File file){
        try{

            Uri uri;
            // Before Android 7 a plain file URI can go in an intent; from 7 on that throws
            // FileUriExposedException, so a content URI is built through the FileProvider whose
            // authority is the package name plus ".GenericFileProvider", which the manifest must
            // declare.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".GenericFileProvider", file);
            }
            Intent open = new Intent(Intent.ACTION_VIEW);
            String mimeType;

            if (!file.toString().contains(".doc") && !file.toString().contains(".docx")) {
                if (file.toString().contains(".pdf")) {
                    mimeType = "application/pdf";
                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                    mimeType = "application/vnd.ms-powerpoint";
                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                    mimeType = "application/vnd.ms-excel";
                } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
                    mimeType = "application/zip";
                } else if (file.toString().contains(".rtf")) {
                    mimeType = "application/rtf";
                } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
                    mimeType = "audio/x-wav";
                } else if (file.toString().contains(".gif")) {
                    mimeType = "image/gif";
                } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                    mimeType = "image/jpeg";
                } else if (file.toString().contains(".txt")) {
                    mimeType = "text/plain";
                } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) {
                    mimeType = "video/*";
                } else {
                    mimeType = "*/*";
                }
            }
            else{
                mimeType = "application/msword";
            }

            open.setDataAndType(uri, mimeType);
            // NEW_TASK lets startActivity work from a non-Activity context;
            // GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(open);
        }catch(ActivityNotFoundException ee){
            Toast.makeText(context,"No application found which can open the file",Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Case-insensitive substring search, in the default locale, over subject, body, recipient and
     * time; for example the key "Exam" becomes "exam" and keeps a row whose subject is "Mid-term
     * EXAM". An empty key restores every row, and all four fields must be non-null or toLowerCase
     * throws.
     */
    public void filterItems(String key) {

        key = key.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place; allItems survives because it is a separate copy.
        items.clear();

        if (key.length() == 0) {
            items.addAll(allItems);
        } else {
            for (NotificationItem item : allItems) {
                if ((item.getSubject().toLowerCase(Locale.getDefault()).contains(key)
                        || item.getBody().toLowerCase(Locale.getDefault())
                        .contains(key))||(item.getToAddress().toLowerCase(Locale.getDefault())
                        .contains(key))||(item.getTime().toLowerCase(Locale.getDefault())
                        .contains(key))) {
                    items.add(item);

                }
            }
        }
        // A full refresh, since rows may be removed or restored anywhere in the list.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
            holder.studentNameText.setText(items.get(position).getToAddress());
        holder.dateText.setText(items.get(position).getTime());
        holder.subjectText.setText(items.get(position).getSubject());
        holder.descText.setText(items.get(position).getBody());
            // Unread rows (type 1) are bold, read rows (type 2) normal whatever the recycled view had;
            // other types keep whatever typeface the recycled view last had.
            if (items.get(position).getType() == 1) {
                // Passing the current typeface keeps its family and adds bold; the type 2 branch
                // passes null, which falls back to the default family.
                holder.studentNameText.setTypeface(holder.studentNameText.getTypeface(),Typeface.BOLD);
                holder.dateText.setTypeface(holder.dateText.getTypeface(),Typeface.BOLD);
                holder.subjectText.setTypeface(holder.subjectText.getTypeface(),Typeface.BOLD);
                holder.descText.setTypeface(holder.descText.getTypeface(),Typeface.BOLD);
            }else if(items.get(position).getType()==2){
                holder.studentNameText.setTypeface(null,Typeface.NORMAL);
                holder.dateText.setTypeface(null,Typeface.NORMAL);
                holder.subjectText.setTypeface(null,Typeface.NORMAL);
                holder.descText.setTypeface(null,Typeface.NORMAL);
            }
            // An empty URL hides the download icon, and GONE also removes the space it takes in
            // the row.
            if(!items.get(position).getAttachmentUrl().equals("")){
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
            else{
                holder.downloadButton.setVisibility(View.GONE);
            }
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission only the request is made and nothing downloads; the user has
                // to tap again after granting.
                if(hasStoragePermission()){
                    downloadFile(items.get(position).getAttachmentUrl());
                }
                else{
                    requestStoragePermission();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openNotification;
                String fromAct;
                // Inbox rows pass only the notification id; other folders pass recipient, subject,
                // body and time directly, and fromAct tells which set of extras is present.
                if (items.get(position).getFolder().equals("inbox")) {
                    openNotification = new Intent(context, Parent_NotificationView.class);
                    fromAct="inbox";
                    openNotification.putExtra("fromAct",fromAct);
                    openNotification.putExtra("notification_id", items.get(position).getNotificationId());
                } else {
                    openNotification = new Intent(context, Parent_NotificationView.class);
                    fromAct="sent";
                    openNotification.putExtra("fromAct",fromAct);
                    openNotification.putExtra("to", items.get(position).getToAddress());
                    openNotification.putExtra("subject", items.get(position).getSubject());
                    openNotification.putExtra("body", items.get(position).getBody());
                    openNotification.putExtra("time", items.get(position).getTime());
                }
                context.startActivity(openNotification);
            }
        });
        // Only inbox rows load an avatar; rows in other folders keep whatever image the recycled
        // view already held.
        if (items.get(position).getFolder().equals("inbox")) {
            // messages sent by the school itself show the app icon instead of a photo
            if (userId.equals(items.get(position).getSenderId())) {
                Glide
                        .with(context)
                        .asBitmap()
                        .load(R.mipmap.ic_launcher)
                        .centerCrop()
                        .placeholder(R.drawable.duser)
                        .into(new BitmapImageViewTarget(holder.profileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);

                            }
                        });
            } else {
                // Loads the sender's photo URL; the default user drawable shows until it arrives,
                // and centerCrop is applied only on the app-icon branch.
                Glide
                        .with(context)
                        .asBitmap()
                        .load(items.get(position).getPhotoUrl())
                        .placeholder(R.drawable.duser)
                        .into(new BitmapImageViewTarget(holder.profileImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);

                            }
                        });
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind reuses them without
     * calling findViewById again.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder{
        TextView studentNameText;
        TextView dateText;
        TextView subjectText;
        TextView descText;
        ImageView profileImage;
        ImageView downloadButton;
        public NotificationViewHolder(View itemView) {
            super(itemView);
            studentNameText=itemView.findViewById(R.id.tv_studentName);
            dateText=itemView.findViewById(R.id.tv_date);
            subjectText=itemView.findViewById(R.id.tvMsgSub);
            descText=itemView.findViewById(R.id.tv_desc);
            downloadButton=itemView.findViewById(R.id.download);
            profileImage=itemView.findViewById(R.id.ciImageView);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new NotificationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inboxlist_latest, parent, false));
    }

    /**
     * Makes the given list the shown list and copies it into allItems; clearing first keeps
     * earlier rows out of the copy. Nothing here notifies the view of the change.
     */
    public void replaceItems(ArrayList<NotificationItem> items) {
        this.allItems.clear();
        this.items = items;
        this.allItems.addAll(items);

    }


    /**
     * Needs context to be an Activity; the answer arrives in that Activity's
     * onRequestPermissionsResult with request code 16.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16);
    }
}
