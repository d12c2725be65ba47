package com.school.vignanschools.adapter;

/**
 * Holds the click listener; a() has an empty body and does nothing.
 */
class DownloadCompleteListener implements f.c.f_2 {
    final InvoiceDownloadClickListener clickListener;

    DownloadCompleteListener(InvoiceDownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a() {
    }
}
