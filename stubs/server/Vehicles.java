// Part of the stand-in for the app's HTTP API server: vehicle search, reward list, home screens, clues and plate scans.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Data.*;

class Vehicles {
    static final String[] REWARD_FIELDS = {"plate", "vehicleIdentifyNum", "serviceFee", "sendCarAddress", "vehicleType",
            "hasGpsFlag", "volitionFlag", "clueFlag", "priceRange"};
    static final String[] DETAIL_FIELDS = {"plate", "name", "brand", "vehicleType", "vehicleColor", "engineNo",
            "vehicleIdentifyNum", "serviceFee", "priceRange", "sendCarAddress", "vehicleProvince", "vehicleCity",
            "leasePhone", "gpsSystemUserName", "gpsSystemUserPassword", "gpsOnLineFlag", "appDownLoadUrl"};

    Vehicles(ApiServer s) {
        JsonObject st = s.st();

        s.app("vehicle/checkSearchBefore", r -> {
            JsonObject v = vehicle(st, r.need("plate", "请输入车牌号"));
            arr(st, "searchHistory").add(obj("userId", r.userId(), "plate", s(v, "plate"), "searchTime", now()));
            return obj("checkMarkFlag", free(st, r.user, v) ? "1" : "0");
        });

        s.app("vehicle/checkSearchBeforeForList", r -> {
            JsonObject v = vehicle(st, r.need("plate", "车牌号不能为空"));
            r.user.addProperty("pendingPlate", s(v, "plate"));
            return obj("checkMarkFlag", free(st, r.user, v) ? "1" : "0");
        });

        s.app("vehicle/searchUserScore", r -> {
            JsonObject v = find(st, "vehicles", "plate", s(r.user, "pendingPlate"));
            if (v == null) throw new ApiServer.Refused("请先选择车辆");
            r.message = free(st, r.user, v) ? "已查看过该车辆" : "已扣除" + cost(st) + "积分";
            charge(st, r.user, v);
            return obj("score", String.valueOf(l(r.user, "score")));
        });

        s.app("vehicle/searchVehicleDetail", r -> {
            JsonObject auth = null;
            JsonObject v;
            if (r.str("authorizationId") != null) {
                auth = Authorizations.visible(st, r.user, r.str("authorizationId"));
                v = vehicle(st, s(auth, "plate"));
            } else {
                v = vehicle(st, r.need("plate", "车牌号不能为空"));
            }
            if ("0".equals(r.str("checkFlag"))) charge(st, r.user, v);
            else if (!free(st, r.user, v)) throw new ApiServer.Refused("请先确认查看该车辆");
            if ("0".equals(r.str("clueCheckFlag"))) {
                for (JsonObject c : all(st, "clues", c -> is(c, "userId", r.userId()) && is(c, "plate", s(v, "plate")))) c.addProperty("checkFlag", "1");
            }
            return detail(st, r, v, auth, null);
        });

        s.app("vehicle/userSearchHistory", r -> {
            List<JsonObject> hist = newestFirst(all(st, "searchHistory", h -> is(h, "userId", r.userId())), "searchTime");
            List<JsonObject> rows = new java.util.ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonObject h : hist) {
                JsonObject v = find(st, "vehicles", "plate", s(h, "plate"));
                if (v != null && seen.add(s(h, "plate"))) rows.add(reward(st, r.user, v));
            }
            return page(rows, r.num("page", 1), r.num("size", 20));
        });

