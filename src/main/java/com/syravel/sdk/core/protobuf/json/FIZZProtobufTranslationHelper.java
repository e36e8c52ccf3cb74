/*
 * Converts translate-array traffic between org.json objects and the nano protobuf messages.
 * Outbound, convertJsonToRequest reads target_lang and a texts array of {id, content, src_lang}
 * objects into a FIZZTranslateArrayRequestP, with one FIZZTranslationInTextP per element. Inbound,
 * parseTranslationAckResponse reports only the status, error and warning fields of the ack.
 * parseTranslateArrayEventResponse also turns the event's translated texts into a texts array of
 * {id, error, content} objects. appendActionId attaches an action_ids array to such a JSON object.
 * Failures are logged through FIZZLog, so malformed input yields partly filled results.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray.FIZZOnTranslateArrayResponseP;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray.FIZZTranslateArrayAckP;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray.FIZZTranslateArrayRequestP;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray.FIZZTranslationInTextP;
import com.syravel.sdk.core.protobuf.nano.FIZZPTranslateArray.FIZZTranslationOutTextP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufTranslationHelper extends FIZZProtobufBaseHelper {
    public static final String ACTION_IDS_KEY = "action_ids";
    public static final String TARGET_LANGUAGE_KEY = "target_lang";
    public static final String TEXTS_KEY = "texts";
    public static final String ID_KEY = "id";
    public static final String CONTENT_KEY = "content";
    public static final String SOURCE_LANGUAGE_KEY = "src_lang";

    /**
     * Both keys are optional, and a missing one leaves that protobuf field at its default. A texts
     * value that is not an array makes getJSONArray throw; that is logged, texts stays unset, and
     * targetLang, which is set first, is kept.
     */
    public static FIZZTranslateArrayRequestP convertJsonToRequest(JSONObject translationRequestJson) {
        FIZZTranslateArrayRequestP fizzTranslateArrayRequestP = new FIZZTranslateArrayRequestP();
        try {
            if(translationRequestJson.has(TARGET_LANGUAGE_KEY))
                fizzTranslateArrayRequestP.targetLang = translationRequestJson.getString(TARGET_LANGUAGE_KEY);
            // The literal "texts" equals TEXTS_KEY, so the has check and the read look at the same
            // key.
            if(translationRequestJson.has("texts")) {
                JSONArray textsJsonArray = translationRequestJson.getJSONArray(TEXTS_KEY);
                fizzTranslateArrayRequestP.texts = convertJsonArrayToTranslationInTextPs(textsJsonArray);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return fizzTranslateArrayRequestP;
    }

    private static FIZZTranslationInTextP[] convertJsonArrayToTranslationInTextPs(JSONArray jsonArray) {
        FIZZTranslationInTextP[] fizzTranslationInTextPs = null;
        try {
            if (jsonArray != null) {
                int length = jsonArray.length();
                // The array is sized before the loop, so if getJSONObject fails on an element,
                // that slot and all later ones stay null: texts [{"id":"a"}, 5] gives length 2
                // with index 1 null.
                fizzTranslationInTextPs = new FIZZTranslationInTextP[length];
                for (int i = 0; i < length; i++) {
                    JSONObject textJsonObj = jsonArray.getJSONObject(i);
                    FIZZTranslationInTextP translationInTextP = convertJsonObjectToTranslationInTextP(textJsonObj);
                    fizzTranslationInTextPs[i] = translationInTextP;
                }
            }
            else {
                // A null input gives an empty array, not null.
                fizzTranslationInTextPs = new FIZZTranslationInTextP[0];
            }
        }
        catch (Exception e) {
            FIZZLog.e(e);
        }
        return fizzTranslationInTextPs;
    }

    /**
     * Each key is read only if present, so absent keys leave the field at its protobuf default;
     * getString also accepts a number and returns its text form.
     */
    private static FIZZTranslationInTextP convertJsonObjectToTranslationInTextP(JSONObject jsonObject) {
        FIZZTranslationInTextP fizzTranslationInTextP = new FIZZTranslationInTextP();
        try {
            if (jsonObject.has(ID_KEY)) {
                fizzTranslationInTextP.id = jsonObject.getString(ID_KEY);
            }
            if (jsonObject.has(CONTENT_KEY)) {
                fizzTranslationInTextP.content = jsonObject.getString(CONTENT_KEY);
            }
            if (jsonObject.has(SOURCE_LANGUAGE_KEY)) {
                fizzTranslationInTextP.srcLang = jsonObject.getString(SOURCE_LANGUAGE_KEY);
            }
        }
        catch (Exception e) {
            FIZZLog.e(e);
        }
        return fizzTranslationInTextP;
    }

    /**
     * Unlike the event parser, this adds no texts key; the ack JSON holds only the error message,
     * status, error code and warnings.
     */
    public static JSONObject parseTranslationAckResponse(FIZZTranslateArrayAckP fizzTranslateArrayAckP) {
        JSONObject translationJson = null;
        try {
            translationJson = new JSONObject();
            translationJson.put("errorMsg", fizzTranslateArrayAckP.errorMsg);
            translationJson.put("status", fizzTranslateArrayAckP.status);
            translationJson.put("errorCode", fizzTranslateArrayAckP.errorCode);
            translationJson.put("warning", convertWarningsToJson(fizzTranslateArrayAckP.warning));
        }
        catch (Exception e) {
            FIZZLog.e(e);
        }
        return translationJson;
    }

    /**
     * If texts is null, the helper's for-each throws NullPointerException, which this catch logs;
     * the object is returned with the four keys already put and no texts key.
     */
    public static JSONObject parseTranslateArrayEventResponse(FIZZOnTranslateArrayResponseP onTranslateArrayResponseP) {
        JSONObject translationResponseJsonObject = null;
        try {
            translationResponseJsonObject = new JSONObject();
            translationResponseJsonObject.put("errorMsg", onTranslateArrayResponseP.errorMsg);
            translationResponseJsonObject.put("status", onTranslateArrayResponseP.status);
            translationResponseJsonObject.put("errorCode", onTranslateArrayResponseP.errorCode);
            translationResponseJsonObject.put("warning", convertWarningsToJson(onTranslateArrayResponseP.warning));
            translationResponseJsonObject.put(TEXTS_KEY, convertFizzTranslationTextListToJsonArray(onTranslateArrayResponseP.texts));
        }
        catch (Exception e) {
            FIZZLog.e(e);
        }
        return translationResponseJsonObject;
    }

    private static JSONArray convertFizzTranslationTextListToJsonArray(FIZZTranslationOutTextP[] fizzTranslationOutTextPs) {
        JSONArray transTexts = new JSONArray();
        for (FIZZTranslationOutTextP transText :
                fizzTranslationOutTextPs) {
            JSONObject transTextJson = convertFizzTranslationTextToJsonObject(transText);
            transTexts.put(transTextJson);
        }
        return transTexts;
    }

    /**
     * Each output text carries its own error value next to its id and content.
     */
    private static JSONObject convertFizzTranslationTextToJsonObject(FIZZTranslationOutTextP fizzTranslationOutTextP) {
        JSONObject transTextJson = new JSONObject();
        try {
            transTextJson.put(ID_KEY, fizzTranslationOutTextP.id);
            transTextJson.put("error", fizzTranslationOutTextP.error);
            transTextJson.put(CONTENT_KEY, fizzTranslationOutTextP.content);
        }
        catch (Exception e) {
            FIZZLog.e(e);
        }
        return transTextJson;
    }

    /**
     * Does nothing if either argument is null; the literal "action_ids" equals ACTION_IDS_KEY, and
     * any existing value under that key is replaced.
     */
    public static void appendActionId(JSONObject jsonObject, JSONArray actionIds) {
        if (jsonObject != null && actionIds != null) {
            try {
                jsonObject.put("action_ids", actionIds);
            }
            catch (JSONException e) {
                FIZZLog.e(e);
            }
        }
    }
}
