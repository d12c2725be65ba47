package com.school.vignanschools.activities;

/**
 * Passed to setOnCancelListener(...) by AssignmentDownloadListener. Its onCancel() takes no action.
 */
class DownloadProgressCallback implements com.downloader.OnCancelListener {
        final AssignmentDownloadListener listener;

        DownloadProgressCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
    }
}
