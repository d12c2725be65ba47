package com.school.vignanschools.activities;

import f.c.e;
import f.c.j;

/**
 * Passed to E(...) by AssignmentDownloadListener. Its a(j) takes no action.
 */
class DownloadErrorCallback implements e {
    final AssignmentDownloadListener listener;
    
    DownloadErrorCallback(AssignmentDownloadListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void a(j e) {

    }
}
