/*
 * Handles the end of an assignment download. On success it rebuilds the saved file's path from the
 * listener's adapter and position, dismisses the progress dialog and asks the adapter to open the
 * file. On error it dismisses the dialog and shows a toast.
 */
package com.school.vignanschools.activities;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

import java.io.File;

class DownloadCompleteCallback implements OnDownloadListener {
    final AssignmentDownloadListener listener;
            final ProgressDialog dialog;

        DownloadCompleteCallback(AssignmentDownloadListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    @Override
    public void onDownloadComplete() {

        // Uses the same folder string as AssignmentDownloadListener; the two must stay identical
        // or the wrong file is opened.
        File downloadedFile = new File(
                listener.adapter.context.getExternalCacheDir() + "/Learnbridge/AssignmentFiles",
                listener.adapter.items.get(
                        listener.position).getFileName());

        dialog.dismiss();

        listener.adapter.openFile(downloadedFile);

    }

    @Override
    public void onError(Error error) {
        dialog.dismiss();
        Toast.makeText(listener.adapter.context, "Download failed", Toast.LENGTH_SHORT).show();
    }
}
