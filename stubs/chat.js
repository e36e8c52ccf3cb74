// Stand-in for the chat server (not the real service): users, rooms, memberships, join requests,
// invites, action history, relationships and profiles, all held in memory, and the socket.io
// request handlers that work on them. Each request is answered with its protobuf ack; the events it
// causes are pushed to every connected user they concern, inside one `onBatchEvents` batch per user
// and also each on its own under its own name.
'use strict';

const crypto = require('crypto');
const { encode, decode, E, US, PS, RT, ROLE, AT, RL, RL_NAMES, RC, ST, SS, LANGUAGES } = require('./schema');

const ACTIVE = [US.Joined, US.Invited, US.JoinRequestSent];
const HISTORY_PAGE_SIZE = 20;
const SEARCH_PAGE_SIZE = 10;
const AVATARS = ['avatar_1.png', 'avatar_2.png', 'avatar_3.png', 'avatar_4.png', 'avatar_5.png', 'avatar_6.png'];

class Fail extends Error {
  constructor(code, msg) { super(msg); this.code = code; }
}

function fail(code, msg) { throw new Fail(code, msg); }
function need(value, name) { if (value === undefined || value === null || value === '') fail(E.MissingParameter, 'missing parameter: ' + name); }

class Chat {
  constructor(settings) {
    this.settings = settings; // { appId, appName, roomUserLimit, state, suspensionStartTs, suspensionEndTs }
    this.users = new Map(); // id -> user
    this.tokens = new Map(); // token -> id
    this.rooms = new Map(); // id -> room
    this.relations = new Map(); // user id -> Map(list id -> Map(other id -> updated))
    this.sockets = new Map(); // user id -> Set(socket)
    this.lastTs = 0;
    this.actionSeq = 0;
    this.roomSeq = 0;
    this.metaUpdated = this.now();
  }

  // ---------- time, ids ----------

  now() { // strictly increasing milliseconds, as text
    this.lastTs = Math.max(Date.now(), this.lastTs + 1);
    return String(this.lastTs);
  }

  nextActionId() { // zero padded, so the SDK's text comparison orders ids like their times
    this.actionSeq += 1;
    return String(this.actionSeq).padStart(12, '0');
  }

  // ---------- users ----------

  userForToken(token) {
    const id = this.tokens.get(token);
    return id ? this.users.get(id) : this.createUser(token, null, true);
  }

  createUser(token, nick, isAnonymous, email) {
    // The id is made from the token, letters and digits only: the SDK splits private room ids on '_'
    // and names a database table after each room id, which holds the user ids of private rooms.
    const base = (nick || token).replace(/[^A-Za-z0-9]/g, '').slice(0, 32) || 'user';
    let id = base;
    for (let n = 2; this.users.has(id); n++) id = base + n;
    const hash = crypto.createHash('sha1').update(token).digest();
    const ts = this.now();
    const user = {
      id, token, isAnonymous,
      email: email || '',
      nick: nick || id,
      mood: 'Hi, I am ' + (nick || id),
      avatar: AVATARS[hash[0] % AVATARS.length],
      privacy: 'Public',
      fizzId: 'fz-' + hash.toString('hex').slice(0, 16),
      created: ts,
      updated: ts,
    };
    this.users.set(id, user);
    this.tokens.set(token, id);
    return user;
  }

  userByNick(nick) {
    const n = String(nick).trim().toLowerCase();
    for (const u of this.users.values()) if (u.nick.toLowerCase() === n) return u;
    return null;
  }

  isOnline(id) { const s = this.sockets.get(id); return !!(s && s.size); }

  profileP(u) {
    return { id: u.id, isAnonymous: u.isAnonymous, fizzUserId: u.fizzId, updated: u.updated, avatar: u.avatar,
      nick: u.nick, status: u.mood, privacySettings: u.privacy, presence: this.isOnline(u.id) ? 1 : 0, role: '0',
      isBanned: false, clientUpdatedTimestamp: u.updated };
  }

  fizzProfileP(u) {
    return { id: u.fizzId, updated: u.updated, firstName: u.nick, lastName: '', email: u.email, language: 'en',
      dateOfBirth: '', gender: '' };
  }

  addedUserP(u) { return { id: u.id, nick: u.nick, fizzUserId: u.fizzId }; }

  // ---------- rooms ----------

  room(roomId) {
    need(roomId, 'roomID');
    const room = this.rooms.get(roomId);
    if (!room || room.deleted) fail(E.RoomDeleted, 'room not found or deleted: ' + roomId);
    return room;
  }

  member(room, userId) {
    const m = room.members.get(userId);
    return m && ACTIVE.includes(m.status) ? m : null;
  }

  status(room, userId) { const m = this.member(room, userId); return m ? m.status : 0; }

  setMember(room, userId, status, role, invitedBy) {
    const old = room.members.get(userId);
    room.members.set(userId, { status, role: role || (old && old.role) || ROLE.Member,
      invitedBy: invitedBy || null, updated: this.now() });
    room.updated = this.now();
  }

