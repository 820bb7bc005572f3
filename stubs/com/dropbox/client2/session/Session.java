package com.dropbox.client2.session;

/** Stand-in for the Dropbox client's session (Dropbox can't be reached here): its access types. */
public interface Session {
    enum AccessType {
        DROPBOX
    }
}
