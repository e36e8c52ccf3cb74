/*
 * Builds chat message actions from JSON and keeps their translation state. The static factories
 * route into one of two update paths. The one-argument path reads msg and user_lang from an
 * extensions object and sets chat message defaults. The two-argument path reads them from the
 * extension fields and also restores the translation data from the stored extension fields. The
 * setters and updateMessageTextState then decide which text getActiveMessage returns, and
 * isTranslatedToLang drops a translation made for another language.
 */
package com.syravel.sdk.core.actions.chatmessage;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FIZZChatMessageActionImpl extends FIZZChatMessageAction {


    @SerializedName("userLang")
    private String mUserLanguage;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("translatedLanguage")
    private String mTranslatedLanguage = "";

    @SerializedName("translatedMsg")
    private String mTranslatedMsg = "";

    @SerializedName("translationState")
    private FIZZServerDefines.FIZZChatMessageTranslationState mTranslationState = FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateOriginalNotTranslated;


    @SerializedName("translationTextState")
    private FIZZServerDefines.FIZZChatMessageTranslationTextState mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateOriginal;

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getUserLanguage() {
        return mUserLanguage;
    }

    @Override
    public String getTransLang() {
        return mTranslatedLanguage;
    }

    @Override
    public String getTranslatedMsg() {
        return mTranslatedMsg;
    }

    @Override
    public FIZZServerDefines.FIZZChatMessageTranslationState getActionTranslateState() {
        return mTranslationState;
    }

    @Override
    public FIZZServerDefines.FIZZChatMessageTranslationTextState getTranslationTextState() {
        return mTranslationTextState;
    }

    @Override
    public String getActiveMessage() {
        // For example, after toggling to translated, "hello" with the translation "bonjour" yields
        // "bonjour", and toggling again yields "hello".
        return (mTranslationTextState == FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateTranslated) ? mTranslatedMsg : mMessage;
    }

    public void toggleTranslationTextState() {
        // Toggling an untranslated message leaves it showing the original.
        if (mTranslationState == FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslated) {
            if (mTranslationTextState == FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateOriginal) {
                mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateTranslated;
            } else {
                mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateOriginal;
            }
        }
    }

    /**
     * Has a side effect: asking about another language discards the stored translation. With "fr"
     * and "Bonjour" stored, a target of "FR" keeps both and returns true. A target of "de" or null
     * blanks the language and text, resets both states and returns false. A matching language with
     * an empty translated text also returns false, but nothing is reset.
     */
    public boolean isTranslatedToLang(String targetLangCode) {
        // Reset if previous target language does not match
        mTranslatedLanguage = mTranslatedLanguage.equalsIgnoreCase(targetLangCode) ? mTranslatedLanguage : "";
        if (mTranslatedLanguage.length() == 0) {
            mTranslatedMsg = "";
            mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateOriginal;
            mTranslationState = FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateOriginalNotTranslated;
        }
        return mTranslatedMsg.length() > 0;
    }

    /**
     * These setters leave the text state alone; updateMessageTextState is what moves the view to
     * the translation.
     */
    public void setTranslatedLang(String mTranslatedLang) {
        this.mTranslatedLanguage = mTranslatedLang;
    }

    public void setTranslatedMsg(String mTranslatedMsg) {
        this.mTranslatedMsg = mTranslatedMsg;
    }

    public void setTranslationState(FIZZServerDefines.FIZZChatMessageTranslationState mMessageState) {
        this.mTranslationState = mMessageState;
    }

    /**
     * Switches to the translated text when a translation exists, and never switches back.
     */
    public void updateMessageTextState() {
        if (mTranslationState == FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslated) {
            mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.MessageStateTranslated;
        }
    }


    private FIZZChatMessageActionImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null unless both JSON objects are given; otherwise it uses the two-argument path,
     * which also restores the stored translation fields.
     */
    public static FIZZChatMessageActionImpl create(JSONObject actionDict, JSONObject extFields, int internalFizzId) {
        FIZZChatMessageActionImpl action = null;
        if (actionDict != null && extFields != null) {
            action = new FIZZChatMessageActionImpl(internalFizzId);
            action.initWithActionDict(actionDict, extFields);
        }
        return action;
    }

    public static FIZZChatMessageActionImpl create(JSONObject dict, int internalFizzId) {
        FIZZChatMessageActionImpl action = null;
        if (dict != null) {
            action = new FIZZChatMessageActionImpl(internalFizzId);
            action.initWithActionDict(dict);
        }
        return action;
    }

    private void initWithActionDict(JSONObject requestDict) {
        updateWithActionDict(requestDict);
    }

    private void initWithActionDict(JSONObject actionDict, JSONObject extDict) {
        updateWithActionDict(actionDict, extDict);
    }

    /**
     * Errors are logged and swallowed, so create can return a partly filled instance. Here
     * extensions is read as a single object, as createAction builds it, not as the array that
     * getActionDictionary writes.
     */
    public void updateWithActionDict(JSONObject requestDict) {
        try {
            super.init(requestDict, null);
            this.setSelfActionDefaultProperties(FIZZServerDefines.FIZZActionType.ActionChatMessage);
            JSONObject extDict = FIZZUtil.parseKey(mClassName, requestDict, "extensions", JSONObject.class);
            if (extDict != null) {
                this.mMessage = FIZZUtil.parseKey(mClassName, extDict, "msg", String.class);
                this.mUserLanguage = FIZZUtil.parseKey(mClassName, extDict, "user_lang", String.class);
            }
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    public void updateWithActionDict(JSONObject actionDict, JSONObject extDict) {
        try {
            super.init(actionDict, extDict);
            if (mExtensionFields != null) {
                this.mMessage = FIZZUtil.parseKey(mClassName, mExtensionFields, "msg", String.class);
                this.mUserLanguage = FIZZUtil.parseKey(mClassName, mExtensionFields, "user_lang", String.class);
            }

            // The two states are stored as integers and mapped back with getEnum.
            if (mDBExtensionFields != null) {
                int tState = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "trans_state", Integer.TYPE);
                this.mTranslationState = FIZZServerDefines.FIZZChatMessageTranslationState.getEnum(tState);
                tState = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "trans_text_state", Integer.TYPE);
                this.mTranslationTextState = FIZZServerDefines.FIZZChatMessageTranslationTextState.getEnum(tState);

                this.mTranslatedMsg = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "translated_msg", String.class);
                this.mTranslatedLanguage = FIZZUtil.parseKey(mClassName, mDBExtensionFields, "trans_lang", String.class);
            }

        } catch (Exception e) {
            FIZZLog.e(e);
        }

    }

    /**
     * Copies only the message and language; the translation text, language and states on this
     * instance stay as they are.
     */
    public void updateWithModel(FIZZChatMessageActionImpl chatMessageAction) {
        try {
            super.updateWithModel(chatMessageAction);
            this.mMessage = chatMessageAction.getMessage();
            this.mUserLanguage = chatMessageAction.getUserLanguage();
        } catch (Exception e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Builds the base properties for the room plus an extensions object holding msg and user_lang,
     * then parses the result back through the one-argument path; any failure gives null.
     */
    public static FIZZChatMessageActionImpl createAction(String message, String roomId, String userLanguage, int internalFizzId) {
        FIZZChatMessageActionImpl chatAction = null;
        try {
            JSONObject json = getActionDefaultProperties(roomId, internalFizzId);

            JSONObject fieldsJson = new JSONObject();
            json.put("extensions", fieldsJson);
            fieldsJson.put("msg", message);
            fieldsJson.put("user_lang", userLanguage);
            chatAction = FIZZChatMessageActionImpl.createAction(json, internalFizzId);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return chatAction;
    }

    public static FIZZChatMessageActionImpl createAction(JSONObject actionJson, int internalFizzId) {
        FIZZChatMessageActionImpl createdAction = null;
        try {
            createdAction = FIZZChatMessageActionImpl.create(actionJson, internalFizzId);
        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return createdAction;
    }

    @Override
    public JSONObject getActionDictionary() {
        JSONObject actionDict = null;
        try {
            actionDict = super.getActionDictionary();
            JSONObject fields = actionDict.getJSONArray("extensions").getJSONObject(0).getJSONObject("fields");
            fields.put("msg", mMessage);
            fields.put("user_lang", mUserLanguage);

        } catch (Exception e) {
            FIZZLog.e(e);
        }
        return actionDict;

    }

    /**
     * Returns null when the request is valid. A base validation error takes precedence; only after
     * that passes is an empty or null message reported.
     */
    public FIZZError validateRequest() {
        FIZZError error = null;
        error = super.validateActionRequest();
        if (error == null) {
            if (FIZZUtil.isEmptyOrNull(mMessage)) {
                error = FIZZErrorImpl.create(FIZZServerDefines.FIZZErrorCode.ErrorCodeInvalidParams, mInternalFizzId);
            }
        }
        return error;
    }
}
