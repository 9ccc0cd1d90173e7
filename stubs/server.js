// Stub backend (stand-in for the app's REST server, which can't be had here), for Node.js 20 with
// no packages. It loads data.json beside it, keeps everything in memory and computes each answer
// from the request: the menu, paged category listings, stories, videos and related videos, likes,
// comments, login tokens, push devices, Twitter's OAuth 1.0a endpoints and an HLS playlist.
// Errors are {"meta": {"debugMessage", "errorMessage", "code"}} with a 4xx status.
// Usage: node stubs/server.js [port]   (default 8080; the app's base URL is http://host:port/api/)
'use strict';
const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const users = {};          // _id -> {_id, name}
const accessTokens = {};   // token -> {userId, expiresAt}
const refreshTokens = {};  // token -> userId
const devices = {};        // _id -> device
const oauthTokens = {};    // request token -> {secret, callback, verifier}
const twitterTokens = {};  // access token -> {secret, userId, screenName}
const likes = {};          // content id -> Set of user ids
const id = () => crypto.randomBytes(12).toString('hex');

class HttpError extends Error {
  constructor(code, message) { super(message); this.code = code; }
}

function fail(code, message) { throw new HttpError(code, message); }

function send(res, code, body, type = 'application/json') {
  res.writeHead(code, {'Content-Type': type});
  res.end(typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body));
}

function currentUser(req) {
  const match = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  const token = match && accessTokens[match[1]];
  if (!match) return null;
  if (!token || token.expiresAt < Date.now()) fail(401, 'Invalid or expired access token');
  return users[token.userId];
}

function requireUser(req) {
  return currentUser(req) || fail(401, 'Login required');
}

function issueTokens(user) {
  users[user._id] = user;
  const accessToken = id(), refreshToken = id(), expires = 3600;
  accessTokens[accessToken] = {userId: user._id, expiresAt: Date.now() + expires * 1000};
  refreshTokens[refreshToken] = user._id;
  return {data: {user, expires, accessToken, refreshToken}};
}

function base(req) { return `http://${req.headers.host}`; }

function findContent(kind, contentId) {
  const item = (kind === 'video' ? data.videos : data.stories).find(x => x._id === contentId);
  return item || fail(404, `No ${kind} with id ${contentId}`);
}

// A story or video as a listing row (the app's NewsItem).
function row(req, item, kind) {
  const r = {_id: item._id, title: item.title, thumbnail: `${base(req)}/images/${item._id}.png`,
    createdTimestamp: item.createdTimestamp, type: kind};
  if (kind === 'video') Object.assign(r, {videoId: item.videoId, duration: item.duration});
  return r;
}

function detail(req, item, kind, user) {
  const liked = likes[item._id] || new Set();
  const d = Object.assign({}, item, row(req, item, kind), {
    likeCount: item.likeCount, commentCount: data.comments.filter(c => c[kind] === item._id).length,
    liked: !!user && liked.has(user._id)});
  if (kind === 'story') {
    d.categories = item.categories.map(slug => category(req, slug));
  }
  return {data: d};
}

function category(req, slug) {
  const c = data.categories[slug] || fail(404, `No category ${slug}`);
  return {title: c.title, contentURL: `${base(req)}/api/listings/${slug}`};
}

function page(items, query) {
  const skip = Math.max(0, parseInt(query.get('skip') || '0', 10) || 0);
  const limit = Math.max(1, parseInt(query.get('limit') || '10', 10) || 10);
  return {data: items.slice(skip, skip + limit), pagination: {skip, limit, totalCount: items.length}};
}

const newestFirst = (a, b) => b.createdTimestamp.localeCompare(a.createdTimestamp);

function like(req, kind, contentId, add) {
  const item = findContent(kind, contentId);
  const user = add ? currentUser(req) : requireUser(req);
  const set = likes[item._id] = likes[item._id] || new Set();
  if (!user) item.likeCount++;
  else if (add && !set.has(user._id)) { set.add(user._id); item.likeCount++; }
  else if (!add && set.delete(user._id)) item.likeCount--;
  return {data: {likeCount: item.likeCount, liked: !!user && set.has(user._id)}};
}

