package com.syravel.sdk.core.models.room;

import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserActionImpl;
import com.syravel.sdk.core.actions.joinrequest.FIZZJoinRequestActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A user's membership record in a room. It is built either from a server dict or from an action.
 * Each action sets a fixed status, and every path except a join forces RoomRoleMember.
 */
public class FIZZUserInRoomImpl extends FIZZUserInRoom
{
    @SerializedName("userStatus")
    private FIZZServerDefines.FIZZRoomUserStatus mUserStatus;

    @SerializedName("userRole")
    private FIZZServerDefines.FIZZRoomUserRole mUserRole;

    @SerializedName("profileId")
    private String mUserId;

    /**
     * Private, so instances only come from the static create methods.
     */
    private FIZZUserInRoomImpl(int internalFizzId)
    {
        super(internalFizzId);
    }

    /**
     * Gets the status of the user in current {@link FIZZRoom}.
     */
    @Override public FIZZServerDefines.FIZZRoomUserStatus getUserStatus()
    {
        return mUserStatus;
    }

    /**
     * Gets the role of the user in current {@link FIZZRoom}.
     */
    @Override public FIZZServerDefines.FIZZRoomUserRole getUserRole()
    {
        return mUserRole;
    }

    @Override public String getUserId()
    {
        return mUserId;
    }

    /**
     * Sets the status of the user in current {@link FIZZRoom}.
     *
     * @param userStatus New status of user
     */
    void setUserStatus(FIZZServerDefines.FIZZRoomUserStatus userStatus)
    {
        // Package-private, so only classes in this package can change a member's status.
        mUserStatus = userStatus;
    }

    public static FIZZUserInRoomImpl create(JSONObject dict, int internalFizzId)
    {
        FIZZUserInRoomImpl userInRoom = null;

        // A null dict yields null.
        if (dict != null)
        {
            userInRoom = new FIZZUserInRoomImpl(internalFizzId);
            userInRoom.updateWithDict(dict);
        }

        return userInRoom;
    }

    private void updateWithDict(JSONObject dict)
    {
        try
        {
            // Reads "status" as an int, "app_user_id" as the id and "options" as the role string.
            // A parse exception is logged and stops at the failing key, leaving the later fields
            // null.
            mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.getEnum(
                    FIZZUtil.parseKey(mClassName, dict, "status", int.class));

            mUserId = FIZZUtil.parseKey(mClassName, dict, "app_user_id", String.class);
            String options = FIZZUtil.parseKey(mClassName, dict, "options", String.class);
            mUserRole = FIZZRoomImpl.stringToRole(options);
        }
        catch (Exception ex)
        {
            FIZZLog.e(ex);
        }
    }

    public void updateWithModel(FIZZUserInRoom userInRoom)
    {
        // Overwrites all three fields from the other model without merging. userInRoom must be
        // non-null.
        mUserStatus = userInRoom.getUserStatus();
        mUserRole = userInRoom.getUserRole();
        mUserId = userInRoom.getUserId();
    }

    /**
     * Create new instance of FIZZUserInRoomImpl using joinAction.
     *
     * @param userData The joined user's data from the Join Action for room.
     * @param userRole The user role of user in room.
     */

    public static FIZZUserInRoomImpl createJoinedMember(FIZZRoomUserData userData,
                                                        FIZZServerDefines.FIZZRoomUserRole userRole,
                                                        int internalFizzId)
    {
        // userData must be a FIZZRoomUserDataImpl because of the cast in updateJoinedMember. The
        // role comes from the caller, not from the action.
        FIZZUserInRoomImpl member = new FIZZUserInRoomImpl(internalFizzId);
        member.initJoinedMember(userData, userRole);
        return member;
    }

    /**
     * Init new instance of FIZZUserInRoomImpl using userData.
     *
     * @param userData The joined user's data from the Join Action for room.
     * @param userRole The user role of user in room.
     */
    private void initJoinedMember(FIZZRoomUserData userData, FIZZServerDefines.FIZZRoomUserRole userRole)
    {
        updateJoinedMember(userData, userRole);
    }

    /**
     * Update existing instance of FIZZUserInRoomImpl using userData.
     *
     * @param userData The joined user's data from the Join Action for room.
     * @param userRole The user role of user in room.
     */

