/*
 * Web-view base activity that, unlike VolleyActivity, builds its own Volley queue with
 * ApiRequest.newRequestQueue and overrides addRequest to use it. onDestroy both cancels this
 * activity's requests and stops the queue.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pribelio.usereasyhin.utils.ApiRequest;

public class VolleyWebViewActivity extends BaseWebViewActivity {

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the application context rather than the activity keeps the activity out of the
        // queue's context.
        requestQueue = ApiRequest.newRequestQueue(getApplicationContext());
    }

    @Override
    public void addRequest(Request r) {
        requestQueue.add(r);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this activity are cancelled and the queue is stopped when it is destroyed.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

}
