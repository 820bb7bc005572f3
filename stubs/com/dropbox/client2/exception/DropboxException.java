package com.dropbox.client2.exception;

/** Stand-in for the Dropbox client's error. */
public class DropboxException extends Exception {
    public DropboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
