/*
 * Turns one server action dictionary into a list of typed action objects, one for each entry in
 * its "extensions" array. The public create walks that array and passes the shared action
 * dictionary with each extension to the private create. The private create reads the extension's
 * integer "id", maps it to an action type and calls the factory of the matching subclass. Entries
 * that fail or have no matching case are dropped rather than stopping the whole list.
 */
package com.syravel.sdk.core.actions;

import com.syravel.sdk.core.actions.adminrejectedrequest.FIZZAdminRejectedRequestActionImpl;
import com.syravel.sdk.core.actions.appkickeduser.FIZZAppKickedUserActionImpl;
import com.syravel.sdk.core.actions.appremoveduser.FIZZAppRemovedUserActionImpl;
import com.syravel.sdk.core.actions.cancelroominvite.FIZZCancelRoomInviteActionImpl;
import com.syravel.sdk.core.actions.chatmessage.FIZZChatMessageActionImpl;
import com.syravel.sdk.core.actions.custom.FIZZCustomActionImpl;
import com.syravel.sdk.core.actions.joinrequest.FIZZJoinRequestActionImpl;
import com.syravel.sdk.core.actions.joinroom.FIZZJoinRoomActionImpl;
import com.syravel.sdk.core.actions.kickuser.FIZZKickUserActionImpl;
import com.syravel.sdk.core.actions.leaveroom.FIZZLeaveRoomActionImpl;
import com.syravel.sdk.core.actions.roominvite.FIZZRoomInviteActionImpl;
import com.syravel.sdk.core.actions.roomsettings.FIZZRoomSettingsActionImpl;
import com.syravel.sdk.core.actions.updateprofile.FIZZUpdateProfileActionImpl;
import com.syravel.sdk.core.actions.usercanceledrequest.FIZZUserCanceledRequestActionImpl;
import com.syravel.sdk.core.actions.userrejectedinvite.FIZZUserRejectedInviteActionImpl;
import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZActionParser
{
   /**
    * Provides the class name string passed to FIZZUtil.parseKey. The text is that of
    * Class.toString, for example "class com.syravel.sdk.core.actions.FIZZAction".
    */
   private static String ClassName()
   {
      return FIZZAction.class.toString();
   }

   /**
    * Returns null when extDict is null, when the type has no case below, or when parsing throws.
    */
   private static FIZZActionImpl create(JSONObject actionDict, JSONObject extDict, int internalFizzId)
   {
      final String EXTENSION_ID = "id";
      FIZZActionImpl action = null;

      if(extDict != null)
      {
         try
         {
            // If getEnum gives null, the switch on it throws a NullPointerException, which the
            // catch turns into a null result.
            FIZZServerDefines.FIZZActionType extensionId = FIZZServerDefines.FIZZActionType.getEnum(extDict.getInt(EXTENSION_ID));

            // Only the types listed here are built; any other value falls through with action
            // still null.
            switch(extensionId)
            {
               case ActionChatMessage:
                  action = FIZZChatMessageActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionKickUser:
                  action = FIZZKickUserActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionLeaveRoom:
                  action = FIZZLeaveRoomActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionJoinRoomServerGenerated:
                  action = FIZZJoinRoomActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionRoomInvite:
                  action = FIZZRoomInviteActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionRoomSettings:
                  action = FIZZRoomSettingsActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionCancelRoomInvite:
                  action = FIZZCancelRoomInviteActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionCustom:
                  action = FIZZCustomActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionUserCanceledRequestServerGenerated:
                  action = FIZZUserCanceledRequestActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionUserRejectedInviteServerGenerated:
                  action = FIZZUserRejectedInviteActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionAdminRejectedRequestServerGenerated:
                  action = FIZZAdminRejectedRequestActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionAppKickedUserServerGenerated:
                  action = FIZZAppKickedUserActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionAppRemovedUserServerGenerated:
                  action = FIZZAppRemovedUserActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionJoinRequestServerGenerated:
                  action = FIZZJoinRequestActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

               case ActionUpdateProfileServerGenerated:
                  action = FIZZUpdateProfileActionImpl.create(actionDict, extDict, internalFizzId);
                  break;

            }
         }
         catch(Exception ex)
         {
            FIZZLog.e(ex);
         }
      }
      return action;
   }

   /**
    * Every extension is paired with the same actionDict, so all resulting actions share nick,
    * room, user and timestamp. For example, two extensions, one a chat message and one of an
    * unlisted type, yield a list of size 1.
    */
   public static ArrayList<FIZZActionImpl> create(JSONObject actionDict, int internalFizzId)
   {
      ArrayList<FIZZActionImpl> actions = new ArrayList<>();

      try
      {
         // A missing or unreadable array makes the loop throw, and the list is returned empty.
         JSONArray extensions = FIZZUtil.parseKey(ClassName(), actionDict, "extensions", JSONArray.class);

         for(int index = 0; index < extensions.length(); index++)
         {
            JSONObject extDict = extensions.getJSONObject(index);
            FIZZActionImpl action = create(actionDict, extDict, internalFizzId);

            // Null results are skipped, so the list's indexes need not match the extension
            // indexes.
            if(action != null)
            {
               actions.add(action);
            }
         }
      }
      catch(Exception ex)
      {
         // An exception partway through the array keeps the actions already added and drops the
         // rest.
         FIZZLog.e(ex);
      }

      return actions;
   }
}
