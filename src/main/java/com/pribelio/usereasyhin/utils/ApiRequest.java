/*
 * Wraps a Volley request whose body is decoded to a String for a success listener, while failures
 * are reduced to a numeric code for an ErrorListener. Both paths then feed reportStatistic. A
 * successful body is parsed as JSON, and a nonzero result.err_code is recorded with status 200. A
 * failed request that carries an HTTP response records its status code, unless the device has no
 * network. newRequestQueue builds its queues on one shared HurlStack.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.EHApp;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 后台网络请求封装
 */
public class ApiRequest extends Request<String> {
	private final Response.Listener<String> listener;

	protected ErrorListener errorListener;

	private long timestamp;

	/**
	 * One stack shared by every queue that newRequestQueue creates.
	 */
	private static HurlStack httpStack = new HurlStack();

	public interface ErrorListener {
		void onError(int err_code);
	}

	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context, httpStack);
	}

	public ApiRequest(String url, Response.Listener<String> listener, ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}
	
	public ApiRequest(int method, String url, Response.Listener<String> listener, ErrorListener errorListener) {
		// The base-class error listener is null because deliverError is overridden and routes to
		// this class's own ErrorListener instead.
		super(method, url, null);
		this.listener = listener;
		this.errorListener = errorListener;
		timestamp = System.currentTimeMillis();
		// Sets a 20-second initial timeout, one retry and a backoff multiplier of 1.0, so the
		// retry's timeout grows to 20000 + 20000 × 1.0 = 40 seconds.
		setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0F));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsedString;
		try {
			// Uses the charset named in the Content-Type header; if that name is unsupported, the
			// bytes are decoded with the platform default instead.
			parsedString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsedString = new String(response.data);
		}

		return Response.success(parsedString, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		onSuccess(response);
	}

	protected void onSuccess(String response) {
		listener.onResponse(response);
		// Reporting runs after the listener, so a JSON problem found while reporting cannot stop
		// delivery.
		reportStatistic(0, response, 0);
	}

	@Override
	public void deliverError(VolleyError error) {
		int errorCode;
		// The first matching type wins, so the order of these checks decides the code; anything
		// unmatched becomes 1004.
		if (error instanceof NetworkError) {
			errorCode = 1000;
		} else if (error instanceof NoConnectionError) {
			errorCode = 1001;
		} else if (error instanceof TimeoutError) {
			errorCode = 1002;
		} else if (error instanceof ServerError) {
			errorCode = 1003;
		} else {
			errorCode = 1004;
		}

		if (errorListener != null) {
			errorListener.onError(errorCode);
		}
		// Only errors carrying an HTTP response are reported, while the listener gets a code in
		// every case.
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			reportStatistic(1, null, response.statusCode);
		}
	}

	private void reportStatistic(int type, String response, int statusCode) {
		if (type == 1) {
			//没有网络时不上报
			if (!NetWorkUtil.IsNetWorkEnable(EHApp.getInstance())) {
				return;
			}
			ReportManager.getPhpErrorReporter().recordPhpError(getOriginUrl(), statusCode, 0);
		} else {
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONObject result = jsonObj.optJSONObject("result");
				// A response without a result object throws here, and the catch below swallows
				// that along with any JSON error.
				int err_code = result.optInt("err_code");
				if (err_code != 0) {
					ReportManager.getPhpErrorReporter().recordPhpError(getOriginUrl(), 200, err_code);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
