// Part of the stand-in for the app's HTTP API server: the company's recovery groups and their members.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Data.*;

class Organization {
    Organization(ApiServer s) {
        JsonObject st = s.st();

        s.app("organization/getOrganizationList", r -> {
            needInternal(r.user);
            JsonArray groups = groups(st, r.user);
            JsonArray loose = new JsonArray();
            for (JsonObject u : salesmen(st, r.user)) if (s(u, "groupId") == null) loose.add(member(st, u));
            if (groups.size() == 0 && loose.size() == 0) throw new ApiServer.Refused("未查询到结果");
            return obj("groupListVos", groups, "userListVos", loose);
        });

        s.app("organization/getAllGroups", r -> {
            needInternal(r.user);
            return groups(st, r.user);
        });

        s.app("organization/createRecoveryGroup", r -> {
            needInternal(r.user);
            String name = checkName(st, r.user, r.str("groupName"), null);
            JsonObject leader = salesman(st, r.user, r.need("groupLeaderId", "请选择组长"));
            if (s(leader, "groupId") != null) throw new ApiServer.Refused("该业务员已加入其他小组");
            JsonObject g = obj("groupId", nextId(st, "G"), "groupName", name, "companyId", s(r.user, "companyId"), "leaderId", s(leader, "userId"));
            arr(st, "groups").add(g);
            leader.addProperty("groupId", s(g, "groupId"));
            r.message = "创建小组成功";
            return pick(g, "groupId", "groupName");
        });

        s.app("organization/searchSalesman", r -> {
            needInternal(r.user);
            String q = r.need("inputValue", "搜索内容不可为空");
            JsonArray out = new JsonArray();
            for (JsonObject u : salesmen(st, r.user)) if (s(u, "userName", "").contains(q) || s(u, "userId").contains(q)) out.add(member(st, u));
            if (out.size() == 0) throw new ApiServer.Refused("未查询到结果");
            return out;
        });

        s.app("organization/joinGroups", r -> {
            needInternal(r.user);
            JsonObject u = salesman(st, r.user, r.need("userId", "请选择业务员"));
            String name = r.need("userName", "请输入姓名");
            JsonObject g = group(st, r.user, r.need("groupId", "请选择分组"));
            JsonObject old = find(st, "groups", "groupId", s(u, "groupId"));
            if (old != null && old != g && is(old, "leaderId", s(u, "userId"))) throw new ApiServer.Refused("该业务员是其他小组组长，请先更换组长");
            u.addProperty("userName", name);
            u.addProperty("groupId", s(g, "groupId"));
            addMessage(st, s(u, "userId"), "0", "", "您已加入小组" + s(g, "groupName"));
            r.message = "加入小组成功";
            return null;
        });

        s.app("organization/getGroupUsers", r -> {
            needInternal(r.user);
            JsonObject g = group(st, r.user, r.need("recoveryGroupId", "请选择小组"));
            JsonArray out = new JsonArray();
            for (JsonObject u : members(st, s(g, "groupId"))) out.add(member(st, u));
            if (out.size() == 0) throw new ApiServer.Refused("未查询到结果");
            return out;
        });

        s.app("organization/setGroupLeader", r -> {
            needInternal(r.user);
            JsonObject g = group(st, r.user, r.need("groupId", "请选择小组"));
            JsonObject u = memberOf(st, g, r.need("userId", "请选择组员"));
            if (is(g, "leaderId", s(u, "userId"))) throw new ApiServer.Refused("不可操作组长");
            g.addProperty("leaderId", s(u, "userId"));
            r.message = "设置组长成功";
            return null;
        });

        s.app("organization/removeGroupUser", r -> {
            needInternal(r.user);
            JsonObject g = group(st, r.user, r.need("groupId", "请选择小组"));
            JsonObject u = memberOf(st, g, r.need("userId", "请选择组员"));
            if (is(g, "leaderId", s(u, "userId"))) throw new ApiServer.Refused("不可操作组长");
            u.add("groupId", JsonNull.INSTANCE);
            r.message = "移除组员成功";
            return null;
        });

        s.app("organization/editGroupName", r -> {
            needInternal(r.user);
            JsonObject g = group(st, r.user, r.need("groupId", "请选择小组"));
            g.addProperty("groupName", checkName(st, r.user, r.str("groupName"), g));
            r.message = "修改成功";
            return null;
        });

        s.app("organization/deleteRecoveryGroup", r -> {
            needInternal(r.user);
            JsonObject g = group(st, r.user, r.need("groupId", "请选择小组"));
            for (JsonObject u : members(st, s(g, "groupId"))) u.add("groupId", JsonNull.INSTANCE);
            for (JsonObject t : all(st, "tasks", t -> is(t, "groupId", s(g, "groupId")))) {
                t.add("groupId", JsonNull.INSTANCE);
                t.addProperty("assignmentFlag", "0");
            }
            arr(st, "groups").remove(g);
            r.message = "小组已解散";
            return null;
        });
    }

