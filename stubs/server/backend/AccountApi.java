// Part of the backend stand-in for the app's server: sign-in, inviter binding and account settings.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static backend.Backend.fail;
import static backend.Backend.needLogin;
import static backend.Backend.ok;

/**
 * api/sms (PhoneLoginActivity "reg", BindPhone/ModityPhone "bind", VerificatePhone "unbind"; it
 * stands for the SMS gateway too: the code sent is kept in State.smsCodes), api/v2/login (phone +
 * code, or WeChat), api/login/bindwechat, api/inviter/{inviter,getinviter,bindinviter} and the
 * settings screens' api/user/{info,modify_wechat,check_phone,update_phone,update_inviter}.
 * A new account has lock 0; binding an inviter, or skipping it, sets lock 4.
 */
public final class AccountApi {
    /** Seconds before the app may ask for another code. */
    static final int SMS_DURATION = 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    public static void register(Backend b) {
        b.route("api/sms", AccountApi::sms);
        b.route("api/v2/login", AccountApi::login);
        b.route("api/login/bindwechat", AccountApi::bindWechat);
        b.route("api/inviter/inviter", AccountApi::myInviter);
        b.route("api/inviter/getinviter", AccountApi::getInviter);
        b.route("api/inviter/bindinviter", AccountApi::bindInviter);
        b.route("api/user/info", AccountApi::info);
        b.route("api/user/modify_wechat", AccountApi::modifyWechat);
        b.route("api/user/check_phone", AccountApi::checkPhone);
        b.route("api/user/update_phone", AccountApi::updatePhone);
        b.route("api/user/update_inviter", AccountApi::updateInviter);
    }

    /** Sends (keeps) a six-digit code for the phone: {duration}. */
    static Object sms(Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
        String type = r.p("type");
        if (!type.equals("reg")) {
            if (r.user == null) return needLogin();
            if (type.equals("bind") && r.state.userByPhone(phone) != null) return fail(400, "该手机号已被绑定");
            if (type.equals("unbind") && !phone.equals(r.user.phone)) return fail(400, "与当前绑定的手机号不一致");
            if (!type.equals("bind") && !type.equals("unbind")) return fail(400, "短信类型错误");
        }
        r.state.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject d = new JsonObject();
        d.addProperty("duration", SMS_DURATION);
        return ok(d);
    }

    /**
     * logintype phone: phone + code (the account is made on first sign-in); logintype wechat:
     * openId etc., with phone when the phone's account is signing in with WeChat. Answers
     * {mrdsign (a new session), userinfo}.
     */
    static Object login(Req r) {
        User u;
        if (r.p("logintype").equals("phone")) {
            if (!takeCode(r.state, r.p("phone"), r.p("code"))) return fail(400, "验证码错误");
            u = r.state.userByPhone(r.p("phone"));
            if (u == null) u = r.state.addUser(r.p("phone"));
        } else if (r.p("logintype").equals("wechat")) {
            if (!r.has("openId")) return fail(400, "微信授权失败");
            User byOpenId = userByOpenId(r.state, r.p("openId"));
            u = r.state.userByPhone(r.p("phone"));
            if (u == null) {
                u = byOpenId;
            } else if (byOpenId != null && byOpenId != u) {
                return fail(400, "该微信已绑定其他账号");
            }
            if (u == null) {
                u = r.state.addUser(r.p("phone"));
                if (r.has("nickName")) u.nickname = r.p("nickName");
                if (r.has("avatarUrl")) u.avatar = r.p("avatarUrl");
            }
            u.openId = r.p("openId");
            u.unionId = r.p("unionId");
        } else {
            return fail(400, "不支持的登录方式");
        }
        JsonObject d = new JsonObject();
        d.addProperty("mrdsign", r.state.newSign(u));
        d.add("userinfo", u.userinfo());
        return ok(d);
    }

    /** Binds the WeChat account to the signed-in user: userinfo. */
    static Object bindWechat(Req r) {
        if (r.user == null) return needLogin();
        if (!r.has("openId")) return fail(400, "微信授权失败");
        User other = userByOpenId(r.state, r.p("openId"));
        if (other != null && other != r.user) return fail(400, "该微信已绑定其他账号");
        r.user.openId = r.p("openId");
        r.user.unionId = r.p("unionId");
        return ok(r.user.userinfo());
    }

    /** The signed-in user's inviter {nickname, avatar, pid_code}, or "" when none is bound. */
    static Object myInviter(Req r) {
        if (r.user == null) return needLogin();
        User inviter = r.state.userById(r.user.inviterUid);
        return ok(inviter == null ? null : inviterInfo(inviter));
    }

