/*
 * Unlike the SDK, any result other than RESULT_OK goes to onCancel, and onError is never called
 * here.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's callback manager: it keeps the login callback and turns the
 * stand-in sign-in screen's result into the current AccessToken.
 */
public class CallbackManager {
    FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> permissions = data.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS);
            AccessToken token = new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN), permissions);
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
