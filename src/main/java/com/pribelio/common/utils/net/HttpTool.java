/*
 * Sends one HTTP GET or POST with Apache HttpClient and packs the outcome into a ResponseResult
 * holding the status code, the response entity and, optionally, the body as text. getEntity does
 * the work: it builds the request from the URL, the name/value parameters and the headers, runs it
 * on a fresh client with fixed timeouts, and maps some connection failures to the CODE_ constants.
 * getString calls it and then reads a 200 body as UTF-8 text, while getStream hands back the
 * unread entity. A null result means the URL was null or blank; a statusCode of 0 means the
 * request failed without a mapped code.
 */
package com.pribelio.common.utils.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpTool {
    private static final String TAG = HttpTool.class.getSimpleName();
    public static final int GET = 0x01;
    public static final int POST = 0x02;

    public static final int CODE_SOCKET_SUCCESS = 10000;	//SOCKET 连接成功
    public static final int CODE_CONNNET_TIME_OUT = 10001;	//超时
    public static final int CODE_HOST_CONNECT_ERROR = 10002;	//主机连接错误
    public static final int CODE_ILLEGAL_ARGUMENT = 11001;		//url 非法
    /**
     * Both timeouts are in milliseconds: 30 s to open the connection, and 15 s of silence while
     * reading, since READ_TIME_OUT is applied as the socket timeout.
     */
    public static final int REQUEST_TIME_OUT = 30000;			//30 秒，连接超时
    public static final int READ_TIME_OUT = 15000;				//读取超时
    public static final int CODE_PATH_ERROR = 404;				//接口路径没找到
    public static final String SESSION_INVALID = "invalidateSession"; //session 失效标识

    /**
     * Returns getEntity's result unchanged, so on a 200 the entity is still unread and is left for
     * the caller to consume.
     */
    public static ResponseResult getStream(String url, ArrayList<BasicNameValuePair> headers, ArrayList<BasicNameValuePair> params, int method) throws IOException {
        return getEntity(url, headers, params, method);
    }

    public static ResponseResult getString(String url, ArrayList<BasicNameValuePair> headers, ArrayList<BasicNameValuePair> params, int method) {
        ResponseResult result = getEntity(url, headers, params, method);
        HttpEntity entity = null;
        if (result != null) {
            entity = result.entity;
        }
        if (entity != null) {
            try {
                // Only a 200 response carries an entity, so content stays null on any other
                // status, on a failed request, or when reading throws; the text is decoded as
                // UTF-8 and trimmed.
                result.content = EntityUtils.toString(entity, "utf-8").trim();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过get,post方式获取HttpEntity
     */
    public static ResponseResult getEntity(String url, ArrayList<BasicNameValuePair> headers, ArrayList<BasicNameValuePair> params, int method) {
        HttpResponse response = null;
        HttpUriRequest request = null;
        ResponseResult result = null;
        // A null or whitespace-only URL returns null rather than a ResponseResult, so callers have
        // to check for null before reading statusCode.
        if (url == null) {
            return result;
        } else {
            url = url.trim();
            if (url.length() == 0) {
                return result;
            }
        }
        result = new ResponseResult();
        // A new client with its own timeouts is built on every call, so no connection state is
        // shared between requests.
        HttpParams client_params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(client_params, REQUEST_TIME_OUT);
        HttpConnectionParams.setSoTimeout(client_params, READ_TIME_OUT);
        DefaultHttpClient mHttpclient = new DefaultHttpClient(client_params);

        switch (method) {
            case GET:
                StringBuilder builder = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    builder.append('?');
                    for (BasicNameValuePair param : params) {
                        try {
                            String value = URLEncoder.encode(param.getValue(), "utf-8");
                            builder.append(param.getName()).append('=').append(value).append('&');
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    builder.deleteCharAt(builder.length() - 1);
                }
                request = new HttpGet(builder.toString());
                break;
            case POST:
                // 得到一个使用post请求的httpRequest
                request = new HttpPost(url);
                if (params != null && !params.isEmpty()) {
                    try {
                        // POST parameters go in the body as an application/x-www-form-urlencoded
                        // form encoded in UTF-8.
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                                "utf-8");
                        ((HttpPost) request).setEntity(entity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Headers are applied after the request is built; setHeader replaces any earlier header of
        // the same name, so a repeated name keeps only its last value.
        if (headers != null && !headers.isEmpty()) {
            for (BasicNameValuePair header : headers) {
                request.setHeader(header.getName(), header.getValue());
            }
        }
        try {
            response = mHttpclient.execute(request);
        } catch (HttpHostConnectException e) {
            result.statusCode = CODE_HOST_CONNECT_ERROR;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            result.statusCode = CODE_CONNNET_TIME_OUT;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (response != null) {
            result.statusCode = response.getStatusLine().getStatusCode();
            // On 200 the entity is kept open for the caller and the client is not shut down; on
            // any other status the body is drained and the client's connections are closed,
            // leaving entity null.
            if (result.statusCode == HttpStatus.SC_OK) {
                result.entity = response.getEntity();
            } else {
                try {
                    HttpEntity unused = response.getEntity();
                    if (unused != null) {
                        unused.consumeContent();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHttpclient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    /**
     * Outcome of one request: statusCode is the HTTP status, a CODE_ constant or 0; entity is set
     * only for a 200; content is filled only by getString.
     */
    public static class ResponseResult {
        public HttpEntity entity;
        public String content;
        public int statusCode;

        public ResponseResult() {
        }

        public ResponseResult(HttpEntity entity, int statusCode) {
            this.entity = entity;
            this.statusCode = statusCode;
        }
    }
}
