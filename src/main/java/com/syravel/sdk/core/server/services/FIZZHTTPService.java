/*
 * Builds HTTP POST requests for the Fizz server and hands them to FIZZServer to run. Guest user
 * creation and the service state check go through executeRequest with a map of parameters.
 * Translation goes through executeRawJSONRequest with the caller's own JSON object. Each method
 * appends a fixed API path to the given server URL and passes the callback on unchanged, so
 * results reach the caller only through that callback.
 */
package com.syravel.sdk.core.server.services;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.server.FIZZServer;
import com.syravel.sdk.core.server.requests.FIZZHttpRequest;
import com.syravel.sdk.core.server.responses.FIZZHttpResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP requests to the Fizz server
 */
public class FIZZHTTPService {

    public static void createGuestUser(String serverUrl, String appId, String appSecret, String deviceId, FIZZHttpResponse httpCallback) {
        // The device id fills both deviceId and internal_user_id, and sdk_version here is "0.2.1",
        // unlike the "1.0" that translation requests send.
        String encodeUrl = serverUrl + "/api/sdk/v0.5/create_anonymous_user";
        
        HashMap<String, Object> paramDic = new HashMap<>();
        paramDic.put("appId", appId);
        paramDic.put("appSecret", appSecret);
        paramDic.put("deviceId", deviceId);
        paramDic.put("internal_user_id", deviceId);
        paramDic.put("sdk_version", "0.2.1");
        FIZZHttpRequest request = FIZZHttpRequest.create(encodeUrl, httpCallback, FIZZSDKEnums.FIZZRequestType.TYPE_POST, paramDic);
        FIZZServer.executeRequest(request);
    }

    /**
     * Sends a translation request to the server
     *
     * @param translationParams is the data for the fetch
     * @param httpCallback      runs once the async is complete
     */
    public static void sendTranslationRequest(String serverUrl, JSONObject translationParams, FIZZHttpResponse httpCallback, FIZZServerDefines.FIZZSDKEnvironment sdkEnvironment) {
        String encodeUrl = serverUrl + "/api/v0.5/translate_array";
        try {
            // The caller's JSONObject is changed in place before it is sent; if adding sdk_version
            // fails, the error is only logged and the request still goes out without it.
            translationParams.put("sdk_version", "1.0");
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        FIZZHttpRequest request = FIZZHttpRequest.create(encodeUrl, httpCallback, FIZZSDKEnums.FIZZRequestType.TYPE_POST, translationParams);
        FIZZServer.executeRawJSONRequest(request);
    }

    public static void isServiceAvailable(String serverUrl, String appId,FIZZHttpResponse httpCallback) {
        String encodeUrl = serverUrl + "/api/v0.5/service_state";
        HashMap<String, Object> paramDic = new HashMap<>();
        paramDic.put("appId", appId);
        FIZZHttpRequest request = FIZZHttpRequest.create(encodeUrl, httpCallback, FIZZSDKEnums.FIZZRequestType.TYPE_POST, paramDic);
        FIZZServer.executeRequest(request);
    }
}
