package com.school.vignanschools.activities;

import f.c.d;

/**
 * Passed to D(...) by AssignmentDownloadListener. Its j() takes no action.
 */
class DownloadCancelCallback implements d {
        final AssignmentDownloadListener listener;

        DownloadCancelCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void j	() {

    }
}
