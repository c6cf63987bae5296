-- Stand-in workgroup service for local runs and tests: a prosody module of the project's own that
-- replaces the real service behind workgroup.helpdesk.example (queue, agents, sessions, transfer,
-- remarks, history) and tag.helpdesk.example (visitor tags). Loaded by stubs/prosody.cfg.lua as
-- an internal component; workgroups, agents and tags come from data.lua beside this file.
-- The XML is the one the app's IQ classes send and its providers/listeners parse.
local st = require "util.stanza";
local jid = require "util.jid";
local new_id = require "util.id".short;

local NS_WG = "http://jabber.org/protocol/workgroup";
local NS_ROSTER = "http://jabber.org/protocol/workgroup#roster";
local NS_TAG = "http://jabber.org/protocol/tag";

local data = assert(loadfile(module:get_option_string("helpdesk_data"), "t", {}))();
local role = module:get_option_string("helpdesk_role", "workgroup");

-- Kept in memory while the server runs: one record per session an agent had, remarks per agent.
local sessions = {}; -- { visitor=full, agent=bare, nickname, time, ended }
local remarks = {}; -- remarks[agent][visitor bare] = { remark, nickname }

local function bare_of(name)
	if not name or name == "" then return nil; end
	if not name:find("@", 1, true) then name = name .. "@" .. data.domain; end
	return jid.bare(name);
end

-- The available resource of highest priority of a local user, or nil when offline.
local function online(bare)
	local node, host = jid.split(bare);
	local h = prosody.hosts[host];
	local user = node and h and h.sessions and h.sessions[node];
	local best;
	for _, s in pairs(user and user.sessions or {}) do
		if s.presence and (not best or (s.priority or 0) > (best.priority or 0)) then best = s; end
	end
	return best;
end

local function presence_of(bare)
	local s = online(bare);
	if not s then return "offline"; end
	return s.presence:get_child_text("show") or "online";
end

-- The workgroup JID and workgroup of an agent.
local function workgroup_of(agent)
	for wg_jid, wg in pairs(data.workgroups) do
		for _, a in ipairs(wg.agents) do
			if bare_of(a.name) == agent then return wg_jid, wg; end
		end
	end
end

local function active_session(agent, visitor_bare)
	for i = #sessions, 1, -1 do
		local s = sessions[i];
		if not s.ended and jid.bare(s.visitor) == visitor_bare and (not agent or s.agent == agent) then return s; end
	end
end