    /** The owner of inviter_pid_code: {nickname, avatar, pid_code}. */
    static Object getInviter(Req r) {
        if (r.user == null) return needLogin();
        String refused = refuseInviter(r, r.p("inviter_pid_code"));
        return refused != null ? fail(400, refused) : ok(inviterInfo(r.state.userByPidCode(r.p("inviter_pid_code"))));
    }

    /** pid_code binds that inviter, jump=1 skips; either completes the account (lock 4): {mrdsign, userinfo}. */
    static Object bindInviter(Req r) {
        if (r.user == null) return needLogin();
        if (!r.p("jump").equals("1")) {
            String refused = refuseInviter(r, r.p("pid_code"));
            if (refused != null) return fail(400, refused);
            r.user.inviterUid = r.state.userByPidCode(r.p("pid_code")).uid;
        }
        r.user.lock = 4;
        JsonObject d = new JsonObject();
        d.addProperty("mrdsign", r.user.mrdsign);
        d.add("userinfo", r.user.userinfo());
        return ok(d);
    }

    /** PersonalSettingActivity: pid is the inviter's uid (0 = none). */
    static Object info(Req r) {
        if (r.user == null) return needLogin();
        User inviter = r.state.userById(r.user.inviterUid);
        JsonObject d = new JsonObject();
        d.addProperty("avatar", r.user.avatar);
        d.addProperty("nickname", r.user.nickname);
        d.addProperty("phone", r.user.phone);
        d.addProperty("wechat_number", r.user.wechatNumber);
        d.addProperty("inviter_nickname", inviter == null ? "" : inviter.nickname);
        d.addProperty("pid", r.user.inviterUid);
        return ok(d);
    }

    static Object modifyWechat(Req r) {
        if (r.user == null) return needLogin();
        if (!r.has("wechat")) return fail(400, "请输入微信号");
        r.user.wechatNumber = r.p("wechat");
        JsonObject d = new JsonObject();
        d.addProperty("wechat_number", r.user.wechatNumber);
        return ok(d);
    }

    /** Checks the bound phone by its "unbind" code: {old_phone}. */
    static Object checkPhone(Req r) {
        if (r.user == null) return needLogin();
        if (!r.p("phone").equals(r.user.phone)) return fail(400, "与当前绑定的手机号不一致");
        if (!takeCode(r.state, r.p("phone"), r.p("code"))) return fail(400, "验证码错误");
        JsonObject d = new JsonObject();
        d.addProperty("old_phone", r.user.phone);
        return ok(d);
    }

    /** Binds new_phone (checked by its "bind" code) in place of old_phone ("" when none is bound). */
    static Object updatePhone(Req r) {
        if (r.user == null) return needLogin();
        if (!r.p("old_phone").equals(r.user.phone)) return fail(400, "请先验证原手机号");
        if (r.state.userByPhone(r.p("new_phone")) != null) return fail(400, "该手机号已被绑定");
        if (!takeCode(r.state, r.p("new_phone"), r.p("code"))) return fail(400, "验证码错误");
        r.user.phone = r.p("new_phone");
        JsonObject d = new JsonObject();
        d.addProperty("phone", r.user.phone);
        return ok(d);
    }

    /** Binds an inviter later, from the settings: only while none is bound. */
    static Object updateInviter(Req r) {
        if (r.user == null) return needLogin();
        if (r.p("jump").equals("1")) return ok(new JsonObject());
        if (r.user.inviterUid != 0) return fail(400, "已绑定邀请人，不能修改");
        String refused = refuseInviter(r, r.p("pid_code"));
        if (refused != null) return fail(400, refused);
        User inviter = r.state.userByPidCode(r.p("pid_code"));
        r.user.inviterUid = inviter.uid;
        return ok(inviterInfo(inviter));
    }

    /** Why the invite code cannot be the caller's inviter (unknown, or the caller's own), or null. */
    private static String refuseInviter(Req r, String pidCode) {
        User u = r.state.userByPidCode(pidCode);
        if (u == null) return "邀请码不存在，请核对后再试";
        return u == r.user ? "不能填写自己的邀请码" : null;
    }

    private static JsonObject inviterInfo(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("nickname", u.nickname);
        d.addProperty("avatar", u.avatar);
        d.addProperty("pid_code", u.pidCode);
        return d;
    }

    /** True when code is the last one sent to the phone; a matching code is used up. */
    private static boolean takeCode(State s, String phone, String code) {
        String sent = s.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        s.smsCodes.remove(phone);
        return true;
    }

    private static User userByOpenId(State s, String openId) {
        for (User u : s.users) {
            if (!openId.isEmpty() && openId.equals(u.openId)) return u;
        }
        return null;
    }
}
