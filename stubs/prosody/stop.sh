#!/usr/bin/env bash
# Stops the prosody that start.sh started (by its pid file).
dir="${PROSODY_DIR:-/tmp/dating-prosody}"
pidfile="$dir/prosody.pid"
[ -f "$pidfile" ] || exit 0
pid="$(cat "$pidfile")"
kill "$pid" 2>/dev/null || true
for i in $(seq 1 50); do
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.1
done
rm -f "$pidfile"
