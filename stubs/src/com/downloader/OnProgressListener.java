// Small replacement standing in for the PRDownloader library: listener interface.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
