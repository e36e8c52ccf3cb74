/*
 * Builds an HTTP request body as form data or JSON, then runs the connection on
 * FIZZAsyncTaskPlatform's thread pool and delivers the result through the request's callback.
 * executeRequest and executeRawJSONRequest differ only in how they build the body. Both end in
 * execute, which wraps send in an async task.
 */
package com.syravel.sdk.core.server;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.server.requests.FIZZHttpRequest;
import com.syravel.sdk.platform.FIZZAsyncTaskPlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends HTTP requests on a pool thread and hands the response text to the request's callback on
 * the main thread.
 */
public class FIZZServer {
    private static final String CHARSET = "UTF-8";

    /**
     * Sends the request's map as a form body (application/x-www-form-urlencoded).
     */
    public static void executeRequest(FIZZHttpRequest request) {
        StringBuilder body = new StringBuilder();
        try {
            // Places '&' only before the second and later pairs, and URL-encodes each side: {a=1,
            // b="x y"} gives "a=1&b=x+y". A null value becomes the text "null" through
            // String.valueOf, and pairs follow the map's own iteration order.
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), CHARSET)).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), CHARSET));
            }
        } catch (IOException e) {
            FIZZLog.e(e);
        }
        execute(request, "application/x-www-form-urlencoded", body.toString());
    }

    /**
     * Sends the request's JSON object as the body (application/json).
     */
    public static void executeRawJSONRequest(FIZZHttpRequest request) {
        execute(request, "application/json", request.getJsonParams().toString());
    }

    private static void execute(final FIZZHttpRequest request, final String contentType, final String body) {
        new FIZZAsyncTaskPlatform<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return send(request, contentType, body);
            }

            @Override
            protected void onPostExecute(String response) {
                // A request without a callback still runs; its response is dropped.
                if (request.getCallback() != null) {
                    request.getCallback().onHTTPResult(response);
                }
            }
        }.executeOnExecutor(FIZZAsyncTaskPlatform.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the response body, the error body for an HTTP error status, or null when the
     * request could not be made.
     */
    private static String send(FIZZHttpRequest request, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Other request types write no body and keep HttpURLConnection's default method, GET.
            if (request.getRequestType() == FIZZSDKEnums.FIZZRequestType.TYPE_POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=" + CHARSET);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(CHARSET));
                out.close();
            }
            int status = connection.getResponseCode();
            // Codes below 400 read the normal stream; 400 and above read getErrorStream, which can
            // be null, and that gives a null response just like a failed connection.
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, then decodes all bytes as UTF-8 at
            // once, so a multi-byte character split across chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            in.close();
            return response.toString(CHARSET);
        } catch (IOException e) {
            FIZZLog.e(e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
