/*
 * Progress callback for the invoice download; it keeps the click listener, but onProgress() does
 * nothing, so no progress is shown.
 */
package com.school.vignanschools.adapter;

class DownloadEventListener implements com.downloader.OnProgressListener {
    final InvoiceDownloadClickListener clickListener;

    DownloadEventListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onProgress(com.downloader.Progress downloadProgress) {
    }
}