  joinedIds(room) {
    return [...room.members.entries()].filter(([, m]) => m.status === US.Joined).map(([id]) => id);
  }

  activeIds(room) {
    return [...room.members.entries()].filter(([, m]) => ACTIVE.includes(m.status)).map(([id]) => id);
  }

  isAdmin(room, userId) {
    const m = this.member(room, userId);
    return !!m && m.status === US.Joined && m.role === ROLE.SuperModerator;
  }

  checkNotFull(room) {
    if (room.userLimit !== -1 && this.joinedIds(room).length >= room.userLimit) fail(E.RoomFull, 'room is full');
  }

  checkAvatar(avatar) { if (!AVATARS.includes(avatar)) fail(E.InvalidAvatar, 'unknown avatar preset: ' + avatar); }

  // The room as one user sees it (FIZZUserRoomP): that user's status and role in it.
  roomP(room, userId) {
    const m = room.members.get(userId);
    const role = m ? String(m.role) : String(ROLE.Member);
    return { appUserId: userId, roomId: room.id, name: room.name, settings: String(room.setting), roles: role,
      options: role, status: m ? m.status : 0, ismute: false, ownerUserAppId: room.ownerId,
      isDeleted: room.deleted, type: room.type, userlimit: room.userLimit, avatar: room.avatar,
      updated: m ? m.updated : room.updated };
  }

  usersInRoomP(room) { return this.joinedIds(room).map((id) => this.roomP(room, id)); }

  onJoinRoomP(room, userId) {
    const m = room.members.get(userId);
    const out = { room: this.roomP(room, userId), usersInRoom: m.status === US.Joined ? this.usersInRoomP(room) : [] };
    if (m.status === US.Invited && m.invitedBy && this.users.has(m.invitedBy)) out.invitedBy = this.profileP(this.users.get(m.invitedBy));
    return out;
  }

  // Stores one action in the room's history and queues `onAction` for the given users.
  addAction(ctx, room, user, type, fields, clientActionId, recipients) {
    const action = { roomID: room.id, nick: user.nick, timestamp: this.now(), id: user.id, fizzUserId: user.fizzId,
      extensions: [{ id: type, actionId: this.nextActionId(), clientActionId: clientActionId || '', fields: fields || {} }] };
    room.actions.push(action);
    for (const id of new Set(recipients)) ctx.push(id, 'onAction', 'FIZZOnActionRequestP', action);
    return action;
  }

  join(ctx, room, user, role) {
    this.setMember(room, user.id, US.Joined, role || ROLE.Member);
    ctx.push(user.id, 'onJoinRoom', 'FIZZOnJoinRoomP', this.onJoinRoomP(room, user.id));
    this.addAction(ctx, room, user, AT.JoinRoom, { addUsers: [this.addedUserP(user)] }, '', this.joinedIds(room));
  }

  concernedUsers(userId) { // everyone sharing a joined room or a relationship list with the user
    const ids = new Set([userId]);
    for (const room of this.rooms.values()) {
      if (!room.deleted && this.status(room, userId) === US.Joined) this.joinedIds(room).forEach((id) => ids.add(id));
    }
    for (const list of this.lists(userId).values()) for (const id of list.keys()) ids.add(id);
    return ids;
  }

  // ---------- relationships ----------

  lists(userId) {
    if (!this.relations.has(userId)) this.relations.set(userId, new Map(Object.values(RL).map((l) => [l, new Map()])));
    return this.relations.get(userId);
  }

  inList(owner, list, other) { return this.lists(owner).get(list).has(other); }

  // ---------- requests: each returns the ack object; ctx.push queues events ----------

  fetchProfile(ctx, user) {
    const rooms = [...this.rooms.values()].filter((r) => !r.deleted && this.member(r, user.id)).map((r) => this.roomP(r, user.id));
    return { status: true, appName: this.settings.appName, userProfile: this.profileP(user),
      fizzProfile: this.fizzProfileP(user), rooms, timestamp: this.now() };
  }

  profileFetched() { return { status: true }; }

