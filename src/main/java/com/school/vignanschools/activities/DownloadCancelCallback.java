package com.school.vignanschools.activities;

import com.downloader.OnPauseListener;

/**
 * Passed to setOnPauseListener(...) by AssignmentDownloadListener. Its onPause() takes no action.
 */
class DownloadCancelCallback implements OnPauseListener {
        final AssignmentDownloadListener listener;

        DownloadCancelCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {

    }
}
