package com.school.vignanschools.activities;

/**
 * Passed to C(...) by AssignmentDownloadListener. It declares no methods of its own.
 */
class DownloadProgressCallback implements f.c.b_2 {
        final AssignmentDownloadListener listener;

        DownloadProgressCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }
}
