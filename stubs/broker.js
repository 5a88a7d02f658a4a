// Stand-in for the broker's API, on port 8001: login, daily candles and the instrument list (scrip master).
// Any credentials log in; candles are computed, not stored, from a walk seeded by the instrument's token and the date.
const http = require('http');
const crypto = require('crypto');
const instruments = require('./instruments.json');

const sessions = new Set();

function send(res, status, body) {
  res.writeHead(status, {'Content-Type': 'application/json'});
  res.end(JSON.stringify(body));
}

// A number in [0, 1) that depends only on the seed.
function random(seed) {
  return crypto.createHash('sha256').update(seed).digest().readUInt32BE(0) / 2 ** 32;
}

// One candle a weekday from fromdate to todate; the walk starts in 2000, so a day's candle is the same whatever the range.
function candles(token, fromdate, todate) {
  const rows = [];
  let close = 100 + random(token) * 900;
  for (let day = new Date('2000-01-03T00:00:00Z'); day <= new Date(todate.slice(0, 10) + 'T00:00:00Z'); day.setUTCDate(day.getUTCDate() + 1)) {
    if (day.getUTCDay() === 0 || day.getUTCDay() === 6) continue;
    const date = day.toISOString().slice(0, 10);
    const open = close;
    close = open * (0.98 + random(token + date) * 0.04);
    if (date >= fromdate.slice(0, 10)) {
      const round = (price) => Math.round(price * 100) / 100;
      rows.push([date + 'T00:00:00+05:30', round(open), round(Math.max(open, close)), round(Math.min(open, close)), round(close), Math.floor(random(date + token + 'v') * 1e6)]);
    }
  }
  return rows;
}

http.createServer((req, res) => {
  let body = '';
  req.on('data', (chunk) => body += chunk);
  req.on('end', () => {
    if (req.url === '/OpenAPI_File/files/OpenAPIScripMaster.json') return send(res, 200, instruments);
    if (req.url === '/rest/auth/angelbroking/user/v1/loginByPassword') {
      const jwtToken = crypto.randomUUID();
      sessions.add(jwtToken);
      return send(res, 200, {status: true, message: 'SUCCESS', errorcode: '', data: {jwtToken}});
    }
    if (req.url === '/rest/secure/angelbroking/historical/v1/getCandleData') {
      if (!sessions.has((req.headers.authorization || '').replace('Bearer ', ''))) {
        return send(res, 401, {status: false, message: 'Invalid Token', errorcode: 'INVALID_TOKEN', data: null});
      }
      const request = JSON.parse(body);
      if (!instruments.some((instrument) => instrument.token === request.symboltoken)) {
        return send(res, 200, {status: false, message: 'Invalid symboltoken', errorcode: 'INVALID_SYMBOLTOKEN', data: null});
      }
      return send(res, 200, {status: true, message: 'SUCCESS', errorcode: '', data: candles(request.symboltoken, request.fromdate, request.todate)});
    }
    send(res, 404, {status: false, message: 'Not found', errorcode: 'NOT_FOUND', data: null});
  });
}).listen(8001, '127.0.0.1');
