package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.actions.FIZZAction;
import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestActionImpl;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteActionImpl;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.actions.custom.FIZZCustomActionImpl;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserActionImpl;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteActionImpl;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsActionImpl;
import com.syravel.sdk.core.actions.usercanceledrequest.FIZZUserCanceledRequestActionImpl;
import com.syravel.sdk.core.actions.userrejectedinvite.FIZZUserRejectedInviteActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfoImpl;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A room parsed from a server room dict or from its DB row; both use the same keys ("room_id",
 * "name", "settings", "roles", "options", "status", "isMute", "owner_user_app_id", "is_deleted",
 * "type", "userlimit", "avatar_id"). The DB row adds "complete_history_available" and
 * "unread_actions_count", which a server dict leaves as they are.
 * The privacy setting travels as its getValue() in decimal text, and "options" holds the user's
 * role the same way.
 */
public class FIZZRoomImpl extends FIZZRoom
{
    @SerializedName("roomId")
    private String mRoomId;

    @SerializedName("ownerId")
    private String mOwnerId;

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private FIZZServerDefines.FIZZRoomType mType;

    @SerializedName("userRole")
    private FIZZServerDefines.FIZZRoomUserRole mUserRole;

    @SerializedName("avatar")
    private FIZZAvatarInfo mAvatar;

    @SerializedName("userStatus")
    private FIZZServerDefines.FIZZRoomUserStatus mUserStatus;

    @SerializedName("members")
    private List<FIZZUserInRoom> mMembers = new CopyOnWriteArrayList<FIZZUserInRoom>();

    @SerializedName("isDeleted")
    private boolean mIsDeleted;

    @SerializedName("isEnabled")
    private boolean mIsEnabled;

    @SerializedName("roomSettings")
    private FIZZServerDefines.FIZZRoomPrivacySetting mRoomSettings;

    @SerializedName("invitedBy")
    private FIZZInvitedByUser mInvitedBy;

    @SerializedName("isMute")
    private boolean mIsMute;

    @SerializedName("userLimit")
    private int mUserLimit;

    @SerializedName("unreadActionsCount")
    private int mUnreadActionsCount;

    /**
     * The strings as the server sent them, written back to the DB row unchanged.
     */
    private transient String mSettings;
    private transient String mRoles;
    private transient String mOptions;

    private transient boolean mIsCompleteMsgHistoryAvailable;

    /**
     * Paging cursor of the stored history; null until a page is known.
     */
    private transient String mLastDBActionId;

    /**
     * Actions whose id sorts after this one count as unread. "0" means no read marker yet.
     */
    private transient String mLastReadActionId = "0";

    /**
     * Kept in timestamp order, oldest first. Transient, so the room's JSON leaves them out;
     * getActionList gives them.
     */
    private transient List<FIZZActionImpl> mActions = new CopyOnWriteArrayList<FIZZActionImpl>();

    private FIZZRoomImpl(int internalFizzId)
    {
        super(internalFizzId);
    }

    @Override public String getRoomId()
    {
        return mRoomId;
    }

    @Override public String getOwnerId()
    {
        return mOwnerId;
    }

    @Override public String getName()
    {
        return mName;
    }

    @Override public FIZZServerDefines.FIZZRoomType getType()
    {
        return mType;
    }

    @Override public FIZZServerDefines.FIZZRoomUserRole getUserRole()
    {
        return mUserRole;
    }

    @Override public FIZZAvatarInfo getAvatar()
    {
        return mAvatar;
    }

    @Override public FIZZServerDefines.FIZZRoomUserStatus getUserStatus()
    {
        return mUserStatus;
    }

    @Override public List<FIZZUserInRoom> getMembersList()
    {
        return mMembers;
    }

    @Override public boolean isDeleted()
    {
        return mIsDeleted;
    }

    @Override public boolean isEnabled()
    {
        return mIsEnabled;
    }

    @Override public FIZZServerDefines.FIZZRoomPrivacySetting getRoomSettings()
    {
        return mRoomSettings;
    }

    @Override public FIZZInvitedByUser getInvitedBy()
    {
        return mInvitedBy;
    }

    @Override public boolean isMute()
    {
        return mIsMute;
    }

    /**
     * Only RoomSettingPrivateInviteOnlyPassword counts as password protected.
     */
    @Override public boolean isPasswordProtected()
    {
        return mRoomSettings == FIZZServerDefines.FIZZRoomPrivacySetting.RoomSettingPrivateInviteOnlyPassword;
    }

    @Override public int getUserLimit()
    {
        return mUserLimit;
    }

