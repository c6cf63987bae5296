-- Stand-in XMPP server for local runs and tests: the config of a local prosody that replaces
-- the app's real XMPP server (helpdesk.example). Started by stubs/start.sh on 127.0.0.1 only;
-- KEFU_STUBS_HOME (this folder) and KEFU_STUBS_DIR (runtime folder) come from that script.
local run = ENV_KEFU_STUBS_DIR or "/tmp/kefu-stubs"
local home = ENV_KEFU_STUBS_HOME or "."

pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
log = { info = run .. "/prosody.log"; error = run .. "/prosody.err" }
daemonize = false
certificates = run .. "/data"
plugin_paths = { home .. "/workgroup" }

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = {}
admin_interfaces = {}

-- vcard (not vcard_legacy): it keeps the vcard-temp fields the app stores (COMPANY, JOB, SIGNATURE).
modules_enabled = {
	"roster"; "saslauth"; "legacyauth"; "disco"; "vcard"; "register";
	"presence"; "message"; "iq"; "ping"; "privacy_lists"; "posix";
}
modules_disabled = { "s2s"; "offline" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false

VirtualHost "helpdesk.example"

Component "conference.helpdesk.example" "muc"
	muc_room_locking = false
	modules_enabled = { "muc_roominfo_subject" }

-- The workgroup service and the visitor tag service: the project's own module (workgroup/).
Component "workgroup.helpdesk.example" "helpdesk_workgroup"
	helpdesk_role = "workgroup"
	helpdesk_data = home .. "/workgroup/data.lua"

Component "tag.helpdesk.example" "helpdesk_workgroup"
	helpdesk_role = "tag"
	helpdesk_data = home .. "/workgroup/data.lua"
