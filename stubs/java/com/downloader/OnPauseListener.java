// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not on Maven Central), written from the app's callers.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
