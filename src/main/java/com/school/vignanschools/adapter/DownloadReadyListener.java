package com.school.vignanschools.adapter;

/**
 * Holds the click listener; j() has an empty body and does nothing.
 */
class DownloadReadyListener implements f.c.d {
    final InvoiceDownloadClickListener clickListener;

    DownloadReadyListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void j() {
    }
}
