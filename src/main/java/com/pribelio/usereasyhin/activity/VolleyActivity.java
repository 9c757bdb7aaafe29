/*
 * Base activity that takes a Volley RequestQueue from RequestQueueManager in onCreate and adds
 * requests to it through addRequest. On destroy it cancels the requests tagged with this activity.
 * addRequest needs onCreate to have run first.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pribelio.usereasyhin.manager.RequestQueueManager;

public class VolleyActivity extends BaseActivity {

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestQueueManager.getInstance().getRequestQueue();
    }

    public void addRequest(Request r) {
        requestQueue.add(r);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.cancelAll(this);
    }

}
