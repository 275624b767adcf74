// Local stand-in for the outside services the SDK talks to, doing the work for real on this machine:
//  - the calling backend: POST /hello (handshake), POST /auth (profile authentication, signalling
//    token), the socket.io signalling channel at path /signalling and the calling socket on :3001;
//  - the event server of the core SDK: POST /a1 (event upload, device ids);
//  - push delivery: a call push goes to the callee's registered push token, fetched by the example
//    app with GET /push/poll?token=T (long-poll);
//  - the connectivity check: GET /generate_204;
//  - the media page loaded by the SDK's web view: GET /media/index.html plus its /media routes.
// Started by stubs/start-server.sh, which makes the TLS certificate in run/.
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const { Server } = require('socket.io');

const RUN = path.join(__dirname, 'run');
const HOST = process.env.STUB_HOST || 'localhost';
const TOKEN_TTL_S = Number(process.env.STUB_TOKEN_TTL_SECONDS || 3600);
const RING_TIMEOUT_MS = 35000;
const tlsOptions = {
    key: fs.readFileSync(path.join(RUN, 'server.key')),
    cert: fs.readFileSync(path.join(RUN, 'server.crt')),
};
const accounts = JSON.parse(fs.readFileSync(path.join(__dirname, 'accounts.json'), 'utf8'));
const SECRET = crypto.randomBytes(32);
const LOGO_PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==', 'base64');

const log = (...a) => console.log(new Date().toISOString(), ...a);
const userKey = (accountId, cuid) => accountId + '/' + cuid;
const newId = () => crypto.randomBytes(12).toString('hex');

// ---- signed tokens (HMAC-SHA256 JWTs) for the signalling and call sessions ----
const b64 = (o) => Buffer.from(JSON.stringify(o)).toString('base64url');
function signToken(claims, ttlSeconds) {
    const now = Math.floor(Date.now() / 1000);
    const body = b64({ alg: 'HS256', typ: 'JWT' }) + '.' + b64({ ...claims, iat: now, exp: now + ttlSeconds });
    return body + '.' + crypto.createHmac('sha256', SECRET).update(body).digest('base64url');
}
// Returns the claims, or { error } when the token is malformed, forged or expired.
function verifyToken(token) {
    const parts = String(token || '').split('.');
    if (parts.length !== 3) return { error: 'invalid token' };
    const sig = crypto.createHmac('sha256', SECRET).update(parts[0] + '.' + parts[1]).digest('base64url');
    if (sig.length !== parts[2].length || !crypto.timingSafeEqual(Buffer.from(sig), Buffer.from(parts[2]))) {
        return { error: 'invalid token' };
    }
    const claims = JSON.parse(Buffer.from(parts[1], 'base64url').toString());
    if (claims.exp * 1000 <= Date.now()) return { error: 'token expired' };
    return claims;
}

// ---- state ----
const profiles = new Map();   // accountId/cuid -> { accountId, cuid, ctAccountId, pushToken, name }
const sigSockets = new Map(); // accountId/cuid -> signalling socket
const calls = new Map();      // callId -> call record
const pushBoxes = new Map();  // push token -> { messages: [], waiters: [] }
const devices = new Set();    // device ids handed out by /a1 (also those of earlier runs)
const uploadedEvents = [];    // every event received by /a1, as { g, event }
const EVENTS_LOG = path.join(RUN, 'events.log');
if (fs.existsSync(EVENTS_LOG)) {
    for (const line of fs.readFileSync(EVENTS_LOG, 'utf8').split('\n')) if (line) devices.add(JSON.parse(line).g);
}
const media = new Map();      // sip user -> { secret, callId, registered, waiters: [] }

// ---- HTTP helpers ----
function send(res, status, body) {
    if (body === undefined) { res.writeHead(status); return res.end(); }
    const text = typeof body === 'string' ? body : JSON.stringify(body);
    res.writeHead(status, { 'Content-Type': typeof body === 'string' ? 'text/html; charset=utf-8' : 'application/json' });
    res.end(text);
}
function readJson(req) {
    return new Promise((resolve) => {
        let data = '';
        req.on('data', (c) => { data += c; });
        req.on('end', () => { try { resolve(data ? JSON.parse(data) : {}); } catch (e) { resolve(undefined); } });
    });
}