  search(ctx, user, req) {
    need(req.name, 'name');
    if (req.type !== ST.User && req.type !== ST.Room) fail(E.InvalidParams, 'unknown search type: ' + req.type);
    const q = req.name.toLowerCase();
    let items;
    if (req.type === ST.User) {
      items = [...this.users.values()].filter((u) => u.nick.toLowerCase().includes(q)).map((u) => ({ key: u.nick, id: u.id, p: this.profileP(u) }));
    } else {
      items = [...this.rooms.values()].filter((r) => !r.deleted && r.type === RT.UserRoom && r.setting !== PS.Secret
        && r.name.toLowerCase().includes(q)).map((r) => ({ key: r.name, id: r.id, p: {
        id: r.id, name: r.name, type: r.type, userlimit: r.userLimit, userCount: this.joinedIds(r).length,
        settings: String(r.setting), roles: String(ROLE.Member), clientUpdatedTimestamp: r.updated, avatar: r.avatar } }));
    }
    const cmp = (a, b) => (a.key.toLowerCase() < b.key.toLowerCase() ? -1 : a.key.toLowerCase() > b.key.toLowerCase() ? 1
      : a.id < b.id ? -1 : a.id > b.id ? 1 : 0);
    items.sort(cmp);
    if (req.lastFetchedName || req.lastFetchedId) {
      const cursor = { key: req.lastFetchedName || '', id: req.lastFetchedId || '' };
      items = items.filter((it) => cmp(it, cursor) > 0);
    }
    const page = items.slice(0, SEARCH_PAGE_SIZE);
    const more = items.length > page.length;
    const last = page[page.length - 1];
    const list = page.map((it) => it.p);
    return { status: true, lastFetchedName: more ? last.key : '', lastFetchedId: more ? last.id : '',
      pageSize: SEARCH_PAGE_SIZE, roomList: req.type === ST.Room ? list : [], userList: req.type === ST.User ? list : [] };
  }

  createRoom(ctx, user, req) {
    const details = req.roomTypeDetails;
    if (details && details.type === 1) return this.createPrivateRoom(ctx, user, req, details.particpantGameUserId);
    need(req.name, 'name');
    need(req.roomSetting, 'room_setting');
    const setting = Number(req.roomSetting);
    if (!Object.values(PS).includes(setting) || !/^\d+$/.test(req.roomSetting)) fail(E.InvalidParams, 'unknown room setting: ' + req.roomSetting);
    if (!(req.userlimit > 0 || req.userlimit === -1)) fail(E.InvalidParams, 'user limit must be positive or -1');
    if (setting === PS.InviteOnlyPassword) need(req.password, 'password');
    if (req.avatar) this.checkAvatar(req.avatar);
    const invitees = (req.memberList || []).filter((id) => id !== user.id).map((id) => {
      const u = this.users.get(id);
      if (!u) fail(E.GameUserNotFound, 'unknown user: ' + id);
      return u;
    });
    this.roomSeq += 1;
    const room = { id: 'room' + this.roomSeq, name: req.name, type: RT.UserRoom, setting, password: req.password || '',
      userLimit: req.userlimit, avatar: req.avatar || '', ownerId: user.id, deleted: false, updated: this.now(),
      members: new Map(), actions: [] };
    this.rooms.set(room.id, room);
    this.join(ctx, room, user, ROLE.SuperModerator);
    for (const u of invitees) this.invite(ctx, room, user, u, '');
    return { status: true, roomId: room.id };
  }

  createPrivateRoom(ctx, user, req, partnerId) {
    need(partnerId, 'particpant_game_user_id');
    if (partnerId === user.id) fail(E.SelfChatNotAllowed, 'a private chat with oneself is not allowed');
    const partner = this.users.get(partnerId);
    if (!partner) fail(E.GameUserNotFound, 'unknown user: ' + partnerId);
    const [a, b] = [user.id, partner.id];
    const roomId = a.toLowerCase() < b.toLowerCase() ? a + '_' + b : b + '_' + a;
    let room = this.rooms.get(roomId);
    if (!room || room.deleted) {
      room = { id: roomId, name: req.name || 'OneToOne', type: RT.OneXOne, setting: PS.Secret, password: '',
        userLimit: req.userlimit || 1, avatar: req.avatar || '', ownerId: user.id, deleted: false,
        updated: this.now(), members: new Map(), actions: [] };
      this.rooms.set(roomId, room);
    }
    for (const u of [user, partner]) {
      if (this.status(room, u.id) !== US.Joined) this.join(ctx, room, u, u === user ? ROLE.SuperModerator : ROLE.Member);
      else ctx.push(u.id, 'onJoinRoom', 'FIZZOnJoinRoomP', this.onJoinRoomP(room, u.id));
    }
    return { status: true, roomId };
  }

  joinRoom(ctx, user, req) {
    const room = this.room(req.roomID);
    const st = this.status(room, user.id);
    if (st === US.Joined) return { status: true, userInRoom: [this.roomP(room, user.id)] };
    if (st === US.JoinRequestSent) fail(E.JoinAlreadyRequested, 'join already requested');
    if (st !== US.Invited) {
      if (room.type === RT.OneXOne) fail(E.RoomJoinNotAllowedOneXOne, 'private chat rooms cannot be joined');
      if (room.setting === PS.Closed) fail(E.RoomJoinNotAllowed, 'room is closed');
      if (room.setting === PS.Secret) fail(E.RoomJoinInviteRequired, 'room can only be joined by invitation');
      if (room.setting === PS.InviteOnlyPassword && (req.password || '') !== room.password) fail(E.JoinPasswordIncorrect, 'wrong password');
      if (room.setting === PS.InviteOnly) return this.requestJoin(ctx, room, user);
    }
    this.checkNotFull(room);
    this.join(ctx, room, user);
    return { status: true, userInRoom: [this.roomP(room, user.id)] };
  }

