package com.school.vignanschools.adapter;

/**
 * Holds the click listener; onPause() has an empty body and does nothing.
 */
class DownloadReadyListener implements com.downloader.OnPauseListener {
    final InvoiceDownloadClickListener clickListener;

    DownloadReadyListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPause() {
    }
}
