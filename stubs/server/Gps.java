// Part of the stand-in for the app's HTTP API server: GPS device activation and its history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Data.*;

class Gps {
    /** The app reads 1 as a finished task and 2 as a cancelled one; an open task or none is 0. */
    static String taskStatus(JsonObject st, JsonObject v) {
        String out = "0";
        for (JsonObject t : all(st, "tasks", t -> is(t, "plate", s(v, "plate")))) {
            if (Tasks.active(t)) return "0";
            if (is(t, "status", "04") || is(t, "status", "05")) out = "1";
            else if (is(t, "status", "06") && "0".equals(out)) out = "2";
        }
        return out;
    }

    Gps(ApiServer s) {
        JsonObject st = s.st();

        s.app("gpsActive/check", r -> {
            String tail = r.need("vehicleIdentifyNum", "请输入车架号后六位").toUpperCase();
            if (tail.length() < 6) throw new ApiServer.Refused("请输入车架号后六位");
            JsonArray out = new JsonArray();
            for (JsonObject v : all(st, "vehicles", v -> s(v, "vehicleIdentifyNum", "").endsWith(tail))) {
                out.add(obj("plate", s(v, "plate"), "vehicleIdentifyNum", s(v, "vehicleIdentifyNum"), "taskStatus", taskStatus(st, v)));
            }
            if (out.size() == 0) throw new ApiServer.Refused("未查询到该车架号对应的车辆");
            return out;
        });

        s.app("gpsActive/active", r -> {
            String vin = r.need("vehicleIdentifyNum", "请输入车架号").toUpperCase();
            String sim = r.need("simCode", "请输入GPS设备号").toUpperCase();
            JsonObject v = need(st, "vehicles", "vehicleIdentifyNum", vin, "车架号不存在");
            JsonObject device = find(st, "gpsDevices", "simCode", sim);
            String refusal = device == null ? "GPS设备号不存在"
                    : s(device, "vehicleIdentifyNum") != null && !is(device, "vehicleIdentifyNum", vin) ? "该设备已绑定其他车辆" : null;
            JsonObject record = obj("userId", r.userId(), "vehicleIdentifyNum", vin, "plate", s(v, "plate"), "simCode", sim,
                    "operateTime", now(), "result", refusal == null ? "1" : "0",
                    "gpsSystemUserName", refusal == null ? s(device, "gpsSystemUserName") : "",
                    "gpsSystemUserPassword", refusal == null ? s(device, "gpsSystemUserPassword") : "");
            arr(st, "gpsActivations").add(record);
            if (refusal != null) throw new ApiServer.Refused(refusal);
            device.addProperty("vehicleIdentifyNum", vin);
            device.addProperty("activeTime", now());
            v.addProperty("hasGpsFlag", "1");
            v.addProperty("gpsOnLineFlag", "1");
            v.addProperty("gpsSystemUserName", s(device, "gpsSystemUserName"));
            v.addProperty("gpsSystemUserPassword", s(device, "gpsSystemUserPassword"));
            r.message = "激活成功";
            return pick(record, "vehicleIdentifyNum", "plate", "simCode", "gpsSystemUserName", "gpsSystemUserPassword");
        });

        s.app("gpsActive/getActiveList", r -> {
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject a : newestFirst(all(st, "gpsActivations", a -> is(a, "userId", r.userId())), "operateTime")) {
                JsonObject o = pick(a, "vehicleIdentifyNum", "result", "gpsSystemUserName", "gpsSystemUserPassword", "simCode", "plate");
                o.addProperty("operateTime", l(a, "operateTime"));
                rows.add(o);
            }
            return page(rows, r.num("page", 1), r.num("size", 20));
        });
    }
}
