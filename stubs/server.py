#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had here: a small working replacement.

It reads the form-encoded POSTs that the app sends and answers
{"flag": "true" or "false", "message": "...", "data": [...]}. Notifications and recharges come
from the data file; withdrawals are recorded in memory while it runs.
Usage: python3 stubs/server.py [--port 8080] [--data stubs/data.json]
"""
import argparse
import json
import os
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs


class Backend:
    def __init__(self, data):
        self.notifications = data.get("notifications", [])
        self.recharges = data.get("recharges", [])
        self.withdrawals = []

    def answer(self, path, form):
        if path == "/Android/UserNotification":
            return listed(self.notifications, "No notifications")
        user = form.get("user_unique_id", "")
        if path == "/Android/WalletWithdrawal":
            return self.withdraw(form)
        if path == "/Android/WithdrawalData":
            mine = [w for w in self.withdrawals if w["user_unique_id"] == user]
            return listed(mine, "No withdrawals yet")
        if path == "/Android/RechargeHistoryData":
            mine = [r for r in self.recharges if r["user_unique_id"] == user]
            return listed(mine, "No recharges yet")
        return reply(False, "Unknown request " + path)

    def withdraw(self, form):
        fields = ("user_unique_id", "wallet_name", "mobile_no", "amount")
        missing = [f for f in fields if not form.get(f)]
        if missing:
            return reply(False, "Missing " + ", ".join(missing))
        try:
            amount = float(form["amount"])
        except ValueError:
            amount = 0
        if not amount > 0:
            return reply(False, "Amount must be a positive number")
        withdrawal = {f: form[f] for f in fields}
        withdrawal.update(status="Pending", date=datetime.now().strftime("%Y-%m-%d %H:%M"))
        self.withdrawals.insert(0, withdrawal)
        return reply(True, "Withdrawal request of %s to %s %s is pending"
                     % (form["amount"], form["wallet_name"], form["mobile_no"]))


def reply(ok, message, data=()):
    return {"flag": "true" if ok else "false", "message": message, "data": list(data)}


def listed(items, empty_message):
    return reply(True, "", items) if items else reply(False, empty_message)


def handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
            body = json.dumps(backend.answer(self.path, form)).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    return Handler


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(__file__), "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        backend = Backend(json.load(f))
    server = ThreadingHTTPServer(("localhost", args.port), handler(backend))
    print("stand-in server on http://localhost:%d/" % args.port, flush=True)
    server.serve_forever()