        s.app("vehicle/getVehicleTaskList", r -> {
            String price = r.str("priceRange");
            List<String> provinces = r.list("vehicleProvinces");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject v : all(st, "vehicles", v -> is(v, "reward", "1") && !"2".equals(taskStatus(st, v)))) {
                if (price != null && !price.isEmpty() && !"0".equals(price) && !price.equals(s(v, "priceRange"))) continue;
                if (flagOff(r.str("hasGpsFlag"), v, "hasGpsFlag") || flagOff(r.str("volitionFlag"), v, "volitionFlag")
                        || flagOff(r.str("clueFlag"), v, "clueFlag")) continue;
                if (!provinces.isEmpty() && provinces.stream().noneMatch(p -> s(v, "plate").startsWith(p))) continue;
                rows.add(reward(st, r.user, v));
            }
            JsonArray out = page(rows, r.num("page", 1), r.num("size", 20));
            if (out.size() == 0) throw new ApiServer.Refused("数据加载完毕");
            return out;
        });

        s.app("vehicle/checkTaskStatus", r -> {
            JsonObject v = vehicle(st, r.need("plate", "车牌号不能为空"));
            if ("2".equals(taskStatus(st, v))) throw new ApiServer.Refused("该车辆已被回收");
            return obj("taskStatus", taskStatus(st, v));
        });

        s.open("vehicle/getNormalCount", r -> obj("vehicleCount", String.valueOf(arr(st, "vehicles").size())));

        s.open("information/getHomeFinishInfo", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : newestFirst(all(st, "tasks", t -> is(t, "status", "04") || is(t, "status", "05")), "operateDate")) {
                out.add(obj("plate", s(t, "plate"), "serviceFee", s(find(st, "vehicles", "plate", s(t, "plate")), "serviceFee", "0")));
            }
            return out;
        });

        s.app("information/getTodayRecommend", r -> {
            String province = r.str("province") == null ? "" : r.str("province").replaceAll("(省|市|自治区|特别行政区)$", "");
            List<JsonObject> open = all(st, "vehicles", v -> is(v, "reward", "1") && !"2".equals(taskStatus(st, v)));
            List<JsonObject> near = all(st, "vehicles", v -> open.contains(v) && !province.isEmpty() && s(v, "vehicleProvince", "").startsWith(province));
            JsonArray out = new JsonArray();
            for (JsonObject v : (near.isEmpty() ? open : near)) if (out.size() < 5) out.add(reward(st, r.user, v));
            return out;
        });

        s.app("information/getHomeCountInfo", r -> {
            String company = s(r.user, "companyId");
            int tasks = all(st, "tasks", t -> is(t, "companyId", company) && Tasks.active(t) && !is(t, "assignmentFlag", "1")).size();
            int unread = all(st, "messages", m -> is(m, "userId", r.userId()) && is(m, "isReaded", "0")).size();
            return obj("taskCount", tasks, "messageCount", unread);
        });

        s.app("information/getHomePageDataStatistics", r -> {
            List<JsonObject> tasks = all(st, "tasks", t -> is(t, "companyId", s(r.user, "companyId")));
            int self = 0, others = 0, reward = 0, notFinish = 0, cancel = 0;
            double fee = 0;
            for (JsonObject t : tasks) {
                if (Tasks.active(t)) notFinish++;
                else if (is(t, "status", "06")) cancel++;
                else {
                    String how = s(t, "finishType", "self");
                    if (how.equals("reward")) reward++;
                    else if (how.equals("others")) others++;
                    else self++;
                    fee += Double.parseDouble(s(find(st, "vehicles", "plate", s(t, "plate")), "serviceFee", "0"));
                }
            }
            return obj("totalCount", tasks.size(), "selfFinishCount", self, "othersFinishCount", others, "notFinishCount", notFinish,
                    "cancelCount", cancel, "revardFinishCount", reward, "sumFinishCount", self + others + reward, "sumServiceFee", fee);
        });

        s.app("clue/getClueInformation", r -> {
            String target = r.str("targetFlag") == null ? "1" : r.str("targetFlag");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject c : newestFirst(all(st, "clues", c -> is(c, "userId", r.userId()) && is(c, "targetFlag", target)), "clueTime")) {
                JsonObject o = pick(c, "plate", "clueAddress", "type", "vehicleIdentifyNum", "checkFlag", "effectiveFlag");
                o.addProperty("clueTime", String.valueOf(l(c, "clueTime")));
                rows.add(o);
            }
            return page(rows, r.num("page", 1), r.num("size", 20));
        });

        s.app("clue/getCountNotCheckCount", r -> obj("notCheckcount", String.valueOf(
                all(st, "clues", c -> is(c, "userId", r.userId()) && is(c, "targetFlag", "1") && is(c, "checkFlag", "0")).size())));

        s.app("platescan/uploadPlateInfor", r -> {
            String typed = r.need("plate", "未识别到车牌").toUpperCase();
            String type = r.str("type") == null ? "0" : r.str("type");
            JsonObject v = "1".equals(type) ? find(st, "vehicles", "vehicleIdentifyNum", typed) : find(st, "vehicles", "plate", typed);
            boolean target = v != null && (is(v, "reward", "1") || Tasks.activeTaskOf(st, s(v, "plate")) != null) && !"2".equals(taskStatus(st, v));
            ApiServer.Part photo = r.parts.get("photoMsg");
            String photoUrl = photo == null ? null : r.url(s.storeFile(photo.fileName, photo.bytes, photo.type));
            arr(st, "clues").add(obj("id", nextId(st, "C"), "userId", r.userId(), "type", type,
                    "plate", v != null ? s(v, "plate") : ("1".equals(type) ? "" : typed),
                    "vehicleIdentifyNum", v != null ? s(v, "vehicleIdentifyNum") : ("1".equals(type) ? typed : ""),
                    "clueAddress", r.str("appAddr"), "appLon", r.str("appLon"), "appLat", r.str("appLat"), "photoUrl", photoUrl,
                    "clueTime", now(), "targetFlag", target ? "1" : "0", "checkFlag", "0", "effectiveFlag", "1"));
            if (target) {
                v.addProperty("clueFlag", "1");
                int bonus = st.has("scanReward") ? st.get("scanReward").getAsInt() : 0;
                if (bonus > 0) addScore(st, r.user, bonus, "04");
                r.message = "发现目标车辆" + s(v, "plate") + "，已记录线索";
            } else {
                r.message = "非目标车辆";
            }
            return obj("targetFlag", target ? "1" : "0", "plate", v != null ? s(v, "plate") : typed);
        });
    }

    /** The vehicle with this plate, else the one with this VIN (a VIN scan asks by VIN in the plate field). */
    static JsonObject vehicle(JsonObject st, String plate) {
        String key = plate.trim().toUpperCase();
        JsonObject v = find(st, "vehicles", "plate", key);
        return v != null ? v : need(st, "vehicles", "vehicleIdentifyNum", key, "未查询到车辆信息");
    }

    static int cost(JsonObject st) {
        return st.has("searchCost") ? st.get("searchCost").getAsInt() : 0;
    }

    static boolean viewed(JsonObject st, JsonObject user, String plate) {
        return !all(st, "views", w -> is(w, "userId", s(user, "userId")) && is(w, "plate", plate)).isEmpty();
    }

    static boolean free(JsonObject st, JsonObject user, JsonObject v) {
        return viewed(st, user, s(v, "plate")) || (internal(user) && is(v, "companyId", s(user, "companyId")))
                || Authorizations.latest(st, s(user, "userId"), s(v, "plate")) != null || dispatchedToGroup(st, user, v);
    }

    /** A vehicle whose open task is dispatched to the viewer's group is the viewer's to look at. */
    static boolean dispatchedToGroup(JsonObject st, JsonObject user, JsonObject v) {
        JsonObject t = Tasks.activeTaskOf(st, s(v, "plate"));
        return t != null && s(t, "groupId") != null && is(t, "groupId", s(user, "groupId"));
    }

    static void charge(JsonObject st, JsonObject user, JsonObject v) {
        if (free(st, user, v)) return;
        int cost = cost(st);
        if (l(user, "score") < cost) throw new ApiServer.Refused("积分不足，查看需要" + cost + "积分");
        if (cost > 0) addScore(st, user, -cost, "03");
        arr(st, "views").add(obj("userId", s(user, "userId"), "plate", s(v, "plate"), "viewTime", now()));
    }

    static String taskStatus(JsonObject st, JsonObject v) {
        boolean finished = false;
        for (JsonObject t : all(st, "tasks", t -> is(t, "plate", s(v, "plate")))) {
            if (Tasks.active(t)) return "1";
            if (is(t, "status", "04") || is(t, "status", "05")) finished = true;
        }
        return finished ? "2" : "0";
    }

    private static boolean flagOff(String wanted, JsonObject v, String key) {
        return "1".equals(wanted) && !is(v, key, "1");
    }

    static JsonObject reward(JsonObject st, JsonObject user, JsonObject v) {
        JsonObject o = pick(v, REWARD_FIELDS);
        JsonObject auth = user == null ? null : Authorizations.latest(st, s(user, "userId"), s(v, "plate"));
        o.addProperty("authorizationStatus", s(auth, "authorizationStatus", ""));
        o.addProperty("checkFlag", user != null && free(st, user, v) ? "1" : "0");
        o.addProperty("effectiveFlag", s(v, "effectiveFlag", "1"));
        o.addProperty("ownFlag", user != null && is(v, "companyId", s(user, "companyId")) ? "1" : "0");
        return o;
    }

    static JsonObject detail(JsonObject st, ApiServer.Req r, JsonObject v, JsonObject auth, JsonObject task) {
        JsonObject o = pick(v, DETAIL_FIELDS);
        o.addProperty("appDownLoadUrl", r.url(s(v, "appDownLoadUrl")));
        String plate = s(v, "plate");
        if (auth == null) auth = Authorizations.latest(st, r.userId(), plate);
        if (task == null && auth != null) task = find(st, "tasks", "authorizationId", s(auth, "authorizationId"));
        if (task == null) task = Tasks.activeTaskOf(st, plate);
        JsonObject other = Authorizations.activeOf(st, plate);
        if (other != null && is(other, "authorizationStatus", "01")) other = null;
        String apply = "0";
        if (auth != null && (is(auth, "authorizationStatus", "03") || is(auth, "authorizationStatus", "09"))) apply = "1";
        else if (auth != null && is(auth, "authorizationStatus", "01")) apply = "3";
        else if (other != null && !is(other, "userId", r.userId())) apply = "2";
        o.addProperty("applyAuthStatus", apply);
        o.addProperty("taskId", s(task, "taskId"));
        o.addProperty("authorizationId", s(auth, "authorizationId"));
        o.addProperty("authorizationStatus", s(auth, "authorizationStatus"));
        o.addProperty("applyStartDate", l(auth, "applyDate"));
        o.addProperty("applyEndDate", auth == null ? 0L : Math.max(l(auth, "finishDate"), l(auth, "cancelDate")));
        o.addProperty("operateDate", task == null ? l(auth, "approvalDate") : l(task, "operateDate"));
        o.addProperty("authOutTimeDate", l(auth, "authOutTimeDate"));
        o.addProperty("remark", s(auth, "applyRemark", ""));
        o.addProperty("approveRemark", s(auth, "approvalRemark", ""));
        o.addProperty("cancelReason", s(auth, "cancelReason", ""));
        o.add("authInfo", auth == null ? new JsonArray() : Authorizations.authInfo(r, auth));
        JsonArray clues = new JsonArray();
        for (JsonObject c : newestFirst(all(st, "clues", c -> is(c, "plate", plate) && is(c, "targetFlag", "1")), "clueTime")) {
            clues.add(obj("appAddr", s(c, "clueAddress"), "uploadDate", String.valueOf(l(c, "clueTime"))));
        }
        o.add("clueDetails", clues);
        return o;
    }
}
