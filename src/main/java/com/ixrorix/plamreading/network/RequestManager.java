/*
 * Holds one Volley queue for the whole process, built on first use. Its HTTP stack passes every
 * URL through MainApplication.serverUrl before opening the connection, so each request goes to the
 * address that method returns.
 */
package com.ixrorix.plamreading.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ixrorix.plamreading.MainApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one Volley request queue. Its stack sends every request to the server the
 * plamreading.server setting names (MainApplication.serverUrl), keeping path and query.
 */
public class RequestManager {
    private static RequestManager sInstance;
    private final RequestQueue mQueue;

    private RequestManager(Context context) {
        // The application context is used so that the queue, which lives for the whole process,
        // holds no activity.
        mQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                return super.createConnection(new URL(MainApplication.serverUrl(url.toString())));
            }
        });
    }

    /**
     * synchronized stops two first callers on different threads from building two queues. Later
     * calls ignore the context they pass.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManager(context);
        }
        return sInstance;
    }

    public static RequestManager get(Context context) {
        return getInstance(context);
    }

    public <T> Request<T> add(Request<T> request) {
        return mQueue.add(request);
    }
}
