-- The chat server for the tests and the start: Debian's prosody, brought up by stubs/start.sh.
-- Plain logins without TLS, as the chat panel's Smack connection makes them; data lives in /tmp.
run_as_root = true
data_path = "/tmp/quize-prosody"
pidfile = "/tmp/quize-prosody/prosody.pid"
log = { info = "/tmp/quize-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "posix" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
certificates = "/tmp/quize-prosody"

VirtualHost "chatserver.example"

Component "conference.chatserver.example" "muc"
