/*
 * Hands out one shared Volley RequestQueue through a lazily created singleton. getInstance creates
 * the instance inside a lock on the class; getRequestQueue builds the queue on its first call and
 * reuses it afterwards.
 */
package com.pribelio.usereasyhin.manager;

import com.android.volley.RequestQueue;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.utils.ApiRequest;

/**
 * 网络请求队列
 */
public class RequestQueueManager {
    private RequestQueue requestQueue;

    private static RequestQueueManager instance = null;

    private RequestQueueManager() {

    }

    public static RequestQueueManager getInstance() {
        synchronized (RequestQueueManager.class) {
            if (instance == null) {
                instance = new RequestQueueManager();
            }
        }
        return instance;
    }

    /**
     * 获取网络请求队列
     */
    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            // The queue is built from EHApp's instance, so the application object must exist
            // before the first call.
            this.requestQueue = ApiRequest.newRequestQueue(EHApp.getInstance());
        }
        return this.requestQueue;
    }
}