// ---- handshake and authentication ----
function handleHello(body, res) {
    // The handshake only names the endpoint where the profile is authenticated.
    if (!body || !accounts[body.accountId]) {
        return send(res, 400, { status: false, error: 'unknown account' });
    }
    send(res, 200, { status: true, response: { authEndpoint: 'https://' + HOST + '/auth' } });
}

function handleAuth(body, res) {
    if (!body) return send(res, 400, { status: false, error: 'malformed body' });
    const { accountId, apiKey, cuid } = body;
    if (!accountId || !apiKey || !cuid) return send(res, 400, { status: false, error: 'accountId, apiKey and cuid are required' });
    const account = accounts[accountId];
    if (!account || account.apiKey !== apiKey) return send(res, 401, { status: false, error: 'invalid accountId or apiKey' });

    const key = userKey(accountId, cuid);
    const profile = profiles.get(key) || { accountId, cuid };
    profile.ctAccountId = body.ctAccountId || profile.ctAccountId;
    profile.name = body.name || profile.name;
    if (body.pushtoken_android) profile.pushToken = body.pushtoken_android;
    profiles.set(key, profile);
    log('auth', key, 'push token', profile.pushToken || '-');

    send(res, 200, {
        status: true,
        response: {
            signallingJwt: signToken({ sub: cuid, acc: accountId }, TOKEN_TTL_S),
            sna: HOST,
            sigSockConfiguration: { path: '/signalling', reconnectionDelay: 1000, reconnectionDelayMax: 5000, randomizationFactor: 0.5 },
            // the account's call screen branding, as set up on the dashboard (logo below)
            branding: { bgColor: '#0B1F33', color: '#FFFFFF', logo: 'https://' + HOST + '/media/logo.png', buttonTheme: 'light', showPoweredBySignedCall: true },
            canPersistSocketConnection: body.canPersistSocketConnection === true,
            retryDelay: 3,
            refresh: false,
        },
    });
}

// ---- event upload of the core SDK ----
function handleEvents(body, res) {
    if (!Array.isArray(body)) return send(res, 400, { error: 'expected a JSON array of events' });
    const given = body.map((e) => e && e.g).find((g) => g);
    const g = given && devices.has(given) ? given : '__' + newId();
    devices.add(g);
    const lines = body.map((e) => JSON.stringify({ received: Date.now(), g, event: e })).join('\n') + '\n';
    fs.appendFileSync(EVENTS_LOG, lines);
    uploadedEvents.push(...body.map((e) => ({ g, event: e })));
    log('a1', body.length, 'events for', g);
    send(res, 200, { g });
}

// ---- push delivery stand-in ----
function pushBox(token) {
    if (!pushBoxes.has(token)) pushBoxes.set(token, { messages: [], waiters: [] });
    return pushBoxes.get(token);
}
function deliverPush(token, data) {
    const box = pushBox(token);
    box.messages.push(data);
    log('push to', token, data.action);
    box.waiters.splice(0).forEach((w) => w());
}
function handlePushPoll(url, res) {
    const token = url.searchParams.get('token');
    if (!token) return send(res, 400, { error: 'token is required' });
    const box = pushBox(token);
    const flush = () => { clearTimeout(timer); send(res, 200, box.messages.splice(0)); };
    if (box.messages.length) return send(res, 200, box.messages.splice(0));
    const timer = setTimeout(() => { box.waiters = box.waiters.filter((w) => w !== flush); send(res, 200, []); },
        Number(url.searchParams.get('timeout') || 25) * 1000);
    box.waiters.push(flush);
}

