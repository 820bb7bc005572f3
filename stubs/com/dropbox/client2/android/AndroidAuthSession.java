package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

/**
 * Stand-in for the Dropbox client's Android session: the OAuth2 sign-in signs the local user in
 * at once, and finishing it issues the token.
 */
public class AndroidAuthSession implements Session {
    private Context context;
    private String accessToken;
    private boolean authenticated;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
    }

    public void setOAuth2AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Unlike the real session, this opens no Dropbox sign-in and marks success at once.
     */
    public void startOAuth2Authentication(Context context) {
        this.context = context.getApplicationContext();
        authenticated = true;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated) {
            throw new IllegalStateException("No OAuth2 sign-in to finish");
        }
        accessToken = UUID.randomUUID().toString();
    }

    public String getOAuth2AccessToken() {
        return accessToken;
    }

    /** The app's context, kept by the sign-in, under whose files directory the account lives. */
    public Context getContext() {
        return context;
    }
}
