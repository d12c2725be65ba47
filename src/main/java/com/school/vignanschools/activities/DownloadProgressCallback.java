package com.school.vignanschools.activities;

import com.downloader.OnCancelListener;

/**
 * Passed to setOnCancelListener(...) by AssignmentDownloadListener. Its onCancel() takes no action.
 */
class DownloadProgressCallback implements OnCancelListener {
        final AssignmentDownloadListener listener;

        DownloadProgressCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
    }
}