// ---- media page routes (registration and voice-exchange state of the renderer stand-in) ----
function mediaNotify(call, state) {
    for (const user of call.sipUsers || []) {
        const m = media.get(user);
        if (m) { m.state = state; m.waiters.splice(0).forEach((w) => w()); }
    }
}
function handleMedia(url, body, req, res) {
    if (url.pathname === '/media/index.html' && req.method === 'GET') {
        return send(res, 200, fs.readFileSync(path.join(__dirname, 'public', 'index.html'), 'utf8'));
    }
    // Long-poll: answers as soon as the session state differs from the one the page knows.
    if (url.pathname === '/media/session' && req.method === 'GET') {
        const m = media.get(url.searchParams.get('user'));
        const known = url.searchParams.get('known');
        if (!m || m.state !== known) return send(res, 200, { state: m ? m.state : 'ended' });
        const answer = () => { clearTimeout(timer); send(res, 200, { state: m.state }); };
        const timer = setTimeout(() => { m.waiters = m.waiters.filter((w) => w !== answer); send(res, 200, { state: m.state }); }, 25000);
        return m.waiters.push(answer);
    }
    const m = body && media.get(body.user);
    const ok = m && m.secret === body.secret;
    if (url.pathname === '/media/register' && req.method === 'POST') {
        if (ok) m.registered = true;
        return send(res, ok ? 200 : 401, { status: !!ok });
    }
    if (url.pathname === '/media/unregister' && req.method === 'POST') {
        if (ok) m.registered = false;
        return send(res, ok ? 200 : 401, { status: !!ok });
    }
    send(res, 404, { error: 'not found' });
}

// ---- HTTPS server on :443 ----
async function onRequest(req, res) {
    const url = new URL(req.url, 'https://' + HOST);
    const body = req.method === 'POST' ? await readJson(req) : undefined;
    try {
        if (req.method === 'GET' && url.pathname === '/generate_204') return send(res, 204);
        if (req.method === 'POST' && url.pathname === '/hello') return handleHello(body, res);
        if (req.method === 'POST' && url.pathname === '/auth') return handleAuth(body, res);
        if (req.method === 'POST' && url.pathname === '/a1') return handleEvents(body, res);
        if (req.method === 'GET' && url.pathname === '/push/poll') return handlePushPoll(url, res);
        if (req.method === 'GET' && url.pathname === '/media/logo.png') {
            res.writeHead(200, { 'Content-Type': 'image/png' });
            return res.end(LOGO_PNG);
        }
        if (url.pathname.startsWith('/media/')) return handleMedia(url, body, req, res);
        send(res, 404, { error: 'not found' });
    } catch (e) {
        log('error', req.method, url.pathname, e);
        send(res, 500, { status: false, error: String(e.message || e) });
    }
}
const mainServer = https.createServer(tlsOptions, onRequest);

// ---- signalling socket at path /signalling on :443: authenticates each user's socket, places calls and
// relays the call actions (answer, decline, miss, cancel, hold) between caller and callee ----
const sigIo = new Server(mainServer, { path: '/signalling' });
const sigSocketOf = (accountId, cuid) => sigSockets.get(userKey(accountId, cuid));

// The call as the SDK reads it (CallConfig JSON): ack of `call`, `incoming-call` and push payload.
function callConfigJson(call) {
    return {
        call: call.callId, accountId: call.accountId, callJwt: call.callJwt, host: HOST,
        context: call.context, callOptions: call.callOptions, from: call.from, to: call.to,
    };
}
// Data message of a call push: the keys SignedCallNotificationHandler / handleFcmMessage read.
function pushCallData(call, action) {
    const callee = profiles.get(userKey(call.accountId, call.to.cuid));
    if (!callee || !callee.pushToken) return false;
    deliverPush(callee.pushToken, {
        wzrk_acct_id: callee.ctAccountId || '', action, payload: JSON.stringify(callConfigJson(call)),
    });
    return true;
}
// Tells the callee that the call is over before being answered: on its socket, else by push.
function cancelToCallee(call) {
    const s = sigSocketOf(call.accountId, call.to.cuid);
    if (s) s.emit('cancel', { callId: call.callId }); else pushCallData(call, 'cancel');
}
function isBusy(accountId, cuid) {
    for (const c of calls.values()) {
        if (c.accountId !== accountId || (c.from.cuid !== cuid && c.to.cuid !== cuid)) continue;
        if (c.state === 'ringing' || (c.state === 'answered' && Object.keys(c.callSockets).length)) return true;
    }
    return false;
}

