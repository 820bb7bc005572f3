/*
 * Unlike the real client, accountInfo makes no server call; a missing or malformed file, or no
 * display_name, throws DropboxException.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Stand-in for the Dropbox client's API: the signed-in local user's account lives in
 * files/dropbox/account.json ({"display_name": ...}) under the app's files directory.
 */
public class DropboxAPI<SESS_T extends AndroidAuthSession> {
    public static class Account {
        public final String displayName;

        Account(String displayName) {
            this.displayName = displayName;
        }
    }

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    public Account accountInfo() throws DropboxException {
        File account = new File(session.getContext().getFilesDir(), "dropbox/account.json");
        try {
            return new Account(new JSONObject(new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8)).getString("display_name"));
        } catch (Exception e) {
            throw new DropboxException("No Dropbox account", e);
        }
    }
}
