/*
 * Bundles what one HTTP call needs: the URL, the request type, the callback for the response text,
 * and the parameters in one of two forms. Each factory fills one parameter form and leaves the
 * other null, so getParams or getJsonParams returns null for the form that was not given.
 */
package com.syravel.sdk.core.server.requests;

import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.server.responses.FIZZHttpResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One HTTP request for FIZZServer: the URL, its parameters (a map or a JSON object) and the
 * callback that gets the response.
 */
public class FIZZHttpRequest {
    private String mUrl;
    private FIZZHttpResponse mCallback;
    private FIZZSDKEnums.FIZZRequestType mRequestType;
    private HashMap<String, Object> mParams;
    private JSONObject mJsonParams;

    /**
     * Private, so every request is built through a create method, which is what sets the parameter
     * form.
     */
    private FIZZHttpRequest(String url, FIZZHttpResponse callback, FIZZSDKEnums.FIZZRequestType requestType) {
        mUrl = url;
        mCallback = callback;
        mRequestType = requestType;
    }

    /**
     * Map form: mJsonParams stays null.
     */
    public static FIZZHttpRequest create(String url, FIZZHttpResponse callback, FIZZSDKEnums.FIZZRequestType requestType, HashMap<String, Object> params) {
        FIZZHttpRequest request = new FIZZHttpRequest(url, callback, requestType);
        request.mParams = params;
        return request;
    }

    /**
     * JSON form: mParams stays null.
     */
    public static FIZZHttpRequest create(String url, FIZZHttpResponse callback, FIZZSDKEnums.FIZZRequestType requestType, JSONObject params) {
        FIZZHttpRequest request = new FIZZHttpRequest(url, callback, requestType);
        request.mJsonParams = params;
        return request;
    }

    public String getUrl() {
        return mUrl;
    }

    public FIZZHttpResponse getCallback() {
        return mCallback;
    }

    public FIZZSDKEnums.FIZZRequestType getRequestType() {
        return mRequestType;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public JSONObject getJsonParams() {
        return mJsonParams;
    }
}
