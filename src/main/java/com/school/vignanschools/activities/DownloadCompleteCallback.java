package com.school.vignanschools.activities;

import android.app.ProgressDialog;

import f.c.c_2;

import java.io.File;

/**
 * Rebuilds the same path as AssignmentDownloadListener.onClick (folder plus file name), so both
 * must change together. It then closes the dialog and opens the file.
 */
class DownloadCompleteCallback implements c_2 {
    final AssignmentDownloadListener listener;
            final ProgressDialog dialog;

        DownloadCompleteCallback(AssignmentDownloadListener listener, ProgressDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
    @Override
    public void a	() {

        File tessFile = new File(
                listener.adapter.context.getExternalCacheDir() + "/Learnbridge/AssignmentFiles",
                listener.adapter.items.get(
                        listener.position).getFileName());

        dialog.dismiss();

        listener.adapter.openFile(tessFile);

    }

    @Override
    public void b(f.c.a error) {

    }
}