    /**
     * The newest action, or null for a room without actions.
     */
    @Override public FIZZAction getLastAction()
    {
        FIZZAction lastAction = null;
        int count = mActions.size();
        if (count > 0)
        {
            lastAction = mActions.get(count - 1);
        }
        return lastAction;
    }

    @Override public int getUnreadActionsCount()
    {
        return mUnreadActionsCount;
    }

    @Override public boolean isUnreadActionsExist()
    {
        return mUnreadActionsCount > 0;
    }

    /**
     * Iterates over a copy of the room's actions, oldest first.
     */
    @Override public Iterator<FIZZAction> getActionList()
    {
        return new ArrayList<FIZZAction>(mActions).iterator();
    }

    @Override public void purgeActionList()
    {
        mActions.clear();
    }

    public String getRoomSettingsString()
    {
        return mSettings;
    }

    public String getRoleString()
    {
        return mRoles;
    }

    public String getOptionsString()
    {
        return mOptions;
    }

    public boolean isCompleteMsgHistoryAvailable()
    {
        return mIsCompleteMsgHistoryAvailable;
    }

    public void setCompleteMessagesHistoryAvailable(boolean isAvailable)
    {
        mIsCompleteMsgHistoryAvailable = isAvailable;
    }

    public String getLastDBActionId()
    {
        return mLastDBActionId;
    }

    public void setLastDBActionId(String lastDBActionId)
    {
        mLastDBActionId = lastDBActionId;
    }

    public String getLastReadActionId()
    {
        return mLastReadActionId;
    }

    public void setLastReadActionId(String lastReadActionId)
    {
        mLastReadActionId = lastReadActionId;
    }

    public void setIsEnabled(boolean isEnabled)
    {
        mIsEnabled = isEnabled;
    }

    public void setIsDeleted(boolean isDeleted)
    {
        mIsDeleted = isDeleted;
    }

    public void setUserStatus(FIZZServerDefines.FIZZRoomUserStatus userStatus)
    {
        mUserStatus = userStatus;
    }

