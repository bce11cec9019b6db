// Part of the stand-in for the app's HTTP API and version server: login, accounts, files, information and versions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Data.*;

class Accounts {
    private static final String PHONE = "1[0-9]{10}";

    Accounts(ApiServer s) {
        JsonObject st = s.st();

        s.on("api/auth/oauth/token", false, r -> {
            if (!"password".equals(r.str("grant_type"))) throw new ApiServer.Refused("不支持的授权类型");
            JsonObject user = find(st, "users", "userId", r.need("username", "请输入手机号码"));
            if (user == null) throw new ApiServer.Refused("用户不存在");
            if (!r.need("pwd", "请输入登录密码").equalsIgnoreCase(s(user, "password"))) throw new ApiServer.Refused("密码错误");
            String device = r.header("deviceToken");
            if (device != null && !device.isEmpty()) user.addProperty("deviceToken", device);
            r.message = "登录成功";
            // This stub never expires the token despite the seven-day expires_in, unlike an OAuth
            // server, which stops accepting it after that many seconds; here it lasts until
            // logout, a later login of the same user, or a password change or reset that drops it.
            return obj("access_token", s.issueToken(s(user, "userId")), "token_type", "bearer",
                    "expires_in", 7 * 24 * 3600, "userId", s(user, "userId"));
        });

        s.app("system/userInfo", r -> {
            JsonObject u = r.user;
            JsonObject company = find(st, "companies", "companyId", s(u, "companyId"));
            return obj("userId", s(u, "userId"), "userName", s(u, "userName"), "userRole", s(u, "userRole"),
                    "userRoleCode", s(u, "userRoleCode"), "recoveryCompanyName", s(company, "companyName", ""),
                    "userPhoto", r.url(s(u, "userPhoto", "")), "score", String.valueOf(l(u, "score")));
        });

        s.open("system/sendCode", r -> {
            String phone = r.need("userId", "请输入手机号码");
            if (!phone.matches(PHONE)) throw new ApiServer.Refused("手机号码格式不正确");
            if (find(st, "users", "userId", phone) != null) throw new ApiServer.Refused("该手机号已注册");
            s.sendSms(phone);
            r.message = "验证码已发送";
            return null;
        });

        s.open("system/register", r -> {
            String phone = r.need("userId", "请输入手机号码");
            String name = r.need("userName", "请输入姓名");
            String pwd = r.need("userPassword", "请输入密码");
            String regCode = r.need("recoComRegCode", "请输入公司注册码");
            String code = r.need("verficationCode", "请输入验证码");
            if (find(st, "users", "userId", phone) != null) throw new ApiServer.Refused("该手机号已注册");
            JsonObject company = find(st, "companies", "regCode", regCode.toUpperCase());
            if (company == null) throw new ApiServer.Refused("公司注册码不存在");
            if (!s.checkSms(phone, code)) throw new ApiServer.Refused("验证码错误");
            JsonObject user = obj("userId", phone, "userName", name, "password", pwd.toLowerCase(), "userRoleCode", "03",
                    "userRole", "业务员", "companyId", s(company, "companyId"), "score", 0, "userPhoto", "", "groupId", null);
            arr(st, "users").add(user);
            int bonus = st.has("registerBonus") ? st.get("registerBonus").getAsInt() : 0;
            if (bonus > 0) addScore(st, user, bonus, "01");
            addMessage(st, phone, "0", "", "欢迎注册，已赠送" + bonus + "积分");
            r.message = "注册成功";
            return null;
        });

        s.open("system/sendCodeFindPassword", r -> {
            String phone = r.need("userPhone", "请输入手机号码");
            if (find(st, "users", "userId", phone) == null) throw new ApiServer.Refused("该手机号未注册");
            s.sendSms(phone);
            r.message = "验证码已发送";
            return null;
        });

        s.open("system/findBackPassword", r -> {
            String phone = r.need("userPhone", "请输入手机号码");
            String pwd = r.need("newPassword", "请输入新密码");
            String code = r.need("verficationCode", "请输入验证码");
            JsonObject user = find(st, "users", "userId", phone);
            if (user == null) throw new ApiServer.Refused("该手机号未注册");
            if (!s.checkSms(phone, code)) throw new ApiServer.Refused("验证码错误");
            user.addProperty("password", pwd.toLowerCase());
            s.dropTokensOf(phone, null);
            r.message = "密码已重置，请重新登录";
            return null;
        });

        s.app("system/modifyPassword", r -> {
            String old = r.need("oldPassword", "请输入原密码");
            String pwd = r.need("newPassword", "请输入新密码");
            if (!old.equalsIgnoreCase(s(r.user, "password"))) throw new ApiServer.Refused("原密码错误");
            if (pwd.equalsIgnoreCase(old)) throw new ApiServer.Refused("新密码不能与原密码相同");
            r.user.addProperty("password", pwd.toLowerCase());
            s.dropTokensOf(r.userId(), r.token);
            r.message = "密码修改成功";
            return null;
        });

        s.open("system/logout", r -> {
            if (r.token != null) s.dropToken(r.token);
            r.message = "退出成功";
            return null;
        });

        s.app("system/editUserFeedback", r -> {
            String content = r.need("feedBackContent", "请输入反馈内容");
            arr(st, "feedback").add(obj("id", nextId(st, ""), "userId", r.userId(), "feedBackContent", content,
                    "connectWay", r.str("connectWay"), "createTime", now()));
            r.message = "感谢您的反馈";
            return null;
        });

        s.app("system/uploadUserPhoto", r -> {
            String url = r.need("userPhotoUrl", "请先上传头像");
            r.user.addProperty("userPhoto", url);
            r.message = "头像修改成功";
            return obj("userPhoto", url);
        });

        s.app("system/pushNewestDeviceToken", r -> {
            String device = r.header("deviceToken");
            if (device != null && !device.isEmpty()) r.user.addProperty("deviceToken", device);
            return null;
        });

        s.app("file/uploadFile", r -> {
            ApiServer.Part file = r.parts.get("file");
            if (file == null || file.bytes.length == 0) throw new ApiServer.Refused("请选择要上传的文件");
            String path = s.storeFile(file.fileName, file.bytes, file.type);
            arr(st, "uploads").add(obj("path", path, "userId", r.userId(), "type", r.str("type"), "fileName", file.fileName, "size", file.bytes.length));
            r.message = "上传成功";
            return obj("fileUrl", r.url(path), "fileName", file.fileName);
        });

        s.open("information/getInformation", r -> {
            String type = r.str("type") == null ? "1" : r.str("type");
            JsonArray out = new JsonArray();
            for (JsonObject i : newestFirst(all(st, "information", o -> is(o, "type", type)), "createTime")) {
                JsonObject o = pick(i, "id", "type", "title", "content", "readCount");
                o.addProperty("imgUrl", r.url(s(i, "imgUrl")));
                o.addProperty("createTime", String.valueOf(l(i, "createTime")));
                out.add(o);
            }
            if (out.size() == 0) throw new ApiServer.Refused("暂无资讯");
            return out;
        });

        s.on("appVersions/latest", false, r -> {
            JsonObject v = st.getAsJsonObject("appVersion").deepCopy();
            v.addProperty("downloadUrl", r.url(s(v, "downloadUrl")));
            return ApiServer.json(v);
        });
    }
}
