// Small replacement standing in for the Fast Android Networking library: one HTTP download to a file.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.IOException;

// The download itself is the PRDownloader replacement's: one HTTP fetch into dirPath/fileName.
public class ANRequest {
    private final DownloadBuilder builder;
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(final DownloadListener listener) {
        PRDownloader.download(builder.url, builder.dirPath, builder.fileName).build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        if (progressListener != null) {
                            progressListener.onProgress(progress.currentBytes, progress.totalBytes);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        listener.onDownloadComplete();
                    }

                    @Override
                    public void onError(Error error) {
                        listener.onError(new ANError(new IOException(error.toString())));
                    }
                });
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        // Requests are never cancelled by tag, so the tag is not kept.
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        // Downloads run one thread each, so the priority is not kept.
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
