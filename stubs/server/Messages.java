// Part of the stand-in for the app's HTTP API server: the message centre (task, authorisation and system messages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.Data.*;

class Messages {
    Messages(ApiServer s) {
        JsonObject st = s.st();

        s.app("messageCenter/getMessagePrompt", r -> obj(
                "sysMessage", unread(st, r.userId(), "0"), "taskMessage", unread(st, r.userId(), "1"), "authMessage", unread(st, r.userId(), "2")));

        s.app("messageCenter/getMessageList", r -> {
            String type = r.need("type", "请选择消息类型");
            JsonArray page = page(newestFirst(all(st, "messages", m -> is(m, "userId", r.userId()) && is(m, "type", type)), "createTime"),
                    r.num("page", 1), r.num("size", 10));
            JsonArray out = new JsonArray();
            for (JsonElement e : page) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = pick(m, "id", "type", "tag", "content", "isReaded");
                if ("".equals(s(m, "tag"))) o.add("tag", com.google.gson.JsonNull.INSTANCE); // untagged: no tag, as the app reads it
                o.addProperty("createTime", l(m, "createTime"));
                o.addProperty("updateTime", l(m, "updateTime"));
                out.add(o);
                m.addProperty("isReaded", "1");
            }
            return out;
        });

        s.app("messageCenter/deleteMessage", r -> {
            String id = r.need("id", "消息编号不能为空");
            JsonObject m = find(st, "messages", "id", id);
            if (m == null || !is(m, "userId", r.userId())) throw new ApiServer.Refused("消息不存在");
            arr(st, "messages").remove(m);
            r.message = "消息删除成功";
            return null;
        });
    }

    static String unread(JsonObject st, String userId, String type) {
        return String.valueOf(all(st, "messages", m -> is(m, "userId", userId) && is(m, "type", type) && is(m, "isReaded", "0")).size());
    }
}
