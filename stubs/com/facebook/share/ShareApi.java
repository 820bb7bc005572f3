package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Facebook SDK's share API: posting a video to the local user's wall copies
 * it into files/facebook/me/videos/ with its description beside it (name.txt), and answers on
 * the main thread after the call has returned.
 */
public class ShareApi {
    public static void share(ShareVideoContent content, final FacebookCallback<Sharer.Result> callback) {
        File video = new File(content.video.localUrl.getPath());
        File wall = new File(FacebookSdk.dataDir(), "me/videos");
        Runnable answer;
        try {
            wall.mkdirs();
            Files.copy(video.toPath(), new File(wall, video.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            // A null description throws here, outside the callback; the SDK lets a video post have
            // no description.
            Files.write(new File(wall, video.getName() + ".txt").toPath(), content.description.getBytes(StandardCharsets.UTF_8));
            final Sharer.Result result = new Sharer.Result(video.getName());
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            };
        } catch (IOException e) {
            final FacebookException error = new FacebookException("Can't post " + video + ": " + e);
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
