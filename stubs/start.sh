#!/bin/bash
# Starts the stand-in servers for local runs and tests, on 127.0.0.1 only: prosody (XMPP, port 5222,
# with the workgroup/tag module in workgroup/) and http_stub.py (uploads, files, version, quick
# replies; port 8765). Idempotent: a server already running is left as it is. The five accounts
# are set to password "secret" on every call. Needs: prosody prosody-modules lua-socket python3.
set -e
export KEFU_STUBS_HOME="$(cd "$(dirname "$0")" && pwd)"
export KEFU_STUBS_DIR="${KEFU_STUBS_DIR:-/tmp/kefu-stubs}"
run="$KEFU_STUBS_DIR"; cfg="$KEFU_STUBS_HOME/prosody.cfg.lua"
mkdir -p "$run"

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if ! alive "$run/prosody.pid"; then
  port_open 5222 && { echo "port 5222 is taken by another server (a system prosody? stop it)" >&2; exit 1; }
  rm -rf "$run/data" "$run"/prosody.*; mkdir -p "$run/data"
  chown -R prosody:prosody "$run" 2>/dev/null || true
  as=""; [ "$(id -u)" = 0 ] && as="runuser -u prosody --"   # prosody will not run as root
  setsid $as prosody --config "$cfg" </dev/null >"$run/prosody.out" 2>&1 &
fi
for u in agent1 agent2 agent3 visitor1 visitor2; do
  prosodyctl --config "$cfg" register "$u" helpdesk.example secret >/dev/null
done
chown -R prosody:prosody "$run/data" 2>/dev/null || true

if ! alive "$run/http.pid"; then
  port_open 8765 && { echo "port 8765 is taken by another server" >&2; exit 1; }
  setsid python3 "$KEFU_STUBS_HOME/http_stub.py" </dev/null >"$run/http.log" 2>&1 &
  echo $! >"$run/http.pid"
fi

for i in $(seq 1 100); do
  port_open 5222 && port_open 8765 && { echo "stubs running: xmpp 127.0.0.1:5222, http 127.0.0.1:8765"; exit 0; }
  sleep 0.2
done
echo "stubs did not start; see $run/prosody.log $run/prosody.err $run/prosody.out $run/http.log" >&2
exit 1
