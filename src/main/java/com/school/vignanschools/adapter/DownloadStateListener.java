package com.school.vignanschools.adapter;

/**
 * Holds the click listener; onCancel() has an empty body and does nothing.
 */
class DownloadStateListener implements com.downloader.OnCancelListener {
    final InvoiceDownloadClickListener clickListener;

    DownloadStateListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel() {
    }
}
