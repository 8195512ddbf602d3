/*
 * Part of the API server stand-in (ApiServer): sign-up, sign-in and tokens. A plain stand-in for an SMS sign-in
 * service: it issues a code for a phone number (printed, and readable by tests through Store.issuedCode) and accepts
 * that code; tokens are random, checked on each call, and traded for new ones with the refresh token.
 * RemoteLogin codes: 200 ok, 205 registered already (sign-up: offers sign-in) or not registered (sign-in: offers
 * sign-up), 206 wrong password (offers password reset), 400 wrong code; messages come as a toast or a dialog.
 */
package com.veltenor.note.server;

import static com.veltenor.note.server.ApiServer.obj;

public class AuthRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.open("POST", "api/vcode/send", call -> {
            String phone = call.require("address");
            boolean known = call.store.user(phone) != null;
            if ("register".equals(call.param("type")) && known) return dialog(205, "该手机号已注册，去登录吧", "去登录");
            if (("forgetpwd".equals(call.param("type")) || "login".equals(call.param("type"))) && !known) {
                return reply(205, "该手机号未注册");
            }
            call.store.issueCode(phone);
            return reply(200, "验证码已发送");
        });
        server.open("POST", "api/register/check/vcode", call -> {
            String phone = call.require("address");
            if (!call.store.acceptCode(phone, call.param("vcode"))) return obj("code", 400, "message", "验证码错误", "toast", "验证码错误");
            return obj("code", 200, "message", "", "register_token", call.store.registerToken(phone));
        });
        server.open("POST", "api/register/mobile/set/password", call -> {
            String phone = call.store.phoneOfRegisterToken(call.param("register_token"));
            if (phone == null || !phone.equals(call.param("address"))) return reply(400, "注册已过期，请重新获取验证码");
            if (call.store.user(phone) != null) return dialog(205, "该手机号已注册，去登录吧", "去登录");
            call.store.addUser(phone, call.require("password"));
            return reply(200, "注册成功");
        });
        server.open("POST", "api/register/mobile", call -> {
            String phone = call.require("address");
            if (call.store.user(phone) != null) return dialog(205, "该手机号已注册，去登录吧", "去登录");
            if (!call.store.acceptCode(phone, call.param("vcode"))) return reply(400, "验证码错误");
            return signedIn(call.store, call.store.addUser(phone, call.require("password")));
        });
        server.open("POST", "api/login", call -> {
            Store.User user = call.store.user(call.require("address"));
            if (user == null) return dialog(205, "该手机号还没有注册", "去注册");
            if (!call.store.checkPassword(user, call.param("password"))) return dialog(206, "账号或密码错误", "找回密码");
            return signedIn(call.store, user);
        });
        server.open("POST", "api/forgetpwd", call -> {
            Store.User user = call.store.user(call.require("address"));
            if (user == null) return reply(205, "该手机号未注册");
            if (!call.store.acceptCode(user.phone, call.param("vcode"))) return reply(400, "验证码错误");
            call.store.setPassword(user, call.require("new_password"));
            return reply(200, "密码已重置");
        });
        server.open("POST", "api/oauth/token", call -> {
            String[] tokens = call.store.refresh(call.param("refresh_token"));
            if (tokens == null) throw new ApiServer.Failure(422, "refresh_token 无效");
            return obj("code", "200", "message", "", "access_token", tokens[0], "refresh_token", tokens[1]);
        });
        server.open("POST", "login/app", call -> {
            throw new ApiServer.Failure(404, "任务不存在");
        });
        server.open("POST", "api/login/thirdwithparams", call -> {
            throw new ApiServer.Failure(400, "第三方登录不可用");
        });
        server.route("POST", "api/logout", call -> {
            call.store.signOut(call.param("access_token"));
            return obj("chatLogs", new Object[0]);
        });
        server.route("PUT", "api/user/info/pwd", call -> {
            if (!call.store.checkPassword(call.user, call.param("op"))) return reply(206, "原密码错误");
            call.store.setPassword(call.user, call.require("np"));
            return reply(200, "密码已修改");
        });
        server.route("POST", "api/user/phone", call -> {
            if (!call.user.phone.equals(call.param("phone")) || !call.store.checkPassword(call.user, call.param("password"))) {
                throw new ApiServer.Failure(206, "密码错误");
            }
            return obj("code", 200, "phone_token", call.store.registerToken(call.user.phone));
        });
        server.route("POST", "h5/user/bindphone/vcode", call -> {
            call.store.issueCode(call.require("phone"));
            return reply(200, "验证码已发送");
        });
        server.route("POST", "api/user/updatephone", call -> {
            String phone = call.require("new_address");
            if (!call.user.phone.equals(call.store.registerTokenPhone(call.param("phone_token")))) return reply(400, "请重新验证身份");
            if (!call.store.acceptCode(phone, call.param("vcode"))) return reply(400, "验证码错误");
            call.store.phoneOfRegisterToken(call.param("phone_token"));
            call.store.changePhone(call.user, phone);
            return reply(200, "手机号已更换");
        });
        server.route("POST", "h5/user/bindphone", call -> {
            String phone = call.require("phone");
            if (!call.store.acceptCode(phone, call.param("vcode"))) return reply(400, "验证码错误");
            call.store.setPassword(call.user, call.param("pwd"));
            call.store.changePhone(call.user, phone);
            return reply(200, "绑定成功");
        });
    }

    private static Object reply(int code, String message) {
        return obj("code", code, "message", message, "type", "toast", "success", code == 200);
    }

    private static Object dialog(int code, String message, String okText) {
        return obj("code", code, "message", message, "type", "dialog", "ok_text", okText, "cancel_text", "取消", "success", false);
    }

    private static Object signedIn(Store store, Store.User user) {
        String[] tokens = store.signIn(user);
        return obj("code", 200, "message", "", "access_token", tokens[0], "refresh_token", tokens[1]);
    }
}
