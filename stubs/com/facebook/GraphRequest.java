package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook Graph request: it reads the Graph path's JSON file under the app's
 * files directory (files/facebook/me.json for "/me", files/facebook/me/albums.json for
 * "/me/albums", ...) and answers on the main thread after the call has returned.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /** The stand-in answers with the path's whole file, so the fields asked for change nothing. */
    public void setParameters(Bundle parameters) {
    }

    /** Runs the requests, each answering on the main thread. */
    public static void executeBatchAsync(GraphRequest... requests) {
        for (GraphRequest request : requests) {
            request.executeAsync();
        }
    }

    /** Runs this request, answering on the main thread after this call has returned. */
    public void executeAsync() {
        // The file is read on the calling thread, unlike the SDK, which sends the request on a
        // background thread. Only the answer is posted.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookException("No access token"));
        }
        File file = new File(FacebookSdk.dataDir(), graphPath + ".json");
        try {
            return new GraphResponse(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookException("Graph error for " + graphPath + ": " + e));
        }
    }
}
