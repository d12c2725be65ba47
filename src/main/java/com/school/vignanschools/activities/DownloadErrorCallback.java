package com.school.vignanschools.activities;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

/**
 * Passed to setOnProgressListener(...) by AssignmentDownloadListener. Its onProgress(Progress) takes no action.
 */
class DownloadErrorCallback implements OnProgressListener {
    final AssignmentDownloadListener listener;
    
    DownloadErrorCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onProgress(Progress progress) {

    }
}
