/*
 * Listener contract for room activity, with one callback per action kind that receives its typed
 * action object, plus callbacks for room history progress and translated chat batches. The
 * interface declares no default methods, so an implementer must define every callback, even ones
 * it ignores.
 */
package com.syravel.sdk.core.sdkinterface;

import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestAction;
import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserAction;
import com.syravel.sdk.core.actions.appremoveduser.FIZZAppRemovedUserAction;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.joinrequest.FIZZJoinRequestAction;
import com.syravel.sdk.core.actions.joinroom.FIZZJoinRoomAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.actions.updateprofile.FIZZUpdateProfileAction;
import com.syravel.sdk.core.actions.usercanceledrequest.FIZZUserCanceledRequestAction;
import com.syravel.sdk.core.actions.userrejectedinvite.FIZZUserRejectedInviteAction;

import java.util.List;

public interface FIZZRoomActionListener {
    void onAdminRejectedRequestAction(FIZZAdminRejectedRequestAction action);
    void onAppKickedUserAction(FIZZAppKickedUserAction action);
    void onAppRemovedUserAction(FIZZAppRemovedUserAction action);
    void onCancelRoomInviteAction(FIZZCancelRoomInviteAction action);
    void onChatMessageAction(FIZZChatMessageAction action);
    void onJoinRoomAction(FIZZJoinRoomAction action);
    void onJoinRoomRequestAction(FIZZJoinRequestAction action);
    void onKickUserAction(FIZZKickUserAction action);
    void onLeaveRoomAction(FIZZLeaveRoomAction action);
    void onRoomInviteAction(FIZZRoomInviteAction action);
    void onUpdateProfileAction(FIZZUpdateProfileAction action);
    /**
     * This callback and the four after it all take FIZZRoomSettingsAction, so the argument type
     * cannot tell them apart. Which method is invoked separates a general settings update from a
     * name, avatar, password or limit change.
     */
    void onUpdateRoomSettingsAction(FIZZRoomSettingsAction action);
    void onUpdateRoomNameAction(FIZZRoomSettingsAction action);
    void onUpdateRoomAvatarAction(FIZZRoomSettingsAction action);
    void onUpdateRoomPasswordAction(FIZZRoomSettingsAction action);
    void onUpdateRoomLimitAction(FIZZRoomSettingsAction action);
    void onUserCanceledRequestAction(FIZZUserCanceledRequestAction action);
    void onUserRejectedInviteAction(FIZZUserRejectedInviteAction action);
    /**
     * Catch-all for custom actions, which arrive as a FIZZCustomAction rather than a dedicated
     * action type.
     */
    void onCustomAction(FIZZCustomAction action);

    /**
     * Both history callbacks receive only the last record's identifier as a String, not the
     * records themselves.
     */
    void onRoomHistoryUpdate(String lastRecordId);
    void onRoomHistorySynced(String lastRecordId);

    /**
     * Delivers chat message actions as a list, whereas onChatMessageAction receives a single
     * action.
     */
    void onTranslateChatMessageActions(List<FIZZChatMessageAction> chatMessageActions);
}
