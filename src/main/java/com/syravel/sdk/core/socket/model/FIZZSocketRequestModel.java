package com.syravel.sdk.core.socket.model;

import com.syravel.sdk.core.socket.FIZZSocketConstant;
import com.syravel.sdk.core.socket.requests.FIZZRequest;

import org.json.JSONObject;

/**
 * A request to be sent over the socket, carrying either JSON or binary data.
 *
 */

public class FIZZSocketRequestModel {

    /**
     * mType says which payload is set: the binary constructor fills mByteRequest and the JSON ones
     * fill mJSONRequest. The other payload field stays null.
     */
    private FIZZSocketConstant.FizzOttoRequestType mType;

    private JSONObject mJSONRequest;

    private byte[] mByteRequest;

    private FIZZRequest mFizzRequest;

    private String mEventName;

    /**
     * Instantiates a new FIZZSocketRequestModel.
     *
     * @param type the type
     */
    public FIZZSocketRequestModel(FIZZSocketConstant.FizzOttoRequestType type) {
        // Only the type is set here. Payload, event name and request all stay null.
        mType = type;
    }


    /**
     * Instantiates a new FIZZSocketRequestModel.
     *
     * @param type      the type
     * @param JSONRequest the data JSON request
     */
    public FIZZSocketRequestModel(FIZZSocketConstant.FizzOttoRequestType type, JSONObject JSONRequest) {
        // The type is taken as given and is not derived from the payload.
        mType = type;
        mJSONRequest = JSONRequest;
    }


    /**
     * Instantiates a new FIZZSocketRequestModel.
     *
     * @param fizzRequest the request that generated the model
     * @param eventName   the name of the event
     * @param byteData    the data byte request type
     */
    public FIZZSocketRequestModel(FIZZRequest fizzRequest, String eventName, byte[] byteData) {
        // The type is always binary here, so getJSONRequest returns null for this model.
        mType = FIZZSocketConstant.FizzOttoRequestType.FIZZ_REQUEST_TYPE_BINARY;
        mFizzRequest = fizzRequest;
        mEventName = eventName;
        mByteRequest = byteData;
    }


    /**
     * Instantiates a new FIZZSocketRequestModel.
     *
     * @param fizzRequest the request that generated the model
     * @param eventName   the name of the event
     * @param JSONRequest the data JSON request
     */
    public FIZZSocketRequestModel(FIZZRequest fizzRequest, String eventName, JSONObject JSONRequest) {
        // The type is always JSON here, so getByteRequest returns null for this model.
        mType = FIZZSocketConstant.FizzOttoRequestType.FIZZ_REQUEST_TYPE_JSON;
        mFizzRequest = fizzRequest;
        mEventName = eventName;
        mJSONRequest = JSONRequest;
    }


    public byte[] getByteRequest() {
        return mByteRequest;
    }


    public JSONObject getJSONRequest() {
        return mJSONRequest;
    }


    public FIZZRequest getFizzRequest() {
        return mFizzRequest;
    }


    public String getEventName() {
        return mEventName;
    }


    /**
     * Read the type before choosing between getByteRequest and getJSONRequest.
     */
    public FIZZSocketConstant.FizzOttoRequestType getType() {
        return mType;
    }
}
