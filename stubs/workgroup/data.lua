-- Data of the stand-in workgroup service (mod_helpdesk_workgroup.lua), for local runs and tests:
-- the workgroups with their agents, and the visitors' tags served on the tag domain.
return {
	domain = "helpdesk.example";
	workgroups = {
		["demo@workgroup.helpdesk.example"] = {
			max_chats = 5;
			agents = {
				{ name = "agent1", nickname = "agent1" };
				{ name = "agent2", nickname = "agent2" };
				{ name = "agent3", nickname = "agent3" };
			};
		};
	};
	tags = {
		visitor1 = {
			nickname = "Tom", sex = "男", language = "中文", country = "中国",
			province = "广东", city = "深圳", other = "VIP";
		};
	};
}