function onCall(socket, req, ack) {
    const me = socket.data;
    const toCuid = req && req.to && req.to.cuid;
    if (!toCuid || toCuid === me.cuid) return ack({ status: false, code: 400, message: 'invalid receiver cuid' });
    const calleeSocket = sigSocketOf(me.accountId, toCuid);
    const callee = profiles.get(userKey(me.accountId, toCuid));
    if (!calleeSocket && !(callee && callee.pushToken)) {
        return ack({ status: false, code: 404, message: 'receiver is not reachable' });
    }
    const callId = newId();
    const call = {
        callId, accountId: me.accountId, callJwt: signToken({ callId, acc: me.accountId }, 3 * 3600),
        context: req.context, callOptions: req.callOptions || {},
        from: { cuid: me.cuid }, to: { cuid: toCuid },
        state: 'ringing', callSockets: {}, voip: {}, sipUsers: [],
    };
    const busy = isBusy(me.accountId, toCuid);
    calls.set(callId, call);
    log('call', callId, me.cuid, '->', toCuid, busy ? '(busy)' : calleeSocket ? '(socket)' : '(push)');
    ack({ ...callConfigJson(call), status: true });
    if (busy) {
        call.state = 'ended';
        return socket.emit('decline', { callId, reason: 'busy', reasonCode: 1001 });
    }
    if (calleeSocket) calleeSocket.emit('incoming-call', callConfigJson(call));
    else pushCallData(call, 'incoming-call');
    // Nobody answered in time: the caller gets a miss, the callee a cancel.
    call.ringTimer = setTimeout(() => {
        if (call.state !== 'ringing') return;
        call.state = 'ended';
        const caller = sigSocketOf(call.accountId, call.from.cuid);
        if (caller) caller.emit('miss', { callId });
        cancelToCallee(call);
    }, RING_TIMEOUT_MS);
}

// answer / decline / miss come from the callee, cancel from the caller, all while ringing; the
// peer gets the same event name with the callId.
const TRANSITIONS = { answer: ['to', 'answered'], decline: ['to', 'ended'], miss: ['to', 'ended'], cancel: ['from', 'ended'] };
function onCallAction(socket, event, p, ack) {
    const me = socket.data;
    const call = p && calls.get(p.callId);
    const claims = verifyToken(p && p.callJwt);
    if (!call || claims.callId !== call.callId) return ack({ status: false, message: 'unknown call' });
    const [party, next] = TRANSITIONS[event];
    if (call[party].cuid !== me.cuid) return ack({ status: false, message: 'not allowed for this party' });
    if (call.state !== 'ringing') return ack({ status: false, message: 'call is ' + call.state });
    clearTimeout(call.ringTimer);
    call.state = next;
    log(event, call.callId, 'by', me.cuid, p.reason ? '(' + p.reason + ')' : '');
    ack({ status: true });
    if (event === 'cancel') return cancelToCallee(call);
    const out = { callId: call.callId };
    if (event === 'decline') for (const k of ['reason', 'reasonCode']) if (p[k] !== undefined) out[k] = p[k];
    const caller = sigSocketOf(call.accountId, call.from.cuid);
    if (caller) caller.emit(event, out);
}

function onHold(socket, p, ack) {
    const claims = verifyToken(p && p.callJwt);
    const call = calls.get(claims.callId);
    if (!call || call.state !== 'answered') return ack({ status: false, message: 'no ongoing call' });
    const peer = call.from.cuid === socket.data.cuid ? call.to : call.from;
    const s = sigSocketOf(call.accountId, peer.cuid);
    if (s) s.emit('hold_unhold', { callId: call.callId, hold: !!p.hold });
    ack({ status: true });
}

sigIo.on('connection', (socket) => {
    socket.on('authentication', (auth, ack) => {
        auth = auth || {};
        const claims = verifyToken(auth.signallingJwt);
        if (claims.error || claims.sub !== auth.cuid || claims.acc !== auth.accountId) {
            log('sigsock unauthorized', auth.cuid, claims.error || 'token of another profile');
            socket.emit('unauthorized', { message: claims.error || 'token does not match the profile' });
            return socket.disconnect(true);
        }
        socket.data = { key: userKey(auth.accountId, auth.cuid), accountId: auth.accountId, cuid: auth.cuid };
        sigSockets.set(socket.data.key, socket);
        log('sigsock authenticated', socket.data.key);
        socket.emit('authenticated', {});
        if (typeof ack === 'function') ack({ status: true });
    });
    const guarded = (handler) => (payload, ack) => {
        ack = typeof ack === 'function' ? ack : () => {};
        if (!socket.data.key) return ack({ status: false, message: 'not authenticated' });
        handler(payload, ack);
    };
    socket.on('call', guarded((p, ack) => onCall(socket, p, ack)));
    for (const event of Object.keys(TRANSITIONS)) socket.on(event, guarded((p, ack) => onCallAction(socket, event, p, ack)));
    socket.on('hold_unhold', guarded((p, ack) => onHold(socket, p, ack)));
    socket.on('disconnect', () => {
        if (socket.data.key && sigSockets.get(socket.data.key) === socket) sigSockets.delete(socket.data.key);
    });
});

