/*
 * Static logging front end that filters messages by one global level before passing them to the
 * platform logger. Each level has a numeric value, and a message is written when the current
 * level's value is at most the message level's value. So Warning (1) lets warnings and errors
 * through but drops debug output. The assert methods skip this filter.
 */
package com.syravel.sdk.core.common;

import com.syravel.sdk.platform.FIZZLogPlatform;

import java.util.HashMap;

public class FIZZLog {
    /**
     * Fizz Log Level Enum
     */
    public static enum FizzLogLevel {
        Debug(0), Warning(1), Error(2), Disabled(3);

        private int _value;

        private FizzLogLevel(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Maps each numeric value back to its constant; the static block below fills it once, when
         * the enum loads.
         */
        private static HashMap<Integer, FizzLogLevel> map = new HashMap<>();

        static {
            for (FizzLogLevel enumEntry : FizzLogLevel.values()){
                map.put(enumEntry.getValue(), enumEntry);
            }
        }

        /**
         * Unknown values, such as 7, fall back to Disabled instead of returning null.
         */
        public static FizzLogLevel getEnum(int id){
            FizzLogLevel enumValue = map.get(id);
            if(enumValue == null)
                enumValue = Disabled;
            return enumValue;
        }
    }

    private static String TAG = "FIZZSDK";
    private static String ASSERT_ERROR_MSG = "Something wrong with call params";
    /**
     * The default level logs warnings and errors but not debug messages.
     */
    private static FizzLogLevel sLogLevel = FizzLogLevel.Warning;

    public static void setLogLevel(FizzLogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // With Debug (0) set, 0 <= 0 passes; with Error (2) set, 2 <= 0 fails and the message is
        // dropped.
        if(sLogLevel.getValue() <= FizzLogLevel.Debug.getValue()){
            FIZZLogPlatform.d(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if(sLogLevel.getValue() <= FizzLogLevel.Warning.getValue()){
            FIZZLogPlatform.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if(sLogLevel.getValue() <= FizzLogLevel.Error.getValue()){
            FIZZLogPlatform.e(tag, msg);
        }
    }

    public static void e(Exception e){
        e(TAG, e);
    }

    public static void e(String tag, Exception e) {
        if(sLogLevel.getValue() <= FizzLogLevel.Error.getValue()){
            FIZZLogPlatform.e(tag, e);
        }
    }

    public static void a(){
        a(ASSERT_ERROR_MSG);
    }

    public static void a(String msg) {
        a(TAG, msg);
    }

    /**
     * No sLogLevel check here, so assert messages reach the platform even when logging is
     * Disabled.
     */
    public static void a(String tag, String msg) {
        FIZZLogPlatform.a(tag, msg);
    }
}
