// Replacement for PRDownloader's config: connect and read timeouts (no resume database).
package com.downloader;

public class PRDownloaderConfig {
    final int readTimeout, connectTimeout;

    private PRDownloaderConfig(Builder b) {
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        int readTimeout = 20000, connectTimeout = 20000;

        public Builder setDatabaseEnabled(boolean enabled) {
            // The flag is dropped; enabled, PRDownloader resumes partial downloads, which never
            // happens here.
            return this;
        }

        public Builder setReadTimeout(int ms) {
            readTimeout = ms;
            return this;
        }

        public Builder setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