    static List<JsonObject> members(JsonObject st, String groupId) {
        return all(st, "users", u -> groupId != null && is(u, "groupId", groupId));
    }

    private static List<JsonObject> salesmen(JsonObject st, JsonObject staff) {
        return all(st, "users", u -> is(u, "companyId", s(staff, "companyId")) && is(u, "userRoleCode", "03"));
    }

    private static JsonObject salesman(JsonObject st, JsonObject staff, String userId) {
        JsonObject u = find(st, "users", "userId", userId);
        if (u == null || !is(u, "companyId", s(staff, "companyId")) || !is(u, "userRoleCode", "03")) throw new ApiServer.Refused("业务员不存在");
        return u;
    }

    private static JsonObject group(JsonObject st, JsonObject staff, String groupId) {
        JsonObject g = find(st, "groups", "groupId", groupId);
        if (g == null || !is(g, "companyId", s(staff, "companyId"))) throw new ApiServer.Refused("小组不存在");
        return g;
    }

    private static JsonObject memberOf(JsonObject st, JsonObject g, String userId) {
        JsonObject u = find(st, "users", "userId", userId);
        if (u == null || !is(u, "groupId", s(g, "groupId"))) throw new ApiServer.Refused("该用户不在此小组");
        return u;
    }

    private static JsonArray groups(JsonObject st, JsonObject staff) {
        JsonArray out = new JsonArray();
        for (JsonObject g : all(st, "groups", g -> is(g, "companyId", s(staff, "companyId")))) {
            JsonObject leader = find(st, "users", "userId", s(g, "leaderId"));
            out.add(obj("groupId", s(g, "groupId"), "groupName", s(g, "groupName"), "countNum", String.valueOf(members(st, s(g, "groupId")).size()),
                    "groupLeaderId", s(g, "leaderId"), "groupLeaderName", s(leader, "userName")));
        }
        return out;
    }

    private static JsonObject member(JsonObject st, JsonObject u) {
        JsonObject g = find(st, "groups", "groupId", s(u, "groupId"));
        return obj("userId", s(u, "userId"), "userName", s(u, "userName"), "groupId", s(u, "groupId"),
                "groupName", s(g, "groupName", ""), "leaderFlag", g != null && is(g, "leaderId", s(u, "userId")) ? "1" : "0");
    }

    private static String checkName(JsonObject st, JsonObject staff, String name, JsonObject self) {
        if (name == null || name.trim().isEmpty()) throw new ApiServer.Refused("请输入小组名称");
        if (name.length() > 5 || name.contains(" ")) throw new ApiServer.Refused("小组名称最多5个字且不能有空格");
        for (JsonObject g : all(st, "groups", g -> is(g, "companyId", s(staff, "companyId")) && is(g, "groupName", name))) {
            if (g != self) throw new ApiServer.Refused("组名已存在，请重新命名");
        }
        return name;
    }
}
