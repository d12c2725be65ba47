/*
 * Handles the end of an invoice download started by InvoiceDownloadClickListener. It reaches the
 * adapter, its invoice list and the tapped position through that listener. On success it rebuilds
 * the saved file's path and passes it to the adapter's openFile(); on failure it only logs.
 */
package com.school.vignanschools.adapter;

import android.app.ProgressDialog;
import android.util.Log;

import com.school.vignanschools.R;

import java.io.File;

/**
 * Both methods dismiss the progress dialog opened by the click listener; onDownloadComplete() also opens the file.
 */
class DownloadCallback implements com.downloader.OnDownloadListener {
    final InvoiceDownloadClickListener clickListener;
    final ProgressDialog dialog;

    DownloadCallback(InvoiceDownloadClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onDownloadComplete() {
        // The folder and file name must match the ones passed to PRDownloader.download() in
        // InvoiceDownloadClickListener, or openFile() gets a path where nothing was saved.
        File downloadedFile = new File(clickListener.adapter.context.getExternalCacheDir() + "/" + clickListener.adapter.context.getString(R.string.app_name) + "/Invoices", clickListener.adapter.invoices.get(clickListener.position).getFileName());
        dialog.dismiss();
        clickListener.adapter.openFile(downloadedFile);
    }

    @Override
    public void onError(com.downloader.Error error) {
        // handle error
        dialog.dismiss();
        Log.e("error", error.toString());
    }
}
