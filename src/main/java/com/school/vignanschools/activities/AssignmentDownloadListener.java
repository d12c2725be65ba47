/*
 * Handles a tap on an assignment row's download icon. It resolves the item's file name inside a
 * fixed folder under the app's external cache and shows a progress dialog. It then sets up
 * PRDownloader and starts downloading the item's URL into that folder. DownloadCompleteCallback
 * receives the dialog, dismisses it and opens the finished file through the adapter; the other
 * callbacks attached here have empty bodies.
 */
package com.school.vignanschools.activities;

import android.app.ProgressDialog;
import android.view.View;

import java.io.File;
import java.io.IOException;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

class AssignmentDownloadListener implements View.OnClickListener {
    final AssignmentFileAdapter adapter;
    final int position;

    AssignmentDownloadListener(AssignmentFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        String folder = adapter.context.getExternalCacheDir() + "/Learnbridge/AssignmentFiles";
        String fileName = adapter.items.get(this.position).getFileName();
        // A name that climbs out of the folder, such as "../x", stops here before the dialog is
        // shown, so nothing is left to dismiss on this path.
        if (!isInsideFolder(folder, fileName)) {
            return;
        }

        ProgressDialog dialog = new ProgressDialog(adapter.context);
        dialog.setMessage("Downloading..");
        dialog.show();

        PRDownloaderConfig config =
                PRDownloaderConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .build();
        // Initialization runs on every tap and has to come before download() is called.
        PRDownloader.initialize(adapter.context, config);

        PRDownloader.download(adapter.items.get(this.position).getFileUrl(),folder,fileName)
                .build()
                .setOnStartOrResumeListener(new DownloadStartCallback(this))
                .setOnPauseListener(new DownloadCancelCallback(this))
                .setOnCancelListener(new DownloadProgressCallback(this))
                .setOnProgressListener(new DownloadErrorCallback(this))
                .start(new DownloadCompleteCallback(this,dialog));


    }

    private static boolean isInsideFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            // Appending the separator means "sub/../b.pdf" passes, because it resolves to
            // base/b.pdf, while a name that resolves to the folder itself or above it fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