// OAuth 1.0a parameters from the Authorization header and the form (twitter4j sends the
// verifier in the form).
function oauthParams(req, form) {
  const params = Object.assign({}, form);
  const header = (req.headers.authorization || '').replace(/^OAuth\s+/, '');
  for (const part of header.split(',')) {
    const m = /^\s*([^=]+)="([^"]*)"/.exec(part);
    if (m) params[m[1]] = decodeURIComponent(m[2]);
  }
  return params;
}

function png(hex) {
  const chunk = (type, body) => {
    const len = Buffer.alloc(4), crc = Buffer.alloc(4), typed = Buffer.concat([Buffer.from(type), body]);
    len.writeUInt32BE(body.length);
    crc.writeUInt32BE(zlib.crc32(typed));
    return Buffer.concat([len, typed, crc]);
  };
  const [w, h] = [32, 18];
  const rgb = Buffer.from(hex.slice(0, 6), 'hex');
  const rows = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) for (let x = 0; x < w; x++) rgb.copy(rows, y * (w * 3 + 1) + 1 + x * 3);
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0);
  ihdr.writeUInt32BE(h, 4);
  ihdr[8] = 8;
  ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(rows)), chunk('IEND', Buffer.alloc(0))]);
}

function route(req, url, form) {
  const p = url.pathname;
  const q = url.searchParams;
  const m = (re) => re.exec(p);
  let r;
  if (req.method === 'GET' && p === '/api/menuitems') {
    const items = data.menu.map(item => ({_id: item.id, type: item.type, title: item.title, displayOrder: item.order,
      categories: (item.categories || []).map(slug => category(req, slug))}));
    const s = data.stream;
    return {data: items, stream: {hls: `${base(req)}${s.hlsPath}`, youtube: s.youtube, advertise: s.advertise}};
  }
  if (req.method === 'GET' && (r = m(/^\/api\/listings\/([^/]+)$/))) {
    const c = data.categories[r[1]] || fail(404, `No category ${r[1]}`);
    const kind = c.type === 'video' ? 'video' : 'story';
    const items = (kind === 'video' ? data.videos : data.stories).filter(x => x.category === r[1] || (x.categories || []).includes(r[1]));
    return page(items.sort(newestFirst).map(x => row(req, x, kind)), q);
  }
  if (req.method === 'GET' && (r = m(/^\/api\/stories\/([^/]+)$/))) return detail(req, findContent('story', r[1]), 'story', currentUser(req));
  if (req.method === 'GET' && (r = m(/^\/api\/videos\/([^/]+)$/))) return detail(req, findContent('video', r[1]), 'video', currentUser(req));
  if (req.method === 'GET' && (r = m(/^\/api\/videos\/([^/]+)\/related$/))) {
    const video = findContent('video', r[1]);
    return page(data.videos.filter(v => v.category === video.category).sort(newestFirst).map(v => row(req, v, 'video')), q);
  }
  if (req.method === 'POST' && (r = m(/^\/api\/(stories|videos)\/([^/]+)\/(like|dislike)$/))) {
    return like(req, r[1] === 'videos' ? 'video' : 'story', r[2], r[3] === 'like');
  }
  if (req.method === 'GET' && p === '/api/comments') {
    const kind = ['story', 'video', 'photo'].find(k => q.get(k)) || fail(400, 'Give a story, photo or video id');
    const list = data.comments.filter(c => c[kind] === q.get(kind)).sort(newestFirst);
    return page(list, q);
  }
  if (req.method === 'POST' && p === '/api/comments') {
    const user = requireUser(req);
    const kind = form.contentType;
    if (!['story', 'video'].includes(kind) || !form[kind]) fail(400, 'Unknown content type');
    findContent(kind, form[kind]);
    if (!(form.comment || '').trim()) fail(400, 'Comment is empty');
    const comment = {_id: id(), type: kind, [kind]: form[kind], comment: form.comment.trim(),
      commenter: {_id: user._id, name: user.name}, createdTimestamp: new Date().toISOString()};
    data.comments.push(comment);
    return {data: {_id: comment._id, type: kind, [kind]: form[kind], commentText: comment.comment,
      createdTimestamp: comment.createdTimestamp, replyCount: 0, reviewed: false, approved: true}};
  }
  if (req.method === 'POST' && p === '/api/auth/facebook/token') {
    if (!form.access_token) fail(400, 'access_token is required');
    const fbId = crypto.createHash('sha1').update(form.access_token).digest('hex').slice(0, 8);
    return issueTokens({_id: 'fb-' + fbId, name: 'Facebook user ' + fbId});
  }
  if (req.method === 'POST' && p === '/api/auth/twitter/token') {
    const t = twitterTokens[form.oauth_token];
    if (!t || t.secret !== form.oauth_token_secret || t.userId !== form.user_id) fail(401, 'Twitter token not recognised');
    return issueTokens({_id: 'tw-' + t.userId, name: t.screenName});
  }
  if (req.method === 'POST' && p === '/api/auth/refreshToken') {
    const userId = refreshTokens[form.refreshToken] || fail(401, 'Refresh token not recognised');
    delete refreshTokens[form.refreshToken];
    return issueTokens(users[userId]);
  }
  if (req.method === 'POST' && p === '/api/devices') {
    if (!form.deviceId) fail(400, 'deviceId is required');
    const user = currentUser(req);
    const device = {_id: id(), user: user ? user._id : null, deviceId: form.deviceId, pushService: form.service,
      createdTimestamp: new Date().toISOString()};
    devices[device._id] = device;
    return {data: device};
  }
  if (req.method === 'DELETE' && (r = m(/^\/api\/devices\/([^/]+)$/))) {
    if (!devices[r[1]]) fail(404, `No device ${r[1]}`);
    delete devices[r[1]];
    return {data: `Device ${r[1]} removed`};
  }
  fail(404, `No route for ${req.method} ${p}`);
}

