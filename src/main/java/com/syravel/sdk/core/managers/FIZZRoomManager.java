/*
 * Keeps the client-side model of chat rooms: a map of rooms by id, pending create and join
 * requests, queued actions whose room is not loaded yet, and two listener lists. Server JSON comes
 * in through onJoinRoom, onAction, onRoomDeleted and the parse*Results methods. It is merged into
 * room objects, saved through the DB manager, and then reported to listeners. Each action goes
 * through addActionsInRoom, then addActionInRoom, then updateModelsForAction or translateAction,
 * and finally fireOnActionListener. History is paged from the DB first, using each room's last DB
 * action id as a cursor, and from the server when the DB has no more. Instances must come from
 * create() so that init() allocates the collections before any other call.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.actions.FIZZAction;
import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.actions.FIZZActionParser;
import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestAction;
import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestActionImpl;
import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserAction;
import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserActionImpl;
import com.syravel.sdk.core.actions.appremoveduser.FIZZAppRemovedUserAction;
import com.syravel.sdk.core.actions.appremoveduser.FIZZAppRemovedUserActionImpl;
import com.syravel.sdk.core.actions.cachedaction.FIZZCachedAction;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteAction;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteActionImpl;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageAction;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.actions.custom.FIZZCustomAction;
import com.syravel.sdk.core.actions.joinrequest.FIZZJoinRequestAction;
import com.syravel.sdk.core.actions.joinrequest.FIZZJoinRequestActionImpl;
import com.syravel.sdk.core.actions.joinroom.FIZZJoinRoomAction;
import com.syravel.sdk.core.actions.joinroom.FIZZJoinRoomActionImpl;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserAction;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserActionImpl;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomAction;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteAction;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteActionImpl;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsAction;
import com.syravel.sdk.core.actions.updateprofile.FIZZUpdateProfileAction;
import com.syravel.sdk.core.actions.usercanceledrequest.FIZZUserCanceledRequestAction;
import com.syravel.sdk.core.actions.usercanceledrequest.FIZZUserCanceledRequestActionImpl;
import com.syravel.sdk.core.actions.userrejectedinvite.FIZZUserRejectedInviteAction;
import com.syravel.sdk.core.actions.userrejectedinvite.FIZZUserRejectedInviteActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.appmeta.FIZZAvatarInfo;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.error.FIZZErrorImpl;
import com.syravel.sdk.core.models.room.FIZZInvitedByUser;
import com.syravel.sdk.core.models.room.FIZZInvitedByUserImpl;
import com.syravel.sdk.core.models.room.FIZZRoom;
import com.syravel.sdk.core.models.room.FIZZRoomImpl;
import com.syravel.sdk.core.models.room.FIZZRoomUserData;
import com.syravel.sdk.core.models.room.FIZZRoomUserDataImpl;
import com.syravel.sdk.core.models.room.FIZZUserInRoomImpl;
import com.syravel.sdk.core.sdkinterface.FIZZAck;
import com.syravel.sdk.core.sdkinterface.FIZZRoomActionListener;
import com.syravel.sdk.core.sdkinterface.FIZZRoomListener;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequest;
import com.syravel.sdk.core.socket.requests.createroom.FIZZCreateRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequest;
import com.syravel.sdk.core.socket.requests.deleteroom.FIZZDeleteRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.fetchactionhistory.FIZZFetchActionHistoryRequest;
import com.syravel.sdk.core.socket.requests.fetchactionhistory.FIZZFetchActionHistoryRequestImpl;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.joinroom.FIZZJoinRoomRequestImpl;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequest;
import com.syravel.sdk.core.socket.requests.updateuserroomstatus.FIZZUpdateJoinRoomRequestImpl;
import com.syravel.sdk.platform.FIZZAsyncTaskPlatform;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses mInternalFizzId, mClassName and getFizzManager without declaring them, so all three come
 * from FIZZObject; every collaborator (DB, socket, request managers, main handler) is reached
 * through getFizzManager().
 */
public class FIZZRoomManager extends FIZZObject
{
    /**
     * Holds actions whose room id had no entry in mRooms when they arrived, with the flags they
     * came with. addCachedActionsInRoom drains the entries for a room once that room is joined.
     * reset() does not clear this list.
     */
    private List<FIZZCachedAction> mCachedActions;
    
    /**
     * Maps room id to room, so each id has at most one room object. addRoom updates an existing
     * entry in place instead of replacing it. The DB load task fills this map from a background
     * thread through addRoomsFromDB.
     */
    private HashMap<String, FIZZRoom> mRooms;
    /**
     * Holds create requests whose server response parsed without error, keyed by room id.
     * handleOnJoinRoomNotifications removes an entry when the join notification for that room
     * arrives.
     */
    private HashMap<String, FIZZCreateRoomRequestImpl> mCreateRoomRequests;
    /**
     * Used as a set: each key maps to itself, so a non-null get means a join for that room is
     * still waiting for its join notification.
     */
    private HashMap<String, String> mJoinRoomRequests;
    
    // List to add listeners to get notified about different rooms events
    private List<FIZZRoomActionListener> mRoomActionListeners;
    /**
     * Both listener lists are CopyOnWriteArrayLists, so each notification loop walks a snapshot. A
     * listener can add or remove listeners during a callback without breaking the loop.
     */
    private List<FIZZRoomListener> mRoomListeners;
    
    /**
     * Private so that create() is the only entry point, and init() always runs right after
     * construction.
     */
    private FIZZRoomManager(int internalFizzId)
    {
        super(internalFizzId);
    }
    
    public static FIZZRoomManager create(int internalFizzId)
    {
        FIZZRoomManager manager = new FIZZRoomManager(internalFizzId);
        manager.init();
        return manager;
    }

    /**
     * Allocates every collection. No method here checks these fields for null except
     * mCachedActions in addCachedActionsInRoom.
     */
    private void init()
    {
        mRooms = new HashMap<String, FIZZRoom>();
        mCreateRoomRequests = new HashMap<String, FIZZCreateRoomRequestImpl>();
        mJoinRoomRequests = new HashMap<String, String>();
        mRoomActionListeners = new CopyOnWriteArrayList<FIZZRoomActionListener>();
        mRoomListeners = new CopyOnWriteArrayList<FIZZRoomListener>();
        mCachedActions = new CopyOnWriteArrayList<FIZZCachedAction>();
    }
    
    /**
     * Replaces only the room map and the two pending-request maps. Listeners and cached actions
     * survive, so queued actions can still be replayed into rooms added after the reset.
     */
    public void reset()
    {
        mRooms = new HashMap<String, FIZZRoom>();
        mCreateRoomRequests = new HashMap<String, FIZZCreateRoomRequestImpl>();
        mJoinRoomRequests = new HashMap<String, String>();
    }
    
    /**
     * Returns the live list rather than a copy, so changes made by the caller affect who receives
     * room callbacks.
     */
    List<FIZZRoomListener> getRoomListeners()
    {
        return mRoomListeners;
    }
    
    public List<FIZZRoomActionListener> getRoomActionListeners()
    {
        return mRoomActionListeners;
    }
    
