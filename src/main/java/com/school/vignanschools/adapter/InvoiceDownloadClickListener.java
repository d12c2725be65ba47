/*
 * Starts an invoice download when its row's image is tapped. It shows a progress dialog, sets up
 * PRDownloader with its database enabled, and saves the file at the adapter's position into the
 * external cache, under the Invoices folder inside the app-name folder. DownloadCallback later
 * dismisses the dialog and opens the file; the other four listeners hold this object but do
 * nothing.
 */
package com.school.vignanschools.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.view.View;

import com.school.vignanschools.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class InvoiceDownloadClickListener implements View.OnClickListener {
    final InvoiceListAdapter adapter;
    /**
     * Fixed when getView() binds the row, so the click always refers to the invoice shown there.
     */
    final int position;

    InvoiceDownloadClickListener(InvoiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View view) {
        ProgressDialog dialog = new ProgressDialog(adapter.context);
        dialog.setMessage("Downloading..");
        dialog.show();
        Date todayDate = new Date();
        String thisDate = new SimpleDateFormat("yyMMddhhmmssMs").format(todayDate);

        com.downloader.PRDownloaderConfig downloadConfig = com.downloader.PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build();
        com.downloader.PRDownloader.initialize(adapter.context, downloadConfig);
        com.downloader.PRDownloader.download(adapter.invoices.get(position).getUrl(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(R.string.app_name) + "/Invoices",
                adapter.invoices.get(position).getFileName()).build().setOnStartOrResumeListener(new DownloadCompleteListener(this)).setOnPauseListener(new DownloadReadyListener(this)).setOnCancelListener(new DownloadStateListener(this)).setOnProgressListener(new DownloadEventListener(this)).
                start(new DownloadCallback(this, dialog));
    }
}
