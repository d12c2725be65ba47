package com.school.vignanschools.activities;

import com.downloader.OnStartOrResumeListener;

/**
 * Passed to setOnStartOrResumeListener(...) by AssignmentDownloadListener. Its onStartOrResume() takes no action.
 */
class DownloadStartCallback implements OnStartOrResumeListener {
    final AssignmentDownloadListener listener;

    DownloadStartCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartOrResume() {

    }
}
