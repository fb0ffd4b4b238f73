#!/usr/bin/env python3
"""Stand-in for the bug-report API server, which can't be had here.

Serves the applications and modules of applications.json beside this file and keeps the bugs
that are posted, in memory. Usage: python3 stubs/api_server.py [port] (default 8089, the port of
ApiList's default address). Prints "listening on port N", then one line for each bug received.
"""
import base64, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "applications.json")) as f:
    APPLICATIONS = json.load(f)
MODULES = [dict(id=m["id"], application_id=a["id"], name=m["name"]) for a in APPLICATIONS for m in a["modules"]]
FIELDS = ["uchat_id", "application_id", "description", "app_version", "application_module_id", "phone_model"]
bugs = []


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/applications":
            self.answer(200, [dict(id=a["id"], name=a["name"]) for a in APPLICATIONS])
        elif url.path == "/application-modules":
            app_id = parse_qs(url.query).get("application_id", [""])[0]
            self.answer(200, [m for m in MODULES if str(m["application_id"]) == app_id])
        else:
            self.answer(404, {"error": "not found"})

    def do_POST(self):
        if urlsplit(self.path).path != "/bug-submissions":
            return self.answer(404, {"error": "not found"})
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        bug = {k: form.get(k, "") for k in FIELDS}
        module = next((m for m in MODULES if str(m["id"]) == bug["application_module_id"]), None)
        if module is None or str(module["application_id"]) != bug["application_id"]:
            return self.answer(400, {"error": "unknown application or module"})
        try:
            images = [base64.b64decode(i["image"].split(",", 1)[1]) for i in json.loads(form.get("images") or "[]")]
        except (ValueError, KeyError, IndexError, TypeError):
            return self.answer(400, {"error": "images is not a list of data URLs"})
        bug["id"] = len(bugs) + 1
        bug["images"] = images
        bugs.append(bug)
        kinds = ["jpeg" if i[:2] == b"\xff\xd8" else "other" for i in images]
        print("bug", bug["id"], *("%s=%r" % (k, bug[k]) for k in FIELDS), "images=%d" % len(images), *kinds, flush=True)
        self.answer(200, {"id": bug["id"]})

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler)
    print("listening on port", server.server_port, flush=True)
    server.serve_forever()
