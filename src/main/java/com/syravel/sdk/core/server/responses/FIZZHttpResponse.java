package com.syravel.sdk.core.server.responses;

/**
 * Receives the response text of an HTTP request on the main thread; null when the request failed
 * without a response body.
 */
public interface FIZZHttpResponse {
    void onHTTPResult(String response);
}