  requestJoin(ctx, room, user) {
    this.setMember(room, user.id, US.JoinRequestSent, ROLE.Member);
    const admins = this.joinedIds(room).filter((id) => this.isAdmin(room, id));
    for (const id of admins) ctx.push(id, 'onJoinRoomRequest', 'FIZZOnJoinRoomRequestP', { requests: [this.roomP(room, user.id)], source: 2 });
    this.addAction(ctx, room, user, AT.JoinRequest, {}, '', this.joinedIds(room));
    return { status: true, userInRoom: [this.roomP(room, user.id)] };
  }

  deleteRoom(ctx, user, req) {
    const room = this.room(req.roomID);
    const allowed = this.isAdmin(room, user.id) || (room.type === RT.OneXOne && this.status(room, user.id) === US.Joined);
    if (!allowed) fail(E.PermissionDenied, 'only an admin of the room can delete it');
    const concerned = this.activeIds(room);
    room.deleted = true;
    room.updated = this.now();
    for (const id of concerned) ctx.push(id, 'onRoomDeleted', 'FIZZOnRoomDeletedP', { roomID: room.id });
    return { status: true };
  }

  fetchUserProfiles(ctx, user, req) {
    const ids = req.userIds || [];
    if (ids.length === 0) fail(E.MissingParameter, 'missing parameter: user_ids');
    const found = ids.filter((id) => this.users.has(id));
    ctx.push(user.id, 'onFetchUserProfiles', 'FIZZOnFetchUserProfilesP', {
      userProfiles: found.map((id) => this.profileP(this.users.get(id))), filteredIds: ids.filter((id) => !this.users.has(id)) });
    return { status: true };
  }

  fetchActionHistory(ctx, user, req) {
    need(req.roomId, 'room_id');
    const room = this.room(req.roomId);
    if (this.status(room, user.id) !== US.Joined) fail(E.RoomUserNotExist, 'not a member of the room');
    const cursor = req.lastFetchedActionId;
    const older = room.actions.filter((a) => !cursor || a.extensions[0].actionId < cursor);
    const page = older.slice(-HISTORY_PAGE_SIZE);
    const more = older.length > page.length;
    return { status: true, lastFetchedActionId: more ? page[0].extensions[0].actionId : '', actions: page };
  }

  changeRelationship(ctx, user, req) {
    need(req.gameUserId, 'game_user_id');
    const other = this.users.get(req.gameUserId);
    if (!other) fail(E.GameUserNotFound, 'unknown user: ' + req.gameUserId);
    if (other.id === user.id) fail(E.InvalidParams, 'a relationship with oneself is not allowed');
    const a = user.id;
    const b = other.id;
    const has = (owner, list, x) => this.inList(owner, list, x);
    const ops = []; // [owner, list, other, add]
    const add = (owner, list, x) => ops.push([owner, list, x, true]);
    const del = (owner, list, x) => ops.push([owner, list, x, false]);
    const blocked = has(a, RL.Blocked, b) || has(b, RL.Blocked, a);
    const friends = has(a, RL.Friends, b);
    switch (req.status) {
      case RC.SendFriendRequest:
        if (blocked) fail(E.OperationNotAllowed, 'blocked');
        if (friends) fail(E.AlreadyFriends, 'already friends');
        if (has(a, RL.RequestsSent, b)) fail(E.RelationshipAlreadyExists, 'friend request already sent');
        if (has(a, RL.RejectedByOthers, b)) fail(E.RelationshipAlreadyRejected, 'friend request was rejected');
        if (has(a, RL.RequestsReceived, b)) { // both asked: they become friends
          del(a, RL.RequestsReceived, b); del(b, RL.RequestsSent, a); add(a, RL.Friends, b); add(b, RL.Friends, a);
        } else {
          add(a, RL.RequestsSent, b); add(b, RL.RequestsReceived, a);
        }
        break;
      case RC.AcceptFriendRequest:
        if (friends) fail(E.AlreadyFriends, 'already friends');
        if (!has(a, RL.RequestsReceived, b)) fail(E.RelationshipNotFound, 'no friend request from this user');
        del(a, RL.RequestsReceived, b); del(b, RL.RequestsSent, a); add(a, RL.Friends, b); add(b, RL.Friends, a);
        break;
      case RC.RejectFriendRequest:
        if (!has(a, RL.RequestsReceived, b)) fail(E.RelationshipNotFound, 'no friend request from this user');
        del(a, RL.RequestsReceived, b); del(b, RL.RequestsSent, a); add(b, RL.RejectedByOthers, a);
        break;
      case RC.CancelFriendRequest:
        if (!has(a, RL.RequestsSent, b)) fail(E.RelationshipNotFound, 'no friend request to this user');
        del(a, RL.RequestsSent, b); del(b, RL.RequestsReceived, a);
        break;
      case RC.UnFriend:
        if (!friends) fail(E.RelationshipNotFound, 'not friends');
        del(a, RL.Friends, b); del(b, RL.Friends, a);
        if (has(a, RL.Favourites, b)) del(a, RL.Favourites, b);
        if (has(b, RL.Favourites, a)) del(b, RL.Favourites, a);
        break;
      case RC.FavouriteFriend:
        if (!friends) fail(E.OperationNotAllowed, 'only friends can be favourites');
        if (has(a, RL.Favourites, b)) fail(E.AlreadyFavourite, 'already a favourite');
        add(a, RL.Favourites, b);
        break;
      case RC.RemoveFavouriteFriend:
        if (!has(a, RL.Favourites, b)) fail(E.RelationshipNotFound, 'not a favourite');
        del(a, RL.Favourites, b);
        break;
      case RC.Follow:
        if (blocked) fail(E.OperationNotAllowed, 'blocked');
        if (has(a, RL.Following, b)) fail(E.AlreadyFollowing, 'already following');
        add(a, RL.Following, b); add(b, RL.Followers, a);
        break;
      case RC.UnFollow:
        if (!has(a, RL.Following, b)) fail(E.RelationshipNotFound, 'not following');
        del(a, RL.Following, b); del(b, RL.Followers, a);
        break;
      case RC.Block:
        if (has(a, RL.Blocked, b)) fail(E.AlreadyBlocked, 'already blocked');
        add(a, RL.Blocked, b);
        break;
      case RC.UnBlock:
        if (!has(a, RL.Blocked, b)) fail(E.NotABlocker, 'not blocked');
        del(a, RL.Blocked, b);
        break;
      default:
        fail(E.InvalidParams, 'unknown relationship command: ' + req.status);
    }
    const ts = this.now();
    const changes = new Map(); // owner -> { addedTo, removedFrom }
    for (const [owner, list, x, isAdd] of ops) {
      const l = this.lists(owner).get(list);
      if (isAdd) l.set(x, ts); else l.delete(x);
      if (!changes.has(owner)) changes.set(owner, { addedTo: [], removedFrom: [] });
      changes.get(owner)[isAdd ? 'addedTo' : 'removedFrom'].push({ listId: String(list), appUserId2: x, updated: ts });
    }
    for (const [owner, change] of changes) ctx.push(owner, 'onRelationShipChange', 'FIZZOnRelationShipChangeP', change);
    return { status: true };
  }

