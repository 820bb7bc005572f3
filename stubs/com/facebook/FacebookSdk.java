package com.facebook;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Facebook SDK's start-up (Facebook can't be reached here). It keeps the
 * application context, under whose files directory the local user's Facebook data lives.
 */
public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The stand-in's data folder: files/facebook under the app's files directory. */
    public static File dataDir() {
        return new File(applicationContext.getFilesDir(), "facebook");
    }
}
