#!/usr/bin/env python3
"""Stand-in HTTP server for local runs and tests (Python 3 standard library only), on 127.0.0.1:8765.

It replaces the app's outside HTTP services:
- the upload server: POST .../uploadAndroidImage.php and .../uploadAndroidVoice.php (multipart/form-data,
  boundary ``******``, chunked bodies, one part ``uploadedfile``); stores the file and answers the one line
  the upload tasks parse; GET /f/<name> serves stored files;
- the update server: GET .../version gives the version JSON and GET /f/<apk> the APK it names;
- the quick-reply server: GET .../quickReply/json (or /quickreply) gives the JSON array of replies.
Data: http_data.json beside this file. Runtime files: $KEFU_STUBS_DIR/http (default /tmp/kefu-stubs).
"""
import json
import os
import re
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, unquote

HOST, PORT = "127.0.0.1", int(os.environ.get("KEFU_HTTP_PORT", "8765"))
BASE = "http://%s:%d" % (HOST, PORT)
HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(os.environ.get("KEFU_STUBS_DIR", "/tmp/kefu-stubs"), "http")

with open(os.path.join(HERE, "http_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)


def write_apk():
    """Writes the small APK file the version JSON points at."""
    os.makedirs(FILES, exist_ok=True)
    v = DATA["version"]
    with open(os.path.join(FILES, v["apk"]), "wb") as out:
        out.write(b"PK\x03\x04" + ("stand-in apk %s (%s)\n" % (v["versionName"], v["versionCode"])).encode() * 64)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, code, body, ctype="text/plain; charset=utf-8"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            parts = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass  # trailers
                    return b"".join(parts)
                parts.append(self.rfile.read(size))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length", "0")))

    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        low = path.lower()
        if low.startswith("/f/"):
            name = os.path.basename(path[3:])
            full = os.path.join(FILES, name)
            if name and os.path.isfile(full):
                with open(full, "rb") as f:
                    return self.reply(200, f.read(), "application/octet-stream")
        elif low.endswith("/version"):
            v = DATA["version"]
            return self.reply(200, json.dumps({
                "versionCode": str(v["versionCode"]), "versionName": v["versionName"],
                "downloadUrl": "%s/f/%s" % (BASE, v["apk"]), "updateLog": v["updateLog"]},
                ensure_ascii=False), "application/json; charset=utf-8")
        elif low.endswith("/quickreply/json") or low.endswith("/quickreply"):
            return self.reply(200, json.dumps(DATA["quickReplies"], ensure_ascii=False),
                              "application/json; charset=utf-8")
        self.reply(404, "not found\n")

    def do_POST(self):
        path = urlsplit(self.path).path
        kind = os.path.basename(path)
        body = self.read_body()
        if kind not in ("uploadAndroidImage.php", "uploadAndroidVoice.php"):
            return self.reply(404, "not found\n")
        m = re.search(r"boundary=(\S+)", self.headers.get("Content-Type", ""))
        if not m:
            return self.reply(400, "no boundary\n")
        for part in body.split(b"--" + m.group(1).strip('"').encode()):
            head, sep, content = part.partition(b"\r\n\r\n")
            f = re.search(rb'name="uploadedfile"; *filename="([^"]*)"', head)
            if not sep or not f:
                continue
            if content.endswith(b"\r\n"):
                content = content[:-2]
            name = os.path.basename(f.group(1).decode("utf-8", "replace")) or "upload"
            if kind == "uploadAndroidImage.php":
                name = "%d_%s" % (int(time.time() * 1000), name)
            # A voice name keeps <base>_<seconds>.amr as its last path segment.
            os.makedirs(FILES, exist_ok=True)
            with open(os.path.join(FILES, name), "wb") as out:
                out.write(content)
            url = "%s/f/%s" % (BASE, name)
            line = ' <img src="%s">' % url if kind == "uploadAndroidImage.php" else " " + url
            return self.reply(200, line + "\n", "text/html; charset=utf-8")
        self.reply(400, "no uploadedfile part\n")

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


if __name__ == "__main__":
    write_apk()
    ThreadingHTTPServer((HOST, PORT), Handler).serve_forever()
