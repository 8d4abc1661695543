#!/usr/bin/env bash
# Brings up what stubs/ holds: installs the Debian packages that the build and the servers need
# where they are missing, ends the servers that an earlier start left running, then starts prosody,
# the chat server, with fresh data and the accounts that the start uses (tests make their own), and
# the forum stand-in on port 80 from the seed file FORUM_SEED (stubs/forum-seed.json unless given),
# and waits for both ports.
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

# ends what an earlier start left running, by the pid that it wrote to the given file
stop() {
  pid=$(cat "$1" 2>/dev/null) || return 0
  kill "$pid" 2>/dev/null || return 0
  while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
}
stop /tmp/quize-prosody/prosody.pid
rm -rf /tmp/quize-prosody && mkdir -p /tmp/quize-prosody
for user in student teacher; do
  prosodyctl --config "$PWD/prosody.cfg.lua" register "$user" chatserver.example secret
done
nohup prosody --config "$PWD/prosody.cfg.lua" > /tmp/quize-prosody/console.log 2>&1 &
stop /tmp/quize-forum.pid
nohup python3 forum.py 80 "${FORUM_SEED:-forum-seed.json}" > /tmp/quize-forum.log 2>&1 &
echo $! > /tmp/quize-forum.pid
for port in 5222 80; do
  for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && continue 2
    sleep 0.2
  done
  echo "nothing listens on port $port: see /tmp/quize-prosody and /tmp/quize-forum.log" >&2
  exit 1
done
