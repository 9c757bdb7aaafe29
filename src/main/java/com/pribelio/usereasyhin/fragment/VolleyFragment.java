/*
 * Gives subclass fragments the shared Volley RequestQueue, fetched in onCreate, and a per-fragment
 * tag. addRequest tags every request it queues, so onDestroy can cancel them all with one
 * cancelAll call. addRequest must not run before onCreate, because requestQueue is null until
 * then.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pribelio.usereasyhin.manager.RequestQueueManager;

/**
 * 添加网络请求相关方法
 *
 */
public class VolleyFragment extends UserBaseFragment {
    protected RequestQueue requestQueue;
    protected Object requestTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestQueueManager.getInstance().getRequestQueue();
    }

    protected Object getRequestTag() {
        if (requestTag == null) {
            // Built lazily from hashCode and cached, so adding and cancelling always use the same
            // tag value.
            requestTag = String.valueOf(hashCode());
        }
        return requestTag;
    }

    protected void addRequest(Request request) {
        request.setTag(getRequestTag());
        requestQueue.add(request);
    }

    protected void cancelRequests() {
        requestQueue.cancelAll(getRequestTag());
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }
}
