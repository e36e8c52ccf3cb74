/*
 * Adapts the SDK's room-action callbacks for a FIZZUnityRoomActionListener. The two room history
 * notices pass the room ID string unchanged. Every other callback turns its action object or list
 * into JSON text with FIZZGsonFactory before calling the listener method of the same name. One
 * instance, created when the class loads and handed out by getInstance, keeps the single listener
 * that setFIZZRoomActionListener installs. Each callback checks that listener first and returns
 * without effect while it is null, so events that arrive before a listener is set are lost rather
 * than queued.
 */
package com.syravel.sdk.platform.unity.bridge;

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
import com.syravel.sdk.core.sdkinterface.FIZZRoomActionListener;
import com.syravel.sdk.core.util.FIZZGsonFactory;
import com.syravel.sdk.platform.unity.listener.FIZZUnityRoomActionListener;

import java.util.List;

public class FIZZRoomActionListenerBridge implements FIZZRoomActionListener {
    /**
     * Created during class initialization, so getInstance needs no null check or lock to return
     * the shared bridge.
     */
    private static FIZZRoomActionListenerBridge sFIZZRoomActionListenerBridge = new FIZZRoomActionListenerBridge();

    /**
     * Null means there is no receiver. It is read anew on each callback, so it can be replaced or
     * cleared between events.
     */
    private FIZZUnityRoomActionListener listener = null;

    /**
     * Private, so the static field stays the only instance.
     */
    private FIZZRoomActionListenerBridge() {

    }

    /**
     * Replaces any earlier listener instead of adding to it. Passing null switches forwarding off.
     */
    public void setFIZZRoomActionListener(FIZZUnityRoomActionListener listener) {
        this.listener = listener;
    }

    public static FIZZRoomActionListenerBridge getInstance() {
       return sFIZZRoomActionListenerBridge;
    }

    @Override
    public void onRoomHistoryUpdate(String currentRoomID) {
        if(listener != null) {
            listener.onRoomHistoryUpdate(currentRoomID);
        }
    }

    @Override
    public void onRoomHistorySynced(String currentRoomID) {
        if(listener != null) {
            listener.onRoomHistorySynced(currentRoomID);
        }
    }

    @Override
    public void onChatMessageAction(FIZZChatMessageAction chatMessageAction) {
        if(listener != null) {
            listener.onChatMessageAction(FIZZGsonFactory.getInstance().toJson(chatMessageAction));
        }
    }

    @Override
    public void onKickUserAction(FIZZKickUserAction kickUserAction) {
        if(listener != null) {
            listener.onKickUserAction(FIZZGsonFactory.getInstance().toJson(kickUserAction));
        }
    }

    @Override
    public void onAppKickedUserAction(FIZZAppKickedUserAction appKickedUserAction) {
        if(listener != null) {
            listener.onAppKickedUserAction(FIZZGsonFactory.getInstance().toJson(appKickedUserAction));
        }
    }

    @Override
    public void onJoinRoomAction(FIZZJoinRoomAction joinRoomAction) {
        if(listener != null) {
            listener.onJoinRoomAction(FIZZGsonFactory.getInstance().toJson(joinRoomAction));
        }
    }

    @Override
    public void onJoinRoomRequestAction(FIZZJoinRequestAction joinRequestAction) {
        if(listener != null) {
            listener.onJoinRoomRequestAction(FIZZGsonFactory.getInstance().toJson(joinRequestAction));
        }
    }

    @Override
    public void onLeaveRoomAction(FIZZLeaveRoomAction leaveRoomAction) {
        if(listener != null) {
            listener.onLeaveRoomAction(FIZZGsonFactory.getInstance().toJson(leaveRoomAction));
        }
    }

    @Override
    public void onAppRemovedUserAction(FIZZAppRemovedUserAction appRemovedUserAction) {
        if(listener != null) {
            listener.onAppRemovedUserAction(FIZZGsonFactory.getInstance().toJson(appRemovedUserAction));
        }
    }

    @Override
    public void onCustomAction(FIZZCustomAction customAction) {
        if(listener != null) {
            listener.onCustomAction(FIZZGsonFactory.getInstance().toJson(customAction));
        }
    }

    @Override
    public void onUpdateRoomNameAction(FIZZRoomSettingsAction updateRoomNameAction) {
        if(listener != null) {
            listener.onUpdateRoomNameAction(FIZZGsonFactory.getInstance().toJson(updateRoomNameAction));
        }
    }

    @Override
    public void onUpdateRoomPasswordAction(FIZZRoomSettingsAction updateRoomPasswordAction) {
        if(listener != null) {
            listener.onUpdateRoomPasswordAction(FIZZGsonFactory.getInstance().toJson(updateRoomPasswordAction));
        }
    }

    @Override
    public void onUpdateRoomSettingsAction(FIZZRoomSettingsAction updateRoomSettingsAction) {
        if(listener != null) {
            listener.onUpdateRoomSettingsAction(FIZZGsonFactory.getInstance().toJson(updateRoomSettingsAction));
        }
    }

    @Override
    public void onUpdateRoomLimitAction(FIZZRoomSettingsAction updateRoomLimitAction) {
        if(listener != null) {
            listener.onUpdateRoomLimitAction(FIZZGsonFactory.getInstance().toJson(updateRoomLimitAction));
        }
    }

    @Override
    public void onUpdateRoomAvatarAction(FIZZRoomSettingsAction updateRoomAvatarAction) {
        if(listener != null) {
            listener.onUpdateRoomAvatarAction(FIZZGsonFactory.getInstance().toJson(updateRoomAvatarAction));
        }
    }

    @Override
    public void onUpdateProfileAction(FIZZUpdateProfileAction updateProfileAction) {
        if(listener != null) {
            listener.onUpdateProfileAction(FIZZGsonFactory.getInstance().toJson(updateProfileAction));
        }
    }

    @Override
    public void onRoomInviteAction(FIZZRoomInviteAction roomInviteAction) {
        if(listener != null) {
            listener.onRoomInviteAction(FIZZGsonFactory.getInstance().toJson(roomInviteAction));
        }
    }

    @Override
    public void onCancelRoomInviteAction(FIZZCancelRoomInviteAction cancelRoomInviteAction) {
        if(listener != null) {
            listener.onCancelRoomInviteAction(FIZZGsonFactory.getInstance().toJson(cancelRoomInviteAction));
        }
    }

    @Override
    public void onTranslateChatMessageActions(List<FIZZChatMessageAction> chatMessageActions) {
        if(listener != null) {
            listener.onTranslateChatMessageActions(FIZZGsonFactory.getInstance().toJson(chatMessageActions));
        }
    }

    @Override
    public void onAdminRejectedRequestAction(FIZZAdminRejectedRequestAction action) {
        if (listener != null) {
            listener.onAdminRejectedRequestAction(FIZZGsonFactory.getInstance().toJson(action));
        }
    }

    @Override
    public void onUserCanceledRequestAction(FIZZUserCanceledRequestAction action) {
        if (listener != null) {
            listener.onUserCanceledRequestAction(FIZZGsonFactory.getInstance().toJson(action));
        }
    }

    @Override
    public void onUserRejectedInviteAction(FIZZUserRejectedInviteAction action) {
        if (listener != null) {
            listener.onUserRejectedInviteAction(FIZZGsonFactory.getInstance().toJson(action));
        }
    }
}
