package com.syravel.sdk.core.socket.model;

import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.socket.requests.FIZZRequest;

/**
 * A response received over the socket for an event.
 */
public class FIZZSocketResponseModel {

    /**
     * Event data and error are independent. Either may be null, and the four-argument constructor
     * can set both.
     */
    private Object mEventData;

    private FIZZError mError;

    private String mEventName;

    /**
     * Only the four-argument constructor sets the request. Every other constructor leaves it null.
     */
    private FIZZRequest mFizzRequest;

    /**
     * Instantiates a new FIZZSocketResponseModel.
     *
     * @param eventName the name of the event
     */
    public FIZZSocketResponseModel(String eventName) {
        mEventName = eventName;
    }


    /**
     * Instantiates a new FIZZSocketResponseModel.
     *
     * @param eventName the name of the event
     * @param error the error for the event
     */
    public FIZZSocketResponseModel(String eventName, FIZZError error) {
        mEventName = eventName;
        mError = error;
    }


    /**
     * Instantiates a new FIZZSocketResponseModel.
     *
     * @param eventName the name of the event
     * @param eventData the associated data for the event
     */
    public FIZZSocketResponseModel(String eventName, Object eventData) {
        mEventName = eventName;
        mEventData = eventData;
    }


    /**
     * Instantiates a new FIZZSocketResponseModel.
     *
     * @param fizzRequest      the request the response belongs to
     * @param eventName  the name of the event
     * @param apiResponse the associated response data for the event
     * @param error      the error for the event
     */
    public FIZZSocketResponseModel(FIZZRequest fizzRequest, String eventName, Object apiResponse, FIZZError error) {
        mFizzRequest = fizzRequest;
        mEventName = eventName;
        mEventData = apiResponse;
        mError = error;
    }


    public FIZZRequest getFizzRequest() {
        return mFizzRequest;
    }


    public String getEventName() {
        return mEventName;
    }


    public Object getEventData() {
        return mEventData;
    }


    public FIZZError getError() {
        return mError;
    }


    /**
     * This is the only mutator. It replaces any error given at construction, and null clears it.
     */
    public void setError(FIZZError errorResponse) {
        mError = errorResponse;
    }

}