local function add_session(visitor, agent, nickname)
	local old = active_session(nil, jid.bare(visitor));
	if old then old.ended = os.time(); end
	local s = { visitor = visitor, agent = agent, nickname = nickname or "", time = os.time() };
	sessions[#sessions + 1] = s;
	return s;
end

-- Sends a transfer notice (IQ set) to the online resource of an agent.
local function push_transfer(from, agent, name, el)
	local s = online(agent);
	if not s then return false; end
	module:send(st.iq({ type = "set", id = new_id(), from = from, to = s.full_jid })
		:tag(name, { xmlns = NS_WG, jid = el.attr.jid, agent = el.attr.agent, muc = el.attr.muc }));
	return true;
end

local handlers = {};

handlers["query-workgroup"] = function (event, agent)
	local wg_jid, wg = workgroup_of(agent);
	if not wg_jid then return st.error_reply(event.stanza, "cancel", "item-not-found"); end
	return st.reply(event.stanza):tag("query-workgroup", { xmlns = NS_WG })
		:tag("item", { jid = wg_jid, max_chats = tostring(wg.max_chats) });
end

-- One IQ per other agent (RosterIQ keeps only one item), then the empty result.
handlers["query"] = function (event, agent)
	local _, wg = workgroup_of(agent);
	for _, a in ipairs(wg and wg.agents or {}) do
		local other = bare_of(a.name);
		if other ~= agent then
			module:send(st.iq({ type = "result", id = new_id(), from = module.host, to = event.stanza.attr.from })
				:tag("query", { xmlns = NS_ROSTER })
				:tag("item", { jid = other, presence = presence_of(other), nickname = a.nickname or a.name }));
		end
	end
	return st.reply(event.stanza);
end

handlers["accept"] = function (event, agent, el)
	if not el.attr.userjid then return st.error_reply(event.stanza, "modify", "bad-request"); end
	add_session(el.attr.userjid, agent, el.attr.nickname);
	return st.reply(event.stanza);
end

-- The target gets an invitation naming the requester, or the requester hears the target is offline.
handlers["transfer-chat"] = function (event, agent, el)
	local target = bare_of(el.attr.agent);
	if not target then return st.error_reply(event.stanza, "modify", "bad-request"); end
	local from = event.stanza.attr.to;
	if not push_transfer(from, target, "transfer-chat-invite",
		{ attr = { jid = el.attr.jid, agent = agent, muc = el.attr.muc } }) then
		module:send(st.iq({ type = "set", id = new_id(), from = from, to = event.stanza.attr.from })
			:tag("transfer-chat-offline", { xmlns = NS_WG, jid = el.attr.jid, agent = target, muc = el.attr.muc }));
	end
	return st.reply(event.stanza);
end

-- From the target; agent names the requester, who hears the answer with agent = the target.
handlers["transfer-chat-accept"] = function (event, agent, el)
	local requester = bare_of(el.attr.agent);
	if not requester then return st.error_reply(event.stanza, "modify", "bad-request"); end
	local old = el.attr.jid and active_session(nil, jid.bare(el.attr.jid));
	add_session(el.attr.jid, agent, old and old.nickname or el.attr.muc);
	push_transfer(event.stanza.attr.to, requester, "transfer-chat-accept",
		{ attr = { jid = el.attr.jid, agent = agent, muc = el.attr.muc } });
	return st.reply(event.stanza);
end

handlers["transfer-chat-reject"] = function (event, agent, el)
	local requester = bare_of(el.attr.agent);
	if not requester then return st.error_reply(event.stanza, "modify", "bad-request"); end
	push_transfer(event.stanza.attr.to, requester, "transfer-chat-reject",
		{ attr = { jid = el.attr.jid, agent = agent, muc = el.attr.muc } });
	return st.reply(event.stanza);
end

handlers["close-session"] = function (event, agent, el)
	local s = active_session(agent, bare_of(el.attr.userjid));
	if not s then return st.error_reply(event.stanza, "cancel", "item-not-found"); end
	s.ended = os.time();
	return st.reply(event.stanza);
end

-- The visitor gets a chat message asking for a rating (body text plus a request-rate element).
handlers["request-rate"] = function (event, agent, el)
	local visitor = bare_of(el.attr.userjid);
	if not visitor then return st.error_reply(event.stanza, "modify", "bad-request"); end
	local s = active_session(agent, visitor);
	module:send(st.message({ type = "chat", id = new_id(), from = event.stanza.attr.to, to = s and s.visitor or visitor })
		:tag("body"):text("请对本次服务进行评价"):up()
		:tag("request-rate", { xmlns = NS_WG, agent = agent }));
	return st.reply(event.stanza);
end

handlers["remark-save"] = function (event, agent, el)
	local visitor = bare_of(el.attr.jid);
	if not visitor then return st.error_reply(event.stanza, "modify", "bad-request"); end
	remarks[agent] = remarks[agent] or {};
	remarks[agent][visitor] = { remark = el.attr.remark or "", nickname = el.attr.remarknickname or "" };
	return st.reply(event.stanza);
end

handlers["remark-query"] = function (event, agent, el)
	local visitor = bare_of(el.attr.userjid);
	local r = visitor and remarks[agent] and remarks[agent][visitor];
	local reply = st.reply(event.stanza):tag("remark-query", { xmlns = NS_WG, userjid = visitor });
	if r then reply:tag("item", { remark = r.remark, remarknickname = r.nickname }); end
	return reply;
end

-- History goes out as messages, one per session the agent had, then the empty result.
handlers["history"] = function (event, agent)
	for _, s in ipairs(sessions) do
		if s.agent == agent then
			module:send(st.message({ type = "normal", id = new_id(), from = event.stanza.attr.to, to = event.stanza.attr.from })
				:tag("history", { xmlns = NS_WG })
				:text_tag("userjid", s.visitor)
				:text_tag("nickname", s.nickname)
				:text_tag("timestamp", os.date("%Y-%m-%d %H:%M:%S", s.time)));
		end
	end
	return st.reply(event.stanza);
end

handlers["query-user-tag2"] = function (event, _, el)
	local name = el.attr.username and jid.split(bare_of(el.attr.username) or "") or "";
	local t = data.tags[name] or {};
	return st.reply(event.stanza):tag("query-user-tag2", { xmlns = NS_TAG }):tag("item", {
		nickname = t.nickname or "", sex = t.sex or "", language = t.language or "", country = t.country or "",
		province = t.province or "", city = t.city or "", other = t.other or "" });
end

local namespaces = { query = NS_ROSTER, ["query-user-tag2"] = NS_TAG };

local function handle_iq(event)
	local stanza = event.stanza;
	if stanza.attr.type == "result" or stanza.attr.type == "error" then return true; end
	local el = stanza.tags[1];
	local name = el and el.name;
	local handler = handlers[name];
	if (name == "query-user-tag2") ~= (role == "tag") or not handler
		or el.attr.xmlns ~= (namespaces[name] or NS_WG) then
		event.origin.send(st.error_reply(stanza, "cancel", "service-unavailable"));
		return true;
	end
	module:log("debug", "%s from %s", name, stanza.attr.from);
	event.origin.send(handler(event, jid.bare(stanza.attr.from), el));
	return true;
end

module:hook("iq/host", handle_iq);
module:hook("iq/bare", handle_iq);
module:hook("iq/full", handle_iq);