// ---- calling socket on :3001: per-call channel that hands out media credentials and relays the
// media-session state between the two parties ----
const callServer = https.createServer(tlsOptions);
const callIo = new Server(callServer);
const other = (party) => (party === 'from' ? 'to' : 'from');

function endMedia(call) {
    call.state = 'ended';
    mediaNotify(call, 'ended');
    for (const user of call.sipUsers || []) media.delete(user);
    call.sipUsers = [];
}

callIo.on('connection', (socket) => {
    socket.on('authentication', (auth) => {
        auth = auth || {};
        const call = calls.get(auth.callId);
        const claims = verifyToken(auth.callJwt);
        const party = call && (call.from.cuid === auth.cuid ? 'from' : call.to.cuid === auth.cuid ? 'to' : null);
        if (!party || claims.error || claims.callId !== auth.callId || call.accountId !== auth.accountId || call.state === 'ended') {
            log('callsock unauthorized', auth.callId, auth.cuid, claims.error || '');
            socket.emit('unauthorized', { status: false, message: claims.error || 'not a party of this call' });
            return socket.disconnect(true);
        }
        socket.data = { call, party };
        const reconnected = !!call.callSockGone && call.callSockGone[party];
        if (reconnected) { clearTimeout(call.callSockGone[party]); delete call.callSockGone[party]; }
        call.callSockets[party] = socket;
        socket.emit('authenticated', { status: true });
        if (reconnected && call.callSockets[other(party)]) call.callSockets[other(party)].emit('call_status', { networkRestored: true });

        // Media credentials of this party: the media page registers with them (/media/register).
        const user = call.accountId + '_' + auth.cuid;
        if (!media.has(user) || media.get(user).callId !== call.callId) media.set(user, { secret: newId(), callId: call.callId, registered: false, state: 'waiting', waiters: [] });
        if (!call.sipUsers.includes(user)) call.sipUsers.push(user);
        socket.data.user = user;
        socket.emit('endpoint_ready', { sipAuth: { user, secret: media.get(user).secret } });
    });

    // The RTC session request: granted once the call is answered (the callee asks while picking up,
    // before its `answer` arrives) and this party is registered on the media page; the voice
    // exchange starts when both parties asked for it.
    socket.on('call_voip', (payload, ack) => {
        const { call, party, user } = socket.data || {};
        const m = user && media.get(user);
        const picking = call && call.state === 'ringing' && party === 'to';
        const ok = !!(call && (call.state === 'answered' || picking) && m && m.registered);
        if (typeof ack === 'function') ack({ status: ok });
        if (!ok) return;
        call.voip[party] = true;
        if (call.voip.from && call.voip.to) mediaNotify(call, 'started');
    });

    socket.on('record_call', (payload, ack) => {
        const { call } = socket.data || {};
        if (call) call.recording = true;
        if (typeof ack === 'function') ack({ status: !!call });
    });

    socket.on('disconnect', (reason) => {
        const { call, party } = socket.data || {};
        if (!call || call.callSockets[party] !== socket) return;
        delete call.callSockets[party];
        const peer = call.callSockets[other(party)];
        const leftOnPurpose = call.state === 'ended' || reason === 'client namespace disconnect';
        if (leftOnPurpose) {
            if (peer) peer.emit('call_status', { alone: true });
            else endMedia(call);
            return;
        }
        // A dropped connection may come back: the peer sees a network error meanwhile.
        if (peer) peer.emit('call_status', { networkError: true });
        call.callSockGone = call.callSockGone || {};
        call.callSockGone[party] = setTimeout(() => {
            delete call.callSockGone[party];
            const p = call.callSockets[other(party)];
            if (p) p.emit('call_status', { alone: true }); else endMedia(call);
        }, 20000);
    });
});

mainServer.listen(443, '127.0.0.1', () => log('https + signalling on 127.0.0.1:443'));
callServer.listen(3001, '127.0.0.1', () => log('calling socket on 127.0.0.1:3001'));