    private void updateJoinedMember(FIZZRoomUserData userData, FIZZServerDefines.FIZZRoomUserRole userRole)
    {
        // Throws ClassCastException for any other FIZZRoomUserData subtype. Only the user id is
        // taken, and the nick and join method are ignored.
        FIZZRoomUserDataImpl roomUserData = (FIZZRoomUserDataImpl) userData;
        mUserId = roomUserData.getUserId();
        // Always joined, whatever join method userData carries.
        mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined;
        mUserRole = userRole;
    }

    /**
     * Create new instance of FIZZUserInRoomImpl using inviteAction.
     *
     * @param action The Invite Action for room.
     */
    public static FIZZUserInRoomImpl createInvitedMember(FIZZRoomInviteActionImpl action, int internalFizzId)
    {
        // action must be non-null. updateInvitedMember dereferences it without a check.
        FIZZUserInRoomImpl member = new FIZZUserInRoomImpl(internalFizzId);
        member.initInvitedMember(action);
        return member;
    }

    /**
     * Init new instance of FIZZUserInRoomImpl using inviteAction.
     *
     * @param action The Invite Action for room.
     */
    protected void initInvitedMember(FIZZRoomInviteActionImpl action)
    {
        updateInvitedMember(action);
    }

    /**
     * Update existing instance of FIZZUserInRoomImpl using inviteAction.
     *
     * @param action The Invite Action for room.
     */
    protected void updateInvitedMember(FIZZRoomInviteActionImpl action)
    {
        // Invited users always start as plain members.
        mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.RoomStatusInvited;
        mUserRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleMember;
        mUserId = action.getInvitedUserId();
    }

    /**
     * Create new instance of FIZZUserInRoomImpl using appKickedUserAction.
     *
     * @param action The AppKickedUser Action for room.
     */
    public static FIZZUserInRoomImpl createAppKickedMember(FIZZAppKickedUserActionImpl action, int internalFizzId)
    {
        // action must be non-null. updateAppKickedMember dereferences it without a check.
        FIZZUserInRoomImpl member = new FIZZUserInRoomImpl(internalFizzId);
        member.initAppKickedMember(action);
        return member;
    }

    /**
     * Init new instance of FIZZUserInRoomImpl using appKickedUserAction.
     *
     * @param action The AppKickedUser Action for room.
     */
    protected void initAppKickedMember(FIZZAppKickedUserActionImpl action)
    {
        updateAppKickedMember(action);
    }

    /**
     * Update existing instance of FIZZUserInRoomImpl using appKickedUserAction.
     *
     * @param action The AppKickedUser Action for room.
     */
    protected void updateAppKickedMember(FIZZAppKickedUserActionImpl action)
    {
        // A kicked user keeps a record with status kicked and role member.
        mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.RoomStatusKicked;
        mUserRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleMember;
        mUserId = action.getKickedUserId();
    }

    /**
     * Create new instance of FIZZUserInRoomImpl using joinRequestAction.
     *
     * @param action The joinRequestAction for room.
     */
    public static FIZZUserInRoomImpl createJoinRequestedMember(FIZZJoinRequestActionImpl action,
                                                               int internalFizzId)
    {
        // action must be non-null. updateJoinRequestedMember dereferences it without a check.
        FIZZUserInRoomImpl member = new FIZZUserInRoomImpl(internalFizzId);
        member.initJoinRequestedMember(action);
        return member;
    }

    /**
     * Init new instance of FIZZUserInRoomImpl using joinRequestAction.
     *
     * @param action The joinRequestAction for room.
     */
    protected void initJoinRequestedMember(FIZZJoinRequestActionImpl action)
    {
        updateJoinRequestedMember(action);
    }

    /**
     * Update existing instance of FIZZUserInRoomImpl using joinRequestAction.
     *
     * @param action The joinRequestAction for room.
     */
    protected void updateJoinRequestedMember(FIZZJoinRequestActionImpl action)
    {
        // A pending join request is tracked as a member-role record until its status changes.
        mUserStatus = FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoinRequestSent;
        mUserRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleMember;
        mUserId = action.getUserId();
    }
}
