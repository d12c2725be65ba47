package com.school.vignanschools.activities;

import f.c.f_2;

/**
 * Passed to F(...) by AssignmentDownloadListener. Its a() takes no action.
 */
class DownloadStartCallback implements f_2 {
    final AssignmentDownloadListener listener;

    DownloadStartCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {

    }
}
