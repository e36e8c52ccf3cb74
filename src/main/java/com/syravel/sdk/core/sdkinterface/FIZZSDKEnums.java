/*
 * Groups the SDK's enums, each pairing a constant with an explicit int code. The codes are set in
 * the constructors rather than taken from ordinal(), so reordering or inserting constants keeps
 * each getValue result. Only FIZZPresence and FIZZUserPrivacyFlags offer a reverse lookup, by int
 * and by name respectively.
 */
package com.syravel.sdk.core.sdkinterface;

/**
 * Enums of the SDK's own. Each has a getValue() int, which is how Gson writes it.
 */
public class FIZZSDKEnums {

    public enum FIZZAccountStatus {
        StatusLoading(0), StatusLoaded(1), StatusLogin(2), StatusRegister(3);

        private int _value;

        FIZZAccountStatus(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum FIZZActionHistoryRequestType {
        PageRequest(0), SyncRequest(1);

        private int _value;

        FIZZActionHistoryRequestType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum FIZZPresence {
        Offline(0), Online(1);

        private int _value;

        FIZZPresence(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Scans values() for a matching code: getEnum(1) gives Online, while an unknown code such
         * as 2 or -1 gives null, which callers must handle.
         */
        public static FIZZPresence getEnum(int id) {
            for (FIZZPresence enumEntry : values()) {
                if (enumEntry._value == id) return enumEntry;
            }
            return null;
        }
    }

    /**
     * Sent to the server as its value in the change relationship request.
     */
    public enum FIZZRelationshipCommand {
        /**
         * Codes start at 1, not 0, so no constant here has code 0.
         */
        RelationSendFriendRequest(1), RelationAcceptFriendRequest(2), RelationRejectFriendRequest(3),
        RelationCancelFriendRequest(4), RelationUnFriend(5), RelationFavouriteFriend(6),
        RelationRemoveFavouriteFriend(7), RelationFollow(8), RelationUnFollow(9), RelationBlock(10),
        RelationUnBlock(11);

        private int _value;

        FIZZRelationshipCommand(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum FIZZRequestType {
        /**
         * TYPE_POST is the only constant. FIZZServer.send compares against it and sets POST and
         * writes a body only on a match.
         */
        TYPE_POST(0);

        private int _value;

        FIZZRequestType(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    public enum FIZZRoomRequestStatus {
        /**
         * NotFound holds code 0, so 0 maps to a constant here rather than to nothing.
         */
        NotFound(0), Pending(1), Accepted(2), Rejected(3), Cancelled(4);

        private int _value;

        FIZZRoomRequestStatus(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * The privacy setting travels as the constant's name, matched ignoring case.
     */
    public enum FIZZUserPrivacyFlags {
        Public(0), Friends(1), Private(2);

        private int _value;

        FIZZUserPrivacyFlags(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Matches with equalsIgnoreCase, so "friends" and "FRIENDS" both give Friends. An unknown
         * name gives null, and so does null, since equalsIgnoreCase(null) is false.
         */
        public static FIZZUserPrivacyFlags getEnum(String name) {
            for (FIZZUserPrivacyFlags enumEntry : values()) {
                if (enumEntry.name().equalsIgnoreCase(name)) return enumEntry;
            }
            return null;
        }
    }

    public enum FIZZUserRole {
        User(0), Admin(1);

        private int _value;

        FIZZUserRole(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }
}
