// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not on Maven Central), written from the app's callers.
// Downloads a URL (HTTP GET) to dirPath/fileName on a background thread; callbacks run on the main thread.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