    public void setInvitedBy(FIZZInvitedByUser invitedBy)
    {
        mInvitedBy = invitedBy;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public void setRoomSettings(FIZZServerDefines.FIZZRoomPrivacySetting roomSettings)
    {
        mRoomSettings = roomSettings;
        mSettings = createSettingsString(roomSettings);
    }

    public void setUserLimit(int userLimit)
    {
        mUserLimit = userLimit;
    }

    public void setAvatar(FIZZAvatarInfo avatar)
    {
        mAvatar = avatar;
    }

    public static FIZZRoomImpl create(JSONObject dict, int internalFizzId)
    {
        FIZZRoomImpl room = null;

        // A null dict yields null.
        if (dict != null)
        {
            room = new FIZZRoomImpl(internalFizzId);
            room.init(dict);
        }

        return room;
    }

    private void init(JSONObject dict)
    {
        updateWithDict(dict);
    }

    /**
     * Any exception is logged and stops parsing at the failing key. The settings and the avatar
     * come last, as they are the ones that can throw.
     */
    public void updateWithDict(JSONObject dict)
    {
        try
        {
            mRoomId = FIZZUtil.parseKey(mClassName, dict, "room_id", String.class);
            mName = FIZZUtil.parseKey(mClassName, dict, "name", String.class);
            mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.getEnum(
                    FIZZUtil.parseKey(mClassName, dict, "status", int.class));
            mType = FIZZServerDefines.FIZZRoomType.getEnum(FIZZUtil.parseKey(mClassName, dict, "type", int.class));
            mOwnerId = FIZZUtil.parseKey(mClassName, dict, "owner_user_app_id", String.class);
            mUserLimit = FIZZUtil.parseKey(mClassName, dict, "userlimit", int.class);
            mIsMute = FIZZUtil.parseKey(mClassName, dict, "isMute", boolean.class);
            mIsDeleted = FIZZUtil.parseKey(mClassName, dict, "is_deleted", boolean.class);
            mRoles = FIZZUtil.parseKey(mClassName, dict, "roles", String.class);
            mOptions = FIZZUtil.parseKey(mClassName, dict, "options", String.class);
            mUserRole = stringToRole(mOptions);

            // Only the DB row has these, so a server dict keeps the values the room already has.
            if (dict.has("complete_history_available"))
            {
                mIsCompleteMsgHistoryAvailable = FIZZUtil.parseKey(mClassName, dict, "complete_history_available", boolean.class);
            }
            if (dict.has("unread_actions_count"))
            {
                mUnreadActionsCount = FIZZUtil.parseKey(mClassName, dict, "unread_actions_count", int.class);
            }

            mSettings = FIZZUtil.parseKey(mClassName, dict, "settings", String.class);
            mRoomSettings = settingsFromString(mSettings);

            String avatar = FIZZUtil.parseKey(mClassName, dict, "avatar_id", String.class);
            mAvatar = FIZZAvatarInfoImpl.create(avatar, mInternalFizzId);
        }
        catch (Exception ex)
        {
            FIZZLog.e(ex);
        }
    }

    /**
     * True when both rooms hold the same values for every key a room dict carries.
     */
    public boolean isEqual(FIZZRoomImpl room)
    {
        return Objects.equals(mRoomId, room.mRoomId)
                && Objects.equals(mName, room.mName)
                && Objects.equals(mSettings, room.mSettings)
                && Objects.equals(mRoles, room.mRoles)
                && Objects.equals(mOptions, room.mOptions)
                && mUserStatus == room.mUserStatus
                && mIsMute == room.mIsMute
                && Objects.equals(mOwnerId, room.mOwnerId)
                && mIsDeleted == room.mIsDeleted
                && mType == room.mType
                && mUserLimit == room.mUserLimit
                && Objects.equals(getAvatarPreset(), room.getAvatarPreset());
    }

    private String getAvatarPreset()
    {
        return (mAvatar != null) ? ((FIZZAvatarInfoImpl) mAvatar).getAvatarPreset() : null;
    }

    /**
     * The privacy setting as the room dict and the create request carry it: its value in decimal
     * text. Example: a setting whose getValue() is 2 gives "2".
     */
    public static String createSettingsString(FIZZServerDefines.FIZZRoomPrivacySetting settings)
    {
        return String.valueOf(settings.getValue());
    }

    /**
     * Reverse of createSettingsString. Text that is not a number throws NumberFormatException.
     */
    public static FIZZServerDefines.FIZZRoomPrivacySetting settingsFromString(String settings)
    {
        return FIZZServerDefines.FIZZRoomPrivacySetting.getEnum(Integer.parseInt(settings));
    }

    /**
     * The role is the FIZZRoomUserRole value in decimal text. A null or empty string, or a value
     * no role has, means a plain member; text that is not a number throws NumberFormatException.
     */
    public static FIZZServerDefines.FIZZRoomUserRole stringToRole(String role)
    {
        FIZZServerDefines.FIZZRoomUserRole userRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleMember;
        if (!FIZZUtil.isEmptyOrNull(role))
        {
            int roleValue = Integer.parseInt(role);
            for (FIZZServerDefines.FIZZRoomUserRole roleEntry : FIZZServerDefines.FIZZRoomUserRole.values())
            {
                if (roleEntry.getValue() == roleValue)
                {
                    userRole = roleEntry;
                }
            }
        }
        return userRole;
    }

    // Members

    private FIZZUserInRoomImpl getMember(String userId)
    {
        for (FIZZUserInRoom member : mMembers)
        {
            if (FIZZUtil.isSameStrings(member.getUserId(), userId))
            {
                return (FIZZUserInRoomImpl) member;
            }
        }
        return null;
    }

    /**
     * Adds the member, or updates the one with the same user id. Returns true when the list
     * changed: a new member, or a new status or role.
     */
    public boolean addMember(FIZZUserInRoomImpl member)
    {
        boolean isChanged = true;
        FIZZUserInRoomImpl existingMember = getMember(member.getUserId());
        if (existingMember == null)
        {
            mMembers.add(member);
        }
        else
        {
            isChanged = (existingMember.getUserStatus() != member.getUserStatus())
                    || (existingMember.getUserRole() != member.getUserRole());
            existingMember.updateWithModel(member);
        }
        return isChanged;
    }

    /**
     * Adds or updates one member per entry of a "usersInRoom" array. A null array changes nothing.
     */
    public boolean addMembers(JSONArray usersInRoom) throws Exception
    {
        boolean isChanged = false;
        if (usersInRoom != null)
        {
            for (int index = 0; index < usersInRoom.length(); index++)
            {
                FIZZUserInRoomImpl member = FIZZUserInRoomImpl.create(usersInRoom.getJSONObject(index), mInternalFizzId);
                if (addMember(member))
                {
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    public void removeMember(String userId)
    {
        FIZZUserInRoomImpl member = getMember(userId);
        if (member != null)
        {
            mMembers.remove(member);
        }
    }

    private void updateMemberStatus(String userId, FIZZServerDefines.FIZZRoomUserStatus userStatus)
    {
        FIZZUserInRoomImpl member = getMember(userId);
        if (member != null)
        {
            member.setUserStatus(userStatus);
        }
    }

    public void updateMemberStatusToUserCanceled(FIZZUserCanceledRequestActionImpl action)
    {
        updateMemberStatus(action.getUserId(), FIZZServerDefines.FIZZRoomUserStatus.RoomStatusCanceledJoinRequest);
    }

    public void updateMemberStatusToUserRejected(FIZZUserRejectedInviteActionImpl action)
    {
        updateMemberStatus(action.getUserId(), FIZZServerDefines.FIZZRoomUserStatus.RoomStatusRejectedJoinInvitation);
    }

    public void updateMemberStatusToModRejected(FIZZAdminRejectedRequestActionImpl action)
    {
        updateMemberStatus(action.getRejectedUserId(), FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoinRequestRejected);
    }

    // Actions

    /**
     * A locally created action, still pending. It is shown in the action list at once and is
     * replaced in place when the server sends it back with the same client action id.
     */
    public void addSelfAction(FIZZActionImpl action)
    {
        insertAction(action);
    }

    /**
     * Adds an action in timestamp order, or updates the copy the room already holds (same action
     * id, or for own actions the same client action id). An action not from the DB counts as
     * unread when it is new, not the user's own and its id sorts after the read marker, and it is
     * stored unless the room is a default room.
     */
    public void addActionInRoom(FIZZActionImpl action, boolean isDBAction)
    {
        FIZZActionImpl existingAction = findAction(action);
        if (existingAction != null)
        {
            updateActionWithModel(existingAction, action);
        }
        else
        {
            insertAction(action);
            if (!isDBAction && isUnreadAction(action))
            {
                mUnreadActionsCount++;
            }
        }

        if (!isDBAction && mType != FIZZServerDefines.FIZZRoomType.RoomTypeDefault)
        {
            getFizzManager().getDBManager().saveAction(action);
        }
    }

    /**
     * Marks every action read: the count drops to 0, the read marker moves to the newest action
     * id, and the count is written to the DB.
     */
    public void resetUnreadActionsCount()
    {
        mUnreadActionsCount = 0;
        for (FIZZActionImpl action : mActions)
        {
            String actionId = action.getActionId();
            if (actionId != null && actionId.compareTo(mLastReadActionId) > 0)
            {
                mLastReadActionId = actionId;
            }
        }
        getFizzManager().getDBManager().updateUnreadActionsCount(this);
    }

    private boolean isUnreadAction(FIZZActionImpl action)
    {
        return !action.isSelfAction() && action.getActionId() != null
                && action.getActionId().compareTo(mLastReadActionId) > 0;
    }

    private FIZZActionImpl findAction(FIZZActionImpl action)
    {
        for (FIZZActionImpl roomAction : mActions)
        {
            if (action.getActionId() != null && action.getActionId().equals(roomAction.getActionId()))
            {
                return roomAction;
            }
            if (action.isSelfAction() && roomAction.getActionId() == null
                    && !FIZZUtil.isEmptyOrNull(action.getClientActionId())
                    && action.getClientActionId().equals(roomAction.getClientActionId()))
            {
                return roomAction;
            }
        }
        return null;
    }

    private void insertAction(FIZZActionImpl action)
    {
        int index = mActions.size();
        while (index > 0 && mActions.get(index - 1).getUnixTimeStamp().compareTo(action.getUnixTimeStamp()) > 0)
        {
            index--;
        }
        mActions.add(index, action);
    }

    /**
     * Copies the action's fields into the room's copy of the same type, then its delivery state.
     */
    private void updateActionWithModel(FIZZActionImpl roomAction, FIZZActionImpl action)
    {
        switch (action.getActionType())
        {
            case ActionChatMessage:
                ((FIZZChatMessageActionImpl) roomAction).updateWithModel((FIZZChatMessageActionImpl) action);
                break;
            case ActionCustom:
                ((FIZZCustomActionImpl) roomAction).updateWithModel((FIZZCustomActionImpl) action);
                break;
            case ActionKickUser:
                ((FIZZKickUserActionImpl) roomAction).updateWithModel((FIZZKickUserActionImpl) action);
                break;
            case ActionLeaveRoom:
                ((FIZZLeaveRoomActionImpl) roomAction).updateWithModel((FIZZLeaveRoomActionImpl) action);
                break;
            case ActionRoomInvite:
                ((FIZZRoomInviteActionImpl) roomAction).updateWithModel((FIZZRoomInviteActionImpl) action);
                break;
            case ActionCancelRoomInvite:
                ((FIZZCancelRoomInviteActionImpl) roomAction).updateWithModel((FIZZCancelRoomInviteActionImpl) action);
                break;
            case ActionRoomSettings:
                ((FIZZRoomSettingsActionImpl) roomAction).updateWithModel((FIZZRoomSettingsActionImpl) action);
                break;
            default:
                break;
        }
        roomAction.setState(action.getDeliveryState());
    }
}