  fetchRelationships(ctx, user) {
    const lists = [];
    const details = [];
    for (const [list, entries] of this.lists(user.id)) {
      let updated = '0';
      for (const [other, ts] of entries) {
        details.push({ listId: String(list), appUserId2: other, updated: ts });
        if (ts > updated) updated = ts;
      }
      lists.push({ listId: String(list), name: RL_NAMES[list], updated });
    }
    return { status: true, relationships: { lists, details } };
  }

  action(ctx, user, req) {
    const room = this.room(req.roomID);
    const exts = req.extensions || [];
    if (exts.length === 0) fail(E.MissingParameter, 'missing parameter: extensions');
    if (this.status(room, user.id) !== US.Joined) fail(E.RoomUserNotExist, 'not a member of the room');
    const f0 = (ext) => ext.fields || {};
    // Check every extension before any is applied.
    const plans = exts.map((ext) => {
      const fields = f0(ext);
      const target = () => {
        need(fields.id || (fields.ids && fields.ids[0]), 'fields.id');
        const u = this.users.get(fields.id || fields.ids[0]);
        if (!u) fail(E.GameUserNotFound, 'unknown user: ' + (fields.id || fields.ids[0]));
        return u;
      };
      switch (ext.id) {
        case AT.ChatMessage: need(fields.msg, 'fields.msg'); return { ext };
        case AT.Custom: case AT.LeaveRoom: return { ext };
        case AT.KickUser: {
          if (!this.isAdmin(room, user.id)) fail(E.PermissionDenied, 'only an admin can kick');
          const u = target();
          if (this.status(room, u.id) !== US.Joined) fail(E.RoomUserNotExist, 'user is not in the room');
          if (u.id === room.ownerId) fail(E.OwnerCannotBeModified, 'the owner cannot be kicked');
          return { ext, u };
        }
        case AT.RoomInvite: {
          if (room.type === RT.OneXOne) fail(E.OperationNotAllowed, 'no invites to a private chat room');
          if ((room.setting === PS.Closed || room.setting === PS.Secret) && !this.isAdmin(room, user.id)) fail(E.PermissionDenied, 'only an admin can invite to this room');
          const u = target();
          if (this.status(room, u.id) === US.Joined) fail(E.AlreadyRoomMember, 'user is already in the room');
          return { ext, u };
        }
        case AT.CancelRoomInvite: {
          const u = target();
          const m = this.member(room, u.id);
          if (!m || m.status !== US.Invited) fail(E.RoomUserNotExist, 'user has no invite to the room');
          if (m.invitedBy !== user.id && !this.isAdmin(room, user.id)) fail(E.PermissionDenied, 'only the inviter or an admin can cancel an invite');
          return { ext, u };
        }
        case AT.RoomSettings: {
          if (room.type === RT.OneXOne) fail(E.RoomSettingsNotAllowed, 'a private chat room has no settings');
          if (!this.isAdmin(room, user.id)) fail(E.PermissionDenied, 'only an admin can change room settings');
          const s = {};
          if (fields.name) { need(fields.name.value, 'fields.name'); s.name = fields.name.value; }
          if (fields.setting) {
            s.setting = Number(fields.setting.value);
            if (!/^\d+$/.test(fields.setting.value) || !Object.values(PS).includes(s.setting)) fail(E.InvalidParams, 'unknown room setting: ' + fields.setting.value);
          }
          if (fields.userLimit) {
            s.userLimit = fields.userLimit.value;
            if (!(s.userLimit > 0 || s.userLimit === -1)) fail(E.InvalidParams, 'user limit must be positive or -1');
            if (s.userLimit !== -1 && s.userLimit < this.joinedIds(room).length) fail(E.InvalidParams, 'user limit below the member count');
          }
          if (fields.password) s.password = fields.password.value;
          if (fields.avatar) { this.checkAvatar(fields.avatar.value); s.avatar = fields.avatar.value; }
          if ((s.setting === undefined ? room.setting : s.setting) === PS.InviteOnlyPassword) need(s.password !== undefined ? s.password : room.password, 'fields.password');
          if (Object.keys(s).length === 0) fail(E.MissingParameter, 'no room setting given');
          return { ext, s };
        }
        default: fail(E.InvalidParams, 'unknown action type: ' + ext.id);
      }
      return null;
    });
    const results = [];
    for (const { ext, u, s } of plans) {
      const fields = Object.assign({}, f0(ext));
      const before = this.joinedIds(room);
      switch (ext.id) {
        case AT.KickUser:
          fields.id = u.id; fields.nick = u.nick;
          this.setMember(room, u.id, US.Kicked);
          break;
        case AT.LeaveRoom:
          this.setMember(room, user.id, US.Left);
          break;
        case AT.RoomInvite:
          this.invite(ctx, room, user, u, ext.clientActionId);
          results.push({ status: true });
          continue;
        case AT.CancelRoomInvite:
          fields.id = u.id; fields.nick = u.nick;
          this.setMember(room, u.id, US.AdminCanceledJoinRequest);
          ctx.push(u.id, 'onUpdateUserRoomRequest', 'FIZZOnUpdateUserRoomRequestP', { status: true,
            clientUpdatedTimestamp: this.now(), userInRoom: this.roomP(room, u.id) });
          before.push(u.id);
          break;
        case AT.RoomSettings:
          Object.assign(room, s);
          room.updated = this.now();
          break;
        default:
          break;
      }
      this.addAction(ctx, room, user, ext.id, fields, ext.clientActionId, before);
      results.push({ status: true });
    }
    return { status: true, responseArr: results };
  }

