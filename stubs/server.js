#!/usr/bin/env node
// Stand-in for the chat server (not the real service). One http.Server on 127.0.0.1 carries
// socket.io (the SDK's chat requests, see chat.js) and the plain HTTP endpoints the SDK calls:
// translate_array, service_state and the register/login forms. All state is in memory.
//
// Usage: node stubs/server.js --port 0 [--state active|imminent|suspended]
//        [--suspension-start <ms>] [--suspension-end <ms>] [--app-id <id>] [--verbose]
// Prints "listening <port>" once ready, and nothing else on stdout; --verbose logs each request on stderr.
'use strict';

const http = require('http');
const querystring = require('querystring');
const socketio = require('socket.io');
const { Chat, attach, translate, errorJson, Fail, AVATARS } = require('./chat');
const { E } = require('./schema');

function parseArgs(argv) {
  const opts = { port: 0, state: 'active', appId: 'stand-in-app', verbose: false };
  for (let i = 0; i < argv.length; i++) {
    const a = argv[i];
    const val = () => argv[++i];
    if (a === '--port') opts.port = Number(val());
    else if (a === '--state') opts.state = val();
    else if (a === '--suspension-start') opts.suspensionStartTs = Number(val());
    else if (a === '--suspension-end') opts.suspensionEndTs = Number(val());
    else if (a === '--app-id') opts.appId = val();
    else if (a === '--verbose') opts.verbose = true;
    else throw new Error('unknown option ' + a);
  }
  if (!['active', 'imminent', 'suspended'].includes(opts.state)) throw new Error('--state must be active, imminent or suspended');
  return opts;
}

// Form and JSON bodies are both accepted; the SDK's web view posts "token=...&callback_url=..."
// without escaping, so a '&' inside the callback URL is not supported.
function parseBody(raw, type) {
  const text = raw.toString('utf8');
  if ((type || '').includes('json') || /^\s*[{[]/.test(text)) {
    try { return JSON.parse(text); } catch (e) { return {}; }
  }
  return querystring.parse(text);
}

function escapeHtml(s) {
  return String(s == null ? '' : s).replace(/[&<>"']/g, (c) => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;' }[c]));
}

// A stand-in for the sign-in service: a plain page whose form registers a user by nick and email, or finds one by nick.
function formPage(kind, callbackUrl, message) {
  const title = kind === 'register' ? 'Register' : 'Log in';
  return '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + title + ' (stand-in)</title></head><body>'
    + '<h1>' + title + '</h1><p>Stand-in for the sign-in service.</p>'
    + (message ? '<p id="message">' + escapeHtml(message) + '</p>' : '')
    + '<form id="form" method="post" action="/api/sdk/v0.5/' + kind + '_form/submit">'
    + '<input type="hidden" name="callback_url" value="' + escapeHtml(callbackUrl) + '">'
    + '<label>Nick <input id="nick" name="nick" required></label> '
    + (kind === 'register' ? '<label>Email <input id="email" name="email" type="email" required></label> ' : '')
    + '<button id="submit" type="submit">' + title + '</button></form>'
    + '<p><a id="back" href="fizzsdk://back">Cancel</a></p></body></html>';
}

// 1x1 PNG served for every avatar preset, so the avatar URLs in the app meta resolve.
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==', 'base64');

function main() {
  const opts = parseArgs(process.argv.slice(2));
  const log = opts.verbose ? (m) => console.error('[stand-in] ' + m) : () => {};
  const chat = new Chat({ appId: opts.appId, appName: 'Stand-in Chat', roomUserLimit: 100, state: opts.state,
    suspensionStartTs: opts.suspensionStartTs, suspensionEndTs: opts.suspensionEndTs });

  const send = (res, code, type, body, headers) => {
    res.writeHead(code, Object.assign({ 'Content-Type': type }, headers || {}));
    res.end(body);
  };
  const json = (res, obj) => send(res, 200, 'application/json', JSON.stringify(obj));

  const routes = {
    '/api/v0.5/translate_array': (res, body) => {
      try {
        json(res, { status: true, texts: translate(body.target_lang, Array.isArray(body.texts) ? body.texts : []) });
      } catch (e) {
        json(res, errorJson(e instanceof Fail ? e.code : E.InvalidParams, e.message));
      }
    },
    '/api/v0.5/service_state': (res) => json(res, chat.serviceState()),
    // Sets the service state the stand-in reports (a setting of the stand-in, for the maintenance
    // branches): {"state": "active" | "imminent" | "suspended", "suspensionStartTs", "suspensionEndTs"}.
    '/stand-in/service_state': (res, body) => {
      if (!['active', 'imminent', 'suspended'].includes(body.state)) return send(res, 400, 'text/plain', 'bad state');
      Object.assign(chat.settings, { state: body.state, suspensionStartTs: Number(body.suspensionStartTs) || undefined,
        suspensionEndTs: Number(body.suspensionEndTs) || undefined });
      log('service state set to ' + body.state);
      return json(res, chat.serviceState());
    },
    '/api/sdk/v0.5/register_form': (res, body) => send(res, 200, 'text/html', formPage('register', body.callback_url)),
    '/api/sdk/v0.5/login_form': (res, body) => send(res, 200, 'text/html', formPage('login', body.callback_url)),
    '/api/sdk/v0.5/register_form/submit': (res, body) => signIn(res, body, 'register'),
    '/api/sdk/v0.5/login_form/submit': (res, body) => signIn(res, body, 'login'),
  };

  function signIn(res, body, kind) {
    const nick = String(body.nick || '').trim();
    const email = String(body.email || '').trim();
    const callbackUrl = String(body.callback_url || '');
    let user = nick ? chat.userByNick(nick) : null;
    let message = null;
    if (!nick) message = 'Please enter a nick.';
    else if (kind === 'register' && !email) message = 'Please enter an email.';
    else if (kind === 'register' && user) message = 'This nick is taken.';
    else if (kind === 'login' && !user) message = 'No user with this nick.';
    if (message) return send(res, 200, 'text/html', formPage(kind, callbackUrl, message));
    if (kind === 'register') user = chat.createUser('reg-' + require('crypto').randomBytes(12).toString('hex'), nick, false, email);
    log(kind + ' ' + user.id);
    const location = callbackUrl + (callbackUrl.includes('?') ? '&' : '?') + 'token=' + encodeURIComponent(user.token);
    return send(res, 302, 'text/html', '<a href="' + escapeHtml(location) + '">continue</a>', { Location: location });
  }

  const server = http.createServer((req, res) => {
    const url = new URL(req.url, 'http://stand-in');
    if (url.pathname.startsWith('/socket.io/')) return; // socket.io answers these
    if (req.method === 'GET' && url.pathname.startsWith('/avatars/')) {
      const name = url.pathname.slice('/avatars/'.length).replace('_thumb', '');
      return AVATARS.includes(name) ? send(res, 200, 'image/png', PNG) : send(res, 404, 'text/plain', 'not found');
    }
    const route = routes[url.pathname];
    if (!route) return send(res, 404, 'text/plain', 'not found');
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => {
      const body = Object.assign({}, Object.fromEntries(url.searchParams), parseBody(Buffer.concat(chunks), req.headers['content-type']));
      log(req.method + ' ' + url.pathname);
      route(res, body);
    });
    return undefined;
  });

  const io = socketio(server, { serveClient: false });
  attach(io, chat, log);

  server.listen(opts.port, '127.0.0.1', () => {
    console.log('listening ' + server.address().port);
  });
  const stop = () => { io.close(); server.close(); process.exit(0); };
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

main();
