package com.dropbox.client2.session;

/** Stand-in for the Dropbox client's app key and secret, which the local sign-in doesn't need. */
public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
