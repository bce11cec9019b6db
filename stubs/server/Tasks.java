// Part of the stand-in for the app's HTTP API server: recovery tasks, the salesman's orders and the staff's dispatch.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Data.*;

class Tasks {
    static final List<String> ACTIVE = List.of("01", "02", "03", "07");

    Tasks(ApiServer s) {
        JsonObject st = s.st();

        s.app("recoverytask/recoveryTaskCountByStatusNew", r -> obj(
                "waitCount", String.valueOf(mine(st, r.user, 1).size()),
                "authorizationCount", String.valueOf(mine(st, r.user, 2).size()),
                "finishCount", String.valueOf(mine(st, r.user, 3).size())));

        s.app("recoverytask/recoveryTaskListNew", r -> {
            JsonArray rows = orders(st, mine(st, r.user, r.num("status", 1)), r.num("page", 1), r.num("size", 20));
            // The app reads "07" as authorised to the viewer and "03" as authorised to someone else.
            for (JsonElement e : rows) {
                JsonObject o = e.getAsJsonObject();
                if (List.of("03", "07").contains(s(o, "status"))) o.addProperty("status", is(o, "authorizationUserId", r.userId()) ? "07" : "03");
            }
            return rows;
        });

        s.app("recoverytask/recoveryTaskDetail", r -> {
            JsonObject t = null;
            if (r.str("taskId") != null) t = find(st, "tasks", "taskId", r.str("taskId"));
            if (t == null && r.str("authorizationId") != null) t = find(st, "tasks", "authorizationId", r.str("authorizationId"));
            if (t == null && r.str("plate") != null) t = activeTaskOf(st, r.str("plate").trim().toUpperCase());
            if (t == null || !visible(r.user, t)) throw new ApiServer.Refused("未查询到任务信息");
            JsonObject auth = find(st, "authorizations", "authorizationId", s(t, "authorizationId"));
            return Vehicles.detail(st, r, Vehicles.vehicle(st, s(t, "plate")), auth, t);
        });

        s.app("recoverytask/getTaskManagerCount", r -> {
            needInternal(r.user);
            List<JsonObject> open = all(st, "tasks", t -> is(t, "companyId", s(r.user, "companyId")) && active(t));
            long assigned = open.stream().filter(t -> is(t, "assignmentFlag", "1")).count();
            return obj("unAssignedCount", String.valueOf(open.size() - assigned), "assignedCount", String.valueOf(assigned));
        });

        s.app("recoverytask/getTaskManagerList", r -> {
            needInternal(r.user);
            int status = r.num("status", 1);
            String plate = r.str("plate") == null ? "" : r.str("plate").trim().toUpperCase();
            List<JsonObject> rows = newestFirst(all(st, "tasks", t -> is(t, "companyId", s(r.user, "companyId")) && (status == 0
                    ? !plate.isEmpty() && s(t, "plate").contains(plate)
                    : active(t) && (status == 2) == is(t, "assignmentFlag", "1"))), "startTime");
            if (status == 0 && rows.isEmpty()) throw new ApiServer.Refused("未查询到车辆信息");
            return orders(st, rows, r.num("page", 1), r.num("size", 20));
        });

        s.app("recoverytask/getAssginInfo", r -> {
            needInternal(r.user);
            JsonObject t = companyTask(st, r.user, r.need("taskId", "任务编号不能为空"));
            JsonArray groups = new JsonArray();
            for (JsonObject g : all(st, "groups", g -> is(g, "companyId", s(r.user, "companyId")))) groups.add(pick(g, "groupId", "groupName"));
            return obj("taskId", s(t, "taskId"), "groupId", s(t, "groupId"), "allGroups", groups);
        });

        s.app("recoverytask/assginTask", r -> {
            needInternal(r.user);
            JsonObject t = companyTask(st, r.user, r.need("taskId", "任务编号不能为空"));
            JsonElement ids = r.json.get("groupIds");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new ApiServer.Refused("请选择小组");
            String groupId = s(ids.getAsJsonArray().get(0).getAsJsonObject(), "groupId");
            JsonObject g = find(st, "groups", "groupId", groupId);
            if (g == null || !is(g, "companyId", s(r.user, "companyId"))) throw new ApiServer.Refused("小组不存在");
            if (!active(t)) throw new ApiServer.Refused("该任务已结束，不可分配");
            if (groupId.equals(s(t, "groupId"))) throw new ApiServer.Refused("已分配到该小组，请勿重新分配");
            t.addProperty("groupId", groupId);
            t.addProperty("assignmentFlag", "1");
            t.addProperty("assignDate", now());
            for (JsonObject u : Organization.members(st, groupId)) {
                addMessage(st, s(u, "userId"), "1", "13", "任务『" + s(t, "plate") + "』已派给您所在的小组" + s(g, "groupName"));
            }
            r.message = "分配成功";
            return null;
        });

        s.app("recoverytask/cancelAssginTask", r -> {
            needInternal(r.user);
            JsonObject t = companyTask(st, r.user, r.need("taskId", "任务编号不能为空"));
            if (!is(t, "assignmentFlag", "1")) throw new ApiServer.Refused("该任务尚未分配");
            t.addProperty("assignmentFlag", "0");
            t.add("groupId", com.google.gson.JsonNull.INSTANCE);
            t.add("assignDate", com.google.gson.JsonNull.INSTANCE);
            r.message = "取消分配成功";
            return null;
        });
    }

