// Part of the stand-in for the app's HTTP API server: points balance, monthly statement and gifts between users.
package server;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.List;

import static server.Data.*;

class Points {
    Points(ApiServer s) {
        JsonObject st = s.st();

        s.app("systemuserscore/scoreList", r -> {
            YearMonth month;
            try {
                month = r.str("searchTime") == null ? YearMonth.now() : YearMonth.parse(r.str("searchTime").trim());
            } catch (DateTimeParseException e) {
                throw new ApiServer.Refused("查询月份格式不正确");
            }
            ZoneId zone = ZoneId.systemDefault();
            long from = month.atDay(1).atStartOfDay(zone).toInstant().toEpochMilli();
            long to = month.plusMonths(1).atDay(1).atStartOfDay(zone).toInstant().toEpochMilli();
            List<JsonObject> records = newestFirst(all(st, "scoreRecords", x -> is(x, "userId", r.userId())
                    && l(x, "scoreTime") >= from && l(x, "scoreTime") < to), "scoreTime");
            long income = 0, expend = 0;
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject x : records) {
                long v = l(x, "scoreValue");
                if (v > 0) income += v;
                else expend -= v;
                rows.add(obj("scoreValue", v, "scoreOperateType", s(x, "scoreOperateType"), "scoreTime", l(x, "scoreTime")));
            }
            return obj("totalScore", String.valueOf(l(r.user, "score")), "incomeScore", String.valueOf(income),
                    "expendScore", String.valueOf(expend), "scoreDetails", page(rows, r.num("page", 1), r.num("size", 10)));
        });

        s.app("systemuserscore/sendScore", r -> {
            String to = r.need("scoreAcceptUserId", "账号不能为空");
            int value;
            try {
                value = Integer.parseInt(r.need("scoreValue", "赠送积分不能为空"));
            } catch (NumberFormatException e) {
                throw new ApiServer.Refused("积分格式不正确");
            }
            if (value <= 0) throw new ApiServer.Refused("赠送积分必须大于0");
            JsonObject receiver = find(st, "users", "userId", to);
            if (receiver == null) throw new ApiServer.Refused("账号不存在");
            if (receiver == r.user) throw new ApiServer.Refused("不能赠送给自己");
            if (l(r.user, "score") < value) throw new ApiServer.Refused("积分不足");
            addScore(st, r.user, -value, "05");
            addScore(st, receiver, value, "06");
            addMessage(st, to, "0", "", s(r.user, "userName") + "赠送给您" + value + "积分");
            r.message = "赠送成功";
            return obj("totalScore", String.valueOf(l(r.user, "score")));
        });
    }
}
