-- Stand-in server part: adds the room subject to the room's disco#info form (muc#roominfo_subject),
-- as the app's room profile (MultiUserChat.getRoomInfo) reads it; prosody 0.12 does not send it.
module:hook("muc-disco#info", function(event)
	local _, subject = event.room:get_subject();
	table.insert(event.form, { name = "muc#roominfo_subject", label = "Subject" });
	event.formdata["muc#roominfo_subject"] = subject or "";
end);
