package com.school.vignanschools.adapter;

/**
 * Holds the click listener; its one method ignores the value passed in.
 */
class DownloadEventListener implements f.c.e {
    final InvoiceDownloadClickListener clickListener;

    DownloadEventListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(f.c.j downloadProgress) {
    }
}
