package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteActionImpl;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.custom.FIZZCustomActionImpl;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserActionImpl;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteActionImpl;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequest;
import com.syravel.sdk.core.socket.requests.FIZZDataModelRequestImpl;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is responsible for creation of all the User requests related to the action data models.
 */
public class FIZZActionManager extends FIZZObject {

    private FIZZActionManager(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance. init runs
     * once, right after construction.
     */
    public static FIZZActionManager create(int internalFizzId) {
        FIZZActionManager manager = new FIZZActionManager(internalFizzId);
        manager.init();

        return manager;
    }

    @SuppressWarnings("WeakerAccess")
    protected void init() {
    }

    /**
     * This manager holds no fields of its own, so there is nothing to clear.
     */
    public void reset() {
    }

    /**
     * Create the send chat message request. This method will create and return a request for
     * further processing to the FIZZManager proceesRequest.
     *
     * @param messageContent the messageContent for the user.
     * @param roomId the roomId of the room.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZChatMessageAction> createChatMessageSendRequest(String messageContent,
                                                                             String roomId) {
        // A missing chat language is sent as an empty code rather than null.
        String userLangCode = "";
        if (getFizzManager().getChatLanguage() != null) {
            userLangCode = getFizzManager().getChatLanguage().getCode();
        }
        FIZZChatMessageActionImpl chatMessageActionImpl =
                FIZZChatMessageActionImpl.createAction(messageContent, roomId, userLangCode,
                        mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZChatMessageAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(chatMessageActionImpl, mInternalFizzId);

        // The request is returned even when validation fails. The error travels on it, and the
        // process method validates again before anything is sent.
        FIZZError fizzError = chatMessageActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the chat message send request. This method will check if the create request was
     * complete, if it was completed then added to the room manager processing list and send to the
     * server.
     *
     * @param dataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processChatMessageSendRequest(FIZZDataModelRequest<FIZZChatMessageAction> dataModelRequest,
                                       FIZZAck<FIZZDataModelRequest<FIZZChatMessageAction>> ack) {
        // When processRequest returns false, nothing below runs and the ack is not stored on the
        // request by this method.
        if (getFizzManager().processRequest(dataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZChatMessageAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZChatMessageAction>)dataModelRequest;

            // The ack is stored before validation because notifyProcessFizzRequestAck receives
            // only the request, so a validation error has to reach the caller through it.
            dataModelRequestImpl.setAck(ack);

            // Both casts assume the request came from createChatMessageSendRequest. Any other
            // implementation of the interface, or a request built for another action, throws
            // ClassCastException here.
            FIZZChatMessageActionImpl chatActionImpl =
                    (FIZZChatMessageActionImpl)dataModelRequestImpl.getModel();
            // Validation runs again and overwrites the error set at creation, so the model's
            // contents at send time decide the outcome.
            FIZZError fizzError = chatActionImpl.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // Add the chat message action to the room to be processed when the action is
                // received by the room user and other room users.
                getFizzManager().getRoomManager().addSelfAction(chatActionImpl);
                // Send the chat message action to the server.
                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the room kick user request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param targetId the userId of the user to be kicked.
     * @param roomId the roomId of the room.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZKickUserAction> createKickUserRequest(String targetId, String roomId) {
        FIZZKickUserActionImpl kickActionImpl =
                FIZZKickUserActionImpl.createAction(targetId, roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZKickUserAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(kickActionImpl, mInternalFizzId);

        FIZZError fizzError = kickActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the kick user request. This method will check if the create request was
     * complete, if it was completed then added to the room manager processing list and send to the
     * server.
     *
     * @param dataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processKickUserRequest(FIZZDataModelRequest<FIZZKickUserAction> dataModelRequest,
                                FIZZAck<FIZZDataModelRequest<FIZZKickUserAction>> ack) {
        // Same flow as the chat message path. The request must come from createKickUserRequest for
        // the casts below to succeed.
        if (getFizzManager().processRequest(dataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZKickUserAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZKickUserAction>)dataModelRequest;

            // Set before validation so a validation error can be acknowledged through the request.
            dataModelRequestImpl.setAck(ack);

            FIZZKickUserActionImpl kickUserActionImpl =
                    (FIZZKickUserActionImpl)dataModelRequestImpl.getModel();
            // This replaces any error from creation with the result for the model's current
            // contents.
            FIZZError fizzError = kickUserActionImpl.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // Add the kick user action to the room to be processed when the action is
                // received by the room users.
                getFizzManager().getRoomManager().addSelfAction(kickUserActionImpl);
                // Send the kick user action to the server.
                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the leave room request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param roomId the roomId of the room.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZLeaveRoomAction> createLeaveRoomRequest(String roomId) {
        FIZZLeaveRoomActionImpl leaveActionImpl =
                FIZZLeaveRoomActionImpl.createAction(roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZLeaveRoomAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(leaveActionImpl, mInternalFizzId);

        FIZZError fizzError = leaveActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the leave room request. If the request is valid it is added to the room manager
     * processing list and sent to the server, otherwise the error is notified.
     *
     * @param fizzDataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processLeaveRoomRequest(FIZZDataModelRequest<FIZZLeaveRoomAction> fizzDataModelRequest,
                                 FIZZAck<FIZZDataModelRequest<FIZZLeaveRoomAction>> ack) {
        // Same flow as the chat message path. The request must come from createLeaveRoomRequest
        // for the casts below to succeed.
        if (getFizzManager().processRequest(fizzDataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZLeaveRoomAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZLeaveRoomAction>)fizzDataModelRequest;

            dataModelRequestImpl.setAck(ack);

            FIZZLeaveRoomActionImpl leaveRoomActionImpl =
                    (FIZZLeaveRoomActionImpl)dataModelRequestImpl.getModel();

            FIZZError fizzError = leaveRoomActionImpl.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                // A validation error is notified immediately.
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // The leave action is added to the self actions list because it needs to be
                // processed.
                getFizzManager().getRoomManager().addSelfAction(leaveRoomActionImpl);
                // Sent only after the action is registered as a self action, so it is already in
                // the room manager's list when the send goes out.
                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the cancel room invite request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param targetId the userId of the invited user.
     * @param roomId the roomId where the user is invited.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZCancelRoomInviteAction> createCancelRoomInviteRequest(String targetId,
                                                                                   String roomId) {
        FIZZCancelRoomInviteActionImpl cancelRoomInviteActionImpl =
                FIZZCancelRoomInviteActionImpl.createAction(targetId, roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZCancelRoomInviteAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(cancelRoomInviteActionImpl, mInternalFizzId);

        FIZZError fizzError = cancelRoomInviteActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the cancel room invite request. If the request is valid it is added to the room
     * manager processing list and sent to the server, otherwise the error is notified.
     *
     * @param fizzDataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processCancelRoomInviteRequest(FIZZDataModelRequest<FIZZCancelRoomInviteAction> fizzDataModelRequest,
                                        FIZZAck<FIZZDataModelRequest<FIZZCancelRoomInviteAction>> ack) {
        // Same flow as the chat message path. The request must come from
        // createCancelRoomInviteRequest for the casts below to succeed.
        if (getFizzManager().processRequest(fizzDataModelRequest, ack)) {

            FIZZDataModelRequestImpl<FIZZCancelRoomInviteAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZCancelRoomInviteAction>)fizzDataModelRequest;

            dataModelRequestImpl.setAck(ack);

            FIZZCancelRoomInviteActionImpl cancelRoomInviteAction =
                    (FIZZCancelRoomInviteActionImpl)dataModelRequestImpl.getModel();

            FIZZError fizzError = cancelRoomInviteAction.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                // If a validation error occurs notify immediately
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // The cancel room invite action is added to the self actions list to be processed
                // when the action is received by all room members.
                getFizzManager().getRoomManager().addSelfAction(cancelRoomInviteAction);

                // Sent only after the action is registered as a self action.
                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the send room invite request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param targetId the userId where the invite is sent.
     * @param roomId the roomId for the send invite user request.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomInviteAction> createSendRoomInviteRequest(String targetId,
                                                                           String roomId) {
        FIZZRoomInviteActionImpl sendRoomInviteActionImpl =
                FIZZRoomInviteActionImpl.createAction(targetId, roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZRoomInviteAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(sendRoomInviteActionImpl, mInternalFizzId);

        FIZZError fizzError = sendRoomInviteActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the room invite request. If the request is valid it is added to the room manager
     * processing list and sent to the server, otherwise the error is notified.
     *
     * @param fizzDataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processSendRoomInviteRequest(
            FIZZDataModelRequest<FIZZRoomInviteAction> fizzDataModelRequest,
            FIZZAck<FIZZDataModelRequest<FIZZRoomInviteAction>> ack) {
        // Same flow as the chat message path. The request must come from
        // createSendRoomInviteRequest for the casts below to succeed.
        if (getFizzManager().processRequest(fizzDataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZRoomInviteAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZRoomInviteAction>)fizzDataModelRequest;

            dataModelRequestImpl.setAck(ack);

            FIZZRoomInviteActionImpl sendRoomInviteAction =
                    (FIZZRoomInviteActionImpl)dataModelRequestImpl.getModel();

            FIZZError fizzError = sendRoomInviteAction.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                // If an error is detected, then notify the user
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // Registered as a self action before the send, as in the other action types.
                getFizzManager().getRoomManager().addSelfAction(sendRoomInviteAction);

                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the room update privacy request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param privacySetting the new privacy setting for the room.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomPrivacySettingsRequest(
            FIZZServerDefines.FIZZRoomPrivacySetting privacySetting, String roomId) {
        HashMap<String, Object> updatedValues = new HashMap<>();
        // privacySetting must not be null, because getValue is called on it directly.
        updatedValues.put("setting", privacySetting.getValue());

        return createUpdateUserRoomSettingsRequest(updatedValues, roomId);
    }

    /**
     * Create the send room update name request. This method will create and return a request for
     * further processing to the FIZZManager proceesRequest.
     *
     * @param newName the new name for the room.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomNameRequest(String newName,
                                                                             String roomId) {
        HashMap<String, Object> updatedValues = new HashMap<>();
        updatedValues.put("name", newName);

        return createUpdateUserRoomSettingsRequest(updatedValues, roomId);
    }

    /**
     * Create the send room update avatar request. This method will create and return a request for
     * further processing to the FIZZManager proceesRequest.
     *
     * @param avatarInfo the new avatar info for the room.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomAvatarRequest(
            FIZZAvatarInfo avatarInfo, String roomId) {
        HashMap<String, Object> updatedValues = new HashMap<>();
        // A null avatar leaves the map empty, and validateRequest decides whether an update with
        // no values is accepted.
        if (avatarInfo != null) {
            // The cast requires the avatar info to be a FIZZAvatarInfoImpl, and only its preset is
            // sent.
            updatedValues.put("avatar", ((FIZZAvatarInfoImpl)avatarInfo).getAvatarPreset());
        }

        return createUpdateUserRoomSettingsRequest(updatedValues, roomId);
    }

    /**
     * Create the send room update user limit request. This method will create and return a request
     * for further processing to the FIZZManager proceesRequest.
     *
     * @param userLimit the new user limit value for the room.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomUserLimitRequest(int userLimit,
                                                                                  String roomId) {
        HashMap<String, Object> updatedValues = new HashMap<>();
        // The int is boxed to an Integer in the map.
        updatedValues.put("userLimit", userLimit);

        return createUpdateUserRoomSettingsRequest(updatedValues, roomId);
    }

    /**
     * Create the send room update password request. This method will create and return a request
     * for further processing to the FIZZManager proceesRequest.
     *
     * @param newPassword the new password for the room.
     * @param roomSetting the privacy setting for the room.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateRoomPasswordRequest(String newPassword,
                                                 FIZZServerDefines.FIZZRoomPrivacySetting roomSetting, String roomId) {
        // Password and privacy setting share one map, so both changes travel in a single settings
        // action. roomSetting must not be null.
        HashMap<String, Object> updatedValues = new HashMap<>();
        updatedValues.put("password", newPassword);
        updatedValues.put("setting", roomSetting.getValue());

        return createUpdateUserRoomSettingsRequest(updatedValues, roomId);
    }

    /**
     * Create the room setting update request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param updatedValues the room settings to be updated.
     * @param roomId the roomId to be updated.
     * @return the request for further processing.
     */
    private FIZZDataModelRequest<FIZZRoomSettingsAction> createUpdateUserRoomSettingsRequest(
            HashMap<String, Object> updatedValues, String roomId) {
        // Every room setting update goes through here. Each caller puts in only the keys it
        // changes: "setting", "name", "avatar", "userLimit" or "password".
        FIZZRoomSettingsActionImpl roomSettingsActionImpl =
                FIZZRoomSettingsActionImpl.createAction(updatedValues, roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZRoomSettingsAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(roomSettingsActionImpl, mInternalFizzId);

        FIZZError fizzError = roomSettingsActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the room setting update request. If the request is valid it is added to the room
     * manager processing list and sent to the server, otherwise the error is notified.
     *
     * @param fizzDataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processUpdateRoomSettingsRequest(
            FIZZDataModelRequest<FIZZRoomSettingsAction> fizzDataModelRequest,
            FIZZAck<FIZZDataModelRequest<FIZZRoomSettingsAction>> ack) {
        // Same flow as the other process methods. Every room setting request, whichever create
        // method built it, ends up here.
        if (getFizzManager().processRequest(fizzDataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZRoomSettingsAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZRoomSettingsAction>)fizzDataModelRequest;

            dataModelRequestImpl.setAck(ack);

            FIZZRoomSettingsActionImpl roomSettingsAction =
                    (FIZZRoomSettingsActionImpl)dataModelRequestImpl.getModel();

            FIZZError fizzError = roomSettingsAction.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                // If an error occurs notify the user
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // Registered as a self action before the send, as in the other action types.
                getFizzManager().getRoomManager().addSelfAction(roomSettingsAction);

                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Create the custom action request. This method will create and return a request for further
     * processing to the FIZZManager proceesRequest.
     *
     * @param customData the custom data to be sent.
     * @param roomId the roomId of the room.
     * @return the request for further processing.
     */
    FIZZDataModelRequest<FIZZCustomAction> createCustomActionSendRequest(String customData,
                                                                         String roomId) {
        FIZZCustomActionImpl customActionImpl =
                FIZZCustomActionImpl.createAction(customData, roomId, mInternalFizzId);

        FIZZDataModelRequestImpl<FIZZCustomAction> dataModelRequestImpl =
                FIZZDataModelRequestImpl.create(customActionImpl, mInternalFizzId);

        FIZZError fizzError = customActionImpl.validateRequest();
        dataModelRequestImpl.setError(fizzError);

        return dataModelRequestImpl;
    }

    /**
     * Process the custom action request. If the request is valid it is added to the room manager
     * processing list and sent to the server, otherwise the error is notified.
     *
     * @param dataModelRequest the data model request to be processed.
     * @param ack the Ack callback interface.
     */
    void processCustomActionSendRequest(
            FIZZDataModelRequest<FIZZCustomAction> dataModelRequest,
            FIZZAck<FIZZDataModelRequest<FIZZCustomAction>> ack) {
        // Same flow as the other process methods: processRequest rejects a request with an error
        // or one made while the socket is not connected.
        if (getFizzManager().processRequest(dataModelRequest, ack)) {
            FIZZDataModelRequestImpl<FIZZCustomAction> dataModelRequestImpl =
                    (FIZZDataModelRequestImpl<FIZZCustomAction>)dataModelRequest;

            dataModelRequestImpl.setAck(ack);
            FIZZCustomActionImpl customActionImpl =
                    (FIZZCustomActionImpl)dataModelRequestImpl.getModel();

            FIZZError fizzError = customActionImpl.validateRequest();
            dataModelRequestImpl.setError(fizzError);
            if (dataModelRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(dataModelRequestImpl);
            } else {
                // Registered as a self action before the send, as in the other action types.
                getFizzManager().getRoomManager().addSelfAction(customActionImpl);

                getFizzManager().getSocketManager().sendAction(dataModelRequestImpl);
            }
        }
    }

    /**
     * Parse the send action results. This method updates the state of the sent action from the
     * server response and notifies the request ack.
     *
     * @param fizzRequest the fizz request to be processed.
     * @param responseDict the response received from the server.
     */
    public void parseSendActionResults(FIZZDataModelRequestImpl fizzRequest,
                                       JSONObject responseDict) {

        // Every path through this method, including the early return and the catch, ends by
        // acknowledging the request.
        try {
            // A request that already carries an error is acknowledged here and skips every state
            // update below. The return keeps the acknowledgement at the end of this method from
            // firing a second time for the same request.
            if (fizzRequest.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(fizzRequest);
                return;
            }

            // This is only reached when the request had no error, so the response check alone
            // decides between ActionSent and ActionRejected below. Its result, null or not,
            // replaces the error on the request.
            FIZZError fizzError = FIZZUtil.isValidResponse(mClassName, responseDict,
                    mInternalFizzId);
            fizzRequest.setError(fizzError);
            Object model = fizzRequest.getModel();
            // The model types are tested in order and only the first match is updated. A model of
            // any other type gets no state change but is still acknowledged at the end.
            if (model instanceof FIZZChatMessageAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZChatMessageAction> chatActionRequest =
                        (FIZZDataModelRequestImpl<FIZZChatMessageAction>) fizzRequest;

                FIZZChatMessageActionImpl chatMessageActionImpl = (FIZZChatMessageActionImpl) chatActionRequest.getModel();

                // ActionSent here means the server accepted the send, not that other room users
                // have received the action.
                if (fizzRequest.getError() == null) {
                    // Since the chat message action was successfully sent, the state is set to ActionSent.
                    chatMessageActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    chatMessageActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            } else if (model instanceof FIZZKickUserAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZKickUserAction> kickActionRequest =
                        (FIZZDataModelRequestImpl<FIZZKickUserAction>) fizzRequest;

                FIZZKickUserActionImpl kickUserActionImpl = (FIZZKickUserActionImpl) kickActionRequest.getModel();

                if (fizzRequest.getError() == null) {
                    // Since the kick user action was successfully sent, the state is set to ActionSent.
                    kickUserActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    kickUserActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            } else if (model instanceof FIZZLeaveRoomAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZLeaveRoomAction> leaveActionRequest =
                        (FIZZDataModelRequestImpl<FIZZLeaveRoomAction>) fizzRequest;

                FIZZLeaveRoomActionImpl leaveRoomActionImpl = (FIZZLeaveRoomActionImpl) leaveActionRequest.getModel();
                // The state is recorded first for both outcomes. The room itself is only touched
                // on success, in the check below.
                if (fizzRequest.getError() == null) {
                    // Since the leave room action was successfully sent, the state is set to ActionSent.
                    leaveRoomActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    leaveRoomActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }

                // Room membership changes only after the server accepted the leave, so a rejected
                // leave keeps the user in the room. The member is removed and the status set
                // before the listeners fire, so listeners see the room already updated.
                if (fizzRequest.getError() == null) {
                    // The self user is removed from the room and its status is set to Left.
                    FIZZRoomImpl room = (FIZZRoomImpl) getFizzManager().getRoom(leaveRoomActionImpl.getRoomId());
                    // Removes the current user by its own id; other members stay in the room.
                    room.removeMember(getFizzManager().getUserId());
                    room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusLeft);

                    // Notify the action listeners of the left room.
                    getFizzManager().getRoomManager().fireOnActionListener(leaveRoomActionImpl);
                }
            } else if (model instanceof FIZZCancelRoomInviteAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZCancelRoomInviteAction> cancelRoomInviteActionRequest =
                        (FIZZDataModelRequestImpl<FIZZCancelRoomInviteAction>) fizzRequest;

                // Cancel invite, invite, settings and custom actions only change state here;
                // unlike the leave action, they do not touch the room or fire listeners in this
                // method.
                FIZZCancelRoomInviteActionImpl cancelRoomInviteActionImpl = (FIZZCancelRoomInviteActionImpl) cancelRoomInviteActionRequest.getModel();
                if (fizzRequest.getError() == null) {
                    cancelRoomInviteActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    cancelRoomInviteActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            } else if (model instanceof FIZZRoomInviteAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZRoomInviteAction> roomInviteActionRequest =
                        (FIZZDataModelRequestImpl<FIZZRoomInviteAction>) fizzRequest;

                FIZZRoomInviteActionImpl roomInviteActionImpl = (FIZZRoomInviteActionImpl) roomInviteActionRequest.getModel();
                if (fizzRequest.getError() == null) {
                    roomInviteActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    roomInviteActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            } else if (model instanceof FIZZRoomSettingsAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZRoomSettingsAction> roomSettingsActionRequest =
                        (FIZZDataModelRequestImpl<FIZZRoomSettingsAction>) fizzRequest;

                FIZZRoomSettingsActionImpl roomSettingsActionImpl = (FIZZRoomSettingsActionImpl) roomSettingsActionRequest.getModel();
                if (fizzRequest.getError() == null) {
                    roomSettingsActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    roomSettingsActionImpl.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            } else if (model instanceof FIZZCustomAction) {
                @SuppressWarnings("unchecked") FIZZDataModelRequestImpl<FIZZCustomAction> customActionRequest =
                        (FIZZDataModelRequestImpl<FIZZCustomAction>) fizzRequest;

                FIZZCustomActionImpl customAction = (FIZZCustomActionImpl) customActionRequest.getModel();
                if (fizzRequest.getError() == null) {
                    customAction.setState(FIZZServerDefines.FIZZActionState.ActionSent);
                } else {
                    customAction.setState(FIZZServerDefines.FIZZActionState.ActionRejected);
                }
            }
        } catch (Exception ex){
            // Any exception in the block above, including a failed cast or a missing room during a
            // leave, becomes a parsing error on the request. State changes made before the
            // exception stay in place, and the request is still acknowledged after the catch.
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(mInternalFizzId);
            fizzRequest.setError(fizzError);
        }

        // Notify to the User all actions results.
        getFizzManager().notifyServerFizzRequestAck(fizzRequest);
    }
}
