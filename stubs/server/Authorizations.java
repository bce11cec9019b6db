// Part of the stand-in for the app's HTTP API server: authorisation applications and their timelines.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Data.*;

class Authorizations {
    static final List<String> ACTIVE = List.of("01", "03", "09");

    Authorizations(ApiServer s) {
        JsonObject st = s.st();

        s.app("authorization/beforeApplyAuthorization", r -> {
            JsonObject v = Vehicles.vehicle(st, r.need("plate", "车牌号不能为空"));
            JsonObject other = activeOf(st, s(v, "plate"));
            if (other != null && !is(other, "userId", r.userId())) throw new ApiServer.Refused("该车辆已被他人申请授权");
            JsonObject own = latest(st, r.userId(), s(v, "plate"));
            if (own == null) return null;
            JsonObject m = material(r, own);
            m.addProperty("applyStatus", ACTIVE.contains(s(own, "authorizationStatus")) ? "1" : "0");
            return m;
        });

        s.app("authorization/applyAuthorization", r -> {
            JsonObject v = Vehicles.vehicle(st, r.need("plate", "车牌号不能为空"));
            String name = r.need("applicantName", "请输入申请人姓名");
            String phone = r.need("applicantPhone", "请输入申请人电话");
            String id = r.need("applicantIdentityNum", "请输入申请人身份证号");
            JsonObject other = activeOf(st, s(v, "plate"));
            if (other != null) {
                throw new ApiServer.Refused(is(other, "userId", r.userId()) ? "该车辆已申请授权，请勿重复申请" : "该车辆已被他人申请授权");
            }
            JsonArray photos = new JsonArray();
            for (String k : new String[]{"photoUrl1", "photoUrl2", "photoUrl3"}) if (r.str(k) != null && !r.str(k).isEmpty()) photos.add(r.str(k));
            JsonObject a = obj("authorizationId", nextId(st, "A"), "userId", r.userId(), "plate", s(v, "plate"),
                    "authorizationStatus", "01", "applyDate", now(), "applicantName", name, "applicantPhone", phone,
                    "applicantIdentityNum", id, "applyRemark", r.str("remark"), "address", r.str("address"),
                    "lon", r.str("lon"), "lat", r.str("lat"), "frontPhoto", r.str("frontPhoto"),
                    "exteriorPhoto", r.str("exteriorPhoto"), "video", r.str("vedio"));
            a.add("otherPhoto", photos);
            arr(st, "authorizations").add(a);
            addMessage(st, r.userId(), "2", "", "您对车辆" + s(v, "plate") + "的授权申请已提交，请等待审核");
            r.message = "申请提交成功，请等待审核";
            return obj("authorizationId", s(a, "authorizationId"));
        });

        s.app("authorization/getApplyAuthorizationList", r -> {
            String status = r.need("authorizationStatus", "请选择授权状态");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject a : newestFirst(all(st, "authorizations", a -> is(a, "userId", r.userId())
                    && (is(a, "authorizationStatus", status) || ("03".equals(status) && is(a, "authorizationStatus", "09")))), "applyDate")) {
                rows.add(entity(st, a));
            }
            return page(rows, r.num("page", 1), r.num("size", 10));
        });

        s.app("authorization/cancelApplyAuthorization", r -> {
            JsonObject a = visible(st, r.user, r.need("authorizationId", "授权编号不能为空"));
            if (!is(a, "userId", r.userId()) || !is(a, "authorizationStatus", "01")) throw new ApiServer.Refused("当前状态不可取消申请");
            a.addProperty("authorizationStatus", "06");
            a.addProperty("cancelDate", now());
            a.addProperty("cancelReason", "申请人取消");
            addMessage(st, r.userId(), "2", "", "您已取消车辆" + s(a, "plate") + "的授权申请");
            r.message = "取消申请成功";
            return null;
        });

