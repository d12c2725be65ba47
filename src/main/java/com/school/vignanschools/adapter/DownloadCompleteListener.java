package com.school.vignanschools.adapter;

/**
 * Holds the click listener; onStartOrResume() has an empty body and does nothing.
 */
class DownloadCompleteListener implements com.downloader.OnStartOrResumeListener {
    final InvoiceDownloadClickListener clickListener;

    DownloadCompleteListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStartOrResume() {
    }
}
