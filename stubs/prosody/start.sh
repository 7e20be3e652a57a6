#!/usr/bin/env bash
# Starts the chat server (Debian's prosody) on loopback with the config in this folder.
# Pid, data and log under PROSODY_DIR (default /tmp/dating-prosody); port PROSODY_PORT (15222),
# domain PROSODY_DOMAIN (dating.local): the app's xmpp_* settings name the same; HTTP port
# PROSODY_HTTP_PORT (15280): the backend stand-in's mason.xmpp_http_port.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="${PROSODY_DIR:-/tmp/dating-prosody}"
port="${PROSODY_PORT:-15222}"
http_port="${PROSODY_HTTP_PORT:-15280}"
domain="${PROSODY_DOMAIN:-dating.local}"
"$here/stop.sh" >/dev/null 2>&1 || true
rm -rf "$dir/data"
mkdir -p "$dir/data" "$dir/certs" "$dir/modules"
# a copy the prosody user can read wherever this checkout lies
cp "$here"/mod_*.lua "$dir/modules/"
sed -e "s|@DIR@|$dir|g" -e "s|@PORT@|$port|g" -e "s|@HTTP_PORT@|$http_port|g" -e "s|@DOMAIN@|$domain|g" -e "s|@MODULES@|$dir/modules|g" \
  "$here/prosody.cfg.lua.in" > "$dir/prosody.cfg.lua"
run=()
if [ "$(id -u)" = 0 ]; then
  # prosody refuses root: run it as its own user, which owns the folder
  chown -R prosody "$dir"
  run=(runuser -u prosody --)
fi
"${run[@]}" prosody --config "$dir/prosody.cfg.lua" -D </dev/null >/dev/null 2>&1
for i in $(seq 1 50); do
  if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    echo "prosody up on 127.0.0.1:$port ($domain)"
    exit 0
  fi
  sleep 0.2
done
echo "prosody did not start; see $dir/prosody.err" >&2
cat "$dir/prosody.err" "$dir/prosody.log" >&2 2>/dev/null || true
exit 1
