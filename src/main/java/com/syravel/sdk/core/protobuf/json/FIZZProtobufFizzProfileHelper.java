/*
 * Maps a Fizz profile message onto a flat JSON object with snake_case keys. Each field is copied
 * under its own key, a JSONException is logged, and the object built so far is returned.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPFizzProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufFizzProfileHelper extends FIZZProtobufBaseHelper {

    public final static String FP_ID_KEY = "id";
    public final static String FP_UPDATED_KEY = "updated";
    public final static String FP_FIRST_NAME_KEY = "first_name";
    public final static String FP_LAST_NAME_KEY = "last_name";
    public final static String FP_EMAIL_KEY = "email";
    public final static String FP_LANGUAGE_KEY = "language";
    public final static String FP_DATE_OF_BIRTH_KEY = "date_of_birth";
    public final static String FP_GENDER_KEY = "gender";


    public static JSONObject convertFizzProfileAckToJson(FIZZPFizzProfile.FIZZFizzProfileP fizzProfile) {

        JSONObject jsonfizzProfile = new JSONObject();
        try {
            // Any field that is null is dropped from the JSON, because JSONObject.put removes a
            // key when given a null value.
            jsonfizzProfile.put(FP_ID_KEY, fizzProfile.id);
            jsonfizzProfile.put(FP_UPDATED_KEY, fizzProfile.updated);
            jsonfizzProfile.put(FP_FIRST_NAME_KEY, fizzProfile.firstName);
            jsonfizzProfile.put(FP_LAST_NAME_KEY, fizzProfile.lastName);
            jsonfizzProfile.put(FP_EMAIL_KEY, fizzProfile.email);
            jsonfizzProfile.put(FP_LANGUAGE_KEY, fizzProfile.language);
            jsonfizzProfile.put(FP_DATE_OF_BIRTH_KEY, fizzProfile.dateOfBirth);
            // Gender is the last key written, so if an earlier put throws, the keys after it are
            // missing from the result.
            jsonfizzProfile.put(FP_GENDER_KEY, fizzProfile.gender);

        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return jsonfizzProfile;
    }

}
