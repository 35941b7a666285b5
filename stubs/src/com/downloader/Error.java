// Small replacement standing in for the PRDownloader library: a failed download.
package com.downloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error: " + message;
    }
}
