/*
 * Batches chat messages for translation into the manager's target language and applies the results
 * back onto them. A request enters through processTranslateMessageRequest. If the owning manager
 * accepts it, the message is marked as translating and recorded twice: in a queue, and in a map of
 * pending requests keyed by action id. On each scheduler tick, onUpdate drains the queue into one
 * JSON request sent over the socket or over HTTP. Replies reach onTranslateArray directly or
 * through onHTTPResult, and each returned text is matched to its pending entry by id. Socket acks
 * for a batch go through parseTranslateArrayAckResponse.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZSchedulerTask;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.server.responses.FIZZHttpResponse;
import com.syravel.sdk.core.server.services.FIZZHTTPService;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequest;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;
import com.syravel.sdk.core.socket.requests.translation.FIZZTranslateActionRequest;
import com.syravel.sdk.core.socket.requests.translation.FIZZTranslateActionRequestImpl;
import com.syravel.sdk.platform.FIZZSharedPreferencesPlatform;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZTranslationManager extends FIZZObject implements FIZZHttpResponse, FIZZSchedulerTask {
    /**
     * Read from shared preferences in setUpProperties, defaulting to true when nothing is stored,
     * and persisted by setAutoTranslation.
     */
    private boolean mIsAutoTranslateEnable;
    /**
     * Set to true in init. It picks the transport in onUpdate, decides whether
     * processTranslateMessageRequest notifies the ack at once, and decides whether
     * onTranslateArray validates the response.
     */
    private boolean mIsSocketBasedTranslationEnable;
    /**
     * Messages waiting for the next onUpdate; the queue is cleared each time a batch is built, so
     * a queued message goes out in one batch only.
     */
    private ArrayList<FIZZChatMessageAction> mActiveQueue;
    private String mTargetLanguage;
    /**
     * Requests awaiting a reply, keyed by action id. Entries are removed only when a reply text
     * with that id arrives, so until then the same action id cannot be queued again.
     */
    private HashMap<String, FIZZDataModelRequestImpl<FIZZChatMessageAction>> mPendingReq;

    boolean isAutoTranslationEnabled() {
        return mIsAutoTranslateEnable;
    }

    // Constructor
    private FIZZTranslationManager(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Unregisters from the scheduler so onUpdate is no longer called for this instance.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        FIZZSchedulerTaskManager.getInstance().removeSchedulerTask(this);
    }

    /**
     * Construction goes through this factory so that init sets up the collections and registers
     * with the scheduler before any request can arrive.
     */
    public static FIZZTranslationManager create(int internalFizzId) {
        FIZZTranslationManager manager = new FIZZTranslationManager(internalFizzId);
        manager.init();
        return manager;
    }

    private void init() {
        mIsSocketBasedTranslationEnable = true;
        mActiveQueue = new ArrayList<>();
        mPendingReq = new HashMap<>();
        FIZZSchedulerTaskManager.getInstance().addSchedulerTask(this);
    }

    public void reset() {

    }

    /**
     * A message is queued only if it passes isTranslatableChatMessageAction and its action id is
     * not already pending; a second request for a pending id is dropped without being stored.
     */
    private void translateChatMessageAction(FIZZDataModelRequestImpl<FIZZChatMessageAction> transReq) {
        FIZZChatMessageActionImpl message = (FIZZChatMessageActionImpl) transReq.getModel();
        boolean shouldTranslate = isTranslatableChatMessageAction(message);
        if (shouldTranslate) {
            String actionId = message.getActionId();
            if (!mPendingReq.containsKey(actionId)) {
                // Stamping the target language and the translating state makes
                // isTranslatableChatMessageAction reject this message until a reply changes its
                // state.
                message.setTranslatedLang(mTargetLanguage);
                message.setTranslationState(FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslating);
                mActiveQueue.add(message);
                mPendingReq.put(actionId, transReq);
            }
        }
    }

    /**
     * The key is per app and per token, shaped as md5(token) + "_" + appId + "_auto_translate". It
     * is null when either the app id or the hash is null.
     */
    private String getAutoTranslateKey() {
        String appId = getFizzManager().getAppMeta().getAppId();
        String token = getFizzManager().getSDKConfig().getToken();
        String md5Tokken = FIZZUtil.generateMD5(token);
        return appId != null && md5Tokken != null ? md5Tokken + "_" + appId + "_auto_translate" : null;
    }

    /**
     * Runs on each scheduler tick and does nothing while the queue is empty. It builds
     * {"target_lang": ..., "texts": [{"content", "id", "src_lang"}, ...]} with one entry per
     * queued message.
     */
    @Override
    public void onUpdate() {
        if (mActiveQueue.size() > 0) {
            try {
                JSONObject reqDict = new JSONObject();
                JSONArray textsArr = new JSONArray();
                JSONArray actionIds = new JSONArray();

                for (FIZZChatMessageAction action : mActiveQueue) {
                    JSONObject textDict = new JSONObject();
                    actionIds.put(action.getActionId());
                    textDict.put("content", action.getMessage());
                    textDict.put("id", action.getActionId());
                    textDict.put("src_lang", action.getUserLanguage());
                    textsArr.put(textDict);
                }
                reqDict.put("target_lang", mTargetLanguage);
                reqDict.put("texts", textsArr);
                // The queue is emptied before the send, while the ids stay in mPendingReq until a
                // reply for them arrives.
                mActiveQueue.clear();

                if (mIsSocketBasedTranslationEnable) {
                    // The socket request is created with this batch's action ids; acks come back
                    // to parseTranslateArrayAckResponse with an action_ids list.
                    FIZZTranslateActionRequest request = FIZZTranslateActionRequestImpl.create(actionIds, mInternalFizzId);
                    getFizzManager().getSocketManager().sendTranslationRequest(request, reqDict);
                } else {
                    FIZZHTTPService.sendTranslationRequest(getFizzManager().getSDKConfig().getServerUrl(), reqDict, this, getFizzManager().getSDKConfig().getSDKEnvironment());
                }
            } catch (Exception e) {
                FIZZLog.e(e);
            }
        }
    }

    /**
     * Sets the target language only when the manager has a chat language, so otherwise the
     * previous value stays.
     */
    void setUpProperties() {
        String autoTranslateKey = getAutoTranslateKey();
        mIsAutoTranslateEnable = getFizzManager().getSharedPreferences().getBoolean(autoTranslateKey, true);

        if (getFizzManager().getChatLanguage() != null)
            mTargetLanguage = getFizzManager().getChatLanguage().getCode();
    }

    /**
     * The flag always changes in memory but is persisted only when a preference key can be built.
     */
    void setAutoTranslation(boolean autoTranslate) {
        mIsAutoTranslateEnable = autoTranslate;
        String autoTranslateKey = getAutoTranslateKey();
        if (autoTranslateKey != null) {
            FIZZSharedPreferencesPlatform prefs = getFizzManager().getSharedPreferences();
            prefs.putBoolean(autoTranslateKey, mIsAutoTranslateEnable);
        }
    }

    void setTargetLanguage(String targetLanguage) {
        mTargetLanguage = targetLanguage;
    }

    /**
     * Own messages and messages already translating are rejected at once, because isTranslating is
     * folded into both flags below. Other messages are rejected when already translated to the
     * target, when the source language equals the target ignoring case ("EN" vs "en"), or when the
     * text is all emojis.
     */
    public boolean isTranslatableChatMessageAction(FIZZChatMessageAction message) {
        final boolean isOwnMessage = message.isSelfAction();
        boolean isTranslating = isOwnMessage || message.getActionTranslateState() == FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslating;
        boolean isTranslated = isTranslating || message.isTranslatedToLang(mTargetLanguage);
        boolean sameLanguage = isTranslating || message.getUserLanguage().equalsIgnoreCase(mTargetLanguage);
        boolean isAllEmojis = FIZZUtil.isAllEmojis(message.getMessage());
        return !isTranslated && !sameLanguage && !isAllEmojis;
    }

    FIZZDataModelRequest<FIZZChatMessageAction> createTranslateMessageRequest(FIZZChatMessageAction message) {
        return FIZZDataModelRequestImpl.create(message, mInternalFizzId);
    }

    /**
     * The owning manager's processRequest is consulted first, and only a true result attaches the
     * ack and queues the message. Over HTTP the ack is notified right away; over the socket it
     * waits for parseTranslateArrayAckResponse.
     */
    void processTranslateMessageRequest(FIZZDataModelRequest<FIZZChatMessageAction> fizzDataModelRequest, FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack) {
        if (getFizzManager().processRequest(fizzDataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZChatMessageAction> fizzDataModelRequestImpl = (FIZZDataModelRequestImpl<FIZZChatMessageAction>) fizzDataModelRequest;
            fizzDataModelRequestImpl.setAck(ack);
            translateChatMessageAction(fizzDataModelRequestImpl);

            if (!mIsSocketBasedTranslationEnable) {
                getFizzManager().notifyProcessFizzRequestAck(fizzDataModelRequestImpl);
            }
        }
    }

    private void onTranslationResponse(String response) throws Exception {
        JSONObject responseJson = FIZZUtil.convertStringToJsonObject(response);
        if (responseJson != null) {
            onTranslateArray(responseJson);
        }
    }

    /**
     * Socket responses are first checked with isValidResponse. A failure is reported once for the
     * whole response and leaves pending entries in place. HTTP responses skip this check.
     */
    public void onTranslateArray(JSONObject responseJson) {
        if (responseJson != null) {
            try {
                FIZZError fizzError = mIsSocketBasedTranslationEnable ? FIZZUtil.isValidResponse(mClassName, responseJson, mInternalFizzId) : null;
                if (fizzError != null) {
                    getFizzManager().onTranslateChatActionFailed(fizzError.getErrorMessage());
                } else {
                    ArrayList<FIZZChatMessageAction> translatedActions = new ArrayList<>();

                    JSONArray actions = FIZZUtil.parseKey(mClassName, responseJson, "texts", JSONArray.class);
                    if (actions != null) {
                        for (int i = 0; i < actions.length(); i++) {
                            JSONObject json = actions.getJSONObject(i);

                            // Texts without an id, or whose id is no longer pending (for example a
                            // repeated reply after removal), are skipped.
                            if (json.has("id")) {
                                String actionId = json.getString("id");
                                FIZZDataModelRequestImpl<FIZZChatMessageAction> transReq = mPendingReq.get(actionId);

                                if (transReq != null) {
                                    FIZZChatMessageActionImpl pendingAction = (FIZZChatMessageActionImpl) transReq.getModel();
                                    mPendingReq.remove(actionId);
                                    String errorMsg = null;
                                    if (json.has("error")) {
                                        errorMsg = json.getString("error");
                                    }
                                    String translatedMsg = null;
                                    if (json.has("content")) {
                                        translatedMsg = json.getString("content");
                                    }

                                    // A non-empty "error" marks the message as a translation
                                    // error. The "content" value is stored either way, and is null
                                    // when absent.
                                    boolean isError = !FIZZUtil.isEmptyOrNull(errorMsg);
                                    pendingAction.setTranslationState(isError ? FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslationError : FIZZServerDefines.FIZZChatMessageTranslationState.MessageStateTranslated);
                                    pendingAction.setTranslatedMsg(translatedMsg);
                                    pendingAction.updateMessageTextState();
                                    translatedActions.add(pendingAction);
                                }
                            }
                        }
                        // One callback per response, and none when no text matched a pending message.
                        if (!translatedActions.isEmpty()) {
                            getFizzManager().onTranslateChatActionSuccess(translatedActions);
                        }
                    }
                }
            } catch (Exception e) {
                FIZZLog.e(e);
            }
        }
    }

    /**
     * Sets the same error on every pending request listed in action_ids and notifies its ack; the
     * error is null when the ack has no "error". Entries stay in mPendingReq until the translated
     * text arrives.
     */
    public void parseTranslateArrayAckResponse(JSONObject ackResponse) {
        try {
            if (ackResponse.has("action_ids")) {
                JSONArray actionIds = ackResponse.getJSONArray("action_ids");
                FIZZErrorImpl error = null;
                if (ackResponse.has("error")) {
                    JSONObject errorJson = ackResponse.getJSONObject("error");
                    error = FIZZErrorImpl.create(errorJson, mInternalFizzId);
                }

                for (int i = 0; i < actionIds.length(); i++) {
                    String actionId = actionIds.getString(i);
                    FIZZDataModelRequestImpl<FIZZChatMessageAction> transReq = mPendingReq.get(actionId);
                    if (transReq != null) {
                        transReq.setError(error);
                        getFizzManager().notifyServerFizzRequestAck(transReq);
                    }
                }
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
    }

    /**
     * Exceptions from converting the response are logged, then reported as a translation failure
     * carrying the exception's message.
     */
    @Override
    public void onHTTPResult(String response) {
        try {
            onTranslationResponse(response);
        } catch (Exception e) {
            FIZZLog.e(e);
            getFizzManager().onTranslateChatActionFailed(e.getMessage());
        }
    }
}