  invite(ctx, room, inviter, u, clientActionId) {
    if (this.status(room, u.id) !== US.Joined) this.setMember(room, u.id, US.Invited, ROLE.Member, inviter.id);
    ctx.push(u.id, 'onJoinRoom', 'FIZZOnJoinRoomP', this.onJoinRoomP(room, u.id));
    this.addAction(ctx, room, inviter, AT.RoomInvite, { id: u.id, nick: u.nick }, clientActionId, this.joinedIds(room).concat([u.id]));
  }

  updateProfile(ctx, user, req) {
    const has = (k) => req[k] !== null && req[k] !== undefined;
    if (has('nick') && !req.nick.value.trim()) fail(E.InvalidParams, 'nick must not be empty');
    if (has('avatar')) this.checkAvatar(req.avatar.value);
    if (has('privacySettings') && !['public', 'friends', 'private'].includes(req.privacySettings.value.toLowerCase())) fail(E.InvalidParams, 'unknown privacy setting');
    if (has('nick')) user.nick = req.nick.value.trim();
    if (has('avatar')) user.avatar = req.avatar.value;
    if (has('status')) user.mood = req.status.value;
    if (has('privacySettings')) user.privacy = req.privacySettings.value;
    user.updated = this.now();
    for (const id of this.concernedUsers(user.id)) ctx.push(id, 'onUpdateProfile', 'FIZZOnUpdateProfileRequestP', { userProfile: this.profileP(user) });
    return { status: true };
  }

  fetchJoinRoomRequests(ctx, user) {
    const requests = [];
    for (const room of this.rooms.values()) {
      if (room.deleted || !this.isAdmin(room, user.id)) continue;
      for (const [id, m] of room.members) if (m.status === US.JoinRequestSent) requests.push(this.roomP(room, id));
    }
    ctx.push(user.id, 'onJoinRoomRequest', 'FIZZOnJoinRoomRequestP', { requests, source: 1 });
    return { status: true };
  }

