package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's login screen: it signs the local user in at once with the
 * permissions asked for and returns RESULT_OK with them and a new token.
 */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        result.putExtra(LoginManager.EXTRA_TOKEN, UUID.randomUUID().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
