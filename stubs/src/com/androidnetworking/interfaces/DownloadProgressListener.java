// Small replacement standing in for the Fast Android Networking library: listener interface.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
