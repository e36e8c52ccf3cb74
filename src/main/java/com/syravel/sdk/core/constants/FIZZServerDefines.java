/*
 * Defines the enums the SDK and the server share: error codes, room user statuses, relationship
 * lists, privacy settings, chat languages, search types, room roles and types, action states and
 * types, server states, warning codes, translation states, genders, join methods and environments.
 * Each constant stores its int in a private field read through getValue. All but FIZZRoomUserRole
 * and FIZZUserGender have a static getEnum that scans values() in declaration order and returns
 * the first constant holding that int. FIZZChatLanguage also carries a language code and a display
 * name, with helpers built on them.
 */
package com.syravel.sdk.core.constants;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.models.language.FIZZLanguage;
import com.syravel.sdk.core.models.language.FIZZLanguageImpl;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Enums shared with the server. Each travels as its getValue() int; where an enum has getEnum,
 * it gives null for an unknown int.
 */
public class FIZZServerDefines {

    /**
     * Values are the numbers of the "error_code_N" messages in FIZZLocalizationManager.
     */
    public enum FIZZErrorCode {
        /**
         * Values are grouped in hundreds by subject; for example, the 3xx values are the token
         * errors and the 8xx values the room join errors. ErrorCodeServerUnknown (0) and
         * ErrorCodeUnKnown (2501) are separate codes.
         */
        ErrorCodeServerUnknown(0),
        ErrorCodeInvalidAppId(100), ErrorCodeAppNotFound(101), ErrorCodeInvalidAppCredentials(102),
        ErrorCodeInternalIdNotProvided(200), ErrorCodeGameUserNotFound(201), ErrorCodeFizzUserNotFound(202),
        ErrorCodeDuplicateFizzId(203), ErrorCodeDuplicateGameUserId(204), ErrorCodeRelationshipNotFound(205),
        ErrorCodeNotABlocker(206), ErrorCodeRelationshipAlreadyExists(207), ErrorCodeOperationNotAllowed(208),
        ErrorCodeAlreadyFriends(209), ErrorCodeAlreadyBlocked(210), ErrorCodeFriendsLimitReached(211),
        ErrorCodeOwnerCannotBeModified(212), ErrorCodeNewOwnerNotActiveMember(213), ErrorCodeOwnerCannotPerformAction(214),
        ErrorCodeConflictingUserRoles(215), ErrorCodeAlreadyFollowing(216), ErrorCodeAlreadyFavourite(217),
        ErrorCodeUnregisteredUsersNotAllowed(218), ErrorCodeBlockedUserLimitReached(219), ErrorCodeCannotAddUnregisteredUser(220),
        ErrorCodeUserAlreadyRegistered(221), ErrorCodeEmailAlreadyInUse(222), ErrorCodeEmailNotInUse(223), ErrorCodeUserBanned(224),
        ErrorCodeDecodingToken(300), ErrorCodeInvalidToken(301), ErrorCodeTokenExpired(302), ErrorCodeTokenMissing(303),
        ErrorCodeUnauthorizedAccessToken(304),
        ErrorCodeDbError(400),
        ErrorCodeSocketNoUserBound(500),
        ErrorCodePermissionDenied(600),
        ErrorCodeRoomSettingsNotAllowed(700), ErrorCodeRoomDeleted(701), ErrorCodeRoomPasswordIncorrect(702),
        ErrorCodeRoomsLimitReached(703), ErrorCodeInvalidAvatar(704), ErrorCodeRoomTypeDisabled(705),
        ErrorCodeJoinPasswordIncorrect(800), ErrorCodeRoomJoinInviteRequired(801), ErrorCodeRoomJoinNotAllowed(802),
        ErrorCodeRoomJoinNotAllowedOneXOne(803), ErrorCodeRoomFull(804), ErrorCodeAlreadyRoomMember(805),
        ErrorCodeRoomUserNotExist(806), ErrorCodeJoinAlreadyRequested(807), ErrorCodeInviteAlreadyRejected(808),
        ErrorMissingParameter(900), ErrorCodeInvalidParams(901), ErrorInvalidResponse(902),
        ErrorCodeDiscontinuedApiVersion(1000), ErrorServerMaintenance(1001),
        ErrorCodeSelfChatNotAllowed(2000), ErrorCodeRelationshipAlreadyRejected(2001),
        ErrorNoAckResponse(2400),
        ErrorCodeUnKnown(2501);

        /**
         * Set once by the constructor; nothing in the enum reassigns it.
         */
        private int _value;

