/*
 * Carries one socket event as a mutable value with the same five fields as the request type: an
 * event name, an untyped payload, an optional acknowledgement callback, a no-ack flag and a
 * response type. Unlike the request, it has no type-only constructor, so each instance starts with
 * an event name. Every overload that takes a callback or flag fills what it omits by delegating to
 * the five-argument constructor.
 */
package fizz.io.unitysdk.socket.otto;

import fizz.io.unitysdk.helpers.FIZZConstants;
import fizz.io.unitysdk.helpers.FIZZConstants.FizzOttoResponseType;
import fizz.io.unitysdk.socket.SocketAckCallback;

public class FIZZOttoResponse {
    private Object mData;
    private String mEventName;
    private SocketAckCallback mAckCallback;
    private boolean mIsNoAck;
    /**
     * Remains FIZZ_NOTHING_KEY for both one- and two-argument constructors and for any overload
     * without a type parameter.
     */
    private FIZZConstants.FizzOttoResponseType mType = FIZZConstants.FizzOttoResponseType.FIZZ_NOTHING_KEY;

    public FIZZOttoResponse(String eventName) {
        mEventName = eventName;
    }

    public FIZZOttoResponse(String eventName, Object data) {
        mData = data;
        mEventName = eventName;
    }


    /**
     * The only constructor that assigns all fields; new fields must be initialised here for the
     * delegating overloads to pick them up.
     */
    public FIZZOttoResponse(String eventName, Object data,
                            SocketAckCallback ackCallback, boolean isNoAck, FizzOttoResponseType type) {
        mData = data;
        mEventName = eventName;
        mAckCallback = ackCallback;
        mIsNoAck = isNoAck;
        mType = type;
    }

    public FIZZOttoResponse(String eventName, Object data,
                            SocketAckCallback ackCallback) {
        // Passing a callback here forces the no-ack flag to false, for example ("e", data, cb)
        // yields isNoAck false and type FIZZ_NOTHING_KEY.
        this(eventName, data, ackCallback, false, FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    public FIZZOttoResponse(String eventName, Object data, boolean isNoAck) {
        this(eventName, data, null, isNoAck,
                FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    public FIZZOttoResponse(String eventName, Object data, boolean isNoAck, FizzOttoResponseType type) {
        this(eventName, data, null, isNoAck, type);
    }

    public FIZZOttoResponse(String eventName, Object data,
                            SocketAckCallback ackCallback, boolean isNoAck) {
        this(eventName, data, ackCallback, isNoAck, FizzOttoResponseType.FIZZ_NOTHING_KEY);
    }

    public FIZZOttoResponse(String eventName, Object data,
                            SocketAckCallback ackCallback, FizzOttoResponseType type) {
        this(eventName, data, ackCallback, false, type);
    }


    public Object getData() {
        return mData;
    }

    /**
     * A null payload returns null; any payload that is not a String throws ClassCastException
     * instead of being converted.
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
