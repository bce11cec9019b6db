// Part of the stand-in for the app's HTTP API server: case management (CM): case lists, follow-up records and reminders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import static server.Data.*;

class Cases {
    Cases(ApiServer s) {
        JsonObject st = s.st();

        s.app("caserecord/getCaseRecordCount", r -> {
            boolean manager = "1".equals(r.str("flag"));
            if (manager) needInternal(r.user);
            List<JsonObject> rows = cases(st, r, manager);
            long follow = rows.stream().filter(Tasks::active).count();
            return obj("followCount", String.valueOf(follow), "finishCount", String.valueOf(rows.size() - follow));
        });

        s.app("caserecord/getCaseRecordListBySalesMan", r -> list(st, r, false));

        s.app("caserecord/getCaseRecordListByManager", r -> {
            needInternal(r.user);
            return list(st, r, true);
        });

        s.app("caserecord/getCaseRecordDetail", r -> {
            JsonObject t = find(st, "tasks", "taskId", r.need("taskId", "任务编号不能为空"));
            if (t == null || !Tasks.visible(r.user, t)) throw new ApiServer.Refused("未查询到任务信息");
            JsonArray out = new JsonArray();
            for (JsonObject c : newestFirst(all(st, "caseRecords", c -> is(c, "taskId", s(t, "taskId"))), "recordDate")) {
                JsonObject author = find(st, "users", "userId", s(c, "userId"));
                JsonObject o = pick(c, "caseTitle", "detailContent", "position", "voiceLength");
                JsonArray photos = new JsonArray();
                if (c.has("photoUrls") && c.get("photoUrls").isJsonArray()) for (JsonElement p : c.getAsJsonArray("photoUrls")) photos.add(r.url(p.getAsString()));
                o.add("photoUrls", photos);
                o.addProperty("voiceUrls", r.url(s(c, "voiceUrls")));
                o.addProperty("videoUrls", r.url(s(c, "videoUrls")));
                o.addProperty("userId", s(author, "userName", s(c, "userId")));
                o.addProperty("groupFlag", s(t, "groupId") != null && is(author, "groupId", s(t, "groupId")) ? "1" : "0");
                o.addProperty("recordDate", l(c, "recordDate"));
                out.add(o);
            }
            return out;
        });

        s.app("caserecord/createCaseRecord", r -> {
            String title = r.need("caseTitle", "请输入标题");
            if (title.length() > 20) throw new ApiServer.Refused("标题不能超过20个字");
            JsonObject t = find(st, "tasks", "taskId", r.need("taskId", "任务编号不能为空"));
            if (t == null || !Tasks.visible(r.user, t)) throw new ApiServer.Refused("未查询到任务信息");
            if (!Tasks.active(t)) throw new ApiServer.Refused("该任务已结束，不可添加记录");
            JsonArray photos = new JsonArray();
            r.list("photoUrls").forEach(photos::add);
            JsonObject c = obj("id", nextId(st, "R"), "taskId", s(t, "taskId"), "userId", r.userId(), "caseTitle", title,
                    "detailContent", r.str("detailContent"), "position", r.str("position"), "lat", r.str("lat"), "lon", r.str("lon"),
                    "voiceUrls", r.str("voiceUrls"), "videoUrls", r.str("videoUrls"),
                    "voiceLength", r.str("voiceLength") == null ? "0" : r.str("voiceLength"), "recordDate", now());
            c.add("photoUrls", photos);
            arr(st, "caseRecords").add(c);
            t.addProperty("operateDate", now());
            for (JsonObject u : all(st, "users", u -> internal(u) && is(u, "companyId", s(t, "companyId")) && u != r.user)) {
                addMessage(st, s(u, "userId"), "1", "12", s(r.user, "userName") + "提交了任务『" + s(t, "plate") + "』的跟进记录：" + title);
            }
            r.message = "记录提交成功";
            return obj("id", s(c, "id"));
        });

        s.app("caserecord/reminderPush", r -> {
            needInternal(r.user);
            String plate = r.need("plate", "车牌号不能为空").toUpperCase();
            JsonObject t = Tasks.activeTaskOf(st, plate);
            if (t == null || !is(t, "companyId", s(r.user, "companyId"))) throw new ApiServer.Refused("未查询到任务信息");
            String content = r.str("reminderContent");
            if (content == null || content.trim().isEmpty()) content = "任务『" + plate + "』已长期没有更新记录，请及时跟进处理";
            String to = r.str("authorizationUserId");
            List<JsonObject> targets = to != null && !to.isEmpty() ? all(st, "users", u -> is(u, "userId", to))
                    : Organization.members(st, r.str("groupId") != null && !r.str("groupId").isEmpty() ? r.str("groupId") : s(t, "groupId"));
            if (targets.isEmpty()) throw new ApiServer.Refused("该任务暂无跟进人员");
            for (JsonObject u : targets) addMessage(st, s(u, "userId"), "1", "14", content);
            r.message = "催单已发送";
            return null;
        });
    }

    private static List<JsonObject> cases(JsonObject st, ApiServer.Req r, boolean manager) {
        String group = r.str("groupId") == null ? "" : r.str("groupId");
        List<String> provinces = r.list("vehicleProvinces");
        Predicate<JsonObject> scope = manager
                ? t -> is(t, "companyId", s(r.user, "companyId")) && (s(t, "groupId") != null || s(t, "authorizationUserId") != null)
                && (group.isEmpty() || ("其他".equals(group) ? s(t, "groupId") == null : is(t, "groupId", group)))
                : t -> Tasks.visible(r.user, t);
        return newestFirst(all(st, "tasks", t -> {
            if (!scope.test(t)) return false;
            JsonObject v = find(st, "vehicles", "plate", s(t, "plate"));
            for (String f : new String[]{"hasGpsFlag", "volitionFlag", "clueFlag"}) if ("1".equals(r.str(f)) && !is(v, f, "1")) return false;
            return provinces.isEmpty() || provinces.stream().anyMatch(p -> s(t, "plate").startsWith(p));
        }), "startTime");
    }

    private static JsonArray list(JsonObject st, ApiServer.Req r, boolean manager) {
        String status = r.str("status") == null ? "1" : r.str("status");
        String plate = r.str("plate") == null ? "" : r.str("plate").trim().toUpperCase();
        if ("0".equals(status) && plate.isEmpty()) throw new ApiServer.Refused("搜索内容不能为空");
        List<JsonObject> rows = cases(st, r, manager);
        rows.removeIf(t -> "0".equals(status) ? !s(t, "plate").contains(plate) : Tasks.active(t) != "1".equals(status));
        JsonArray out = Tasks.orders(st, rows, r.num("page", 1), r.num("size", 20));
        if (out.size() == 0) throw new ApiServer.Refused("数据加载完毕");
        return out;
    }
}
