#!/bin/bash
# Stops the stand-in servers that stubs/start.sh started (by their pid files) and waits for them.
run="${KEFU_STUBS_DIR:-/tmp/kefu-stubs}"
for p in prosody http; do
  pid="$(cat "$run/$p.pid" 2>/dev/null)" || continue
  kill "$pid" 2>/dev/null && for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f "$run/$p.pid"
done
exit 0
