/*
 * Bundles a socket event as a mutable value: an event name, an untyped payload, an optional
 * acknowledgement callback, a no-ack flag and a response type. The overloads taking three or more
 * arguments delegate to the five-argument constructor. Any piece they leave out is filled with a
 * null callback, false for the flag and FIZZ_NOTHING_KEY for the type.
 */
package fizz.io.unitysdk.socket.otto;

import fizz.io.unitysdk.helpers.FIZZConstants;
import fizz.io.unitysdk.helpers.FIZZConstants.FizzOttoResponseType;
import fizz.io.unitysdk.socket.SocketAckCallback;

public class FIZZOttoRequest {
    private Object mData;
    private String mEventName;
    private SocketAckCallback mAckCallback;
    private boolean mIsNoAck;
    /**
     * Stays FIZZ_NOTHING_KEY unless a constructor taking a type, or setmType, replaces it, so the
     * name-only and name-plus-data constructors always carry this default.
     */
    private FIZZConstants.FizzOttoResponseType mType = FIZZConstants.FizzOttoResponseType.FIZZ_NOTHING_KEY;

    /**
     * Sets only the type; the event name, data and callback stay null and the no-ack flag stays
     * false.
     */
    public FIZZOttoRequest(FIZZConstants.FizzOttoResponseType type) {
        mType = type;
    }

    public FIZZOttoRequest(String eventName) {
        mEventName = eventName;
    }

    public FIZZOttoRequest(String eventName, Object data) {
        mData = data;
        mEventName = eventName;
    }

    /**
     * The only constructor that assigns every field; the overloads below route through it, so a
     * new field must be set here to reach them.
     */
    public FIZZOttoRequest(String eventName, Object data, SocketAckCallback ackCallback,
            boolean isNoAck, FizzOttoResponseType type) {
        mData = data;
        mEventName = eventName;
        mAckCallback = ackCallback;
        mIsNoAck = isNoAck;
        mType = type;
    }

    public FIZZOttoRequest(String eventName, Object data,
            SocketAckCallback ackCallback) {
        this(eventName, data, ackCallback, false /* is no ack */, FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    /**
     * No callback is stored, so for example ("x", data, true) gives a null getAckCallback, isNoAck
     * true and the default type.
     */
    public FIZZOttoRequest(String eventName, Object data, boolean isNoAck) {
        this(eventName, data, null /* ack callback */, isNoAck /* is no ack */,
                FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    public FIZZOttoRequest(String eventName, Object data, boolean isNoAck, FizzOttoResponseType type) {
        this(eventName, data, null /* ack callback */, isNoAck /* is no ack */,
                type);
    }


    public FIZZOttoRequest(String eventName, Object data,
            SocketAckCallback ackCallback, boolean isNoAck) {
        this(eventName, data, ackCallback, isNoAck, FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    public FIZZOttoRequest(String eventName, Object data,
            SocketAckCallback ackCallback, FizzOttoResponseType type) {
        this(eventName, data, ackCallback, false, type);
    }


    public Object getData() {
        return mData;
    }

    /**
     * Casts rather than converts: a null payload returns null, and a payload that is not a String
     * throws ClassCastException.
     */
    public String getDataToString() {
        return (String) mData;
    }

    public void setData(Object mData) {
        this.mData = mData;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String mEventName) {
        this.mEventName = mEventName;
    }

    public SocketAckCallback getAckCallback() {
        return mAckCallback;
    }

    public void setAckCallback(SocketAckCallback mAckCallback) {
        this.mAckCallback = mAckCallback;
    }

    public boolean isNoAck() {
        return mIsNoAck;
    }

    public void setIsNoAck(boolean mIsNoAck) {
        this.mIsNoAck = mIsNoAck;
    }

    public FizzOttoResponseType getType() {
        return mType;
    }

    public void setmType(FizzOttoResponseType mType) {
        this.mType = mType;
    }
}
