/*
 * Static helpers used across the SDK: typed reading of JSON keys with defaults or exceptions,
 * building and splitting private-chat room ids, choosing a chat language from the device language,
 * MD5 hex strings, emoji-only text detection and checking a server response's status flag.
 * parseKey is the main helper; isValidResponse here and the action classes call it to read fields
 * from dictionaries. The emoji check walks UTF-16 chars and uses calcAuxCharCount, isJoiner and
 * isVariant to skip the joiners and variation selectors that follow an emoji.
 */
package com.syravel.sdk.core.common;

import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.managers.FIZZManager;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.platform.FIZZContextPlatform;
import com.syravel.sdk.platform.FIZZUtilPlatform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FIZZUtil {
    /**
     * Tokens placed in parseKey exception messages, for example "<Room: id INVALID_DATA>".
     */
    private static String KEY_NOT_FOUND = "KEY_NOT_FOUND";
    private static String INVALID_DATA = "INVALID_DATA";

    public static <Type> Type parseKey(String CLASS_NAME, JSONObject data, String keyToParse, Class<Type> type) throws Exception {
        return parseKey(CLASS_NAME, data, keyToParse, type, false);
    }

    /**
     * Chooses the JSONObject getter that matches type, so int.class uses getInt and so on; any
     * other class gets the raw value from get. A missing key or a failing getter either throws,
     * with the class name and key in the message, or returns the type's default from
     * getDefaultValue.
     */
    public static <Type> Type parseKey(String CLASS_NAME, JSONObject data, String keyToParse, Class<Type> type, boolean canThrowException) throws Exception {
        Object defaultReturnValue = getDefaultValue(type);

        Object keyParam;
        try {
            if (data.has(keyToParse)) {
                if (type == String.class) {
                    keyParam = data.getString(keyToParse);
                } else if (type == boolean.class) {
                    keyParam = data.getBoolean(keyToParse);
                } else if (type == int.class) {
                    keyParam = data.getInt(keyToParse);
                } else if (type == float.class) {
                    keyParam = (float) data.getDouble(keyToParse);
                } else if (type == double.class) {
                    keyParam = data.getDouble(keyToParse);
                } else if (type == long.class) {
                    keyParam = data.getLong(keyToParse);
                } else if (type == JSONObject.class) {
                    keyParam = data.getJSONObject(keyToParse);
                } else if (type == JSONArray.class) {
                    keyParam = data.getJSONArray(keyToParse);
                } else {
                    keyParam = data.get(keyToParse);
                }
            } else {
                // The exception thrown here is caught by the handler below and rethrown, so a
                // missing key is reported as INVALID_DATA with this KEY_NOT_FOUND exception as its
                // cause.
                if (canThrowException) {
                    String exceptionStr = "<" + CLASS_NAME + ": " + keyToParse + " " + KEY_NOT_FOUND + ">";
                    throw new Exception(exceptionStr);
                } else {
                    keyParam = defaultReturnValue;
                }
            }
        } catch (Exception ex) {
            // When canThrowException is false, a value of the wrong type, such as text read with
            // int.class, becomes the default, here 0.
            if (canThrowException) {
                String exceptionStr = "<" + CLASS_NAME + ": " + keyToParse + " " + INVALID_DATA + ">";
                throw new Exception(exceptionStr, ex);
            } else {
                keyParam = defaultReturnValue;
            }
        }

        // For primitive classes Type is the wrapper type (int.class gives Integer), so the boxed
        // value returned matches it.
        return (Type) keyParam;
    }

    /**
     * Each element is cast without a check, so a type mismatch shows up only when the caller reads
     * that element. A null array gives an empty list.
     */
    public static <Type> ArrayList<Type> convertJsonArrayToArrayList(JSONArray jsonArray) throws JSONException {
        ArrayList<Type> list = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                list.add((Type)jsonArray.get(i));
            }
        }

        return list;
    }

    /**
     * String, JSONObject, JSONArray and any class not listed default to null; only the primitive
     * classes get zero or false.
     */
    private static <Type> Object getDefaultValue(Type type) {
        Object defaultReturnValue = null;
        if (type == String.class) {
            defaultReturnValue = null;
        } else if (type == boolean.class) {
            defaultReturnValue = false;
        } else if (type == int.class) {
            defaultReturnValue = 0;
        } else if (type == float.class) {
            defaultReturnValue = 0.0f;
        } else if (type == double.class) {
            defaultReturnValue = 0.0;
        } else if (type == long.class) {
            defaultReturnValue = 0L;
        } else if (type == JSONObject.class) {
            defaultReturnValue = null;
        } else if (type == JSONArray.class) {
            defaultReturnValue = null;
        }
        return defaultReturnValue;
    }

    /**
     * Orders the two ids case-insensitively so both users build the same id. For "bob" and
     * "Alice", "Alice" sorts first, which gives "Alice_bob".
     */
    public static String getPrivateChatRoomIdWithPartner(String myUserId, String otherUserId) {
        String privateChatId;
        if (myUserId.compareToIgnoreCase(otherUserId) < 0) {
            privateChatId = myUserId + "_" + otherUserId;
        } else {
            privateChatId = otherUserId + "_" + myUserId;
        }

        return privateChatId;
    }

    /**
     * Splits the room id on "_" and returns whichever of the first two parts is not myUserId;
     * fewer than two parts gives null. The comparison here is case-sensitive.
     */
    public static String getPrivateChatRoomPartnerUserId(String myUserId, FIZZRoom fizzPrivateRoom) {
        String otherUserId = null;

        String[] userIds = fizzPrivateRoom.getRoomId().split("_");
        if (userIds.length >= 2) {
            if (myUserId.equals(userIds[ 0 ])) {
                otherUserId = userIds[ 1 ];
            } else {
                otherUserId = userIds[ 0 ];
            }
        }

        return otherUserId;
    }

    public static boolean isSameStrings(String str1, String str2) {
        // Two nulls count as different here.
        return (str1 != null && str2 != null && str1.equals(str2));
    }

    /**
     * Null or blank arguments throw; an unknown charset name falls back to the platform's default
     * encoding.
     */
    public static byte[] getBytes(String data, String charset) {
        if (data == null) {
            throw new IllegalArgumentException ("data may not be null");
        }

        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        byte[] bytes;
        try {
            bytes = data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = data.getBytes();
        }

        return bytes;
    }

    public static FIZZServerDefines.FIZZChatLanguage getChatLanguageByDeviceLanguage(FIZZManager fizzManager) {
        ArrayList<FIZZServerDefines.FIZZChatLanguage> supportedLangEnums = FIZZServerDefines.FIZZChatLanguage.getSupportedLanguages();

        // check whether the device language is in the supported languages list
        String deviceLang = fizzManager.getLocalizationManager().getCurrentDeviceLanguageCode();
        FIZZServerDefines.FIZZChatLanguage chatLangEnum = FIZZServerDefines.FIZZChatLanguage.getFizzChatLanguageByCode(deviceLang);

        // An empty supported list makes every language count as supported, so the device language
        // is kept.
        boolean langSupported = (supportedLangEnums.size() == 0);
        for (FIZZServerDefines.FIZZChatLanguage chatLanguage : supportedLangEnums) {
            if (chatLanguage == chatLangEnum) {
                langSupported = true;
                break;
            }
        }

        // A device language that is not in a non-empty supported list is replaced by English.
        if (!langSupported) {
            chatLangEnum = FIZZServerDefines.FIZZChatLanguage.Language_English;
        }

        return chatLangEnum;
    }

    /**
     * Returns null when the text is not valid JSON or parses to something other than an object,
     * such as an array; the failed cast is logged the same way as a parse error.
     */
    public static JSONObject convertStringToJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        try {
            Object json = new JSONTokener(jsonString).nextValue();
            jsonObject = (JSONObject) json;
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return jsonObject;
    }

    /**
     * Returns false at the first char that is outside the emoji, symbol, dingbat and diacritical
     * ranges and is not a variation selector. Empty text returns true.
     */
    public static boolean isAllEmojis(String text) {
        int UNICODE_RANGE_START_EMOJI = 0x1D000;
        int UNICODE_RANGE_END_EMOJI = 0x1F9FF;
        int UNICODE_RANGE_START_DINGBATS = 0x2100;
        int UNICODE_RANGE_END_DINGBATS = 0x27BF;
        int UNICODE_RANGE_START_MISC = 0x2B00;
        int UNICODE_RANGE_END_MISC = 0x2BFF;
        int UNICODE_RANGE_START_DIACRITICAL = 0x20D0;
        int UNICODE_RANGE_END_DIACRITICAL = 0x20FF;

        int ci = 0;
        boolean isAllImoji = true;

        int incr;
        // For U+1F600 followed by U+FE0F, the surrogate pair sets incr to 2 and calcAuxCharCount
        // adds 1, so ci moves ahead by 3.
        while (ci < text.length()) {
            incr = 1;
            char ch = text.charAt(ci);
            boolean write = true;

            // Chars from 0x8000 upward become negative through this cast and so match none of the
            // BMP ranges below.
            short value = (short) ch;
            if (Character.isHighSurrogate(ch)) {
                // A high surrogate at the end of the text, or one whose code point is outside
                // 0x1D000 to 0x1F9FF, leaves write true and makes the result false.
                if ((ci + 1) < text.length()) {
                    int codePoint = Character.toCodePoint(ch, text.charAt(ci + 1));
                    if (codePoint >= UNICODE_RANGE_START_EMOJI && codePoint <= UNICODE_RANGE_END_EMOJI) {
                        incr = 2;
                        write = false;
                        incr += calcAuxCharCount(ci + 2, text);
                    }
                }
            } else if ((value >= UNICODE_RANGE_START_DINGBATS && value <= UNICODE_RANGE_END_DINGBATS)
                    || (value >= UNICODE_RANGE_START_MISC && value <= UNICODE_RANGE_END_MISC)
                    || (value >= UNICODE_RANGE_START_DIACRITICAL && value <= UNICODE_RANGE_END_DIACRITICAL)) {
                incr += calcAuxCharCount(ci + 1, text);
                // match with symbol, dingbat or diacritical codes
                write = false;
            } else if (isVariant(ch)) {
                write = false;
            }

            if (write) {
                isAllImoji = false;
                break;
            }

            ci += incr;
        }

        return isAllImoji;
    }

    /**
     * Calculate the number of chars needed to complete the Emoji
     * @param idx Current index
     * @param text String to check
     * @return Number of characters
     */
    private static int calcAuxCharCount(int idx, String text) {
        // Counts consecutive joiner or variation-selector chars starting at idx and stops at the
        // first char that is neither. After a joiner, the next emoji stops the count and is
        // checked by the main loop itself.
        int incr = 0;

        boolean search = true;
        int aci = idx;
        while (search && aci < text.length()) {
            search = false;
            if (isJoiner(text.charAt(aci))) {
                search = true;
                incr++;
            }

            if (isVariant(text.charAt(aci))) {
                search = true;
                incr++;
            }

            aci++;
        }

        return incr;
    }

    /**
     * Check if the character is Unicode joiner
     * @param ch Character to evaluate
     * @return True if joiner
     */
    private static boolean isJoiner(char ch) {
        boolean joiner = false;
        // High surrogates are never joiners; 0x200D stays positive when cast to short, so the
        // comparison is exact.
        if (!Character.isHighSurrogate(ch)) {
            int UNICODE_VALUE_JOINER = 0x200D;
            short value = (short) ch;
            joiner = (value == UNICODE_VALUE_JOINER);
        }

        return joiner;
    }

    /**
     * Check if the character is Variant
     * @param ch Character to evaluate
     * @return True if variant
     */
    private static boolean isVariant(char ch) {
        boolean variant = false;
        // Covers U+FE00 to U+FE0F. Widening to int keeps these values positive, which a short cast
        // would not.
        if (!Character.isHighSurrogate(ch)) {
            int UNICODE_RANGE_START_VARIANT = 0xFE00;
            int UNICODE_RANGE_END_VARIANT = 0xFE0F;
            int value = ch;
            variant = (value >= UNICODE_RANGE_START_VARIANT && value <= UNICODE_RANGE_END_VARIANT);
        }

        return variant;
    }

    public static boolean isEmptyOrNull(String str) {
        return (str == null || str.isEmpty());
    }

    public static boolean isEmptyOrNull(String[] ar) {
        return (ar == null || ar.length == 0);
    }

    /**
     * Hashes the string's bytes in the platform default encoding. Each byte is ORed with 0x100 so
     * toHexString always yields three digits, and substring(1,3) keeps two with any leading zero:
     * 0x0A gives "10a" and then "0a". Returns an empty string if MD5 is unavailable.
     */
    public static String generateMD5(String string) {
        String md5Hex = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] array = digest.digest(string.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }

            md5Hex = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            FIZZLog.e(e);
        }

        return md5Hex;
    }

    public static boolean isConnectedToInternet(FIZZContextPlatform fizzContext) {
        return FIZZUtilPlatform.isConnectedToInternet(fizzContext);
    }

    /**
     * Returns null when status is true. A false or missing status, which parseKey turns into the
     * default false, builds an error from the dictionary. An exception from either call becomes a
     * parsing error carrying its message.
     */
    public static FIZZError isValidResponse(String className, JSONObject responseDict, int internalFizzId) {
        FIZZError fizzError = null;

        try {
            boolean isValidResponse = FIZZUtil.parseKey(className, responseDict, "status", boolean.class);
            if (!isValidResponse) {
                fizzError = FIZZErrorImpl.create(responseDict, internalFizzId);
            }
        }
        catch (Exception ex) {
            fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), internalFizzId);
        }

        return fizzError;
    }
}
