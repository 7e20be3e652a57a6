-- Part of the chat server stand-in: the app's unread-message IQ.
-- Every chat message delivered to a member is kept here until the member marks the sender's
-- messages read; <query xmlns='urn:xmpp:dating:unread'/> (type get) answers with the kept messages.
-- On the HTTP port (loopback), GET /dating_unread/<user> answers how many are kept for that member
-- (the backend stand-in's unread count).
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;

local xmlns_unread = "urn:xmpp:dating:unread";
local max_kept = 200;

-- bare jid -> list of message stanzas (module-local: lost on restart)
local unread = {};

local function keep(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "chat" or not stanza:get_child("body") then return; end
	local to = jid_bare(stanza.attr.to);
	if not to then return; end
	local list = unread[to];
	if not list then list = {}; unread[to] = list; end
	local copy = st.clone(stanza);
	copy.attr.to = to;
	if not copy.attr.from then copy.attr.from = event.origin.full_jid; end
	list[#list + 1] = copy;
	if #list > max_kept then table.remove(list, 1); end
end

-- messages to a member pass through here, online or not; a read IQ (below) drops them
module:hook("message/bare", keep, 1);
module:hook("message/full", keep, 1);

module:hook("iq-get/self/"..xmlns_unread..":query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local reply = st.reply(stanza):tag("query", { xmlns = xmlns_unread });
	for _, message in ipairs(unread[jid_bare(origin.full_jid)] or {}) do
		reply:add_child(st.clone(message));
	end
	origin.send(reply);
	return true;
end);

-- <read xmlns='urn:xmpp:dating:unread' with='sender bare jid'/> (type set): the member has read that
-- sender's messages; they are no longer kept.
module:hook("iq-set/self/"..xmlns_unread..":read", function(event)
	local origin, stanza = event.origin, event.stanza;
	local with = jid_bare(stanza.tags[1].attr.with or "");
	local kept = {};
	for _, message in ipairs(unread[jid_bare(origin.full_jid)] or {}) do
		if jid_bare(message.attr.from) ~= with then kept[#kept + 1] = message; end
	end
	unread[jid_bare(origin.full_jid)] = kept;
	origin.send(st.reply(stanza));
	return true;
end);

module:depends("http");
module:provides("http", {
	route = {
		["GET /*"] = function(_, user)
			return tostring(#(unread[user.."@"..module.host] or {}));
		end;
	};
});
