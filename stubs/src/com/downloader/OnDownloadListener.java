// Small replacement standing in for the PRDownloader library: listener interface.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