// Twitter's OAuth 1.0a endpoints (request token, authorization page, access token) and the
// other non-JSON answers.
function other(req, res, url, form) {
  const p = url.pathname;
  if (req.method === 'POST' && p === '/oauth/request_token') {
    const o = oauthParams(req, form);
    if (!o.oauth_consumer_key || !o.oauth_callback) return send(res, 401, 'Missing consumer key or callback', 'text/plain');
    const token = id(), secret = id();
    oauthTokens[token] = {secret, callback: o.oauth_callback, verifier: null};
    return send(res, 200, `oauth_token=${token}&oauth_token_secret=${secret}&oauth_callback_confirmed=true`, 'text/plain');
  }
  if (req.method === 'GET' && (p === '/oauth/authorize' || p === '/oauth/authenticate')) {
    const t = oauthTokens[url.searchParams.get('oauth_token')];
    if (!t) return send(res, 401, 'Unknown request token', 'text/plain');
    t.verifier = id().slice(0, 8);
    res.writeHead(302, {Location: `${t.callback}?oauth_token=${url.searchParams.get('oauth_token')}&oauth_verifier=${t.verifier}`});
    return res.end();
  }
  if (req.method === 'POST' && p === '/oauth/access_token') {
    const o = oauthParams(req, form);
    const t = oauthTokens[o.oauth_token];
    if (!t || !t.verifier || t.verifier !== o.oauth_verifier) return send(res, 401, 'Invalid request token or verifier', 'text/plain');
    delete oauthTokens[o.oauth_token];
    const userId = String(1000 + Object.keys(twitterTokens).length), token = `${userId}-${id()}`, secret = id();
    const screenName = `twitter_user_${userId}`;
    twitterTokens[token] = {secret, userId, screenName};
    return send(res, 200, `oauth_token=${token}&oauth_token_secret=${secret}&user_id=${userId}&screen_name=${screenName}`, 'text/plain');
  }
  if (req.method === 'GET' && p === data.stream.hlsPath) {
    return send(res, 200, '#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlive/low.m3u8\n', 'application/vnd.apple.mpegurl');
  }
  const image = /^\/images\/([^/]+)\.png$/.exec(p);
  if (req.method === 'GET' && image) {
    return send(res, 200, png(crypto.createHash('md5').update(image[1]).digest('hex')), 'image/png');
  }
  return false;
}

const server = http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, base(req));
    console.log(`${req.method} ${req.url}`);
    try {
      const form = Object.fromEntries(new URLSearchParams(body));
      if (other(req, res, url, form) !== false) return;
      send(res, 200, route(req, url, form));
    } catch (e) {
      const code = e instanceof HttpError ? e.code : 500;
      send(res, code, {meta: {debugMessage: e.message, errorMessage: e.message, code}});
    }
  });
});

server.listen(parseInt(process.argv[2] || '8080', 10), '127.0.0.1', () => {
  console.log(`Stub backend on http://127.0.0.1:${server.address().port}/api/`);
});