  updateJoinRoomRequests(ctx, user, req) {
    const requests = req.requests || [];
    if (requests.length === 0) fail(E.MissingParameter, 'missing parameter: requests');
    const plans = requests.map((r) => {
      const room = this.room(r.roomId);
      need(r.appUserId, 'app_user_id');
      if (!this.isAdmin(room, user.id)) fail(E.PermissionDenied, 'only an admin can answer join requests');
      if (this.status(room, r.appUserId) !== US.JoinRequestSent) fail(E.RoomUserNotExist, 'no pending join request from ' + r.appUserId);
      if (r.status !== US.Joined && r.status !== US.JoinRequestRejected) fail(E.InvalidParams, 'status must be joined or join request rejected');
      if (r.status === US.Joined) this.checkNotFull(room);
      return { room, u: this.users.get(r.appUserId), accept: r.status === US.Joined };
    });
    for (const { room, u, accept } of plans) {
      if (accept) {
        this.join(ctx, room, u);
      } else {
        this.setMember(room, u.id, US.JoinRequestRejected);
        ctx.push(u.id, 'onUpdateUserRoomRequest', 'FIZZOnUpdateUserRoomRequestP', { status: true,
          clientUpdatedTimestamp: this.now(), userInRoom: this.roomP(room, u.id) });
        this.addAction(ctx, room, user, AT.AdminRejectedRequest, { id: u.id, nick: u.nick }, '', this.joinedIds(room).concat([u.id]));
      }
    }
    return { status: true };
  }

  updateUserRoomRequest(ctx, user, req) {
    const room = this.room(req.roomID);
    const st = this.status(room, user.id);
    switch (req.updateType) {
      case US.Joined:
        if (st === US.Joined) fail(E.AlreadyRoomMember, 'already in the room');
        if (st !== US.Invited) fail(E.RoomUserNotExist, 'no invite to the room');
        this.checkNotFull(room);
        this.join(ctx, room, user);
        break;
      case US.RejectedJoinInvitation:
        if (st !== US.Invited) fail(E.RoomUserNotExist, 'no invite to the room');
        this.setMember(room, user.id, US.RejectedJoinInvitation);
        this.addAction(ctx, room, user, AT.UserRejectedInvite, {}, '', this.joinedIds(room));
        break;
      case US.CanceledJoinRequest:
        if (st !== US.JoinRequestSent) fail(E.RoomUserNotExist, 'no join request to the room');
        this.setMember(room, user.id, US.CanceledJoinRequest);
        this.addAction(ctx, room, user, AT.UserCanceledRequest, {}, '', this.joinedIds(room));
        break;
      default:
        fail(E.InvalidParams, 'unknown update type: ' + req.updateType);
    }
    return { status: true, userInRoom: this.roomP(room, user.id) };
  }

  translateArray(ctx, user, req) {
    const texts = translate(req.targetLang, req.texts || []);
    ctx.push(user.id, 'onTranslateArray', 'FIZZOnTranslateArrayResponseP', { status: true, texts });
    return { status: true };
  }

  appMeta(host) {
    return {
      updated: this.metaUpdated,
      publicCDN: host,
      avatarUri: '/avatars/',
      avatarPreset: AVATARS,
      app: { id: this.settings.appId, name: this.settings.appName, isTranslationEnabled: true, defaultNick: 'Guest', devMeta: '' },
      userRoom: { isEnabled: true, userLimit: this.settings.roomUserLimit, permittedUserRoles: [String(ROLE.Member), String(ROLE.SuperModerator)],
        permittedRoomSettings: Object.values(PS).map(String) },
      oneXOneRoom: { isEnabled: true },
      supportedLanguages: LANGUAGES.map(([code, name]) => ({ code, name })),
    };
  }

  serviceState() {
    const s = this.settings;
    const now = Date.now();
    const out = { status: true, state: SS[s.state], currTs: now };
    if (s.state !== 'active') {
      out.suspensionStartTs = s.suspensionStartTs || (s.state === 'imminent' ? now + 10 * 60 * 1000 : now - 60 * 1000);
      out.suspensionEndTs = s.suspensionEndTs || out.suspensionStartTs + 60 * 60 * 1000;
    }
    return out;
  }
}

// The stand-in's translation rule (no translation engine here): the text marked with the target
// language's code, e.g. "[fr] hello".
function translate(targetLang, texts) {
  need(targetLang, 'target_lang');
  if (texts.length === 0) fail(E.MissingParameter, 'missing parameter: texts');
  return texts.map((t) => ({ id: t.id, content: '[' + targetLang + '] ' + (t.content || '') }));
}

