/*
 * Sends HTTP requests on the calling thread and returns the whole response body as one string.
 * Lines are joined without separators, because readLine drops the line breaks. doGet and the map
 * form of doPost go through doRequest, which builds a query string with joinParams. For GET that
 * string is appended to the URL, and for POST it is written as the body. The String form of doPost
 * writes a raw body on a plain URLConnection and returns whatever it read before any failure,
 * often an empty string, while doRequest returns null on any failure.
 */
package com.pribelio.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pribelio.common.ui.BasePribeLioApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpUtils {
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String TYPE_REQUEST_PARAMS_0 = "0";
    public static final String TYPE_REQUEST_PARAMS_1 = "1";
    public static String doGet(String url, Map<String, String> params){
        return doRequest(url, params, HTTP_GET);
    }
    public static String doPost(String url, Map<String, String> params){
        return doRequest(url, params, HTTP_POST);
    }
    public static String doPost(String url, String param){
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            // This is needed before getOutputStream can be used, and for an http URL it also turns
            // the request into a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            out = new PrintWriter(connection.getOutputStream());
            out.print(param);
            // Flushes the PrintWriter so the whole body reaches the connection's stream before
            // getInputStream sends the request and reads the reply.
            out.flush();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null){
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(out != null){
                    out.close();
                }
                if(in != null){
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static String doRequest(String url, Map<String, String> params, String method){
        if(TextUtils.isEmpty(url) || method == null){
            return null;
        }
        HttpURLConnection connection;
        String parm = joinParams(params);
        String encodedParams = parm;
        if(parm != null){
            // A literal plus sign would be read as a space in query or form data, so it is sent as
            // %2B.
            encodedParams = parm.replaceAll("\\+", "%2B");
        }
        // The switch compares exact strings, so only "GET" and "POST" are handled; any other
        // method, including lower-case "get", returns null.
        switch (method){
            case HTTP_GET:
                if(encodedParams != null)
                    url = url + "?" + encodedParams;
                try {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Charset", "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                break;
            case HTTP_POST:
                try {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("Accept-Charset", "utf-8");
                    connection.setDoOutput(true);
                    if(encodedParams != null)
                        connection.getOutputStream().write(encodedParams.getBytes());
                    connection.getOutputStream().flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                break;
            default:
                return null;
        }
        BufferedReader bufferedReader = null;
        try {
            if(HTTP_GET.equals(method))
                connection.setRequestMethod(method);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // getInputStream throws on a timeout and on an HTTP status of 400 or above; each such
            // case ends in the catch below and returns null.
            InputStream inputStream = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null){
                result += line;
            }
            // disconnect runs only on this success path; on failure only the reader is closed, in
            // finally.
            connection.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    /**
     * Returns null for a null or empty map. Values are percent-encoded as UTF-8 (a space as %20);
     * keys go out as given.
     */
    public static String joinParams(Map<String, String> params){
        if((params == null) || (params.isEmpty())){
            return null;
        }

        try {
            // When BasePribeLioApp reports a non-zero uin, this puts client_id into the caller's
            // own map, replacing any client_id it held. An exception here is printed and the
            // params are still joined.
            int uin = BasePribeLioApp.getInstance().getUserUin();
            if(uin != 0){
                params.put("client_id", uin + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder("");
        // Pairs follow the map's iteration order. For example, with uin 0 and entries a="x y" then
        // b="1", the result is "a=x%20y&b=1".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        // Cuts the trailing ampersand; the map is non-empty here, so the builder holds at least
        // "=&".
        String param = builder.substring(0, builder.length() - 1);
        if(param != null)
            param = param.replaceAll("\\+", "%2B");
        return param;
    }
    /**
     * Joins the pairs the same way as joinParams, but leaves the map untouched and adds no
     * client_id.
     */
    public static String joinParamsWithoutClientId(Map<String, String> params){
        if((params == null) || (params.isEmpty())){
            return null;
        }
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        String param = builder.substring(0, builder.length() - 1);
        if(param != null)
            param = param.replaceAll("\\+", "%2B");
        return param;
    }

}
