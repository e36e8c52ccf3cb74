// Stand-in for the chat server (not the real service): loads the SDK's .proto files from
// src/main/proto at start-up, so the SDK and this stand-in share one schema, and holds the
// enum values of the SDK's FIZZServerDefines / FIZZSDKEnums that the stand-in needs.
'use strict';

const fs = require('fs');
const path = require('path');
const protobuf = require('protobufjs');

const PROTO_DIR = path.resolve(__dirname, '..', 'src', 'main', 'proto');

function loadRoot() {
  const files = fs.readdirSync(PROTO_DIR).filter((f) => f.endsWith('.proto')).sort();
  if (files.length === 0) throw new Error('no .proto files in ' + PROTO_DIR);
  const root = new protobuf.Root();
  // Imports are plain file names next to each other.
  root.resolvePath = (origin, target) => path.join(PROTO_DIR, path.basename(target));
  root.loadSync(files.map((f) => path.join(PROTO_DIR, f)), { keepCase: false });
  root.resolveAll();
  return root;
}

const root = loadRoot();

function encode(typeName, obj) {
  const type = root.lookupType(typeName);
  return Buffer.from(type.encode(type.fromObject(obj)).finish());
}

function decode(typeName, data) {
  const type = root.lookupType(typeName);
  return type.decode(Buffer.isBuffer(data) || data instanceof Uint8Array ? data : Buffer.alloc(0));
}

// Error codes (FIZZServerDefines.FIZZErrorCode) used by the stand-in.
const E = {
  GameUserNotFound: 201,
  RelationshipNotFound: 205,
  NotABlocker: 206,
  RelationshipAlreadyExists: 207,
  OperationNotAllowed: 208,
  AlreadyFriends: 209,
  AlreadyBlocked: 210,
  OwnerCannotBeModified: 212,
  AlreadyFollowing: 216,
  AlreadyFavourite: 217,
  InvalidToken: 301,
  TokenMissing: 303,
  PermissionDenied: 600,
  RoomSettingsNotAllowed: 700,
  RoomDeleted: 701,
  InvalidAvatar: 704,
  JoinPasswordIncorrect: 800,
  RoomJoinInviteRequired: 801,
  RoomJoinNotAllowed: 802,
  RoomJoinNotAllowedOneXOne: 803,
  RoomFull: 804,
  AlreadyRoomMember: 805,
  RoomUserNotExist: 806,
  JoinAlreadyRequested: 807,
  MissingParameter: 900,
  InvalidParams: 901,
  ServerMaintenance: 1001,
  SelfChatNotAllowed: 2000,
  RelationshipAlreadyRejected: 2001,
};

// FIZZRoomUserStatus
const US = { Joined: 1, Invited: 2, JoinRequestSent: 3, Left: 4, Kicked: 5, CanceledJoinRequest: 6,
  AdminCanceledJoinRequest: 7, JoinRequestRejected: 8, RejectedJoinInvitation: 9 };
// FIZZRoomPrivacySetting
const PS = { Public: 0, InviteOnly: 1, InviteOnlyPassword: 2, Closed: 3, Secret: 4 };
// FIZZRoomType
const RT = { OneXOne: 1, UserRoom: 2 };
// FIZZRoomUserRole
const ROLE = { Member: 1, SuperModerator: 2 };
// FIZZActionType
const AT = { ChatMessage: 1, KickUser: 2, LeaveRoom: 3, RoomInvite: 4, CancelRoomInvite: 5, RoomSettings: 6,
  Custom: 7, JoinRoom: 101, JoinRequest: 102, UserCanceledRequest: 103, UserRejectedInvite: 104,
  AdminRejectedRequest: 105 };
// FIZZRelationshipListType
const RL = { Friends: 1, RequestsSent: 2, RequestsReceived: 3, Favourites: 4, Following: 5, Followers: 6,
  Blocked: 7, RejectedByOthers: 8 };
const RL_NAMES = { 1: 'Friends', 2: 'Friend Requests Sent', 3: 'Friend Requests Received', 4: 'Favourites',
  5: 'Following', 6: 'Followers', 7: 'Blocked', 8: 'Rejected By Others' };
// FIZZRelationshipCommand
const RC = { SendFriendRequest: 1, AcceptFriendRequest: 2, RejectFriendRequest: 3, CancelFriendRequest: 4,
  UnFriend: 5, FavouriteFriend: 6, RemoveFavouriteFriend: 7, Follow: 8, UnFollow: 9, Block: 10, UnBlock: 11 };
// FIZZSearchType
const ST = { User: 1, Room: 2 };
// FIZZServerState
const SS = { active: 1, imminent: 2, suspended: 3 };
// FIZZChatLanguage codes and names
const LANGUAGES = [['en', 'English'], ['fr', 'French'], ['de', 'German'], ['es', 'Spanish'], ['it', 'Italian'],
  ['pt', 'Portuguese'], ['ru', 'Russian'], ['tr', 'Turkish'], ['ar', 'Arabic'], ['ja', 'Japanese'],
  ['ko', 'Korean'], ['zh-Hans', 'Chinese Simplified'], ['zh-Hant', 'Chinese Traditional']];

module.exports = { encode, decode, E, US, PS, RT, ROLE, AT, RL, RL_NAMES, RC, ST, SS, LANGUAGES };