// Request event -> [request message, ack message, handler]
const REQUESTS = {
  fetchProfile: ['FIZZFetchProfileRequestP', 'FIZZFetchProfileAckP', 'fetchProfile'],
  profileFetched: ['FIZZProfileFetchedP', 'FIZZProfileFetchedAckP', 'profileFetched'],
  search: ['FIZZSearchRequestP', 'FIZZSearchAckP', 'search'],
  createRoom: ['FIZZCreateRoomRequestP', 'FIZZCreateRoomAckP', 'createRoom'],
  fetchRelationships: ['FIZZFetchRelationshipRequestP', 'FIZZFetchRelationshipAckP', 'fetchRelationships'],
  joinRoom: ['FIZZJoinRoomRequestP', 'FIZZJoinRoomAckP', 'joinRoom'],
  deleteRoom: ['FIZZDeleteRoomRequestP', 'FIZZDeleteRoomAckP', 'deleteRoom'],
  fetchUserProfiles: ['FIZZFetchUserProfilesRequestP', 'FIZZFetchUserProfilesAckP', 'fetchUserProfiles'],
  fetchActionHistory: ['FIZZFetchActionHistoryRequestP', 'FIZZFetchActionHistoryResponseP', 'fetchActionHistory'],
  changeRelationship: ['FIZZChangeRelationshipRequestP', 'FIZZChangeRelationshipAckP', 'changeRelationship'],
  action: ['FIZZActionRequestP', 'FIZZActionAckP', 'action'],
  updateProfile: ['FIZZUpdateProfileRequestP', 'FIZZUpdateProfileAckP', 'updateProfile'],
  fetchJoinRoomRequests: ['FIZZFetchJoinRoomRequestP', 'FIZZFetchJoinRoomAckP', 'fetchJoinRoomRequests'],
  updateJoinRoomRequests: ['FIZZUpdateJoinRoomRequestP', 'FIZZUpdateJoinRoomAckP', 'updateJoinRoomRequests'],
  updateUserRoomRequest: ['FIZZUpdateUserRoomRequestP', 'FIZZUpdateUserRoomRequestAckP', 'updateUserRoomRequest'],
  translateArray: ['FIZZTranslateArrayRequestP', 'FIZZTranslateArrayAckP', 'translateArray'],
};

function errorJson(code, msg) { return { status: false, errorCode: code, errorMsg: msg }; }

// Wires one socket.io server to a Chat.
function attach(io, chat, log) {
  io.use((socket, next) => {
    const q = socket.handshake.query || {};
    const refuse = (code, msg) => { const err = new Error(msg); err.data = errorJson(code, msg); next(err); };
    if (chat.settings.state === 'suspended') return refuse(E.ServerMaintenance, 'server under maintenance');
    if (!q.token || q.token === 'null') return refuse(E.TokenMissing, 'token missing');
    socket.user = chat.userForToken(q.token);
    return next();
  });

  io.on('connection', (socket) => {
    const user = socket.user;
    if (!chat.sockets.has(user.id)) chat.sockets.set(user.id, new Set());
    chat.sockets.get(user.id).add(socket);
    log('connect ' + user.id + ' (apiVersion ' + socket.handshake.query.apiVersion + ')');
    socket.on('disconnect', () => { chat.sockets.get(user.id).delete(socket); log('disconnect ' + user.id); });

    socket.on('fetchAppMeta', (params, ack) => {
      if (typeof ack !== 'function') return;
      ack(chat.appMeta(socket.handshake.headers.host));
    });

    for (const [event, [reqType, ackType, handler]] of Object.entries(REQUESTS)) {
      socket.on(event, (data, ack) => {
        const events = new Map(); // user id -> [{ name, data }]
        const ctx = { push(id, name, type, obj) {
          if (!events.has(id)) events.set(id, []);
          events.get(id).push({ name, data: encode(type, obj) });
        } };
        let reply;
        try {
          if (chat.settings.state === 'suspended') fail(E.ServerMaintenance, 'server under maintenance');
          const req = decode(reqType, data);
          const who = (req.token && chat.tokens.has(req.token)) ? chat.users.get(chat.tokens.get(req.token)) : user;
          reply = chat[handler](ctx, who, req);
        } catch (e) {
          if (!(e instanceof Fail)) log('error in ' + event + ': ' + (e.stack || e));
          events.clear();
          reply = errorJson(e instanceof Fail ? e.code : E.InvalidParams, e.message);
          if (handler === 'fetchRelationships') reply.relationships = { lists: [], details: [] };
        }
        log(event + ' by ' + user.id + ' -> ' + (reply.status ? 'ok' : 'error ' + reply.errorCode + ' ' + reply.errorMsg));
        if (typeof ack === 'function') ack(encode(ackType, reply));
        for (const [id, list] of events) {
          for (const s of chat.sockets.get(id) || []) {
            s.emit('onBatchEvents', encode('FIZZOnBatchEventsP', { events: list }));
            for (const ev of list) s.emit(ev.name, ev.data);
          }
        }
      });
    }
  });
}

module.exports = { Chat, attach, translate, errorJson, Fail, AVATARS };
