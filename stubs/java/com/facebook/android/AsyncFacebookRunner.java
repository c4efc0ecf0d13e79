/*
 * Stand-in for the Facebook SDK's asynchronous request runner (not served by any registry).
 * No Facebook server is reached: a request with a valid session is kept in POSTS, in the
 * order it came, and answered on a background thread with the new post's id.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class AsyncFacebookRunner {
    /** What the stand-in took: graph path, method and parameters of each request. */
    public static final List<Bundle> POSTS = new ArrayList<Bundle>();

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final Bundle parameters,
            final String httpMethod, final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                if (!facebook.isSessionValid()) {
                    listener.onFacebookError(new FacebookError("not signed in"));
                    return;
                }
                Bundle post = new Bundle(parameters);
                post.putString("path", graphPath);
                post.putString("method", httpMethod);
                int id;
                synchronized (POSTS) {
                    POSTS.add(post);
                    // The id is the request's place in POSTS, counting from 1, not a Facebook post
                    // id.
                    id = POSTS.size();
                }
                listener.onComplete("{\"id\":\"" + id + "\"}");
            }
        }.start();
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);

        void onFacebookError(FacebookError e);
    }
}
