#!/usr/bin/env python3
"""Stand-in for the app's REST backend, which can't be had here: a small server on this machine
that does the work of every call ApiManager and AdManager make, with state in memory.
It keeps what it is sent; GET /state shows it (users without passwords, orders, tokens, error logs).
Usage: python3 stubs/backend/server.py [PORT]   (listens on 127.0.0.1, port 6543 unless given)"""
import hashlib, json, os, re, secrets, string, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

API_KEY = os.environ.get('EVTALIX_API_KEY', 'YOUR_API_KEY')
SIGNUP_BONUS, REFERRER_BONUS = 50, 100  # the share text's 50 bonus, the invite task's 100
lock = threading.Lock()
users, orders, fcm_tokens, error_logs = {}, [], {}, []


def public(user):
    return {k: v for k, v in user.items() if k not in ('salt', 'password_hash')}


def password_hash(salt, password):
    return hashlib.sha256((salt + password).encode()).hexdigest()


def find_user(field, value):
    return next((u for u in users.values() if u[field].lower() == value.lower()), None)


def register(body):
    name, username, password = (str(body.get(k, '')).strip() for k in ('name', 'username', 'password'))
    if not name or not username or not password:
        return 400, {'success': False, 'error': 'Name, username and password are required'}
    if find_user('username', username):
        return 409, {'success': False, 'error': 'Username already taken'}
    code = body.get('referralCode')
    referrer = find_user('referral_code', code) if code else None
    if code and not referrer:
        return 400, {'success': False, 'error': 'Invalid referral code'}
    salt = secrets.token_hex(8)
    user = {'id': str(len(users) + 1), 'name': name, 'username': username, 'diamonds': 0,
            'total_earned': 0, 'total_redeemed': 0, 'tasks_completed': 0, 'referral_count': 0,
            'referral_code': ''.join(secrets.choice(string.ascii_uppercase + string.digits) for _ in range(8)),
            'salt': salt, 'password_hash': password_hash(salt, password)}
    users[user['id']] = user
    result = {'success': True}
    if referrer:
        earn(user, SIGNUP_BONUS)
        earn(referrer, REFERRER_BONUS)
        referrer['referral_count'] += 1
        result['bonusMessage'] = 'You got %d bonus diamonds from %s\'s invite!' % (SIGNUP_BONUS, referrer['name'])
    result['user'] = public(user)
    return 200, result


def login(body):
    user = find_user('username', str(body.get('username', '')).strip())
    if not user or user['password_hash'] != password_hash(user['salt'], str(body.get('password', ''))):
        return 401, {'success': False, 'error': 'Invalid username or password'}
    return 200, {'success': True, 'user': public(user)}


def earn(user, amount):
    user['diamonds'] += amount
    user['total_earned'] += amount
    user['tasks_completed'] += 1


def redeem(body):
    user = users.get(str(body.get('userId')))
    if not user:
        return 404, {'success': False, 'error': 'User not found'}
    if not body.get('gameId') or not body.get('serverId'):
        return 400, {'success': False, 'error': 'Game ID and Server ID are required'}
    now = time.strftime('%Y-%m-%d %H:%M:%S')
    order = {'id': len(orders) + 1, 'order_id': 'ORD%06d' % (len(orders) + 1), 'user_id': user['id'],
             'game_id': str(body['gameId']), 'server_id': str(body['serverId']),
             'ml_diamonds': int(body.get('mlDiamonds', 0)), 'zoq_diamonds_spent': int(body.get('zoqDiamondsSpent', 0)),
             'status': 'PENDING', 'admin_note': None, 'created_at': now, 'updated_at': now}
    orders.append(order)
    return 200, {'success': True, 'orderId': order['order_id']}


def route(method, path, body):
    if method == 'GET' and path == '/state':
        return 200, {'users': [public(u) for u in users.values()], 'orders': orders,
                     'fcm_tokens': fcm_tokens, 'error_logs': error_logs}
    if method == 'POST' and path == '/api/auth/register':
        return register(body)
    if method == 'POST' and path == '/api/auth/login':
        return login(body)
    if method == 'POST' and path == '/api/redeem':
        return redeem(body)
    if method == 'POST' and path == '/api/update-fcm-token':
        if str(body.get('userId')) not in users or not body.get('fcmToken'):
            return 400, {'success': False, 'error': 'Unknown user or empty token'}
        fcm_tokens[str(body['userId'])] = body['fcmToken']
        return 200, {'success': True}
    if method == 'POST' and path == '/api/error-log':
        error_logs.append(body)
        return 200, {'success': True}
    m = re.fullmatch(r'/api/redemptions/([^/]+)', path)
    if method == 'GET' and m:
        return 200, {'success': True, 'redemptions': [o for o in reversed(orders) if o['user_id'] == m.group(1)]}
    m = re.fullmatch(r'/api/user/([^/]+)(/earn|/profile)?', path)
    if m and m.group(1) in users:
        user = users[m.group(1)]
        if method == 'POST' and m.group(2) == '/earn':
            amount = body.get('amount')
            if not isinstance(amount, int) or amount <= 0:
                return 400, {'success': False, 'error': 'Amount must be a positive number'}
            earn(user, amount)
        elif method == 'PUT' and m.group(2) == '/profile':
            if not str(body.get('name', '')).strip():
                return 400, {'success': False, 'error': 'Name is required'}
            user['name'] = str(body['name']).strip()
        elif method != 'GET' or m.group(2):
            return 404, {'success': False, 'error': 'Not found'}
        return 200, {'success': True, 'user': public(user)}
    if m:
        return 404, {'success': False, 'error': 'User not found'}
    return 404, {'success': False, 'error': 'Not found'}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length) or b'{}')
        except ValueError:
            body = None
        if self.path != '/state' and self.headers.get('X-API-KEY') != API_KEY:
            status, result = 401, {'success': False, 'error': 'Invalid API key'}
        elif not isinstance(body, dict):
            status, result = 400, {'success': False, 'error': 'Body must be a JSON object'}
        else:
            with lock:
                status, result = route(self.command, self.path, body)
        data = json.dumps(result).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: %s\n' % (fmt % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 6543
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('backend stand-in on http://127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
