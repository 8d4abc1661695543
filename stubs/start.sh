#!/usr/bin/env bash
# Brings up what stubs/ holds: installs the Debian packages that the build and the servers need
# where they are missing, then starts prosody, the chat server, with fresh data and the accounts
# that the start uses (tests make their own), and the forum stand-in on port 80 from the seed file
# FORUM_SEED (stubs/forum-seed.json unless given), and waits for both ports.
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
pkill -f "forum.py 80" 2>/dev/null && sleep 0.5 || true
nohup python3 forum.py 80 "${FORUM_SEED:-forum-seed.json}" > /tmp/quize-forum.log 2>&1 &
for port in 5222 80; do
  for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && continue 2
    sleep 0.2
  done
  echo "nothing listens on port $port: see /tmp/quize-prosody and /tmp/quize-forum.log" >&2
  exit 1
done
