package com.school.vignanschools.adapter;

/**
 * Declares no methods; it only keeps a reference to the click listener.
 */
class DownloadStateListener implements f.c.b_2 {
    final InvoiceDownloadClickListener clickListener;

    DownloadStateListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