        /**
         * Enum constructors are implicitly private, so the list above is the only source of
         * values.
         */
        FIZZErrorCode(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * A linear scan over all constants. Every value is distinct, so at most one matches:
         * getEnum(702) gives ErrorCodeRoomPasswordIncorrect and getEnum(150) gives null.
         */
        public static FIZZErrorCode getEnum(int id) {
            for (FIZZErrorCode enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Values run from 1 to 9 with no gaps, so getEnum returns null only outside that range, for
     * example for 0 or 10.
     */
    public enum FIZZRoomUserStatus {
        RoomStatusJoined(1), RoomStatusInvited(2), RoomStatusJoinRequestSent(3), RoomStatusLeft(4),
        RoomStatusKicked(5), RoomStatusCanceledJoinRequest(6), RoomStatusAdminCanceledJoinRequest(7),
        RoomStatusJoinRequestRejected(8), RoomStatusRejectedJoinInvitation(9);

        private int _value;

        FIZZRoomUserStatus(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZRoomUserStatus getEnum(int id) {
            for (FIZZRoomUserStatus enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * The server sends list ids as numeric strings, e.g. "7" for the blocked list.
     */
    public enum FIZZRelationshipListType {
        /**
         * Values 1 to 8. A numeric string such as "7" must be parsed to an int before getEnum,
         * which then gives RelationshipListBlocked.
         */
        RelationshipListFriends(1), RelationshipListFriendRequestsSent(2), RelationshipListFriendRequestsReceived(3),
        RelationshipListFavourites(4), RelationshipListFollowing(5), RelationshipListFollowers(6),
        RelationshipListBlocked(7), RelationshipListRejectedByOthers(8);

        private int _value;

        FIZZRelationshipListType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZRelationshipListType getEnum(int id) {
            for (FIZZRelationshipListType enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Values 0 to 4; getEnum(2) gives RoomSettingPrivateInviteOnlyPassword.
     */
    public enum FIZZRoomPrivacySetting {
        RoomSettingPublic(0), RoomSettingPrivateInviteOnly(1), RoomSettingPrivateInviteOnlyPassword(2),
        RoomSettingPrivateClosed(3), RoomSettingSecret(4);

        private int _value;

        FIZZRoomPrivacySetting(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZRoomPrivacySetting getEnum(int id) {
            for (FIZZRoomPrivacySetting enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * The value is the language's meta index ("metaIdx"); the code is the one sent as a
     * translation language.
     */
    public enum FIZZChatLanguage {
        /**
         * Values 0 to 12 follow declaration order, so getEnum(i) returns values()[i] for any i in
         * that range.
         */
        Language_English(0, "en", "English"), Language_French(1, "fr", "French"),
        Language_German(2, "de", "German"), Language_Spanish(3, "es", "Spanish"),
        Language_Italian(4, "it", "Italian"), Language_Portuguese(5, "pt", "Portuguese"),
        Language_Russian(6, "ru", "Russian"), Language_Turkish(7, "tr", "Turkish"),
        Language_Arabic(8, "ar", "Arabic"), Language_Japanese(9, "ja", "Japanese"),
        Language_Korean(10, "ko", "Korean"), Language_ChineseSimplified(11, "zh-Hans", "Chinese Simplified"),
        Language_ChineseTraditional(12, "zh-Hant", "Chinese Traditional");

        /**
         * _code is compared ignoring case and is what getFizzSupportedLocales lists; _name only
         * goes into the FIZZLanguage dictionary.
         */
        private int _value;
        private String _code;
        private String _name;

        FIZZChatLanguage(int value, String code, String name) {
            this._value = value;
            this._code = code;
            this._name = name;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Takes the meta index, not the code; getEnum(11) gives Language_ChineseSimplified.
         */
        public static FIZZChatLanguage getEnum(int id) {
            for (FIZZChatLanguage enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }

        public static ArrayList<FIZZChatLanguage> getSupportedLanguages() {
            // Returns a new list on each call, so adding or removing entries leaves the enum and
            // later calls unaffected.
            return new ArrayList<>(Arrays.asList(values()));
        }

        /**
         * Null for a code no language has.
         */
        public static FIZZChatLanguage getFizzChatLanguageByCode(String code) {
            for (FIZZChatLanguage enumEntry : values()) {
                // Case is ignored, so "ZH-HANS" finds Language_ChineseSimplified. A null code
                // matches nothing, since equalsIgnoreCase(null) is false, and gives null.
                if (enumEntry._code.equalsIgnoreCase(code)) return enumEntry;
            }
            return null;
        }

        /**
         * Builds a new FIZZLanguage for the given language, or null for null or a failed build.
         */
        public static FIZZLanguage getFizzLanguageByCode(FIZZChatLanguage chatLanguage) {
            // A null argument returns null without logging anything.
            FIZZLanguage language = null;
            if (chatLanguage != null) {
                try {
                    // For Language_German the dictionary is {"name": "German", "code": "de",
                    // "metaIdx": 2}.
                    JSONObject dict = new JSONObject();
                    dict.put("name", chatLanguage._name);
                    dict.put("code", chatLanguage._code);
                    dict.put("metaIdx", chatLanguage._value);
                    language = FIZZLanguageImpl.create(dict);
                } catch (Exception ex) {
                    FIZZLog.e(ex);
                }
            }
            return language;
        }

        public static ArrayList<String> getFizzSupportedLocales() {
            // One code per constant in declaration order: 13 entries starting with "en", "fr",
            // "de" and ending with "zh-Hans", "zh-Hant".
            ArrayList<String> locales = new ArrayList<>();
            for (FIZZChatLanguage enumEntry : values()) {
                locales.add(enumEntry._code);
            }
            return locales;
        }
    }

    /**
     * getEnum gives null for any int other than 1 and 2.
     */
    public enum FIZZSearchType {
        SearchTypeUser(1), SearchTypeRoom(2);

        private int _value;

        FIZZSearchType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZSearchType getEnum(int id) {
            for (FIZZSearchType enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * There is no getEnum, so an int from the server cannot be turned back into a role through
     * this enum.
     */
    public enum FIZZRoomUserRole {
        RoomRoleMember(1), RoomRoleSuperModerator(2);

        private int _value;

        FIZZRoomUserRole(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Value 1 is the one-to-one room type the create room request sends.
     */
    public enum FIZZRoomType {
        /**
         * getEnum(1) gives RoomTypeOneXOne; any value outside 0 to 3 gives null.
         */
        RoomTypeDefault(0), RoomTypeOneXOne(1), RoomTypeUserRoom(2), RoomTypeGameRoom(3);

        private int _value;

        FIZZRoomType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZRoomType getEnum(int id) {
            for (FIZZRoomType enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Values 0 to 3; getEnum(3) gives ActionRejected.
     */
    public enum FIZZActionState {
        ActionPending(0), ActionSent(1), ActionPublished(2), ActionRejected(3);

        private int _value;

        FIZZActionState(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZActionState getEnum(int id) {
            for (FIZZActionState enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * The value is the action extension "id". Server generated actions use 101 and up.
     */
    public enum FIZZActionType {
        /**
         * Values 1 to 7 and 101 to 108. Ints between them and past 108 have no constant, so
         * getEnum(8) and getEnum(109) give null.
         */
        ActionChatMessage(1), ActionKickUser(2), ActionLeaveRoom(3), ActionRoomInvite(4),
        ActionCancelRoomInvite(5), ActionRoomSettings(6), ActionCustom(7),
        ActionJoinRoomServerGenerated(101), ActionJoinRequestServerGenerated(102),
        ActionUserCanceledRequestServerGenerated(103), ActionUserRejectedInviteServerGenerated(104),
        ActionAdminRejectedRequestServerGenerated(105), ActionAppKickedUserServerGenerated(106),
        ActionAppRemovedUserServerGenerated(107), ActionUpdateProfileServerGenerated(108);

        private int _value;

        FIZZActionType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZActionType getEnum(int id) {
            for (FIZZActionType enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * StateUndefined is 0; getEnum(4) gives null.
     */
    public enum FIZZServerState {
        StateUndefined(0), StateActive(1), StateSuspensionImminent(2), StateSuspended(3);

        private int _value;

        FIZZServerState(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZServerState getEnum(int id) {
            for (FIZZServerState enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Values 1 and 2 equal those of FIZZServerState's StateSuspensionImminent and StateSuspended
     * by number only; nothing here converts one enum to the other.
     */
    public enum FIZZWarningCode {
        SuspensionImmitent(1), Suspended(2);

        private int _value;

        FIZZWarningCode(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZWarningCode getEnum(int id) {
            for (FIZZWarningCode enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Values 0 to 3; getEnum(1) gives MessageStateTranslating.
     */
    public enum FIZZChatMessageTranslationState {
        MessageStateOriginalNotTranslated(0), MessageStateTranslating(1), MessageStateTranslated(2),
        MessageStateTranslationError(3);

        private int _value;

        FIZZChatMessageTranslationState(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZChatMessageTranslationState getEnum(int id) {
            for (FIZZChatMessageTranslationState enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * A two-value enum separate from FIZZChatMessageTranslationState; its MessageStateTranslated
     * is 1, not 2 as in that enum.
     */
    public enum FIZZChatMessageTranslationTextState {
        MessageStateOriginal(0), MessageStateTranslated(1);

        private int _value;

        FIZZChatMessageTranslationTextState(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZChatMessageTranslationTextState getEnum(int id) {
            for (FIZZChatMessageTranslationTextState enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * No getEnum here either, so an int can only be matched by comparing the getValue of each
     * constant.
     */
    public enum FIZZUserGender {
        GenderMale(0), GenderFemale(1), GenderOther(2);

        private int _value;

        FIZZUserGender(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * A single constant, so getEnum returns JoinedDirectly for 0 and null for any other int.
     */
    public enum FIZZRoomJoinMethod {
        JoinedDirectly(0);

        private int _value;

        FIZZRoomJoinMethod(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZRoomJoinMethod getEnum(int id) {
            for (FIZZRoomJoinMethod enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Read from the config's "environment" int.
     */
    public enum FIZZSDKEnvironment {
        /**
         * getEnum(0) gives EnvironmentProduction and getEnum(1) gives EnvironmentSandbox; any
         * other int gives null.
         */
        EnvironmentProduction(0), EnvironmentSandbox(1);

        private int _value;

        FIZZSDKEnvironment(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        public static FIZZSDKEnvironment getEnum(int id) {
            for (FIZZSDKEnvironment enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }
}