    static boolean active(JsonObject t) {
        return ACTIVE.contains(s(t, "status"));
    }

    static JsonObject activeTaskOf(JsonObject st, String plate) {
        List<JsonObject> t = all(st, "tasks", x -> is(x, "plate", plate) && active(x));
        return t.isEmpty() ? null : t.get(0);
    }

    static boolean visible(JsonObject user, JsonObject t) {
        if (internal(user)) return is(t, "companyId", s(user, "companyId"));
        return is(t, "authorizationUserId", s(user, "userId")) || (s(t, "groupId") != null && is(t, "groupId", s(user, "groupId")));
    }

    static JsonObject companyTask(JsonObject st, JsonObject user, String taskId) {
        JsonObject t = find(st, "tasks", "taskId", taskId);
        if (t == null || !is(t, "companyId", s(user, "companyId"))) throw new ApiServer.Refused("任务不存在");
        return t;
    }

    static List<JsonObject> mine(JsonObject st, JsonObject user, int bucket) {
        List<String> statuses = bucket == 1 ? List.of("01", "02") : bucket == 2 ? List.of("03", "07") : List.of("04", "05", "06");
        return newestFirst(all(st, "tasks", t -> statuses.contains(s(t, "status")) && (is(t, "authorizationUserId", s(user, "userId"))
                || (s(t, "authorizationUserId") == null && s(t, "groupId") != null && is(t, "groupId", s(user, "groupId"))))), "startTime");
    }

    static JsonArray orders(JsonObject st, List<JsonObject> tasks, int page, int size) {
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject t : tasks) rows.add(order(st, t));
        return page(rows, page, size);
    }

    static JsonObject order(JsonObject st, JsonObject t) {
        JsonObject v = find(st, "vehicles", "plate", s(t, "plate"));
        JsonObject o = pick(v, "vehicleType", "vehicleIdentifyNum", "sendCarAddress", "hasGpsFlag", "volitionFlag", "clueFlag",
                "serviceFee", "priceRange", "leaseFullName");
        for (String k : new String[]{"taskId", "plate", "authorizationId", "status", "groupId", "authorizationUserId"}) o.add(k, pick(t, k).get(k));
        o.addProperty("assignmentFlag", s(t, "assignmentFlag", "0"));
        o.addProperty("taskStatus", active(t) ? "1" : "2");
        for (String k : new String[]{"startTime", "failureTime", "operateDate", "assignDate"}) o.addProperty(k, l(t, k));
        JsonObject auth = find(st, "authorizations", "authorizationId", s(t, "authorizationId"));
        o.addProperty("authStartDate", l(auth, "approvalDate"));
        o.addProperty("authOutTimeDate", l(auth, "authOutTimeDate"));
        o.addProperty("groupName", s(find(st, "groups", "groupId", s(t, "groupId")), "groupName", ""));
        return o;
    }
}
