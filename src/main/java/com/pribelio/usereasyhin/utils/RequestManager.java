/*
 * Holds one Volley RequestQueue for the process and tags requests so they can be cancelled in
 * groups. The singleton keeps the context from its first getInstance call and ignores later ones.
 * The queue is created in the constructor through ApiRequest from the application context, which
 * is why both cancel methods can read the field directly. Requests added without a tag share the
 * tag "RequestManager", so cancel() removes all of those at once.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestManager {
    private Context context;
    private static RequestManager instance;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    public synchronized static RequestManager getInstance(Context context) {
        if (null == instance) {
            instance = new RequestManager(context);
        }

        return instance;
    }

    /**
     * Lazily creates the queue from the application context. Under the lock at most one queue is
     * made.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (null == requestQueue) {
            requestQueue = ApiRequest.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addRequest(Request<T> request) {
        final String TAG = "RequestManager";
        // Every untagged request gets this shared tag, so one cancel() call covers them all.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public <T> void addRequestWithTag(Request<T> request, Object tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public synchronized void cancel() {
        final String TAG = "RequestManager";
        requestQueue.cancelAll(TAG);
    }

    /**
     * A null tag is ignored rather than passed to cancelAll.
     */
    public synchronized void cancel(Object tag) {
        if (null != tag) {
            requestQueue.cancelAll(tag);
        }
    }
}