    /**
     * Loads rooms off the calling thread. Completion is reported to the fizz manager through
     * onPostExecute of FIZZRoomsDBLoadAsyncTask, even when the load threw.
     */
    void loadFizzRooms()
    {
        FIZZRoomsDBLoadAsyncTask task = new FIZZRoomsDBLoadAsyncTask();
        task.executeOnExecutor(FIZZAsyncTaskPlatform.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Removes the room from memory only; the DB entry is left alone. Returns the removed room, or
     * null when the id was not present.
     */
    FIZZRoom removeRoom(FIZZRoom room)
    {
        return removeRoom(room.getRoomId());
    }
    
    private FIZZRoom removeRoom(String roomId)
    {
        return mRooms.remove(roomId);
    }

    /**
     * Merges each JSON room into the map and returns the results in input order. With isDBAction
     * true the rooms are not written back to the DB. A JSON object that FIZZRoomImpl.create
     * rejects produces a null entry in the returned list.
     */
    ArrayList<FIZZRoom> addRooms(JSONArray roomsArr, boolean isDBAction) throws Exception
    {
        ArrayList<FIZZRoom> profileRooms = new ArrayList<FIZZRoom>();
        for(int index = 0; index < roomsArr.length(); index++)
        {
            JSONObject roomDict = roomsArr.getJSONObject(index);
            FIZZRoom room = addRoom(roomDict, isDBAction);
            profileRooms.add(room);
        }
        return profileRooms;
    }

    /**
     * A new room id is stored and saved to the DB. A known id has its existing object updated in
     * place with updateWithDict, so references held elsewhere see the new values. The DB is
     * updated only when isEqual reported a difference. The return value is always the object held
     * in the map, or null when parsing failed.
     */
    private FIZZRoomImpl addRoom(JSONObject roomDict, boolean isDBAction)
    {
        FIZZRoomImpl room = FIZZRoomImpl.create(roomDict, mInternalFizzId);
        if(room != null)
        {
            FIZZRoomImpl roomInDict = (FIZZRoomImpl)mRooms.get(room.getRoomId());
            if(roomInDict == null)
            {
                mRooms.put(room.getRoomId(), room);
                if(!isDBAction)
                {
                    getFizzManager().getDBManager().saveFizzRoom(room);
                }
            }
            else
            {
                // Compared before updateWithDict, because after the update the stored room would
                // already match the new data and the change would never be written to the DB.
                boolean isRoomChanged = !room.isEqual(roomInDict);
                roomInDict.updateWithDict(roomDict);
                if(!isDBAction)
                {
                    if (isRoomChanged)
                        getFizzManager().getDBManager().updateFizzRoom(roomInDict);
                }
                // Hands back the instance already in the map, so the freshly parsed copy is
                // dropped.
                room = roomInDict;
            }
        }
        return room;
    }

    /**
     * Same loop as addRooms with isDBAction fixed to true, typed as FIZZRoomImpl so the DB load
     * task can load each room's first history page directly.
     */
    private ArrayList<FIZZRoomImpl> addRoomsFromDB(JSONArray roomsArr) throws Exception
    {
        ArrayList<FIZZRoomImpl> allRooms = new ArrayList<FIZZRoomImpl>();
        for(int index = 0; index < roomsArr.length(); index++)
        {
            JSONObject roomDict = roomsArr.getJSONObject(index);
            FIZZRoomImpl room = addRoom(roomDict, true);
            allRooms.add(room);
        }
        return allRooms;
    }
    
    /**
     * Merges the room and saves it to the DB (isDBAction is false), then enables it only when the
     * user status is Joined. An invited room, for example, stays disabled until a later join
     * notification reports Joined.
     */
    private FIZZRoomImpl joinRoom(JSONObject dict)
    {
        FIZZRoomImpl room = addRoom(dict, false);
        if(room != null)
        {
            room.setIsEnabled(room.getUserStatus() == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined);
        }
        else
        {
            room = null;
        }

        return room;
    }
    
    /**
     * Resets unread counts in memory only. Unlike addActionsInRoom, it does not write the new
     * counts to the DB.
     */
    public void markAllMessagesAsRead()
    {
        for (FIZZRoom room : mRooms.values()) {
            FIZZRoomImpl roomImpl = ((FIZZRoomImpl) room);
            roomImpl.resetUnreadActionsCount();
        }
    }

    /**
     * Expects roomId to belong to a loaded room; the lookup result is dereferenced without a
     * check.
     */
    public void markAllMessagesAsRead(String roomId)
    {
        FIZZRoomImpl roomImpl = ((FIZZRoomImpl) (mRooms.get(roomId)));
        roomImpl.resetUnreadActionsCount();
    }

    /**
     * Orders rooms with FIZZRoomListComparator by copying them into a TreeSet and then into a
     * fresh list, so callers can change the returned list without touching the map.
     */
    List<FIZZRoom> getRooms()
    {
        List<FIZZRoom> filteredRooms = new ArrayList<FIZZRoom>();
        
        // The comparator never returns 0, so the TreeSet never merges two rooms as duplicates,
        // even when timestamps or names tie.
        TreeSet<FIZZRoom> sortedRooms = new TreeSet<FIZZRoom>(new FIZZRoomListComparator());
        for(FIZZRoom room : mRooms.values())
        {
            sortedRooms.add(room);
        }
        for (FIZZRoom room : sortedRooms)
        {
            filteredRooms.add(room);
        }
        
        return filteredRooms;
    }
    
    public FIZZRoom getRoom(String roomId)
    {
        return mRooms.get(roomId);
    }
    
    /**
     * Same ordering as getRooms(), keeping only rooms whose type matches exactly.
     */
    List<FIZZRoom> getRooms(FIZZServerDefines.FIZZRoomType type)
    {
        List<FIZZRoom> filteredRooms = new ArrayList<FIZZRoom>();
        
        TreeSet<FIZZRoom> sortedRooms = new TreeSet<FIZZRoom>(new FIZZRoomListComparator());
        for (FIZZRoom room : mRooms.values())
        {
            if (room.getType() == type) {
                sortedRooms.add(room);
            }
        }
        for (FIZZRoom room : sortedRooms)
        {
            filteredRooms.add(room);
        }
        
        return filteredRooms;
    }
    
    /**
     * Merges the joined room through updateUserRoomMeta, then branches on the resulting user
     * status. Joined rooms are enabled, reported as active, and (unless the type is default) start
     * a history fetch. Invited rooms report an invite. Any other status produces no room callback
     * here. Exceptions are logged and never rethrown.
     */
    public void onJoinRoom(JSONObject dict)
    {
        try
        {
            FIZZRoomImpl room = updateUserRoomMeta(dict);
            
            if(room != null )
            {
                // If Join room request was pending, then the userStatus will be invited,
                // else, the userStatus will be Joined.
                if(room.getUserStatus() == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined)
                {
                    room.setIsEnabled(true);
                    sendOnRoomEnableNotificationCallback(room);

                    if (room.getType() != FIZZServerDefines.FIZZRoomType.RoomTypeDefault)
                    {
                        FIZZSDKEnums.FIZZActionHistoryRequestType requestType = FIZZSDKEnums.FIZZActionHistoryRequestType.SyncRequest;
                        // With no last DB action id the room has no locally paged history, so a
                        // PageRequest is sent. Otherwise a SyncRequest asks only for what is
                        // missing since the stored history.
                        boolean isPageRequest = room.getLastDBActionId() != null ? false : true;
                        if (isPageRequest)
                        {
                            requestType = FIZZSDKEnums.FIZZActionHistoryRequestType.PageRequest;
                        }
                        // Starts from no last-fetched id and without an ack, so nothing is
                        // acknowledged to a caller for this internal fetch.
                        fetchActionHistoryNextPageFromServer(room.getRoomId(), null, requestType, null);
                    }
                    
                }
                else if(room.getUserStatus() == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusInvited)
                {
                    sendOnRoomInviteReceivedNotificationCallback(room);
                }
                
                // Runs for every non-null room whatever its status, so actions queued before the
                // room existed are replayed as soon as it is in the map.
                addCachedActionsInRoom(room);
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
    }
    
    /**
     * This function will be responsible to add the extra actions that are cached and we have not added
     * in room in the first place, because room did not existed.
     * @param room
     */
    private void addCachedActionsInRoom(FIZZRoomImpl room)
    {
        // Matches cached entries by room id and replays each with the flags it was stored with.
        // Matches are collected first and removed after the loop. The unread count is written to
        // the DB whenever the cache was non-empty, even if nothing matched this room.
        if ((mCachedActions != null) && (mCachedActions.size() > 0)) {
            List<FIZZCachedAction> actionsToRemove = new CopyOnWriteArrayList<FIZZCachedAction>();
            for (FIZZCachedAction cachedAction : mCachedActions) {
                // Calls equals on the cached room id, so the id taken from action.getRoomId() when
                // caching must be non-null.
                if (cachedAction.getRoomId().equals(room.getRoomId())) {
                    addActionInRoom(cachedAction.getAction(), room, cachedAction.isDbAction(), cachedAction.isHistoryAction(), cachedAction.shouldNotifyAction());
                    actionsToRemove.add(cachedAction);
                }
            }
            for (FIZZCachedAction cachedAction : actionsToRemove) {
                mCachedActions.remove(cachedAction);
            }
            getFizzManager().getDBManager().updateUnreadActionsCount(room);
        }
    }

    /**
     * Expects the room JSON under "room" and optional inviter JSON under "invitedBy". For a
     * non-default room where the user has Joined, members from "usersInRoom" are added. Pending
     * create or join notifications are handled last. Exceptions are logged. The result is the
     * merged room, or null if parsing failed before joinRoom returned.
     */
    public FIZZRoomImpl updateUserRoomMeta(JSONObject dict)
    {
        FIZZRoomImpl room = null;
        
        try
        {
            JSONObject roomDict = FIZZUtil.parseKey(mClassName, dict, "room", JSONObject.class);
            
            room = joinRoom(roomDict);
            if(room != null)
            {
                JSONObject invitedByDict = FIZZUtil.parseKey(mClassName, dict, "invitedBy", JSONObject.class);
                if(invitedByDict != null)
                {
                    FIZZInvitedByUser invitedBy = FIZZInvitedByUserImpl.create(invitedByDict, mInternalFizzId);
                    room.setInvitedBy(invitedBy);
                }
                
                if(room.getType() != FIZZServerDefines.FIZZRoomType.RoomTypeDefault)
                {
                    if(room.getUserStatus() == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined)
                    {
                        JSONArray usersInRoomArray = FIZZUtil.parseKey(mClassName, dict, "usersInRoom", JSONArray.class);
                        
                        // addMembers reports a boolean. onMemberListAvailable fires only when it
                        // is true and the array held at least one user.
                        boolean membersStatus = room.addMembers(usersInRoomArray);
                    
                        // if user status got updated to joined, send the onMemberListAvailable callback
                        // To get the updated members list
                        if(usersInRoomArray != null && usersInRoomArray.length() > 0 && membersStatus)
                        {
                            sendOnMemberListAvailableNotificationCallback(room);
                        }
                    }
                }
                
                // Runs after the invitedBy and membership updates, so onRoomCreated and
                // onRoomJoined listeners receive the fully updated room.
                handleOnJoinRoomNotifications(room);
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
        
        return room;
    }
    
    /**
     * Live actions arrive with notify supplied by the caller. They are marked published and added
     * as non-DB, non-historical actions, so they update room models and may fire action listeners.
     * There is no try/catch here, so parse or model errors reach the caller.
     */
    public void onAction(JSONObject dict, boolean notify)
    {
        ArrayList<FIZZActionImpl> actions = FIZZActionParser.create(dict, mInternalFizzId);
        markActionStateDelivered(actions);
        addActionsInRoom(actions, false, false, notify);
    }
    
    /**
     * Sets every action in the list to ActionPublished, whatever state the parser gave it.
     */
    private void markActionStateDelivered(List<FIZZActionImpl> actions)
    {
        for (FIZZActionImpl action : actions)
        {
            action.setState(FIZZServerDefines.FIZZActionState.ActionPublished);
        }
    }
    
    /**
     * Chat messages from users on the blocked relationship list are dropped entirely: not added,
     * not cached, not notified. Other action types always pass. With a room, live actions update
     * the room model, historical ones are only offered for translation, and notify fires
     * listeners. Without a room the action is cached with its flags for addCachedActionsInRoom.
     */
    private void addActionInRoom(FIZZActionImpl action, FIZZRoomImpl room, boolean isDBAction, boolean isHistoricalAction, boolean notify)
    {
        boolean isUserInBlockList = getFizzManager().isUserInRelationshipList(action.getUserId(), FIZZServerDefines.FIZZRelationshipListType.RelationshipListBlocked);
        
        if ((action.getActionType() != FIZZServerDefines.FIZZActionType.ActionChatMessage) ||
            (isUserInBlockList == false))
        {
            if (room != null)
            {
                room.addActionInRoom(action, isDBAction);
                if(!isHistoricalAction)
                {
                    updateModelsForAction(action);
                }
                else
                {
                    translateAction(action);
                }
                
                if(notify)
                {
                    fireOnActionListener(action);
                }
            }
            else {
                // The FIZZCachedAction constructor takes the history flag before the DB flag, the
                // reverse of this method's parameters. Keep this order when changing either side.
                FIZZCachedAction cachedAction = new FIZZCachedAction(action.getRoomId(), action, isHistoricalAction, isDBAction, notify);
                mCachedActions.add(cachedAction);
            }
        }
    }
    
    /**
     * Looks up each action's room separately, so one batch can span several rooms. Each action's
     * unread count is compared before and after, and the DB write happens per action. For example,
     * three actions in two rooms can cause up to three count writes.
     */
    private void addActionsInRoom(ArrayList<FIZZActionImpl> actions, boolean isDBAction, boolean isHistoricalAction, boolean notify)
    {
        for(FIZZActionImpl action : actions)
        {
            FIZZRoomImpl room = (FIZZRoomImpl)getRoom(action.getRoomId());
            int preUnreadActionsCount = 0;
            if (room != null) {
                preUnreadActionsCount = room.getUnreadActionsCount();
            }
            addActionInRoom(action, room, isDBAction, isHistoricalAction, notify);

            if (room != null) {
                if (preUnreadActionsCount != room.getUnreadActionsCount())
                {
                    getFizzManager().getDBManager().updateUnreadActionsCount(room);
                }
            }
        }
    }
    
    /**
     * Single-room batch: the unread count is compared once for the whole batch and written at most
     * once. Batches loaded from the DB never write the count back.
     */
    private void addActionsInRoom(ArrayList<FIZZActionImpl> actions, FIZZRoomImpl fizzRoom, boolean isDBAction, boolean isHistoricalAction, boolean notify)
    {
        int preUnreadActionsCount = 0;
        if (fizzRoom != null)
            preUnreadActionsCount = fizzRoom.getUnreadActionsCount();
        for(FIZZActionImpl action : actions)
        {
            addActionInRoom(action, fizzRoom, isDBAction, isHistoricalAction, notify);
        }
        
        if(!isDBAction && fizzRoom != null)
        {
            if (preUnreadActionsCount != fizzRoom.getUnreadActionsCount())
                getFizzManager().getDBManager().updateUnreadActionsCount(fizzRoom);
        }
    }
    
    /**
     * Adds a locally sent action only when its room is loaded. Unlike received actions, a self
     * action for an unknown room is not cached.
     */
    void addSelfAction(FIZZActionImpl action)
    {
        FIZZRoomImpl room = (FIZZRoomImpl)getRoom(action.getRoomId());
        
        if(room != null)
        {
            room.addSelfAction(action);
        }
    }
    
    /**
     * Only chat messages not sent by the local user are translated, and only while auto
     * translation is enabled in the fizz manager.
     */
    private void translateAction(FIZZActionImpl action)
    {
        if (action.getActionType() == FIZZServerDefines.FIZZActionType.ActionChatMessage)
        {
            FIZZChatMessageActionImpl chatAction = (FIZZChatMessageActionImpl) action;
            if (!chatAction.isSelfAction()) 
            {
                if (getFizzManager().isAutoTranslationEnabled()) 
                {
                    getFizzManager().translateChatMessageAction(chatAction);
                }
            }
        }
    }
    
    private void addCreateRoomRequest(FIZZCreateRoomRequestImpl fizzRequest)
    {
        mCreateRoomRequests.put(fizzRequest.getRoomId(), fizzRequest);
    }
    
    private void removeCreateRoomRequest(String roomId)
    {
        mCreateRoomRequests.remove(roomId);
    }
    
    private FIZZCreateRoomRequestImpl getCreateRoomRequest(String roomId)
    {
        return mCreateRoomRequests.get(roomId);
    }
    
    /**
     * The value duplicates the key; only presence matters to getJoinRoomRequest.
     */
    private void addJoinRoomRequest(String roomId)
    {
        mJoinRoomRequests.put(roomId, roomId);
    }
    
    private void removeJoinRoomRequest(String roomId)
    {
        mJoinRoomRequests.remove(roomId);
    }
    
    private String getJoinRoomRequest(String roomId)
    {
        return mJoinRoomRequests.get(roomId);
    }
    
    /**
     * A pending create request takes priority. It is removed, acknowledged and reported through
     * onRoomCreated. Otherwise a pending join entry is removed, but onRoomJoined fires only if the
     * status is Joined. A join notification with another status therefore consumes the entry, and
     * a later Joined notification fires no onRoomJoined.
     */
    private void handleOnJoinRoomNotifications(FIZZRoom room)
    {
        FIZZCreateRoomRequest createRoomRequest = getCreateRoomRequest(room.getRoomId());
        if(createRoomRequest != null)
        {
            removeCreateRoomRequest(room.getRoomId());
            
            // By this point parseCreateRoomResults has already notified the ack once and then
            // cleared it with setAck(null), so this second notification goes out with no ack set
            // on the request.
            getFizzManager().notifyServerFizzRequestAck(createRoomRequest);
            
            sendOnCreateRoomSuccessNotificationCallback(room);
        }
        else
        {
            String joinRequestRoomId = getJoinRoomRequest(room.getRoomId());
            if(joinRequestRoomId != null)
            {
                removeJoinRoomRequest(room.getRoomId());
                
                if(room.getUserStatus() == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined)
                {
                    sendOnJoinRoomNotificationCallback(room);
                }
            }
        }
    }
    
    // Functions related to action listeners from within SDK
    
    // Handle FIZZ room event listeners
    void addRoomActionListener(FIZZRoomActionListener listener)
    {
        // Null listeners are ignored and a listener already in the list is not added again, so
        // each registered listener is called once per event.
        if (listener != null)
        {
            if (!mRoomActionListeners.contains(listener))
            {
                mRoomActionListeners.add(listener);
            }
        }
    }
    
    /**
     * Removing a null or unregistered listener has no effect.
     */
    void removeRoomActionListener(FIZZRoomActionListener listener)
    {
        if (listener != null)
        {
            mRoomActionListeners.remove(listener);
        }
    }
    
    /**
     * Repeats the blocked-user filter because this method is package-visible and can be reached
     * without addActionInRoom. Dispatch is by action type, calling every listener in registration
     * order. Each cast relies on FIZZActionParser producing the subtype that matches the type
     * code.
     */
    void fireOnActionListener(FIZZActionImpl action)
    {
        boolean isUserInBlockList = getFizzManager().isUserInRelationshipList(action.getUserId(), FIZZServerDefines.FIZZRelationshipListType.RelationshipListBlocked);
        if ((action.getActionType() != FIZZServerDefines.FIZZActionType.ActionChatMessage) ||
            (isUserInBlockList == false))
        {
            switch (action.getActionType())
            {
                case ActionChatMessage:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onChatMessageAction((FIZZChatMessageAction)action);
                    }
                    break;

                case ActionKickUser:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onKickUserAction((FIZZKickUserAction)action);
                    }
                    break;

                case ActionLeaveRoom:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onLeaveRoomAction((FIZZLeaveRoomAction)action);
                    }
                    break;

                // One settings action can trigger several callbacks per listener. Each listener
                // gets name, password, settings, user limit and avatar updates in that fixed order
                // before the next listener is called.
                case ActionRoomSettings: {
                    FIZZRoomSettingsAction roomSettingsAction = (FIZZRoomSettingsAction) action;
                    for (FIZZRoomActionListener listener : mRoomActionListeners) {
                        if (roomSettingsAction.didUpdateName()) {
                            listener.onUpdateRoomNameAction(roomSettingsAction);
                        }
                        if (roomSettingsAction.didUpdatePassword()) {
                            listener.onUpdateRoomPasswordAction(roomSettingsAction);
                        }
                        if (roomSettingsAction.didUpdateRoomSettings()) {
                            listener.onUpdateRoomSettingsAction(roomSettingsAction);
                        }
                        if (roomSettingsAction.didUpdateUserLimit()) {
                            listener.onUpdateRoomLimitAction(roomSettingsAction);
                        }
                        if (roomSettingsAction.didUpdateAvatar()) {
                            listener.onUpdateRoomAvatarAction(roomSettingsAction);
                        }
                    }
                    break;
                }
                case ActionRoomInvite:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onRoomInviteAction((FIZZRoomInviteAction)action);
                    }
                    break;
                case ActionCancelRoomInvite:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onCancelRoomInviteAction((FIZZCancelRoomInviteAction)action);
                    }
                    break;
                case ActionUserCanceledRequestServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onUserCanceledRequestAction((FIZZUserCanceledRequestAction)action);
                    }
                    break;
                case ActionUserRejectedInviteServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onUserRejectedInviteAction((FIZZUserRejectedInviteAction)action);
                    }
                    break;
                case ActionAdminRejectedRequestServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onAdminRejectedRequestAction((FIZZAdminRejectedRequestAction)action);
                    }
                    break;
                case ActionAppKickedUserServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onAppKickedUserAction((FIZZAppKickedUserAction)action);
                    }
                    break;
                case ActionAppRemovedUserServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onAppRemovedUserAction((FIZZAppRemovedUserAction)action);
                    }
                    break;
                case ActionJoinRequestServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onJoinRoomRequestAction((FIZZJoinRequestAction)action);
                    }
                    break;
                case ActionJoinRoomServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onJoinRoomAction((FIZZJoinRoomAction)action);
                    }
                    break;
                case ActionUpdateProfileServerGenerated:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onUpdateProfileAction((FIZZUpdateProfileAction)action);
                    }
                    break;
                case ActionCustom:
                    for (FIZZRoomActionListener listener : mRoomActionListeners)
                    {
                        listener.onCustomAction((FIZZCustomAction)action);
                    }
                    break;

                // Other action types are stored in the room but produce no action callback.
                default:
                    // Do nothing
                    break;
            }
        }
    }
    
    /**
     * Dispatches each action in list order through the single-action overload, which applies the
     * blocked-user filter again.
     */
    private void fireOnActionListener(ArrayList<FIZZActionImpl> actions)
    {
        for(FIZZActionImpl action : actions)
        {
            fireOnActionListener(action);
        }
    }
    
    /**
     * Passes only the room id. Listeners must look the room up again to read its updated history.
     */
    private void fireOnRoomHistoryUpdate(FIZZRoom room)
    {
        for (FIZZRoomActionListener listener : mRoomActionListeners)
        {
            listener.onRoomHistoryUpdate(room.getRoomId());
        }
    }
    
    /**
     * Fired only by parseFetchActionHistoryResults when a sync finds the server history matches
     * the local one, always right after fireOnRoomHistoryUpdate.
     */
    private void fireOnRoomHistorySynced(FIZZRoom room)
    {
        for (FIZZRoomActionListener listener : mRoomActionListeners)
        {
            listener.onRoomHistorySynced(room.getRoomId());
        }
    }
    
    /**
     * Persists each translated action for non-default rooms that the DB manager accepts, then
     * makes one batch callback to each listener with the whole list. The room is fetched through
     * the fizz manager and is dereferenced directly, so every action's room must be loaded.
     */
    void onTranslateChatActionSuccess(ArrayList<FIZZChatMessageAction> actions)
    {
        // Send callbacks
        for (FIZZChatMessageAction action : actions) {
            FIZZRoom room = getFizzManager().getRoom(action.getRoomId());
            if (room.getType() != FIZZServerDefines.FIZZRoomType.RoomTypeDefault) {
                if (getFizzManager().getDBManager().canActionSave(action) == true) {
                    getFizzManager().getDBManager().updateAction(action);
                }
            }
        }
        
        for (FIZZRoomActionListener listener : mRoomActionListeners)
        {
            listener.onTranslateChatMessageActions(actions);
        }
    }
    
    // Handle FIZZ room level listeners callbacks
    public void addRoomListener(FIZZRoomListener listener) 
    {
        // Null is ignored and duplicates are skipped, as with addRoomActionListener.
        if(listener != null)
        {
            if(!mRoomListeners.contains(listener))
            {
                mRoomListeners.add(listener);
            }
        }
    }
    
    public void removeRoomListener(FIZZRoomListener listener) 
    {
        if(listener != null)
        {
            mRoomListeners.remove(listener);
        }
    }
    
    /**
     * These room-listener senders call listeners in registration order with the room as given.
     * onRoomDeleted can receive null when the deleted id was unknown.
     */
    private void sendOnCreateRoomSuccessNotificationCallback(FIZZRoom room)
    {
        for(FIZZRoomListener listener : mRoomListeners)
        {
            listener.onRoomCreated(room);
        }
    }

    private void sendOnJoinRoomNotificationCallback(FIZZRoom room)
    {
        for (FIZZRoomListener listener : mRoomListeners) {
            listener.onRoomJoined(room);
        }
    }
    
    private void sendOnMemberListAvailableNotificationCallback(FIZZRoom room)
    {
        for(FIZZRoomListener listener : mRoomListeners)
        {
            listener.onMemberListAvailable(room);
        }
    }

    private void sendOnRoomInviteReceivedNotificationCallback(FIZZRoom room)
    {
        for (FIZZRoomListener listener : mRoomListeners) {
            listener.onRoomInviteReceived(room);
        }
    }
    
    private void sendOnDeleteRoomSuccessNotificationCallback(FIZZRoom room)
    {
        for(FIZZRoomListener listener : mRoomListeners)
        {
            listener.onRoomDeleted(room);
        }
    }
    
    /**
     * Fired from onUpdateUserRoomRequest after the user's room status changes on the server side.
     */
    private void sendOnUpdateUserRoomSuccessNotificationCallback(FIZZRoom room)
    {
        for (FIZZRoomListener listener : mRoomListeners) {
            listener.onJoinRequestUpdated(room);
        }
    }

    /**
     * Fired from onJoinRoom right after the room is enabled for a Joined status.
     */
    private void sendOnRoomEnableNotificationCallback(FIZZRoom room)
    {
        for (FIZZRoomListener listener : mRoomListeners) {
            listener.onRoomActive(room);
        }
    }
    
    /**
     * Applies a live action's effect on membership, user status or settings. The room is looked up
     * again and dereferenced without a check. This holds because addActionInRoom only calls this
     * when it was given a room, and both callers take that room from the map.
     */
    private void updateModelsForAction(FIZZActionImpl action)
    {
        FIZZRoomImpl room = (FIZZRoomImpl)getRoom(action.getRoomId());
        String myUserId = getFizzManager().getUserId();
        
        switch(action.getActionType())
        {
            case ActionChatMessage:
                translateAction(action);
                break;
                
            case ActionKickUser:
            {  
                FIZZKickUserActionImpl kickUserAction = (FIZZKickUserActionImpl)action;
                room.removeMember(kickUserAction.getKickedUserId());
                // The local user's own kick is matched case-insensitively here, while the app-kick
                // case below uses exact equals.
                if(kickUserAction.getKickedUserId().equalsIgnoreCase(getFizzManager().getUserId()))
                {
                    room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusKicked);
                }
                break;
            }

            case ActionLeaveRoom:
            {  
                FIZZLeaveRoomActionImpl leaveRoomAction = (FIZZLeaveRoomActionImpl)action;
                room.removeMember(leaveRoomAction.getUserId());
                // For leaving, the local user is recognised through isSelfAction rather than by
                // comparing user ids.
                if(action.isSelfAction())
                {
                    room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusLeft);
                }
                break;
            }
            case ActionRoomSettings:
            {
                FIZZRoomSettingsAction roomSettings = (FIZZRoomSettingsAction)action;
                if (roomSettings.didUpdateName())
                    room.setName(roomSettings.getName());
                if (roomSettings.didUpdateRoomSettings())
                    room.setRoomSettings(roomSettings.getRoomSettings());
                if (roomSettings.didUpdateUserLimit())
                    room.setUserLimit(Integer.parseInt(roomSettings.getUserLimit()));
                if (roomSettings.didUpdateAvatar())
                    room.setAvatar(roomSettings.getAvatar());
                break;
            }
            case ActionRoomInvite:
            {  
                // Invited users are added as members built from the invite action, so an invite
                // shows in the member list before the user answers.
                FIZZUserInRoomImpl invitedMember = FIZZUserInRoomImpl.createInvitedMember((FIZZRoomInviteActionImpl)action, mInternalFizzId);
                room.addMember(invitedMember);
                break;
            }
                
            case ActionCancelRoomInvite:
            {  
                FIZZCancelRoomInviteActionImpl cancelRoomInviteAction = (FIZZCancelRoomInviteActionImpl)action;
                room.removeMember(cancelRoomInviteAction.getInvitedUserId());
                break;
            }
                
            case ActionUserCanceledRequestServerGenerated:
            {  
                FIZZUserCanceledRequestActionImpl cancelsRequestAction = (FIZZUserCanceledRequestActionImpl)action;
                room.updateMemberStatusToUserCanceled(cancelsRequestAction);
                // Also clears the pending request for this user in the request manager, keyed by
                // the acting user id.
                getFizzManager().getRequestManager().removeUserRequestFromRoom(action.getUserId(), action.getRoomId());
                break;
            }
                
            case ActionUserRejectedInviteServerGenerated:
            {  
                FIZZUserRejectedInviteActionImpl userRejectedInvite = (FIZZUserRejectedInviteActionImpl) action;
                room.updateMemberStatusToUserRejected(userRejectedInvite);
                break;
            }
                
            case ActionAdminRejectedRequestServerGenerated:
            {  
                FIZZAdminRejectedRequestActionImpl modRejectedRequestAction = (FIZZAdminRejectedRequestActionImpl)action;
                room.updateMemberStatusToModRejected(modRejectedRequestAction);
                // Clears the request of the rejected user, taken from getRejectedUserId, rather
                // than of the admin who performed the action.
                getFizzManager().getRequestManager().removeUserRequestFromRoom(modRejectedRequestAction.getRejectedUserId(), action.getRoomId());
                break;
            }
                
            case ActionAppKickedUserServerGenerated:
            {  
                FIZZAppKickedUserActionImpl appKickedUserAction = (FIZZAppKickedUserActionImpl)action;
                room.removeMember(appKickedUserAction.getKickedUserId());
                if(appKickedUserAction.getKickedUserId().equals(myUserId))
                {
                    room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusKicked);
                }
                break;
            }
            case ActionAppRemovedUserServerGenerated:
            {  
                FIZZAppRemovedUserActionImpl appRemovedRoomAction = (FIZZAppRemovedUserActionImpl)action;
                List<FIZZRoomUserData> removedUsers = appRemovedRoomAction.getRemovedUsers();
                // Each removed user leaves the member list. When the local user is removed the
                // status becomes Left, not Kicked as with the app-kick case.
                for(int i = 0; i < removedUsers.size(); i++)
                {
                    FIZZRoomUserDataImpl roomUserData = (FIZZRoomUserDataImpl)removedUsers.get(i);
                    String userId = roomUserData.getUserId();
                    room.removeMember(userId);
                    if(userId.equals(myUserId))
                    {
                        room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusLeft);
                    }
                }
                break;
            }
            case ActionJoinRequestServerGenerated:
            {  
                FIZZUserInRoomImpl joinRequestedMember = FIZZUserInRoomImpl.createJoinRequestedMember((FIZZJoinRequestActionImpl)action, mInternalFizzId);
                room.addMember(joinRequestedMember);
                break;
            }

            case ActionJoinRoomServerGenerated:
            {
                // Add the joined users as members of the room
                
                FIZZJoinRoomActionImpl joinRoomAction = (FIZZJoinRoomActionImpl)action;
                List<FIZZRoomUserData> addedUsers = joinRoomAction.getAddedUsers();
                for(int i = 0; i < addedUsers.size(); i++)
                {
                    FIZZRoomUserDataImpl roomUserData = (FIZZRoomUserDataImpl)addedUsers.get(i);
                    String userId = roomUserData.getUserId();
                    
                    // Every added user is a plain member, except the room owner, who is added as
                    // super moderator. For example, if the owner id equals an added user id, that
                    // user gets RoomRoleSuperModerator.
                    FIZZServerDefines.FIZZRoomUserRole userRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleMember;
                    if (room.getOwnerId().equals(userId)) {
                        userRole = FIZZServerDefines.FIZZRoomUserRole.RoomRoleSuperModerator;
                    }
                    FIZZUserInRoomImpl joinedMember = FIZZUserInRoomImpl.createJoinedMember(roomUserData, userRole, mInternalFizzId);
                    room.addMember(joinedMember);
                    // A join settles any pending join request for that user in the request
                    // manager.
                    getFizzManager().getRequestManager().removeUserRequestFromRoom(userId, action.getRoomId());
                    if(userId.equals(myUserId))
                    {
                        room.setUserStatus(FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined);
                    }
                }
                break;
            }
            
            default:
                break;
        }
    }
    
    /**
     * Soft delete: the room is only flagged. It stays in mRooms, is still returned by getRooms,
     * and no DB change is made here.
     */
    private void deleteRoom(String roomId)
    {
        FIZZRoomImpl room = (FIZZRoomImpl)getRoom(roomId);
        
        if(room != null)
        {
            room.setIsDeleted(true);
        }
    }
    
    /**
     * Default and game rooms never have history. Other rooms report history unless both conditions
     * hold: the next DB page is empty and the complete-history flag is set. Example: a cursor with
     * zero DB rows left and the flag false gives true, because the server can still be paged. The
     * room must be loaded, since the lookup is dereferenced directly.
     */
    boolean isRoomHistoryAvailable(String roomId)
    {
        boolean isAvailable = false;
        
        FIZZRoomImpl roomImpl = (FIZZRoomImpl)getRoom(roomId);
            
        if (roomImpl.getType() != FIZZServerDefines.FIZZRoomType.RoomTypeDefault &&
            roomImpl.getType() != FIZZServerDefines.FIZZRoomType.RoomTypeGameRoom) {
            isAvailable = true;
            // Counting runs a real DB page query, but the loaded actions are discarded rather than
            // added to the room.
            int actionCountFromDB = getActionHistoryNextPageCountFromDB(roomImpl);
            if (actionCountFromDB == 0) {
                if (roomImpl.isCompleteMsgHistoryAvailable()) {
                    isAvailable = false;
                }
            }
        }
                    
        return isAvailable;
    }
    
    /**
     * With no last DB action id there is nothing to page from, so the count is 0 without touching
     * the DB.
     */
    private int getActionHistoryNextPageCountFromDB(FIZZRoomImpl roomImpl)
    {
        int count = 0;
            
        String lastDBActionId = roomImpl.getLastDBActionId();
        if (lastDBActionId == null) {
            count = 0;
        }
        else {
            ArrayList<FIZZActionImpl> actions = getFizzManager().getDBManager().loadActionHistoryPageFromDB(roomImpl.getRoomId(), lastDBActionId);
            count = actions.size();
        }
            
        return count;
    }
    
    /**
     * Returns true when history is being delivered. That means a DB page was loaded, with its
     * update callback posted, or a server PageRequest was sent. It returns false for default rooms
     * and when the DB is exhausted and complete history is already held. The room must be loaded.
     */
    boolean fetchRoomHistory(String roomId)
    {
        boolean isFetching = false;
        
        FIZZRoomImpl roomImpl = (FIZZRoomImpl)getRoom(roomId);
        if (roomImpl.getType() == FIZZServerDefines.FIZZRoomType.RoomTypeDefault) {
            isFetching = false;
        }
        else {
            isFetching = true;
        
            // Load action history page first from DB.
            ArrayList<FIZZActionImpl> actions = loadActionHistoryNextPageFromDB(roomId);
            if (actions.size() > 0) {
            // Fire listener about history update.
                getFizzManager().getMainHandler().post(new Runnable() {
                    @Override
                    public void run()
                    {
                        fireOnRoomHistoryUpdate(roomImpl);
                    }
                });
            }
            else {
                // Trigger fetch from server.
                if (roomImpl.isCompleteMsgHistoryAvailable() == false) {
                    // Continues server paging from the current DB cursor, which is null for a room
                    // with no local history.
                    fetchActionHistoryNextPageFromServer(roomId, roomImpl.getLastDBActionId(), FIZZSDKEnums.FIZZActionHistoryRequestType.PageRequest, null);
                }
                else {
                    isFetching = false;
                }
            }
        }
        
        return isFetching;
    }
    
    /**
     * Loads the newest DB page using a null cursor. The last action becomes the cursor for the
     * next page. A last-read id of "0" is replaced with the first action's id. getLastReadActionId
     * is dereferenced, so it must be non-null. The page is added as DB, historical and silent.
     */
    private ArrayList<FIZZActionImpl> loadActionHistoryFirstPageFromDB(FIZZRoomImpl fizzRoom)
    {
        ArrayList<FIZZActionImpl> actions = getFizzManager().getDBManager().loadActionHistoryPageFromDB(fizzRoom.getRoomId(), null);
            
        boolean isDBAction = true;
        if (actions.size() > 0) {
            FIZZAction action =  actions.get(actions.size() - 1);
            String lastActionId = action.getActionId();
            fizzRoom.setLastDBActionId(lastActionId);
                    
            if (fizzRoom.getLastReadActionId().equals("0")) {
                fizzRoom.setLastReadActionId(actions.get(0).getActionId());
            }
        }
            
        addActionsInRoom(actions, fizzRoom, isDBAction, true, false);
            
        return actions;
    }
    
    /**
     * With no cursor it returns an empty list instead of querying. The first page must come from
     * loadActionHistoryFirstPageFromDB or a server PageRequest that sets the cursor.
     */
    private ArrayList<FIZZActionImpl> loadActionHistoryNextPageFromDB(String roomId)
    {
        FIZZRoomImpl room = (FIZZRoomImpl)getRoom(roomId);
            
        ArrayList<FIZZActionImpl> actions;
        String lastDBActionId = room.getLastDBActionId();
        if (lastDBActionId == null) {
            actions = new ArrayList<FIZZActionImpl>();
        }
        else
        {
            actions = loadActionHistoryPageFromDB(roomId, lastDBActionId);
        }
            
        return actions;
    }
    
    /**
     * Advances the room's DB cursor to the last action of the page before adding the page, so
     * repeated calls walk backwards through stored history. An empty page leaves the cursor
     * unchanged.
     */
    private ArrayList<FIZZActionImpl> loadActionHistoryPageFromDB(String roomId, String lastActionId)
    {
        ArrayList<FIZZActionImpl> actions = getFizzManager().getDBManager().loadActionHistoryPageFromDB(roomId, lastActionId);
            
        boolean isDBAction = true;
        FIZZRoomImpl fizzRoom = (FIZZRoomImpl)(getFizzManager().getRoomManager().getRoom(roomId));
        if (actions.size() > 0) {
            FIZZAction action =  actions.get(actions.size() - 1);
            fizzRoom.setLastDBActionId(action.getActionId());
        }
            
        addActionsInRoom(actions, fizzRoom, isDBAction, true, false);
            
        return actions;
    }
            
    // Delete rooms objects and related lists
    FIZZDeleteRoomRequest createDeleteRoomRequest(String roomId)
    {
        // Validation runs here as well as at processing time. The request is returned even when
        // validation recorded an error, so callers must check it or let the process step report
        // it.
        FIZZDeleteRoomRequestImpl deleteRoomRequestImpl = FIZZDeleteRoomRequestImpl.create(roomId, mInternalFizzId);
        
        deleteRoomRequestImpl.validateRequest();
        
        return deleteRoomRequestImpl;
    }
    
    /**
     * Does nothing here when the fizz manager's processRequest returns false. Otherwise the ack is
     * attached and the request revalidated. Validation errors are acknowledged locally; valid
     * requests go to the socket manager. The join, create and status-update process methods follow
     * the same steps.
     */
    void processDeleteRoomRequest(FIZZDeleteRoomRequest deleteRoomRequest, FIZZAck<FIZZDeleteRoomRequest> ack)
    {
        if (getFizzManager().processRequest(deleteRoomRequest, ack))
        {
            FIZZDeleteRoomRequestImpl deleteRoomRequestImpl = (FIZZDeleteRoomRequestImpl)deleteRoomRequest;
            deleteRoomRequestImpl.setAck(ack);
        
            deleteRoomRequestImpl.validateRequest();
            if (deleteRoomRequestImpl.getError() != null)
            {
                getFizzManager().notifyProcessFizzRequestAck(deleteRoomRequestImpl);
            }
            else
            {
                getFizzManager().getSocketManager().deleteRoom(deleteRoomRequestImpl);
            }
        }
    }
    
    /**
     * An error already set before parsing is acknowledged at once. A parse exception becomes a
     * parsing error carrying the exception message. Either way, exactly one acknowledgement is
     * sent per call.
     */
    public void parseDeleteRoomResults(FIZZDeleteRoomRequestImpl deleteRoomRequestImpl, JSONObject responseDict)
    {
        try
        {
            if(deleteRoomRequestImpl.getError() != null)
            {
                getFizzManager().notifyServerFizzRequestAck(deleteRoomRequestImpl);
                
                return;
            }

            deleteRoomRequestImpl.parseResponse(responseDict);
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            deleteRoomRequestImpl.setError(fizzError);
        }
        
        getFizzManager().notifyServerFizzRequestAck(deleteRoomRequestImpl);
    }
    
    /**
     * The room is read before deleteRoom flags it, so listeners receive the flagged object. For an
     * unknown id the room is null and listeners receive null.
     */
    public void onRoomDeleted(JSONObject dict)
    {
        try
        {
            String roomId = FIZZUtil.parseKey(mClassName, dict, "roomID", String.class);

            FIZZRoom room = getRoom(roomId);
            
            deleteRoom(roomId);

            sendOnDeleteRoomSuccessNotificationCallback(room);
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
    }
    
    // Room requests required to join a room
    FIZZJoinRoomRequest createJoinRoomRequest(String roomId)
    {
        // Joins without a password by passing an empty string to the two-argument form.
        return createJoinRoomRequest(roomId, "");
    }
    
    FIZZJoinRoomRequest createJoinRoomRequest(String roomId, String password)
    {
        FIZZJoinRoomRequestImpl joinRoomRequestImpl = FIZZJoinRoomRequestImpl.create(roomId, password, mInternalFizzId);
        
        joinRoomRequestImpl.validateRequest();
        
        return joinRoomRequestImpl;
    }
    
    void processJoinRoomRequest(FIZZJoinRoomRequest joinRoomRequest, FIZZAck<FIZZJoinRoomRequest> ack)
    {
        if (getFizzManager().processRequest(joinRoomRequest, ack)) {
            FIZZJoinRoomRequestImpl joinRoomRequestImpl = (FIZZJoinRoomRequestImpl) joinRoomRequest;
            joinRoomRequestImpl.setAck(ack);

            joinRoomRequestImpl.validateRequest();
            if (joinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(joinRoomRequestImpl);
            } else {
                getFizzManager().getSocketManager().joinRoom(joinRoomRequestImpl);
            }
        }
    }

    /**
     * After the acknowledgement, a successful response merges each room under "userInRoom" and
     * then records the pending join. Because the merge runs first, its
     * handleOnJoinRoomNotifications finds no entry. onRoomJoined therefore fires only when a later
     * onJoinRoom notification reports Joined and consumes the entry.
     */
    public void parseJoinRoomResults(FIZZJoinRoomRequestImpl joinRoomRequestImpl, JSONObject responseDict)
    {
        try {
            if (joinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyServerFizzRequestAck(joinRoomRequestImpl);
                
                return;
            }

            joinRoomRequestImpl.parseResponse(responseDict);
        } catch(Exception ex) {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            joinRoomRequestImpl.setError(fizzError);
        }
        
        getFizzManager().notifyServerFizzRequestAck(joinRoomRequestImpl);
        
        if(joinRoomRequestImpl.getError() == null)
        {
            addJoinRequestedRoom(responseDict);
            addJoinRoomRequest(joinRoomRequestImpl.getRoomId());
        }
    }
    
    /**
     * Each element of "userInRoom" is treated as a room object and merged through joinRoom, which
     * also saves it to the DB. One exception stops the remaining elements and is only logged.
     */
    private void addJoinRequestedRoom(JSONObject dict)
    {
        if(dict.has("userInRoom"))
        {
            try
            {
                JSONArray roomArray = FIZZUtil.parseKey(mClassName, dict, "userInRoom", JSONArray.class);
                
                for (int i = 0; i < roomArray.length(); i++)
                {
                    JSONObject roomDict = roomArray.getJSONObject(i);

                    FIZZRoomImpl room = joinRoom(roomDict);

                    handleOnJoinRoomNotifications(room);
                }
            }
            catch (Exception ex)
            {
                FIZZLog.e(ex);
            }
        }
    }
    
    // Frontend facing room requests
    FIZZCreateRoomRequest createPrivateChatRoomCreationRequest(String userId)
    {
        // A one-to-one room is created with a fixed name, marked private and secret, user limit 1,
        // the local user's avatar, an empty password and the one-to-one flag set. The only listed
        // member is the other user.
        ArrayList<String> members = new ArrayList<String>();
        members.add(userId);
        
        return createChatRoom("OneToOne", true, FIZZServerDefines.FIZZRoomPrivacySetting.RoomSettingSecret, 1, getFizzManager().getUserProfile().getAvatar(), members, "", true);
    }
    
    /**
     * Group rooms are neither private nor one-to-one. The limit and avatar come last here but take
     * different positions in createChatRoom and in the factory, so mind the argument order.
     */
    FIZZCreateRoomRequest createChatRoomCreationRequest(String roomName, FIZZServerDefines.FIZZRoomPrivacySetting settings, ArrayList memberList, String password, FIZZAvatarInfo avatar, int userRoomLimit)
    {
        return createChatRoom(roomName, false, settings, userRoomLimit, avatar, memberList, password, false);
    }
    
    /**
     * Validation errors are recorded on the request and surfaced later by
     * processChatRoomCreationRequest.
     */
    private FIZZCreateRoomRequest createChatRoom(String roomName, boolean isPrivate, FIZZServerDefines.FIZZRoomPrivacySetting settings, int userRoomLimit, FIZZAvatarInfo avatar, ArrayList memberList, String password, boolean isOneVOne)
    {
        FIZZCreateRoomRequestImpl createRoomRequestImpl = FIZZCreateRoomRequestImpl.create(roomName, isPrivate, settings, memberList, password, isOneVOne, userRoomLimit, avatar, mInternalFizzId);
        
        createRoomRequestImpl.validateRequest();
        
        return createRoomRequestImpl;
    }
    
    void processChatRoomCreationRequest(FIZZCreateRoomRequest createRoomRequest, FIZZAck<FIZZCreateRoomRequest> ack)
    {
        if (getFizzManager().processRequest(createRoomRequest, ack)) {
            FIZZCreateRoomRequestImpl createRoomRequestImpl = (FIZZCreateRoomRequestImpl) createRoomRequest;
            createRoomRequestImpl.setAck(ack);
            createRoomRequestImpl.validateRequest();
            if (createRoomRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(createRoomRequestImpl);
            } else {
                getFizzManager().getSocketManager().createRoom(createRoomRequestImpl);
            }
        }
    }
    
    /**
     * Only a response that parses without error stores the request as pending, where
     * handleOnJoinRoomNotifications waits for the room's join notification. The ack is notified
     * once here and then cleared, so the later notification from the join path carries no ack.
     */
    public void parseCreateRoomResults(FIZZCreateRoomRequestImpl createRoomRequestImpl, JSONObject responseDict)
    {
        try
        {
            if(createRoomRequestImpl.getError() != null)
            {
                getFizzManager().notifyServerFizzRequestAck(createRoomRequestImpl);
                
                return;
            }
            
            createRoomRequestImpl.parseResponse(responseDict);
            if (createRoomRequestImpl.getError() == null)
            {
                addCreateRoomRequest(createRoomRequestImpl);
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            createRoomRequestImpl.setError(fizzError);
        }
        
        getFizzManager().notifyServerFizzRequestAck(createRoomRequestImpl);
        
        createRoomRequestImpl.setAck(null);
    }

    /**
     * The reject, cancel and accept builders differ only in the target user status sent to the
     * server.
     */
    FIZZUpdateJoinRoomRequest createRejectJoinRoomInviteRequest(String roomId)
    {
        return createUpdateJoinRoomRequest(roomId, FIZZServerDefines.FIZZRoomUserStatus.RoomStatusRejectedJoinInvitation);
    }
    
    FIZZUpdateJoinRoomRequest createCancelJoinRoomRequest(String roomId)
    {
        return createUpdateJoinRoomRequest(roomId, FIZZServerDefines.FIZZRoomUserStatus.RoomStatusCanceledJoinRequest);
    }

    FIZZUpdateJoinRoomRequest createAcceptJoinRoomInviteRequest(String roomId)
    {
        return createUpdateJoinRoomRequest(roomId, FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined);
    }
    
    private FIZZUpdateJoinRoomRequest createUpdateJoinRoomRequest(String roomId, FIZZServerDefines.FIZZRoomUserStatus status)
    {
        FIZZUpdateJoinRoomRequestImpl updateJoinRoomRequestImpl = FIZZUpdateJoinRoomRequestImpl.create(roomId, status, mInternalFizzId);
        
        updateJoinRoomRequestImpl.validateRequest();
        
        return updateJoinRoomRequestImpl;
    }
    
    void processUpdateJoinRoomRequest(FIZZUpdateJoinRoomRequest joinRoomRequest, FIZZAck<FIZZUpdateJoinRoomRequest> ack)
    {
        if (getFizzManager().processRequest(joinRoomRequest, ack)) {
            FIZZUpdateJoinRoomRequestImpl joinRoomRequestImpl = (FIZZUpdateJoinRoomRequestImpl) joinRoomRequest;
            joinRoomRequestImpl.setAck(ack);

            joinRoomRequestImpl.validateRequest();
            if (joinRoomRequestImpl.getError() != null) {
                getFizzManager().notifyProcessFizzRequestAck(joinRoomRequestImpl);
            } else {
                getFizzManager().getSocketManager().updateJoinRoomRequest(joinRoomRequestImpl);
            }
        }
    }
    
    /**
     * On success the new status is applied to the loaded room. Rejected invites and canceled
     * requests remove the room from the DB but leave it in the memory map. Acceptance updates the
     * DB entry. fizzRoom is null when the room is not loaded, and the DB calls still receive it.
     */
    public void parseUpdateUserRoomStatusRequestResults(FIZZUpdateJoinRoomRequestImpl updateJoinRoomRequestImpl, JSONObject responseDict)
    {
        try
        {
            if(updateJoinRoomRequestImpl.getError() != null)
            {
                getFizzManager().notifyServerFizzRequestAck(updateJoinRoomRequestImpl);
                
                return;
            }

            updateJoinRoomRequestImpl.parseResponse(responseDict);
            
            if (updateJoinRoomRequestImpl.getError() == null)
            {
                FIZZServerDefines.FIZZRoomUserStatus status = updateJoinRoomRequestImpl.getRoomStatus();
                FIZZRoomImpl fizzRoom = (FIZZRoomImpl)(getRoom(updateJoinRoomRequestImpl.getRoomId()));
                if (fizzRoom != null)
                    fizzRoom.setUserStatus(status);
                if (status == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusRejectedJoinInvitation) {
                    getFizzManager().getDBManager().deleteFizzRoom(fizzRoom);
                }
                else if (status == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusCanceledJoinRequest) {
                    // Delete room from DB.
                    getFizzManager().getDBManager().deleteFizzRoom(fizzRoom);
                }
                else if (status == FIZZServerDefines.FIZZRoomUserStatus.RoomStatusJoined) {
                    // Add entry in DB for rooms in case of JoinRoomInvitation
                    getFizzManager().getDBManager().updateFizzRoom(fizzRoom);
                }
                else {
                    // Nothing to do.
                }
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            updateJoinRoomRequestImpl.setError(fizzError);
        }
        
        getFizzManager().notifyServerFizzRequestAck(updateJoinRoomRequestImpl);
    }

    /**
     * Copies "userInRoom" into "room" on the caller's JSON object so that updateUserRoomMeta can
     * read it. onJoinRequestUpdated fires even when the merge produced null. A false "status"
     * produces no callback.
     */
    public void onUpdateUserRoomRequest(JSONObject responseDict)
    {
        try
        {
            boolean isValidResponse = FIZZUtil.parseKey(mClassName, responseDict, "status", boolean.class);
            
            if (isValidResponse)
            {
                JSONObject roomDict = FIZZUtil.parseKey(mClassName, responseDict, "userInRoom", JSONObject.class);
                responseDict.put("room", roomDict);
                
                FIZZRoom room = updateUserRoomMeta(responseDict);

                sendOnUpdateUserRoomSuccessNotificationCallback(room);   
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
        }
    }
    
    // FetchActionHistory
    private FIZZFetchActionHistoryRequest fetchActionHistoryNextPageFromServer(String roomId, String lastFetchedActionId, FIZZSDKEnums.FIZZActionHistoryRequestType requestType, FIZZAck<FIZZFetchActionHistoryRequest> ack)
    {
        // Unlike the other requests, this one is neither validated nor gated by processRequest; it
        // goes straight to the socket manager. The ack may be null for internal fetches.
        FIZZFetchActionHistoryRequestImpl fetchActionHistoryRequestImpl = FIZZFetchActionHistoryRequestImpl.create(roomId, lastFetchedActionId, requestType, mInternalFizzId);
        
        fetchActionHistoryRequestImpl.setAck(ack);
        
        getFizzManager().getSocketManager().fetchActionHistory(fetchActionHistoryRequestImpl);

        return fetchActionHistoryRequestImpl;
    }

    /**
     * A null last id from the server marks the room's history as complete, and this is saved. A
     * PageRequest moves the cursor and reports an update. A SyncRequest whose last id is missing
     * from a non-empty local DB chains another sync from that id and reports nothing yet.
     * Otherwise it reports both update and synced. Actions are added as historical and silent,
     * with unread counts persisted.
     */
    public void parseFetchActionHistoryResults(FIZZFetchActionHistoryRequestImpl fetchActionHistoryRequestImpl, JSONObject responseDict)
    {
        try
        {
            if(fetchActionHistoryRequestImpl.getError() != null)
            {
                getFizzManager().notifyServerFizzRequestAck(fetchActionHistoryRequestImpl);
                
                return;
            }

            fetchActionHistoryRequestImpl.parseResponse(responseDict);
            
            // 0 means no history callback, 1 means history updated, 2 means updated and fully
            // synced.
            int actionHistoryStatus = 0; //updated but message not available, 1:updated with message, 2:upto date
            
            if (fetchActionHistoryRequestImpl.getError() == null)
            {
                FIZZRoomImpl room = (FIZZRoomImpl)getRoom(fetchActionHistoryRequestImpl.getRoomId());
                
                String lastServerActionId = fetchActionHistoryRequestImpl.getLastFetchedActionId();
                if (lastServerActionId == null) {
                    if (room.isCompleteMsgHistoryAvailable() == false){
                        room.setCompleteMessagesHistoryAvailable(true);
                        getFizzManager().getDBManager().updateFizzRoom(room);
                    }
                }
                
                if (fetchActionHistoryRequestImpl.getFetchHistoryRequestType() == FIZZSDKEnums.FIZZActionHistoryRequestType.PageRequest) {
                    if (lastServerActionId != null) {
                        room.setLastDBActionId(lastServerActionId);
                    }
                    actionHistoryStatus = 1;
                }
                else if (fetchActionHistoryRequestImpl.getFetchHistoryRequestType() == FIZZSDKEnums.FIZZActionHistoryRequestType.SyncRequest) {
                    // Check lastActionId exist in DB or not.
                    if (lastServerActionId != null) {
                        boolean isLastActionIdExistsInDB = getFizzManager().getDBManager().isActionIdExist(lastServerActionId, room.getRoomId());
                        if (isLastActionIdExistsInDB == false && room.getLastDBActionId() != null) {
                            // Example: the local cursor is A and the server page ends at X, which
                            // is not stored. Another sync starts from X, and this repeats until a
                            // page ends at a stored id or at null.
                            fetchActionHistoryNextPageFromServer(room.getRoomId(), lastServerActionId, FIZZSDKEnums.FIZZActionHistoryRequestType.SyncRequest, null);
                        }
                        else {
                            actionHistoryStatus = 2;
                        }
                    }
                    else {
                        actionHistoryStatus = 2;
                    }
                }
                else {
                    // do nothing
                }

                ArrayList<FIZZActionImpl> actions = fetchActionHistoryRequestImpl.getActions();
                // Marked published as in onAction, so server history and live actions share the
                // same state.
                markActionStateDelivered(actions);
                addActionsInRoom(actions, room, false, true, false);
                
                if (actionHistoryStatus == 1 || actionHistoryStatus ==2) {
                    fireOnRoomHistoryUpdate(room);
                }
                
                if (actionHistoryStatus ==2) {
                    fireOnRoomHistorySynced(room);
                }
            }
        }
        catch(Exception ex)
        {
            FIZZLog.e(ex);
            FIZZError fizzError = FIZZErrorImpl.createParsingError(ex.getMessage(), mInternalFizzId);
            fetchActionHistoryRequestImpl.setError(fizzError);
        }
        
        getFizzManager().notifyServerFizzRequestAck(fetchActionHistoryRequestImpl);
    }
    
    
    /**
     * Newest last action first. Rooms without actions come after rooms with one. Two rooms without
     * actions compare by name. Ties return 1, so the comparator never reports equality and a
     * TreeSet keeps every room.
     */
    private static class FIZZRoomListComparator implements Comparator<FIZZRoom>
    {
        // Sorts the rooms by their most recent action
        @Override
        public int compare(FIZZRoom a, FIZZRoom b)
        {
            FIZZAction lastActionA = a.getLastAction();
            FIZZAction lastActionB = b.getLastAction();
            
            int result = 0;
            
            // compare unix time stamp and give higher priority to latest call
            if(lastActionA == null && lastActionB == null)
            {
                // if both rooms has no action in it, then sort based on the room name
                result = a.getName().compareTo(b.getName());
            }
            else if(lastActionA == null)
            {
                result =  1;
            }
            else if(lastActionB == null)
            {
                result = -1;
            }
            else
            {
                // Comparing b against a sorts in descending order. For example, if A's timestamp
                // is 200 and B's is 100, 100 compared to 200 is negative, so A sorts first.
                result = lastActionB.getUnixTimeStamp().compareTo(lastActionA.getUnixTimeStamp());
            }
            // In case of same result set result as 1;
            if (result == 0)
                result = 1;
            
            return result;
        }
    }
    
    /**
     * Reads every stored room into the map on a pool thread, then loads each room's newest DB page
     * so the rooms get their history cursors. Any exception stops the remaining work and is only
     * logged.
     */
    private class FIZZRoomsDBLoadAsyncTask extends FIZZAsyncTaskPlatform<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                JSONArray allFizzRooms = getFizzManager().getDBManager().getAllFizzRooms();
                final ArrayList<FIZZRoomImpl> rooms = addRoomsFromDB(allFizzRooms);
                
                for (FIZZRoomImpl room : rooms) {
                    // Sets each room's DB cursor and last-read id, so later fetchRoomHistory calls
                    // continue paging from this page.
                    loadActionHistoryFirstPageFromDB(room);
                }
            }
            catch(Exception ex)
            {
                FIZZLog.e(ex);
            }
            
            return null;
        }
		
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Runs whether or not the load succeeded, because doInBackground catches every
            // exception and returns null.
            getFizzManager().onLoadDBFizzRooms();
        }
    }
}