        s.app("authorization/viewMaterial", r -> {
            JsonObject a = visible(st, r.user, r.need("authorizationId", "授权编号不能为空"));
            JsonObject m = material(r, a);
            m.addProperty("applyStatus", ACTIVE.contains(s(a, "authorizationStatus")) ? "1" : "0");
            return m;
        });
    }

    static JsonObject latest(JsonObject st, String userId, String plate) {
        List<JsonObject> own = newestFirst(all(st, "authorizations", a -> is(a, "userId", userId) && is(a, "plate", plate)), "applyDate");
        return own.isEmpty() ? null : own.get(0);
    }

    static JsonObject activeOf(JsonObject st, String plate) {
        List<JsonObject> a = all(st, "authorizations", x -> is(x, "plate", plate) && ACTIVE.contains(s(x, "authorizationStatus")));
        return a.isEmpty() ? null : a.get(0);
    }

    static JsonObject visible(JsonObject st, JsonObject user, String id) {
        JsonObject a = need(st, "authorizations", "authorizationId", id, "授权信息不存在");
        JsonObject v = find(st, "vehicles", "plate", s(a, "plate"));
        boolean staff = internal(user) && v != null && is(v, "companyId", s(user, "companyId"));
        if (!is(a, "userId", s(user, "userId")) && !staff) throw new ApiServer.Refused("授权信息不存在");
        return a;
    }

    static JsonObject entity(JsonObject st, JsonObject a) {
        JsonObject o = pick(a, "authorizationId", "plate", "authorizationStatus", "delayRemark", "applyRemark", "approvalRemark");
        for (String k : new String[]{"applyDate", "authOutTimeDate", "delayDate", "finishDate", "cancelDate", "approvalDate"}) o.addProperty(k, l(a, k));
        o.addProperty("isDelay", is(a, "authorizationStatus", "09") ? "1" : "0");
        long end = l(a, "finishDate") > 0 ? l(a, "finishDate") : now();
        o.addProperty("elapseTime", l(a, "approvalDate") > 0 ? (int) ((end - l(a, "approvalDate")) / 1000) : 0);
        o.addProperty("leasePhone", s(find(st, "vehicles", "plate", s(a, "plate")), "leasePhone"));
        return o;
    }

    static JsonObject material(ApiServer.Req r, JsonObject a) {
        JsonObject m = pick(a, "authorizationId", "plate", "applicantName", "applicantPhone", "applicantIdentityNum", "address");
        m.addProperty("frontPhoto", r.url(s(a, "frontPhoto")));
        m.addProperty("exteriorPhoto", r.url(s(a, "exteriorPhoto")));
        m.addProperty("video", r.url(s(a, "video")));
        m.add("otherPhoto", urls(r, a));
        return m;
    }

    private static JsonArray urls(ApiServer.Req r, JsonObject a) {
        JsonArray out = new JsonArray();
        if (a.has("otherPhoto") && a.get("otherPhoto").isJsonArray()) a.getAsJsonArray("otherPhoto").forEach(p -> out.add(r.url(p.getAsString())));
        return out;
    }

    static JsonArray authInfo(ApiServer.Req r, JsonObject a) {
        JsonArray events = new JsonArray();
        String status = s(a, "authorizationStatus");
        JsonObject apply = obj("applyTime", l(a, "applyDate"), "name", s(a, "applicantName"), "phoneNum", s(a, "applicantPhone"),
                "identityNum", s(a, "applicantIdentityNum"), "remark", s(a, "applyRemark", ""), "address", s(a, "address", ""),
                "frontPhoto", r.url(s(a, "frontPhoto")), "exteriorPhoto", r.url(s(a, "exteriorPhoto")), "video", r.url(s(a, "video")));
        apply.add("otherPhoto", urls(r, a));
        events.add(obj("type", 1, "applyAuth", apply));
        long start = l(a, "approvalDate"), outTime = l(a, "authOutTimeDate");
        if (List.of("03", "05", "07", "08", "09").contains(status)) {
            events.add(obj("type", 4, "obtainAuth", obj("passTime", start, "authStartDate", start, "authOutTimeDate", outTime, "approveRemark", s(a, "approvalRemark", ""))));
        }
        switch (status) {
            case "02":
                events.add(obj("type", 3, "refuseAuth", obj("refuseTime", start, "approveRemark", s(a, "approvalRemark", ""))));
                break;
            case "04":
                events.add(obj("type", 6, "authExpiry", obj("expiryTime", l(a, "cancelDate") > 0 ? l(a, "cancelDate") : outTime)));
                break;
            case "05":
                events.add(obj("type", 7, "finishTask", obj("finishTime", l(a, "finishDate"))));
                break;
            case "06":
                events.add(obj("type", 2, "cancelApply", obj("cancelTime", l(a, "cancelDate"))));
                break;
            case "07":
                events.add(obj("type", 6, "authExpiry", obj("expiryTime", outTime)));
                break;
            case "08":
                events.add(obj("type", 8, "leaseCancelTask", obj("leaseCancelTime", l(a, "cancelDate"))));
                break;
            case "09":
                events.add(obj("type", 5, "authDelay", obj("delayTime", l(a, "delayDate"), "delayRemark", s(a, "delayRemark", ""),
                        "authStartDate", start, "authOutTimeDate", outTime)));
                break;
            default:
        }
        JsonArray newest = new JsonArray();
        for (int i = events.size() - 1; i >= 0; i--) newest.add(events.get(i));
        return newest;
    }
}
