// Replacement for PRDownloader's Error: a connection failure or an HTTP error status.
package com.downloader;

public class Error {
    private final boolean connectionError, serverError;
    private final String message;

    Error(boolean connectionError, boolean serverError, String message) {
        this.connectionError = connectionError;
        this.serverError = serverError;
        this.message = message;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    @Override
    public String toString() {
        // Unlike PRDownloader's Error, this stub has no getServerErrorMessage getter.
        return "Error{" + message + "}";
    }
}
