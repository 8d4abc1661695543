#!/usr/bin/env bash
# Brings up what stubs/ holds: installs the Debian packages that the build and the servers need
# where they are missing, then starts prosody, the chat server, with fresh data and the accounts
# that the start uses (tests make their own), and waits for its port 5222.
set -eu
cd "$(dirname "$0")"
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v prosody >/dev/null || need="$need prosody"
if [ -n "$need" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi

pkill -f /usr/bin/prosody 2>/dev/null && sleep 1 || true
rm -rf /tmp/quize-prosody && mkdir -p /tmp/quize-prosody
for user in student teacher; do
  prosodyctl --config "$PWD/prosody.cfg.lua" register "$user" chatserver.example secret
done
nohup prosody --config "$PWD/prosody.cfg.lua" > /tmp/quize-prosody/console.log 2>&1 &
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start: see /tmp/quize-prosody" >&2
exit 1
