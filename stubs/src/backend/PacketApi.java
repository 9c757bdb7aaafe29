// Backend stand-in for the app's servers: the packet commands (one handler per command id).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pribelio.common.protocol.PacketBuff;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Packets.Fail;
import backend.Packets.Req;

import static backend.Store.lnum;
import static backend.Store.num;
import static backend.Store.rec;
import static backend.Store.str;

/**
 * Each handler reads the request's fields, works on the store and returns the reply fields (ret 0
 * is added); a {@link Fail} becomes ret 1 with err_code and ret_msg. Prices are in cents; times are
 * in seconds or in milliseconds, as the app reads each (rows carry 64-bit numbers, Packets.write).
 */
final class PacketApi {

    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    private final Store store;
    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    PacketApi(Store store) {
        this.store = store;
        accounts();
        babies();
        catalogue();
        sheets();
        conversations();
        telConsults();
        payments();
        wallet();
        plans();
        misc();
        legacy();
    }

    private void on(int cmd, Handler h) {
        handlers.put(cmd, h);
    }

    Map<String, Object> handle(int cmd, int softVer, byte[] key, PacketBuff in) {
        Req r = new Req(cmd, softVer, key, in);
        Map<String, Object> reply;
        synchronized (store) {
            try {
                Integer sessionUin = store.uinOfSession(key);
                r.account = sessionUin == null ? null : store.account(sessionUin);
                Handler h = handlers.get(cmd);
                if (h == null) {
                    throw new Fail(1000, "不支持的命令 " + cmd);
                }
                reply = h.handle(r);
                if (reply == null) {
                    reply = new LinkedHashMap<String, Object>();
                }
                if (!reply.containsKey("ret")) {
                    reply.put("ret", 0);
                    reply.put("ret_msg", reply.containsKey("ret_msg") ? reply.get("ret_msg") : "ok");
                }
            } catch (Fail f) {
                reply = rec("ret", 1, "err_code", f.code, "ret_msg", f.getMessage());
            } catch (Exception e) {
                reply = rec("ret", 1, "err_code", 1000, "ret_msg", "服务器错误: " + e);
            }
        }
        return reply;
    }

    // ---- helpers ----

    private static Map<String, Object> ok(Object... kv) {
        return rec(kv);
    }

    private static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static int secs() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private Map<String, Object> doctor(int uin) {
        Map<String, Object> d = store.find("doctors", "user_uin", uin);
        if (d == null) {
            throw fail(1201, "医生不存在");
        }
        return d;
    }

    /** A doctor under every key name the app's doctor parsers read. */
    static Map<String, Object> doctorRow(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(d);
        int uin = num(d.get("user_uin"));
        m.put("doctor_uin", uin);
        m.put("doctor_id", uin);
        m.put("doctor_name", d.get("user_name"));
        m.put("doctor_phone", d.get("user_id"));
        m.put("doctor_avatar", d.get("doctor_headimg"));
        m.put("doctor_state", d.get("state"));
        m.put("doctor_rate", d.get("doctor_praise_rate"));
        boolean online = num(d.get("online_state")) == 1;
        m.put("doctor_emergency_state", online && num(d.get("eme_price")) > 0 ? 1 : 0);
        m.put("is_quick_text_online", online && num(d.get("eme_price")) > 0 ? 1 : 0);
        m.put("is_quick_tel_online", online && num(d.get("phone_price")) > 0 ? 1 : 0);
        m.put("quick_state", m.get("is_quick_text_online"));
        m.put("tel_state", m.get("is_quick_tel_online"));
        m.put("quick_price", d.get("eme_price"));
        m.put("tel_price", d.get("phone_price"));
        // the seed's service time is in minutes; the app's doctor info takes seconds
        m.put("quick_service_time", num(d.get("service_time")) * 60);
        m.put("tel_service_time", num(d.get("service_time")) * 60);
        m.put("original_leave_price", d.get("leave_price"));
        m.put("original_mem_price", d.get("eme_price"));
        m.put("original_phone_price", d.get("phone_price"));
        m.put("leave_price_details", "");
        m.put("eme_price_details", "");
        m.put("phone_price_details", "");
        m.put("doctor_chat_fee", d.get("leave_price"));
        m.put("doctor_emergency_chat_fee", d.get("eme_price"));
        m.put("doctor_chat_free_count", d.get("imgtxt_free_num"));
        m.put("imgtxt_free_rest_num", d.get("imgtxt_free_num"));
        m.put("doctor_chat_free_left", d.get("imgtxt_free_num"));
        // bit 1 fast consult, bit 2 message consult, bit 3 phone consult
        int permission = (num(d.get("eme_price")) > 0 ? 1 : 0) | 2 | (num(d.get("phone_price")) > 0 ? 4 : 0);
        m.put("server_permission", permission);
        m.put("server_online", online ? permission : 0);
        m.put("is_visiable", 1);
        m.put("is_full", 0);
        return m;
    }

    /** A doctor row priced for one consult type (0 message, 1 fast, 2 phone). */
    private Map<String, Object> pricedDoctor(Map<String, Object> d, int consultType) {
        Map<String, Object> m = doctorRow(d);
        Object price = consultType == 1 ? d.get("eme_price") : consultType == 2 ? d.get("phone_price") : d.get("leave_price");
        m.put("price", price);
        m.put("original_price", price);
        m.put("price_details", "");
        return m;
    }

    private List<Map<String, Object>> doctorRows(List<Map<String, Object>> doctors, int consultType) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : doctors) {
            out.add(pricedDoctor(d, consultType));
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean matches(Map<String, Object> r, String word, String... keys) {
        if (word == null || word.trim().isEmpty()) {
            return false;
        }
        for (String k : keys) {
            String v = str(r.get(k));
            if (v != null && v.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> ownRecord(Req r, String table, String key, Object id) {
        Map<String, Object> rec = store.find(table, key, id);
        if (rec == null || num(rec.get("_owner")) != r.uinOfUser()) {
            throw fail(1202, "记录不存在");
        }
        return rec;
    }

    private static String text(Req r, String key) {
        String s = r.text(key);
        return s == null ? r.str(key) : s;
    }

    /** The version list replies of the update checks: the seed's newest version for this client. */
    private Map<String, Object> versionReply(Req r, boolean manual) {
        Map<String, Object> u = store.seedObject("update");
        int clientVersion = r.softVer;
        long newest = lnum(u.get("newest_version_no"));
        if (newest <= clientVersion) {
            return ok("ret_msg", manual ? "已是最新版本" : "ok");
        }
        boolean forced = clientVersion < lnum(u.get("min_version_no"));
        Map<String, Object> reply = rec("ret", 1, "err_code", forced ? 110110 : 110111,
                "ret_msg", str(u.get("version_wording")));
        reply.put("version_list", Collections.singletonList(Store.pick(u, "newest_version_no",
                "version_wording", "version_detail", "update_url")));
        return reply;
    }

    // ---- accounts ----

    private Map<String, Object> loginReply(Map<String, Object> a) {
        int uin = num(a.get("client_id"));
        return ok("user_uin", uin, "session_key", store.newSession(uin), "user_name", a.get("client_name"));
    }

    private String openIdOf(Req r) {
        String union = r.str("union_id");
        return r.i("client_source") == 1 && union != null && !union.isEmpty() ? union : r.need("user_id");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> binds(Map<String, Object> a) {
        return (Map<String, Object>) a.get("_binds");
    }

    private Map<String, Object> accountByOpenId(String openId) {
        for (Map<String, Object> a : store.table("accounts")) {
            if (binds(a).containsValue(openId)) {
                return a;
            }
        }
        return null;
    }

    private void bind(Map<String, Object> a, int type, String openId) {
        Map<String, Object> other = accountByOpenId(openId);
        if (other != null) {
            binds(other).values().remove(openId);
        }
        binds(a).put(String.valueOf(type), openId);
        a.put("is_bind_wx", binds(a).containsKey("1") ? 1 : 0);
    }

    private void checkCode(String phone, String code) {
        if (code == null || code.trim().isEmpty()) {
            throw fail(1002, "请输入验证码");
        }
        if (!store.checkSms(phone, code.trim())) {
            throw fail(1105, "验证码错误");
        }
    }

    private List<Map<String, Object>> samePhone(Map<String, Object> a) {
        return a.get("phone") == null ? new ArrayList<Map<String, Object>>() : store.all("accounts", "phone", a.get("phone"));
    }

    private void accounts() {
        on(0x15B, r -> versionReply(r, false));
        on(0x15C, r -> versionReply(r, true));
        on(315, r -> ok("update_period", lnum(store.seedObject("update").get("update_period"))));
        on(459, r -> {
            Map<String, Object> s = new LinkedHashMap<String, Object>(store.seedObject("report_strategy"));
            s.put("cache_report_strategy", new Gson().toJson(store.seedObject("report_strategy")));
            return s;
        });
        on(320, r -> ok());
        on(499, r -> {
            String phone = r.need("user_id");
            if (r.i("type") == 1 && store.accountByPhone(phone) == null) {
                throw fail(1103, "该手机号未注册");
            }
            store.sendSms(phone, 6);
            return ok("ret_msg", "验证码已发送");
        });
        on(303, r -> {
            String phone = r.need("user_id");
            String password = r.need("user_pswd");
            checkCode(phone, r.str("verify_code"));
            Map<String, Object> a = store.accountByPhone(phone);
            if (a != null && a.get("_password") != null) {
                throw fail(1144, "该手机号已注册，请直接登录");
            }
            if (a == null) {
                a = store.newAccount(phone, r.str("area_code"));
            }
            String name = r.str("user_name");
            a.put("client_name", name == null || name.trim().isEmpty() ? phone : name.trim());
            a.put("_password", password);
            a.put("password_exit", 1);
            return ok("ret_msg", "注册成功");
        });
        on(311, r -> {
            String phone = r.need("user_id");
            String password = r.need("user_pswd");
            Map<String, Object> a = store.accountByPhone(phone);
            if (a == null) {
                throw fail(1103, "该手机号未注册");
            }
            if (!password.equals(a.get("_password"))) {
                throw fail(1104, "密码错误");
            }
            a.put("_device_token", r.str("device_token"));
            return loginReply(a);
        });
        on(314, r -> {
            String phone = r.need("user_id");
            String password = r.need("user_pswd");
            Map<String, Object> a = store.accountByPhone(phone);
            if (a == null) {
                throw fail(1103, "该手机号未注册");
            }
            checkCode(phone, r.str("verify_code"));
            a.put("_password", password);
            a.put("password_exit", 1);
            return ok("ret_msg", "密码已重置");
        });
        Handler updatePhone = r -> {
            String phone = r.need("phone");
            checkCode(phone, r.str("verify_code"));
            Map<String, Object> a;
            if (r.cmd == 245) {
                // a new third-party user links a phone before logging in
                String openId = r.need("third_open_id");
                a = store.accountByPhone(phone);
                if (a == null) {
                    a = store.newAccount(phone, r.str("area_code"));
                }
                bind(a, Math.max(1, r.i("client_source")), openId);
                a.put("main_physical_id", 1);
            } else {
                a = r.user();
                boolean taken = false;
                for (Map<String, Object> other : store.all("accounts", "phone", phone)) {
                    if (other != a) {
                        other.put("_merge", 1);
                        taken = true;
                    }
                }
                a.put("phone", phone);
                a.put("area_code", r.str("area_code") == null ? a.get("area_code") : r.str("area_code"));
                if (num(a.get("main_physical_id")) == 2) {
                    a.put("main_physical_id", 1);
                }
                if (taken) {
                    a.put("_merge", 1);
                }
            }
            return ok("phone", phone, "password_exit", a.get("password_exit"));
        };
        on(384, updatePhone);
        on(245, updatePhone);
        on(242, r -> {
            String phone = r.need("phone");
            String password = r.need("user_password");
            Map<String, Object> a = r.account != null && phone.equals(r.account.get("phone")) ? r.account : store.accountByPhone(phone);
            if (a == null) {
                throw fail(1103, "该手机号未注册");
            }
            if (a.get("_password") != null && a != r.account) {
                throw fail(1106, "该账号已设置密码");
            }
            a.put("_password", password);
            a.put("password_exit", 1);
            return ok("ret_msg", "设置成功");
        });
        on(244, r -> ok("new_third_part_user", accountByOpenId(r.need("third_open_id")) == null ? 1 : 0));
        on(313, r -> {
            String openId = openIdOf(r);
            Map<String, Object> a = accountByOpenId(openId);
            if (a == null) {
                a = store.newAccount(null, null);
                bind(a, Math.max(1, r.i("client_source")), openId);
                String name = r.str("user_name");
                a.put("client_name", name == null ? "" : name);
                a.put("client_headimg_url", r.str("user_headimg") == null ? "" : r.str("user_headimg"));
                a.put("city_name", r.str("city") == null ? "" : r.str("city"));
                a.put("wx_nickname", r.i("client_source") == 1 ? a.get("client_name") : "");
            }
            return loginReply(a);
        });
        on(0x141, r -> {
            byte[] key = r.bytes("session_key");
            Integer uin = store.uinOfSession(key);
            if (uin == null || store.account(uin) == null) {
                throw fail(1115, "登录已失效，请重新登录");
            }
            Map<String, Object> a = store.account(uin);
            return ok("user_uin", uin, "session_key", Backend.copy16(key), "user_name", a.get("client_name"));
        });
        on(316, r -> {
            if (store.uinOfSession(r.bytes("session_key")) == null) {
                throw fail(1115, "登录已失效，请重新登录");
            }
            return ok();
        });
        on(312, r -> {
            if (r.account != null) {
                store.endSessions(r.uinOfUser());
            }
            return ok("ret_msg", "已退出");
        });
        on(310, r -> {
            Map<String, Object> reply = Store.pick(r.user());
            reply.put("vip_state", vipState(r.user()));
            if (reply.get("phone") == null) {
                reply.put("phone", "");
            }
            return reply;
        });
        on(327, r -> {
            Map<String, Object> a = r.user();
            String name = r.str("user_name");
            if (name != null && !name.trim().isEmpty()) {
                a.put("client_name", name.trim());
            }
            if (r.has("city_id")) {
                a.put("city_id", r.i("city_id"));
                Map<String, Object> city = store.find("cities", "city_id", r.i("city_id"));
                a.put("city_name", city == null ? "" : city.get("city_name"));
            }
            if (r.has("client_age")) {
                a.put("client_age", r.i("client_age"));
            }
            if (r.has("client_headimg_url")) {
                a.put("client_headimg_url", r.str("client_headimg_url"));
            }
            if (r.has("client_expected_birth")) {
                a.put("client_expected_birth", r.str("client_expected_birth"));
            }
            if (r.has("client_type")) {
                a.put("client_type", r.i("client_type"));
            }
            a.put("allergy_state", r.i("allergy_state"));
            a.put("allergy_desc", r.str("allergy_desc") == null ? "" : r.str("allergy_desc"));
            a.put("is_need_improve_info", 1);
            return ok("ret_msg", "保存成功");
        });
        on(281, r -> {
            r.user();
            return ok();
        });
        on(236, r -> {
            Map<String, Object> a = r.user();
            int mainId = a.get("phone") == null ? 2 : num(a.get("_merge")) == 1 && samePhone(a).size() > 1 ? 0 : 1;
            return ok("main_id", mainId);
        });
        on(234, r -> {
            Map<String, Object> a = r.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : samePhone(a)) {
                int type = o.get("_password") != null ? 4 : binds(o).isEmpty() ? 4 : num(binds(o).keySet().iterator().next());
                list.add(rec("user_uin", o.get("client_id"), "account_type", type, "user_name", o.get("client_name")));
            }
            return ok("mobile_num", a.get("phone"), "account_list", list);
        });
        on(235, r -> {
            Map<String, Object> chosen = store.account(r.i("user_uin"));
            if (chosen == null) {
                throw fail(1202, "账号不存在");
            }
            for (Map<String, Object> o : samePhone(chosen)) {
                o.remove("_merge");
                if (o != chosen) {
                    o.put("phone", null);
                }
            }
            return ok();
        });
        on(0xf7, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String type : binds(r.user()).keySet()) {
                list.add(rec("type", num(type)));
            }
            return ok("account_cnt", list.size(), "account_list", list);
        });
        on(248, r -> {
            Map<String, Object> a = r.user();
            int type = r.i("type");
            if (binds(a).size() <= 1 && a.get("phone") == null) {
                throw fail(1107, "这是您唯一的登录方式，不能解绑");
            }
            binds(a).remove(String.valueOf(type));
            a.put("is_bind_wx", binds(a).containsKey("1") ? 1 : 0);
            return ok("type", type);
        });
        on(250, r -> {
            Map<String, Object> a = r.user();
            int type = r.i("type");
            bind(a, type, r.need("open_id"));
            if (type == 1 && r.str("client_name") != null) {
                a.put("wx_nickname", r.str("client_name"));
            }
            return ok("type", type);
        });
        on(249, r -> {
            String openId = r.need("open_id");
            Map<String, Object> other = accountByOpenId(openId);
            boolean elsewhere = other != null && other != r.user();
            boolean only = elsewhere && other.get("phone") == null && binds(other).size() == 1;
            return ok("type", r.i("type"), "is_other_bind", elsewhere ? 1 : 0, "is_only_bind", only ? 1 : 0, "open_id", openId);
        });
        on(214, r -> ok("status_value", num(statuses(r.user()).get(String.valueOf(r.i("status_type"))))));
        on(215, r -> {
            // status_index is the bit value of a notice (1 balance, 2 coupon, 8 course...): it is seen
            Map<String, Object> s = statuses(r.user());
            String type = String.valueOf(r.i("status_type"));
            s.put(type, num(s.get(type)) & ~r.i("status_index"));
            return ok();
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> statuses(Map<String, Object> a) {
        return (Map<String, Object>) a.get("_statuses");
    }

    /**
     * Sets a notice bit of status type 0 (read by UserStatusRequest): 1 balance, 2 coupon, 4 the
     * health adviser's care request, 16 plan.
     */
    static void notice(Map<String, Object> a, int bit) {
        if (a != null) {
            statuses(a).put("0", num(statuses(a).get("0")) | bit);
        }
    }

    // ---- babies ----

    private List<Map<String, Object>> babiesOf(int uin) {
        return store.all("babies", "_owner", uin);
    }

    /** A baby's age text from its birth date (yyyy-MM-dd), or the weeks left before the due date. */
    static String ageText(String birth, int gender) {
        long[] days = daysSince(birth);
        if (days == null) {
            return "";
        }
        long d = days[0];
        if (gender == 0 || d < 0) {
            return d < 0 ? "距预产期" + (-d) + "天" : "已过预产期";
        }
        // calendar months and the days past the last month's birthday
        Period age = Period.between(LocalDate.parse(birth.substring(0, 10)), LocalDate.now());
        long months = age.toTotalMonths();
        return months >= 12 ? (months / 12) + "岁" + (months % 12 > 0 ? (months % 12) + "个月" : "")
                : months > 0 ? months + "个月" + age.getDays() + "天" : d + "天";
    }

    /** {days since the date} for yyyy-MM-dd, or null. */
    static long[] daysSince(String date) {
        if (date == null || date.length() < 10 || date.startsWith("0000")) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                    Integer.parseInt(date.substring(8, 10)));
            return new long[]{(System.currentTimeMillis() - c.getTimeInMillis()) / 86400000L};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> babyRow(Map<String, Object> b) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(b);
        m.put("baby_age", ageText(str(b.get("baby_birth")), num(b.get("baby_gender"))));
        return m;
    }

    private void babies() {
        Handler save = r -> {
            Map<String, Object> a = r.user();
            String name = r.str("baby_name") == null ? "" : r.str("baby_name");
            Map<String, Object> b;
            if (r.cmd == 332) {
                b = ownRecord(r, "babies", "baby_id", r.i("baby_id"));
            } else {
                b = store.add("babies", rec("baby_id", (int) store.id(), "_owner", a.get("client_id"),
                        "is_default", babiesOf(r.uinOfUser()).isEmpty() ? 1 : 0));
            }
            String birth = r.has("baby_birth") ? r.str("baby_birth") : r.str("expected_birth");
            b.put("baby_name", name);
            b.put("baby_gender", r.i("baby_gender"));
            if (birth != null) {
                b.put("baby_birth", birth);
            }
            b.put("baby_headimg_url", r.str("baby_headimg_url") == null ? "" : r.str("baby_headimg_url"));
            b.put("allergy_state", r.i("allergy_state"));
            b.put("allergy_desc", r.str("allergy_desc") == null ? "" : r.str("allergy_desc"));
            b.put("clinic_baby_id_list", r.str("clinic_baby_id_list") == null ? "" : r.str("clinic_baby_id_list"));
            b.put("clinic_baby_name", r.str("clinic_baby_name") == null ? "" : r.str("clinic_baby_name"));
            return ok("baby_id", b.get("baby_id"), "baby_age", babyRow(b).get("baby_age"), "allergy_state", b.get("allergy_state"));
        };
        on(330, save);
        on(332, save);
        on(331, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> b : babiesOf(r.uinOfUser())) {
                list.add(babyRow(b));
            }
            return ok("baby_list", list);
        });
        on(277, r -> {
            Map<String, Object> b = ownRecord(r, "babies", "baby_id", r.i("baby_id"));
            b.put("allergy_state", r.i("allergy_state"));
            b.put("allergy_desc", r.str("allergy_desc") == null ? "" : r.str("allergy_desc"));
            return ok();
        });
        on(365, r -> {
            // the baby is deleted (BabyInfoActivity's delete); the answer is a line about it
            Map<String, Object> b = ownRecord(r, "babies", "baby_id", r.i("baby_id"));
            store.table("babies").remove(b);
            return ok("wording", str(b.get("baby_name")) + " " + babyRow(b).get("baby_age"));
        });
        on(280, r -> {
            int owner = r.uinOfUser();
            String json = r.need("baby_list");
            List<?> list = (List<?>) Store.plain(new JsonParser().parse(json));
            for (Object o : list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> h = (Map<String, Object>) o;
                String clinicId = str(h.get("clinic_baby_id_list"));
                Map<String, Object> b = null;
                for (Map<String, Object> x : babiesOf(owner)) {
                    if (clinicId != null && !clinicId.isEmpty() && clinicId.equals(x.get("clinic_baby_id_list"))) {
                        b = x;
                    }
                }
                if (b == null) {
                    b = store.add("babies", rec("baby_id", (int) store.id(), "_owner", owner,
                            "is_default", babiesOf(owner).isEmpty() ? 1 : 0, "baby_headimg_url", ""));
                }
                for (String k : new String[]{"baby_name", "baby_gender", "baby_birth", "allergy_state",
                        "allergy_desc", "clinic_baby_id_list", "clinic_baby_name"}) {
                    b.put(k, h.get(k) == null ? "" : h.get(k));
                }
            }
            return ok();
        });
    }

    // ---- catalogue: doctors, departments, periods, search ----

    private List<Map<String, Object>> doctorsWhere(String key, Object value) {
        return store.all("doctors", key, value);
    }

    /** The doctors the user has consulted (sheets, conversations, phone consults), newest first. */
    private List<Map<String, Object>> consultedDoctors(int uin) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Object> seen = new ArrayList<Object>();
        for (String t : new String[]{"sheets", "conversations", "tel_consults"}) {
            List<Map<String, Object>> rows = store.all(t, "_owner", uin);
            Collections.reverse(rows);
            for (Map<String, Object> c : rows) {
                Object id = c.get("doctor_id");
                Map<String, Object> d = store.find("doctors", "user_uin", id);
                if (d != null && !seen.contains(num(id))) {
                    seen.add(num(id));
                    out.add(d);
                }
            }
        }
        return out;
    }

    private Map<String, Object> periodOf(List<Map<String, Object>> periods, long day) {
        Map<String, Object> found = periods.isEmpty() ? rec() : periods.get(0);
        for (Map<String, Object> p : periods) {
            if (day >= lnum(p.get("_from_day"))) {
                found = p;
            }
        }
        return found;
    }

    private List<Map<String, Object>> periods(String kind) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : store.all("periods", "_kind", kind)) {
            out.add(p);
        }
        return out;
    }

    private void catalogue() {
        on(413, r -> ok("doctor_list", doctorRows(doctorsWhere("recommend", 1), 0)));
        on(278, r -> ok("doctor_list", doctorRows(consultedDoctors(r.uinOfUser()), 0)));
        on(304, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : consultedDoctors(r.uinOfUser())) {
                Map<String, Object> m = pricedDoctor(d, 0);
                m.put("doctor_type", 1);
                list.add(m);
            }
            return ok("doctor_list", list);
        });
        on(259, r -> {
            int consultType = r.i("consult_type");
            int dep = r.i("department_id");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.table("doctors")) {
                boolean offers = consultType == 1 ? num(d.get("eme_price")) > 0 : consultType == 2 ? num(d.get("phone_price")) > 0 : true;
                if (offers && (dep == 0 || num(d.get("doctor_dep_id")) == dep || num(d.get("_parent_dep_id")) == dep)
                        && (r.i("city_id") == 0 || num(d.get("_city_id")) == r.i("city_id"))) {
                    list.add(d);
                }
            }
            if (r.i("sort_type") == 1) {
                Collections.sort(list, (a, b) -> Double.compare(rate(b), rate(a)));
            }
            return ok("doctor_list", doctorRows(page(list, r.i("page_index"), 10), consultType));
        });
        on(237, r -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : doctorsWhere("free", 1)) {
                Map<String, Object> of = store.find("departments", "department_id", d.get("doctor_dep_id"));
                if (r.i("paltform_type") == 0 || of != null && num(of.get("patient_type")) == r.i("paltform_type")) {
                    all.add(d);
                }
            }
            return ok("doctor_cnt", all.size(), "doctor_list", doctorRows(page(all, r.i("page_index"), 10), 0));
        });
        Handler detail = r -> {
            Map<String, Object> m = doctorRow(doctor(r.i("doctor_uin")));
            m.put("essay_count", store.all("articles", "doctor_uin", m.get("user_uin")).size());
            m.put("comment_count", store.all("evaluations", "doctor_id", m.get("user_uin")).size());
            return m;
        };
        on(376, detail);
        on(262, r -> doctorRow(doctor(r.i("doctor_id"))));
        on(263, r -> {
            List<Map<String, Object>> list = consultedDoctors(r.uinOfUser());
            if (list.isEmpty()) {
                list = doctorsWhere("recommend", 1);
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : list) {
                if (num(d.get("eme_price")) > 0) {
                    rows.add(pricedDoctor(d, 1));
                }
            }
            return ok("doctor_list", rows);
        });
        Handler departments = r -> {
            boolean fast = r.cmd == 258;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> dep : store.table("departments")) {
                int type = num(dep.get("patient_type"));
                if ((fast ? num(dep.get("fast")) : num(dep.get("message"))) != 1
                        || (r.has("patient_type") && type != 0 && type != r.i("patient_type"))) {
                    continue;
                }
                List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
                int online = 0;
                for (Map<String, Object> d : doctorsWhere("doctor_dep_id", dep.get("department_id"))) {
                    docs.add(doctorRow(d));
                    online += num(d.get("online_state"));
                }
                Map<String, Object> m = Store.pick(dep, "department_id", "department_name", "department_desc");
                m.put("online_count", online);
                m.put("doctor_list", docs);
                list.add(m);
            }
            return ok("department_list", list);
        };
        on(257, departments);
        on(258, departments);
        on(233, r -> {
            int dep = r.i("dep_id");
            for (Map<String, Object> d : doctorsWhere("doctor_dep_id", dep)) {
                if (num(d.get("online_state")) == 1) {
                    return ok("doctor_id", d.get("user_uin"));
                }
            }
            throw fail(1203, "该科室暂无在线医生");
        });
        on(232, r -> {
            Map<String, Object> dep = store.find("departments", "department_id", r.i("dep_id"));
            if (dep == null) {
                throw fail(1204, "科室不存在");
            }
            return ok("price", dep.get("price"), "price_mark", 0);
        });
        on(436, r -> {
            // asked from the free doctors (not from a doctor page), a consult is free while the doctor has free places
            Map<String, Object> d = doctor(r.i("doctor_id"));
            boolean freePage = r.i("from_doctor_page") == 0;
            boolean free = freePage && num(d.get("imgtxt_free_num")) > 0;
            return ok("doctor_free_price", free ? 0 : d.get("leave_price"), "price_mark", freePage && !free ? 1 : 0);
        });
        on(241, r -> ok("hot_symptom_list", store.table("hot_symptoms")));
        on(0xee, r -> {
            // search_type 1 symptom or disease, 2 name, 3 hospital; any other, all of them
            int type = r.i("search_type");
            String[] fields = type == 1 ? new String[]{"doctor_specialty", "doctor_dep"} : type == 2 ? new String[]{"user_name"}
                    : type == 3 ? new String[]{"doctor_addr"} : new String[]{"user_name", "doctor_dep", "doctor_addr", "doctor_specialty"};
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.table("doctors")) {
                if (matches(d, r.str("keyword"), fields)) {
                    found.add(d);
                }
            }
            return ok("doctor_list", doctorRows(page(found, r.i("page_index"), 10), 0));
        });
        on(0xef, r -> {
            String word = r.str("keyword");
            List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> hospitals = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> symptoms = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.table("doctors")) {
                if (matches(d, word, "user_name")) {
                    names.add(pricedDoctor(d, 0));
                }
                if (matches(d, word, "doctor_addr")) {
                    hospitals.add(pricedDoctor(d, 0));
                }
                if (matches(d, word, "doctor_specialty", "doctor_dep")) {
                    Map<String, Object> m = pricedDoctor(d, 0);
                    m.put("dep_name", d.get("doctor_dep"));
                    symptoms.add(m);
                }
            }
            // no match: the doctors of the department last consulted (before any consult, a recommended doctor's)
            List<Map<String, Object>> recent = r.account == null ? new ArrayList<Map<String, Object>>() : consultedDoctors(r.uinOfUser());
            recent.addAll(doctorsWhere("recommend", 1));
            return ok("symptom_list", symptoms, "name_list", names, "hospital_list", hospitals,
                    "recommend_list", doctorRows(doctorsWhere("doctor_dep_id", recent.get(0).get("doctor_dep_id")), 0),
                    "dep_name", recent.get(0).get("doctor_dep"));
        });
        on(435, r -> {
            String word = r.str("key_word");
            int type = r.i("request_type");
            List<Map<String, Object>> doctors = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.table("doctors")) {
                if (matches(d, word, "user_name", "doctor_dep", "doctor_specialty", "doctor_addr")) {
                    doctors.add(pricedDoctor(d, 0));
                }
            }
            List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : store.table("articles")) {
                if (matches(a, word, "article_title", "article_des")) {
                    articles.add(a);
                }
            }
            List<Map<String, Object>> cases = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : store.table("cases")) {
                if (matches(c, word, "case_name", "case_tag_name")) {
                    cases.add(c);
                }
            }
            // the 全部 page takes every match: it shows three of each and a 更多 link past three
            int size = type == 0 ? Integer.MAX_VALUE : 10;
            int pageIndex = type == 0 ? 1 : r.i("page_index");
            return ok("doctor_list", page(doctors, pageIndex, size), "article_list", page(articles, pageIndex, size),
                    "key_word_article_list", page(articles, pageIndex, size), "key_word_case_list", page(cases, pageIndex, size),
                    "mom_case_list", page(cases, pageIndex, size), "baby_case_list", page(cases, pageIndex, size),
                    "doctor_list_count", doctors.size(), "article_list_count", articles.size(), "case_list_count", cases.size());
        });
        on(209, r -> {
            Map<String, Object> a = r.user();
            List<Map<String, Object>> mom = periods("mother");
            List<Map<String, Object>> baby = periods("baby");
            List<Map<String, Object>> switchList = new ArrayList<Map<String, Object>>();
            // the mother: days of pregnancy from the due date (280 days)
            long[] toDue = daysSince(str(a.get("client_expected_birth")));
            long pregnancyDay = toDue == null ? -1 : 280 + toDue[0];
            switchList.add(patient(periodOf(mom, pregnancyDay), num(a.get("client_id")), 0, pregnancyDay));
            for (Map<String, Object> b : babiesOf(num(a.get("client_id")))) {
                long[] age = daysSince(str(b.get("baby_birth")));
                long day = age == null ? 0 : age[0];
                boolean expected = num(b.get("baby_gender")) == 0 || day < 0;
                switchList.add(patient(expected ? periodOf(mom, 280 + day) : periodOf(baby, day),
                        num(b.get("baby_id")), 1, expected ? 280 + day : day));
            }
            // a mother who has told she has a baby (client type 2) sees her baby first, herself after
            if (num(a.get("client_type")) == 2 && switchList.size() > 1) {
                switchList.add(switchList.remove(0));
            }
            // 3: a pregnant mother whose due date has come (the home asks whether her baby is born)
            boolean due = num(a.get("client_type")) == 1 && pregnancyDay >= 280;
            return ok("is_show_addbaby", due ? 3 : babiesOf(num(a.get("client_id"))).isEmpty() ? 1 : 0,
                    "mother_period_list", mom, "baby_period_list", baby, "switch_list", switchList);
        });
    }

    private Map<String, Object> patient(Map<String, Object> period, int id, int type, long day) {
        List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : store.table("tips")) {
            if (Store.same(t.get("_period_id"), period.get("period_id"))) {
                tips.add(t);
            }
        }
        return rec("current_period_id", period.get("period_id"), "current_period_name", period.get("period_name"),
                "current_period_desc", period.get("period_desc"), "id", id, "type", type, "tip_list", tips,
                "baby_weeks", (int) Math.max(0, day / 7), "baby_days", (int) Math.max(0, day % 7));
    }

    // ---- message (text) consults: sheets ----

    private Map<String, Object> newSheet(Req r, Map<String, Object> doctor, int depId) {
        Map<String, Object> a = r.user();
        long id = store.id();
        Map<String, Object> dep = store.find("departments", "department_id", depId);
        Map<String, Object> s = rec("sheet_id", id, "msg_content", text(r, "msg_content"),
                "symp_list", r.str("symp_list") == null ? "" : r.str("symp_list"),
                "pic_list", r.str("pic_list") == null ? "" : r.str("pic_list"),
                "create_time", Store.time(now()), "record_state", 0, "record_last_rsp_time", now(),
                "doctor_resp", "", "doctor_analysis", "", "doctor_advice", "", "is_comment", 0,
                "feedback_resource", "", "patient_type", r.i("patient_type"), "gender", r.i("gender"), "age", r.i("age"),
                "date_description", r.str("date") == null ? "" : r.str("date"), "is_can_reply", 1, "order_number", "",
                "referral_info", "", "been_hospital", r.i("been_hospital"),
                "symptoms", r.str("symptoms") == null ? "" : r.str("symptoms"),
                "problem", r.str("problem") == null ? "" : r.str("problem"),
                "consulter_avatar", r.str("consulter_avatar") == null ? "" : r.str("consulter_avatar"),
                "consulter_name", r.str("consulter_name") == null ? "" : r.str("consulter_name"),
                "consulter_id", r.i("consulter_id"), "dep_id", depId, "_owner", a.get("client_id"));
        Map<String, Object> d = doctor == null ? rec() : doctorRow(doctor);
        s.put("doctor_id", d.get("user_uin") == null ? 0 : d.get("user_uin"));
        s.put("doctor_name", d.get("user_name") == null ? "" : d.get("user_name"));
        s.put("doctor_addr", d.get("doctor_addr") == null ? "" : d.get("doctor_addr"));
        s.put("doctor_headimg", d.get("doctor_headimg") == null ? "" : d.get("doctor_headimg"));
        s.put("doctor_praise_rate", d.get("doctor_praise_rate") == null ? "" : d.get("doctor_praise_rate"));
        s.put("doctor_dep", d.get("doctor_dep") == null ? (dep == null ? "" : dep.get("department_name")) : d.get("doctor_dep"));
        s.put("_asks", 0);
        return s;
    }

    /** The reply of a consult message command: the message and, for a new sheet, the doctor. */
    private Map<String, Object> messageReply(Map<String, Object> sheet, long msgId) {
        Map<String, Object> reply = Store.pick(sheet, "record_last_rsp_time", "doctor_id", "doctor_name",
                "doctor_headimg", "doctor_addr", "doctor_praise_rate", "date_description", "doctor_dep", "sheet_id");
        reply.put("msg_id", msgId);
        reply.put("create_time", Store.time(now()));
        reply.put("msg_list", new ArrayList<Object>());
        return reply;
    }

    private Map<String, Object> sheetDoctor(Req r) {
        int doctorId = r.i("doctor_id");
        if (doctorId != 0) {
            return doctor(doctorId);
        }
        for (Map<String, Object> d : doctorsWhere("doctor_dep_id", r.i("dep_id"))) {
            if (num(d.get("online_state")) == 1) {
                return d;
            }
        }
        return null;
    }

    private void startSheet(Map<String, Object> sheet, String text) {
        store.add("sheets", sheet);
        // the patient's question is the sheet's first message and has the sheet's id
        long now = secs();
        store.add("sheet_messages", rec("sheet_id", sheet.get("sheet_id"), "msg_id", sheet.get("sheet_id"),
                "msg_type", 1, "content_type", 0, "is_withdraw", 0, "msg_content", text, "msg_direct", 0,
                "create_time", Store.time(now * 1000), "doctor_name", sheet.get("doctor_name"),
                "doctor_headimg", sheet.get("doctor_headimg"), "doctor_id", sheet.get("doctor_id"),
                "voice_duration", 0, "_owner", sheet.get("_owner")));
    }

    private List<Map<String, Object>> sheetMessages(int owner, long afterId, Object sheetId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.all("sheet_messages", "_owner", owner)) {
            if (lnum(m.get("msg_id")) > afterId && (sheetId == null || Store.same(m.get("sheet_id"), sheetId))) {
                out.add(m);
            }
        }
        return out;
    }

    private void sheets() {
        on(356, r -> {
            Map<String, Object> a = r.user();
            String content = text(r, "msg_content");
            if (content == null || content.isEmpty()) {
                throw fail(1002, "不能发送空的消息");
            }
            int recordType = r.i("record_type");
            if (recordType == 3) {
                Map<String, Object> sheet = ownRecord(r, "sheets", "sheet_id", r.l("sheet_id"));
                if (num(sheet.get("record_state")) != 0 && num(sheet.get("is_can_reply")) == 0) {
                    throw fail(1116, "问诊已结束，不能再发送消息");
                }
                int type = r.i("msg_type") == 0 ? 1 : r.i("msg_type");
                if (type == 102) {
                    // a follow-up question uses one of the sheet's asks; the next waits for the doctor
                    int max = num(store.seedObject("consult_rules").get("max_asks"));
                    if (num(sheet.get("_asks")) >= max || num(sheet.get("is_can_reply")) == 0
                            || str(sheet.get("doctor_resp") == null ? "" : sheet.get("doctor_resp")).isEmpty()) {
                        throw fail(1118, "请等待医生回复后再追问");
                    }
                    sheet.put("_asks", num(sheet.get("_asks")) + 1);
                    sheet.put("is_can_reply", 0);
                }
                long id = store.addSheetMessage(sheet, 0, type, content);
                return messageReply(sheet, id);
            }
            Map<String, Object> doctor = sheetDoctor(r);
            if (r.i("doctor_id") != 0 && num(doctor.get("imgtxt_free_num")) > 0) {
                // a sheet sent to a doctor without an order is a free one (command 436): it takes a free place
                doctor.put("imgtxt_free_num", num(doctor.get("imgtxt_free_num")) - 1);
            }
            Map<String, Object> sheet = newSheet(r, doctor, r.i("dep_id"));
            startSheet(sheet, content);
            return messageReply(sheet, lnum(sheet.get("sheet_id")));
        });
        on(443, r -> {
            // a referral: the consult goes again, to the department
            String content = text(r, "msg_content");
            if (content == null || content.isEmpty()) {
                throw fail(1002, "不能发送空的消息");
            }
            Map<String, Object> sheet = newSheet(r, sheetDoctor(r), r.i("dep_id"));
            sheet.put("referral_info", String.valueOf(r.i("referral_sheet_id")));
            startSheet(sheet, content);
            return messageReply(sheet, lnum(sheet.get("sheet_id")));
        });
        on(439, r -> {
            // a paid message consult: the sheet starts once its order is paid
            Map<String, Object> doctor = doctor(r.i("doctor_id"));
            String content = text(r, "msg_content");
            if (content == null || content.isEmpty()) {
                throw fail(1002, "请填写病情描述");
            }
            final Map<String, Object> sheet = newSheet(r, doctor, r.i("dep_id"));
            int price = num(doctor.get("leave_price"));
            Map<String, Object> order = store.newOrder(r.uinOfUser(), 11, price, "图文咨询 " + doctor.get("user_name"), sheet);
            final String text = content;
            sheet.put("_on_paid", (Runnable) () -> startSheet(sheet, text));
            return Store.pick(order);
        });
        on(437, r -> {
            Map<String, Object> order = store.find("orders", "order_number", r.need("order_number"));
            if (order == null) {
                throw fail(1301, "订单不存在");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> f = (Map<String, Object>) order.get("_for");
            long id = num(order.get("status")) == 3 && f != null && f.get("sheet_id") != null ? lnum(f.get("sheet_id")) : 0;
            return ok("sheet_id", id);
        });
        on(357, r -> ok("msg_list", sheetMessages(r.uinOfUser(), r.l("msg_id"), null)));
        on(369, r -> ok("msg_list", sheetMessages(r.uinOfUser(), r.l("msg_id"), r.l("sheet_id"))));
        on(359, r -> {
            long since = r.l("record_last_rsp_time");
            int consulter = r.i("consulter_id");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> s : store.all("sheets", "_owner", r.uinOfUser())) {
                if (lnum(s.get("record_last_rsp_time")) > since || (r.i("update_type") != 1 && since == 0)) {
                    if (consulter == 0 || num(s.get("consulter_id")) == consulter) {
                        list.add(s);
                    }
                }
            }
            return ok("record_list", list);
        });
        on(382, r -> ok("record_list", Collections.singletonList(ownRecord(r, "sheets", "sheet_id", r.l("sheet_id")))));
        on(256, r -> {
            Map<String, Object> s = ownRecord(r, "sheets", "sheet_id", r.l("sheet_id"));
            int total = num(store.seedObject("consult_rules").get("max_asks"));
            int left = Math.max(0, total - num(s.get("_asks")));
            // a follow-up question waits for the doctor's reply (to the sheet, then to each question)
            boolean replied = !str(s.get("doctor_resp") == null ? "" : s.get("doctor_resp")).isEmpty();
            return ok("is_can_ask", left > 0 && replied && num(s.get("is_can_reply")) == 1 ? 1 : 0, "total_count", total,
                    "left_count", left, "is_new_user_version", 1, "answer_reply_status", num(s.get("_answer")),
                    "add_reply_count", num(s.get("_asks")));
        });
        on(283, r -> {
            // the asks used up, the doctor's gift of as many more: 1 takes them (继续追问), 2 declines
            // them (放弃追问) and the sheet is closed
            Map<String, Object> s = ownRecord(r, "sheets", "sheet_id", r.l("sheet_id"));
            s.put("_answer", r.i("answer"));
            if (r.i("answer") == 1) {
                s.put("_asks", 0);
            } else if (r.i("answer") == 2) {
                s.put("record_state", 1);
                s.put("record_last_rsp_time", now());
            }
            return ok();
        });
        on(368, r -> {
            Map<String, Object> s = ownRecord(r, "sheets", "sheet_id", r.l("sheet_id"));
            if (num(s.get("is_comment")) == 1) {
                throw fail(1206, "已经评价过了");
            }
            store.add("evaluations", rec("doctor_id", r.i("doctor_id"), "sheet_id", s.get("sheet_id"),
                    "is_praise", r.i("is_praise"), "comment", r.str("comment"), "tag_list", r.str("tag_list"),
                    "general_appraise", r.i("general_appraise"), "_owner", r.uinOfUser()));
            s.put("is_comment", 1);
            // the patient rates the doctor on ending the consult (结束问医): the sheet is closed
            s.put("record_state", 1);
            s.put("is_can_reply", 0);
            s.put("record_last_rsp_time", now());
            return ok("warm_reminder", "感谢您的评价");
        });
    }

    // ---- fast consults: conversations ----

    private Map<String, Object> conversation(Req r, long id) {
        return ownRecord(r, "conversations", "conversation_id", id);
    }

    /**
     * A conversation with its order state, as parseConversation reads it. Its state: 0 waiting to
     * be paid, 2 in progress, 3 ended; service time and countdown in milliseconds.
     */
    private Map<String, Object> conversationRow(Map<String, Object> c) {
        long end = lnum(c.get("_end_time"));
        if (end != 0 && end < now() && num(c.get("status")) == 1) {
            c.put("status", 2);
            c.put("state", 3);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>(c);
        Map<String, Object> order = store.find("orders", "order_number", c.get("order_number"));
        m.put("order_status", order == null ? 0 : order.get("status"));
        m.put("countdown", end == 0 ? lnum(c.get("service_time")) : Math.max(0, end - now()));
        return m;
    }

    private List<Map<String, Object>> conversationMessages(int owner, Object conversationId, long afterId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.all("conversation_messages", "_owner", owner)) {
            if (lnum(m.get("message_id")) > afterId && (conversationId == null || Store.same(m.get("conversation_id"), conversationId))) {
                out.add(m);
            }
        }
        return out;
    }

    private void conversations() {
        on(386, r -> {
            Map<String, Object> a = r.user();
            Map<String, Object> d = doctorRow(doctor(r.i("doctor_uin")));
            if (num(d.get("is_quick_text_online")) != 1) {
                throw fail(1207, "医生暂不在线");
            }
            final Map<String, Object> c = rec("conversation_id", store.id(), "last_update_time", now(),
                    "status", 0, "comment_state", 0, "last_message", "", "close_type", 0,
                    "service_time", lnum(d.get("service_time")) * 60000L, "doctor_admissions_time", 0L,
                    "doctor_admissions_countdown", 0L, "status_for_addtime", 0, "countdown_for_addtime", 0L,
                    "order_number_for_addtime", "", "consulter_id", r.i("consulter_id"), "state", 0,
                    "disease_pic_list", r.str("disease_pic_list") == null ? "" : r.str("disease_pic_list"),
                    "disease_desp", r.str("disease_desp") == null ? "" : r.str("disease_desp"), "case_desc", "",
                    "consulter_name", r.str("consulter_name"), "_owner", a.get("client_id"));
            for (String k : new String[]{"doctor_uin", "doctor_dep_id", "doctor_phone", "doctor_name", "doctor_title",
                    "doctor_headimg", "doctor_desc", "doctor_dep", "doctor_addr", "doctor_specialty", "doctor_praise_rate"}) {
                c.put(k, d.get(k));
            }
            c.put("doctor_id", d.get("user_uin"));
            store.add("conversations", c);
            store.newOrder(r.uinOfUser(), 0, num(d.get("eme_price")), "快速咨询 " + d.get("user_name"), c);
            c.put("_on_paid", (Runnable) () -> {
                // the doctor takes the consult once it is paid
                c.put("status", 1);
                c.put("state", 2);
                c.put("_end_time", now() + lnum(c.get("service_time")));
                c.put("last_update_time", now());
                Map<String, Object> owner = store.account(num(c.get("_owner")));
                owner.put("_conv_status", 5);
                owner.put("_conv_id", c.get("conversation_id"));
                Backend.push(str(owner.get("phone")), 409, null);
            });
            if (r.has("disease_desp") && r.str("disease_desp") != null && !r.str("disease_desp").isEmpty()) {
                store.addConversationMessage(c, 0, 1, r.str("disease_desp"));
            }
            return conversationRow(c);
        });
        Handler one = r -> {
            Map<String, Object> m = conversationRow(conversation(r, r.l("conversation_id")));
            m.put("conversation_list", Collections.singletonList(new LinkedHashMap<String, Object>(m)));
            m.put("message_list", new ArrayList<Object>());
            return m;
        };
        on(396, one);
        on(398, r -> {
            // the patient ends the consult with its doctor
            Map<String, Object> c = conversation(r, r.l("conversation_id"));
            if (num(c.get("doctor_uin")) != r.i("doctor_uin")) {
                throw fail(1202, "记录不存在");
            }
            if (num(c.get("status")) == 1) {
                c.put("status", 2);
                c.put("state", 3);
                c.put("_end_time", now());
                c.put("last_update_time", now());
                r.user().put("_conv_status", 1);
            }
            return one.handle(r);
        });
        on(397, r -> {
            // the cursor is an update time the app holds, in milliseconds like the rows' own:
            // update_type 2 (the history's load-more) asks for the older ones, the others the newer
            long since = r.l("update_time");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : store.all("conversations", "_owner", r.uinOfUser())) {
                if ((r.i("update_type") == 2 ? lnum(c.get("last_update_time")) < since : lnum(c.get("last_update_time")) >= since)
                        && (r.i("consulter_id") == 0 || num(c.get("consulter_id")) == r.i("consulter_id"))) {
                    list.add(conversationRow(c));
                }
            }
            return ok("conversation_list", list);
        });
        on(395, r -> {
            conversation(r, r.l("conversation_id"));
            return ok("message_list", conversationMessages(r.uinOfUser(), r.l("conversation_id"), r.l("min_message_id")));
        });
        on(392, r -> {
            // the doctor's messages the app has not fetched yet
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : conversationMessages(r.uinOfUser(), null, r.l("message_id"))) {
                if (num(m.get("message_direct")) == 1) {
                    list.add(m);
                }
            }
            return ok("message_list", list);
        });
        on(0x187, r -> {
            Map<String, Object> c = conversationRow(conversation(r, r.l("conversation_id")));
            if (num(c.get("status")) != 1) {
                throw fail(1122, "咨询未开始或已结束");
            }
            String content = r.str("message_content");
            if (content == null || content.isEmpty()) {
                throw fail(1002, "不能发送空的消息");
            }
            Map<String, Object> stored = conversation(r, r.l("conversation_id"));
            long id = store.addConversationMessage(stored, 0, r.i("message_type"), content);
            Map<String, Object> m = new LinkedHashMap<String, Object>(store.find("conversation_messages", "message_id", id));
            m.put("voice_duration", r.l("voice_duration"));
            m.put("message_list", new ArrayList<Object>());
            return m;
        });
        on(393, r -> {
            Map<String, Object> a = r.user();
            return ok("status", a.get("_conv_status") == null ? 1 : num(a.get("_conv_status")),
                    "conversation_id", lnum(a.get("_conv_id")));
        });
        on(394, r -> {
            r.user().put("_conv_status", r.i("status") == 0 ? 1 : r.i("status"));
            return ok();
        });
        on(399, r -> {
            Map<String, Object> c = conversation(r, r.l("conversation_id"));
            if (num(c.get("comment_state")) == 1) {
                throw fail(1206, "已经评价过了");
            }
            store.add("evaluations", rec("doctor_id", r.i("doctor_uin"), "conversation_id", c.get("conversation_id"),
                    "is_praise", r.i("is_praise"), "comment", r.str("comment"), "rec_speed", r.i("rec_speed"),
                    "medical_level", r.i("medical_level"), "service_attitude", r.i("service_attitude"),
                    "tag_list", r.str("tag_list"), "_owner", r.uinOfUser()));
            c.put("comment_state", 1);
            c.put("last_update_time", now());
            return ok("warm_reminder", "感谢您的评价");
        });
        on(206, r -> {
            // flag 1: the patient gave up paying, the consult is cancelled
            Map<String, Object> c = store.find("conversations", "conversation_id", r.l("conversation_id"));
            if (c != null && r.i("type") == 1 && Store.same(c.get("order_number"), r.str("order_number"))) {
                Map<String, Object> order = store.find("orders", "order_number", c.get("order_number"));
                if (order != null && num(order.get("status")) != 3) {
                    c.put("status", 4);
                    c.put("close_type", 1);
                    c.put("last_update_time", now());
                }
            }
            return ok();
        });
    }

    /** A doctor's praise rate such as "99%" as a number, for sorting by rating. */
    private static double rate(Map<String, Object> d) {
        try {
            return Double.parseDouble(String.valueOf(d.get("doctor_praise_rate")).replace("%", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- phone consults ----

    private Map<String, Object> telRow(Map<String, Object> t) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(t);
        Map<String, Object> order = store.find("orders", "order_number", t.get("order_number"));
        boolean paid = order != null && num(order.get("status")) == 3;
        m.put("phone_status", paid ? 1 : 0);
        long start = lnum(t.get("_start"));
        m.put("remain_duration", paid && start > now() ? (start - now()) / 1000 : 0);
        return m;
    }

    private void telConsults() {
        on(228, r -> {
            Map<String, Object> d = doctor(r.i("doctor_id"));
            // the doctor's free time over the next days, from the seed's daily hours, in half-hour units
            // (the app fits its 20-minute slots to them)
            Map<String, Object> hours = store.seedObject("tel_hours");
            int minutes = 30;
            List<Map<String, Object>> available = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> used = new ArrayList<Map<String, Object>>();
            Calendar c = Calendar.getInstance();
            for (int day = 0; day < Math.max(1, num(hours.get("days"))); day++) {
                Calendar from = (Calendar) c.clone();
                from.add(Calendar.DAY_OF_MONTH, day);
                from.set(Calendar.HOUR_OF_DAY, num(hours.get("from_hour")));
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);
                Calendar to = (Calendar) from.clone();
                to.set(Calendar.HOUR_OF_DAY, num(hours.get("to_hour")));
                for (long t = from.getTimeInMillis(); t + minutes * 60000L <= to.getTimeInMillis(); t += minutes * 60000L) {
                    if (t >= now()) {
                        available.add(rec("start_time", Store.time(t), "end_time", Store.time(t + minutes * 60000L),
                                "server_type", r.i("server_type")));
                    }
                }
            }
            for (Map<String, Object> t : store.all("tel_consults", "doctor_id", d.get("user_uin"))) {
                used.add(rec("start_time", t.get("start_time"), "end_time", t.get("end_time"), "server_type", r.i("server_type")));
            }
            return ok("current_time", now(), "uint_duration", (long) minutes * 60000L,
                    "available_time_list", available, "used_time_list", used);
        });
        on(229, r -> {
            Map<String, Object> d = doctor(r.i("doctor_id"));
            String start = r.need("start_time");
            for (Map<String, Object> t : store.all("tel_consults", "doctor_id", d.get("user_uin"))) {
                if (start.equals(t.get("start_time")) && num(t.get("status")) != 4) {
                    throw fail(1208, "该时段已被预约");
                }
            }
            Map<String, Object> t = newTelConsult(r.uinOfUser(), d, r.need("my_number"), start, r.str("end_time"),
                    "", "", r.i("consulter_id"), r.i("consulter_type"), r.str("consulter_name"));
            return Store.pick(store.find("orders", "order_number", t.get("order_number")));
        });
        on(220, r -> {
            Map<String, Object> t = ownRecord(r, "tel_consults", "tel_id", lnum(r.need("tel_consult_id")));
            return Store.pick(store.find("orders", "order_number", t.get("order_number")));
        });
        on(230, r -> {
            Map<String, Object> t = ownRecord(r, "tel_consults", "appointment_id", r.l("appointment_id"));
            t.put("disease_desp", r.str("disease_desp") == null ? "" : r.str("disease_desp"));
            t.put("pic_list", r.str("pic_list") == null ? "" : r.str("pic_list"));
            t.put("update_time", now());
            return ok();
        });
        on(227, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : store.all("tel_consults", "_owner", r.uinOfUser())) {
                Map<String, Object> m = telRow(t);
                if (num(m.get("phone_status")) == 1 && num(t.get("status")) == 0) {
                    list.add(m);
                }
            }
            return ok("record_list", list);
        });
        on(221, r -> {
            long since = r.l("update_time");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : store.all("tel_consults", "_owner", r.uinOfUser())) {
                if (lnum(t.get("update_time")) * 1000 > since || lnum(t.get("update_time")) > since) {
                    if (r.i("consulter_id") == 0 || num(t.get("consulter_id")) == r.i("consulter_id")) {
                        list.add(telRow(t));
                    }
                }
            }
            return ok("record_list", list);
        });
        on(223, r -> telRow(ownRecord(r, "tel_consults", "tel_id", r.l("tel_id"))));
        on(226, r -> ok("message_list", telMessages(r, r.l("tel_id"), r.l("min_message_id"))));
        on(225, r -> {
            Map<String, Object> m = store.find("tel_messages", "message_id", r.l("message_id"));
            return ok("message_list", m == null || num(m.get("_owner")) != r.uinOfUser()
                    ? new ArrayList<Object>() : Collections.singletonList(m));
        });
        on(260, r -> {
            // the patient asks the doctor to call again (重拨医生); the consult stays in service
            Map<String, Object> order = store.find("orders", "order_number", r.need("order_id"));
            if (order == null || num(order.get("_owner")) != r.uinOfUser()) {
                throw fail(1301, "订单不存在");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) order.get("_for");
            store.add("redials", rec("tel_id", t == null ? 0L : t.get("tel_id"), "order_number", order.get("order_number"),
                    "create_time", now(), "_owner", r.uinOfUser()));
            return ok();
        });
        on(261, r -> {
            Map<String, Object> order = store.find("orders", "order_number", r.need("order_id"));
            @SuppressWarnings("unchecked")
            Map<String, Object> t = order == null ? null : (Map<String, Object>) order.get("_for");
            boolean waiting = t != null && num(t.get("status")) == 0;
            return ok("is_prompt", waiting ? 1 : 0, "prompt_content", waiting ? "医生将在预约时间给您回电，请保持电话畅通" : "");
        });
        on(222, r -> {
            long id = r.l("sheet_id");
            Map<String, Object> t = ownRecord(r, "tel_consults", "tel_id", id);
            if (t.get("evaluation") != null && !str(t.get("evaluation")).isEmpty()) {
                throw fail(1206, "已经评价过了");
            }
            store.add("evaluations", rec("doctor_id", r.i("doctor_id"), "tel_id", id, "comment", r.str("comment"),
                    "tag_list", r.str("tag_list"), "general_appraise", r.i("general_appraise"), "_owner", r.uinOfUser()));
            t.put("evaluation", new Gson().toJson(rec("comment", r.str("comment"), "general_appraise", r.i("general_appraise"),
                    "tag_list", r.str("tag_list"))));
            t.put("update_time", now());
            return ok();
        });
    }

    /**
     * A phone consult with the doctor and its unpaid order; start is "yyyy-MM-dd HH:mm:ss" or null
     * (the doctor calls back as soon as it is paid).
     */
    Map<String, Object> newTelConsult(int owner, Map<String, Object> doctor, String phone, String start, String end,
                                      String desc, String pics, int consulterId, int consulterType, String consulterName) {
        Map<String, Object> d = doctorRow(doctor);
        long startMillis = now();
        if (start != null) {
            try {
                startMillis = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(start).getTime();
            } catch (java.text.ParseException e) {
                throw fail(1002, "预约时间格式错误");
            }
        }
        long id = store.id();
        final Map<String, Object> t = rec("tel_id", id, "appointment_id", start == null ? 0L : id, "update_time", now(),
                "status", 0, "doctor_id", d.get("user_uin"), "doctor_name", d.get("user_name"),
                "doctor_headimg", d.get("doctor_headimg"), "doctor_dep", d.get("doctor_dep"),
                "doctor_addr", d.get("doctor_addr"), "doctor_title", d.get("doctor_title"),
                "doctor_platform_title", d.get("doctor_platform_title"), "pic_list", pics == null ? "" : pics,
                "disease_desp", desc == null ? "" : desc, "phone_number", phone, "real_time", 0, "refund_reason", "",
                "service_time", d.get("tel_service_time"), "price", d.get("phone_price"), "create_time", Store.time(now()),
                "my_number", phone, "medical_record", "", "evaluation", "",
                "start_time", start == null ? Store.time(startMillis) : start, "end_time", end == null ? "" : end,
                "consulter_id", consulterId, "consulter_type", consulterType, "consulter_name", consulterName,
                "_start", start == null ? null : startMillis, "_owner", owner);
        store.add("tel_consults", t);
        // a phone consult's order names the consult it pays for
        store.newOrder(owner, 13, num(d.get("phone_price")), "电话咨询 " + d.get("user_name"), t).put("owner_id", lnum(t.get("tel_id")));
        t.put("_on_paid", (Runnable) () -> t.put("update_time", now()));
        return t;
    }

    private List<Map<String, Object>> telMessages(Req r, long telId, long afterId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.all("tel_messages", "tel_id", telId)) {
            if (num(m.get("_owner")) == r.uinOfUser() && lnum(m.get("message_id")) > afterId) {
                out.add(m);
            }
        }
        return out;
    }

    // ---- orders and payment ----

    private Map<String, Object> order(Req r, String number) {
        Map<String, Object> o = store.find("orders", "order_number", number);
        if (o == null || num(o.get("_owner")) != r.uinOfUser()) {
            throw fail(1301, "订单不存在");
        }
        return o;
    }

    /** Recomputes what is left to pay after the chosen coupon, card, fund and balance. */
    private Map<String, Object> reprice(Map<String, Object> o) {
        int total = num(o.get("total_amount"));
        int left = total - num(o.get("cash_coupon_money"));
        if (num(o.get("clinic_card_number")) != 0 || num(o.get("fundation_number")) != 0
                || !str(o.get("card_number") == null ? "" : o.get("card_number")).isEmpty()) {
            left = 0;
            // a card or fund pays it all: the balance is not used with it
            o.put("is_use_balance", 1);
        }
        left = Math.max(0, left);
        int balancePay = 0;
        Map<String, Object> a = store.account(num(o.get("_owner")));
        // is_use_balance as on the wire: 0 uses the balance, 1 does not
        if (num(o.get("is_use_balance")) == 0 && a != null) {
            balancePay = Math.min(left, num(a.get("_balance")));
            left -= balancePay;
        }
        o.put("balance_pay_money", balancePay);
        o.put("pay_money", left);
        o.put("pay_type", left == 0 ? (balancePay > 0 ? 2 : 3) : balancePay > 0 ? 4 : 1);
        o.put("balance", a == null ? 0 : a.get("_balance"));
        // milliseconds left to pay, of max_valid_time
        long millisLeft = lnum(o.get("max_valid_time")) - (now() - lnum(o.get("_created")));
        o.put("valid_time", num(o.get("status")) == 3 ? 0L : Math.max(0L, millisLeft));
        return Store.pick(o);
    }

    /** One deduction at a time (the pay screen's choices exclude each other): drops the coupon and the cards. */
    private static void dropDeductions(Map<String, Object> o) {
        o.put("cash_coupon_id", 0L);
        o.put("cash_coupon_money", 0);
        o.put("coupon_desc", "");
        o.put("coupon_type_desc", "");
        o.put("card_number", "");
        o.put("fundation_number", 0);
        o.put("clinic_card_number", 0);
    }

    /** An order paid in full by a clinic card, a service card or the balance: the cards are charged and the order paid. */
    @SuppressWarnings("unchecked")
    private void settle(Map<String, Object> o) {
        Map<String, Object> clinicCard = store.find("clinic_cards", "card_id", o.get("clinic_card_number"));
        if (clinicCard != null) {
            double fee = Double.parseDouble(str(clinicCard.get("card_fee"))) - num(o.get("total_amount")) / 100.0;
            clinicCard.put("card_fee", String.format(Locale.US, "%.2f", fee));
        }
        Map<String, Object> serviceCard = store.find("member_cards", "card_number", o.get("card_number"));
        if (serviceCard != null) {
            // its online service (type 1) that keeps a count of times left (cycle 0) serves one
            for (Object service : (List<Object>) serviceCard.get("card_validity_amount")) {
                Map<String, Object> s = (Map<String, Object>) service;
                if (num(s.get("type")) == 1 && num(s.get("service_cycle")) == 0 && num(s.get("amount")) > 0) {
                    s.put("amount", num(s.get("amount")) - 1);
                    break;
                }
            }
        }
        store.payOrder(str(o.get("order_number")));
    }

    private void payments() {
        for (int cmd : new int[]{202, 442}) {
            on(cmd, r -> reprice(order(r, r.need("order_number"))));
        }
        on(251, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            // the app sends 0 for "use the balance" and 1 for not, and reads the reply's flag so
            o.put("is_use_balance", r.i("is_use_balance"));
            return reprice(o);
        });
        on(205, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            long couponId = r.l("cash_coupon_id");
            if (couponId == 0) {
                o.put("cash_coupon_id", 0L);
                o.put("cash_coupon_money", 0);
                o.put("coupon_desc", "");
                o.put("coupon_type_desc", "");
            } else {
                Map<String, Object> c = ownRecord(r, "coupons", "cash_coupon_id", couponId);
                if (num(c.get("status")) != 1) {
                    throw fail(1302, "代金券不可用");
                }
                dropDeductions(o);
                o.put("cash_coupon_id", couponId);
                o.put("cash_coupon_money", Math.min(num(c.get("money")), num(o.get("total_amount"))));
                o.put("coupon_desc", c.get("coupon_type_name"));
                o.put("coupon_type_desc", c.get("owner"));
            }
            return reprice(o);
        });
        on(275, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            int card = r.i("clinic_card_number");
            Map<String, Object> c = card == 0 ? null : ownRecord(r, "clinic_cards", "card_id", card);
            if (c != null && Double.parseDouble(str(c.get("card_fee"))) * 100 < num(o.get("total_amount"))) {
                throw fail(1303, "卡内余额不足");
            }
            if (card != 0) {
                dropDeductions(o);
            }
            o.put("clinic_card_number", card);
            o.put("clinic_card_name", c == null ? "" : c.get("card_name"));
            return reprice(o);
        });
        on(264, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            if (r.i("fundation_number") != 0) {
                dropDeductions(o);
            }
            o.put("fundation_number", r.i("fundation_number"));
            return reprice(o);
        });
        on(458, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            String card = r.str("card_number");
            if (card != null && !card.isEmpty()) {
                Map<String, Object> c = ownRecord(r, "member_cards", "card_number", card);
                o.put("card_name", c.get("card_title"));
                o.put("card_desc", c.get("card_class"));
                dropDeductions(o);
            }
            o.put("card_number", card == null ? "" : card);
            return reprice(o);
        });
        Handler prepay = r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            if (num(o.get("status")) == 3) {
                throw fail(1304, "订单已支付");
            }
            o.put("status", 1);
            o.put("_prepay_type", r.i("pay_type"));
            reprice(o);
            if (num(o.get("pay_money")) == 0) {
                // nothing left for a provider: the server settles the order with the cards and the balance
                settle(o);
            }
            return ok("prepay_id", num(o.get("status")) == 3 ? "" : "wx" + store.id(), "app_id", "", "api_key", "", "app_secret", "", "mch_id", "",
                    "nonce_str", Long.toHexString(store.id()), "sign", "");
        };
        on(431, prepay);
        on(438, prepay);
        on(441, prepay);
        on(455, r -> {
            Map<String, Object> o = store.find("orders", "pay_id", r.need("pay_id"));
            if (o == null) {
                throw fail(1301, "订单不存在");
            }
            return ok("prepay_id", "wx" + store.id());
        });
        on(456, r -> {
            Map<String, Object> o = store.find("orders", "pay_id", r.need("pay_id"));
            if (o == null) {
                throw fail(1301, "订单不存在");
            }
            return ok("status", o.get("status"));
        });
        on(252, r -> {
            Map<String, Object> o = store.find("orders", "pay_id", r.need("pay_id"));
            if (o == null || num(o.get("_owner")) != r.uinOfUser()) {
                throw fail(1301, "订单不存在");
            }
            return reprice(o);
        });
        on(0xf0, r -> {
            int money = r.i("reward_money");
            if (money <= 0) {
                throw fail(1002, "请选择打赏金额");
            }
            Map<String, Object> d = doctor(r.i("doctor_id"));
            Map<String, Object> reward = store.add("rewards", rec("reward_id", store.id(), "reward_money", money,
                    "reward_text", r.str("reward_text"), "doctor_id", d.get("user_uin"),
                    "interrogation_type", r.i("interrogation_type"), "interrogation_id", r.l("interrogation_id"),
                    "_owner", r.uinOfUser()));
            Map<String, Object> reply = Store.pick(store.newOrder(r.uinOfUser(), 2, money, "打赏 " + d.get("user_name"), reward));
            reply.put("reward_id", reward.get("reward_id"));
            return reply;
        });
        on(433, r -> {
            Map<String, Object> reward = ownRecord(r, "rewards", "reward_id", r.l("reward_id"));
            return ok("reward_result", num(reward.get("_paid")) == 1 ? 1 : 0);
        });
        on(200, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : store.all("orders", "_owner", r.uinOfUser())) {
                // type 1 lists the paid bills, type 2 those the user has appealed
                if (num(o.get("status")) == 3 && billType(o) == r.i("bill_type")
                        && (r.i("type") != 2 || o.get("_appeal_status") != null)) {
                    list.add(consume(o));
                }
            }
            Collections.reverse(list);
            return ok("list", page(list, r.i("page_index"), 10));
        });
        on(216, r -> consume(order(r, r.need("order_number"))));
        on(201, r -> {
            Map<String, Object> o = order(r, r.need("order_number"));
            String grounds = r.str("grounds_of_appeal");
            if ((grounds == null || grounds.isEmpty()) && (r.str("optional_grounds_of_appeal") == null
                    || r.str("optional_grounds_of_appeal").isEmpty())) {
                throw fail(1002, "请填写申诉理由");
            }
            if (num(o.get("status")) != 3) {
                throw fail(1305, "订单未支付");
            }
            o.put("_appeal_status", 5);
            o.put("_appeal_step", "已提交申诉，等待处理");
            o.put("_appeal", rec("grounds", grounds, "optional", r.str("optional_grounds_of_appeal"), "type", r.i("appeal_type")));
            return ok();
        });
    }

    /** The bill tabs: 0 fast consult, 1 message consult, 2 phone consult, 3 follow-up plan, 4 other. */
    private static int billType(Map<String, Object> o) {
        int type = num(o.get("order_type"));
        return type == 0 ? 0 : type == 11 ? 1 : type == 13 ? 2 : type == 24 ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> consume(Map<String, Object> o) {
        Map<String, Object> f = o.get("_for") instanceof Map ? (Map<String, Object>) o.get("_for") : rec();
        Map<String, Object> d = store.find("doctors", "user_uin", f.get("doctor_id"));
        Map<String, Object> m = d == null ? rec() : doctorRow(d);
        m.put("order_number", o.get("order_number"));
        m.put("create_time", lnum(o.get("_created")));
        // how long the consult ran, in ms (fast consults show it): from payment to its end, or to now
        long paid = lnum(o.get("_paid"));
        long end = f.get("_end_time") == null ? now() : Math.min(now(), lnum(f.get("_end_time")));
        m.put("consult_time", paid == 0 ? 0L : Math.max(0L, end - paid));
        m.put("money", o.get("total_amount"));
        m.put("pay_money", o.get("pay_money"));
        // 1 may appeal (within 3 days of paying), 2 past that, 5 appealed, 4 refunded
        boolean inTime = now() - paid <= 3 * 86400000L;
        m.put("appeal_status", o.get("_appeal_status") != null ? num(o.get("_appeal_status")) : inTime ? 1 : 2);
        m.put("appeal_step", o.get("_appeal_step") == null ? "" : o.get("_appeal_step"));
        // a message consult (sheet) has ended once its record state is not 0
        m.put("session_status", num(f.containsKey("record_state") ? f.get("record_state") : f.get("status")));
        m.put("tel_status", num(f.get("status")));
        m.put("is_appointment", f.get("_start") == null ? 0 : 1);
        m.put("appointment_time", lnum(f.get("_start")));
        m.put("appointment_overtime", 0L);
        return m;
    }

    // ---- wallet: coupons, clinic cards, balance ----

    private List<Map<String, Object>> couponsOf(int uin) {
        long today = now();
        List<Map<String, Object>> list = store.all("coupons", "_owner", uin);
        for (Map<String, Object> c : list) {
            if (num(c.get("status")) == 1 && lnum(c.get("valid_time")) < today) {
                c.put("status", 3);
            }
        }
        return list;
    }

    private void wallet() {
        on(444, r -> {
            int type = r.i("type");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : couponsOf(r.uinOfUser())) {
                boolean valid = num(c.get("status")) == 1;
                boolean fits = !r.has("business_price") || num(c.get("money")) <= Math.max(r.i("business_price"), 0)
                        || num(c.get("coupon_subtype")) != 0;
                // type 1 is the wallet's list: every coupon, the valid ones first (its adapter titles
                // 有效现金券 and, where the status turns, 无效现金券); 2 a pay screen's usable ones
                if ((type == 2 && valid && fits) || type == 1 || (type == 3 && !valid) || type == 0) {
                    // coupon_type names the list that asks, not a coupon's own type: 1 the wallet (every
                    // kind), 4 a phone consult's pay window (phone-consult and general coupons)
                    int kind = num(c.get("coupon_type"));
                    if (!r.has("coupon_type") || r.i("coupon_type") != 4 || kind == 3 || kind == 1) {
                        list.add(c);
                    }
                }
            }
            list.sort(java.util.Comparator.comparingInt(c -> num(c.get("status")) == 1 ? 0 : 1));
            return ok("list", page(list, r.i("page_index"), 20));
        });
        on(203, r -> {
            String cdkey = r.need("cdkey");
            Map<String, Object> offer = store.find("coupon_offers", "cdkey", cdkey);
            if (offer == null) {
                throw fail(1306, "兑换码无效");
            }
            for (Map<String, Object> c : store.all("coupons", "_owner", r.uinOfUser())) {
                if (cdkey.equals(c.get("_cdkey"))) {
                    throw fail(1307, "该兑换码已使用");
                }
            }
            Map<String, Object> c = new LinkedHashMap<String, Object>(offer);
            c.remove("cdkey");
            c.put("_cdkey", cdkey);
            c.put("cash_coupon_id", store.id());
            c.put("status", 1);
            c.put("valid_time", now() + 86400000L * Math.max(1, num(offer.get("valid_days"))));
            c.put("_owner", r.uinOfUser());
            store.add("coupons", c);
            notice(r.user(), 2);
            return ok("wording", "兑换成功，获得" + str(offer.get("coupon_type_name")));
        });
        on(273, r -> {
            Map<String, Object> a = r.user();
            String phone = r.need("card_phone_num");
            int type = r.i("type");
            String last = str(a.get("_clinic_phone"));
            // type 1 is the switch the user confirmed, with the code sent to the phone bound before
            checkCode(type == 1 && last != null ? last : phone, r.str("verify_code"));
            if (type == 0 && last != null && !last.equals(phone)) {
                // already bound to another phone: the app asks before switching (any state but 1)
                return ok("state", 2, "last_bind_phone_num", last);
            }
            a.put("_clinic_phone", phone);
            for (Map<String, Object> c : store.all("clinic_cards", "_owner", r.uinOfUser())) {
                c.remove("_owner");
            }
            for (Map<String, Object> c : store.all("clinic_cards", "phone", phone)) {
                c.put("_owner", r.uinOfUser());
            }
            return ok("state", 1, "last_bind_phone_num", last == null ? "" : last);
        });
        Handler cards = r -> {
            int uin = r.uinOfUser();
            if (r.cmd == 274 && r.i("type") == 2) {
                ownRecord(r, "clinic_cards", "card_id", r.i("card_id"));
                List<Map<String, Object>> records = page(store.all("clinic_card_records", "card_id", r.i("card_id")), r.i("page_index"), 20);
                return ok("data", new Gson().toJson(rec("code", 0, "msg", "ok", "data", records)));
            }
            return ok("data", new Gson().toJson(rec("code", 0, "msg", "ok", "data", clean(store.all("clinic_cards", "_owner", uin)))));
        };
        on(274, cards);
        on(279, cards);
        on(210, r -> {
            Map<String, Object> a = r.user();
            return ok("balance", num(a.get("_balance")), "list", page(store.all("withdrawals", "_owner", r.uinOfUser()), r.i("page_index"), 20));
        });
        on(211, r -> {
            Map<String, Object> a = r.user();
            int money = r.i("withdraw_money");
            r.need("real_name");
            r.need("phone_num");
            if (money <= 0 || money > num(a.get("_balance"))) {
                throw fail(1308, "提现金额超出余额");
            }
            a.put("_balance", num(a.get("_balance")) - money);
            store.add("withdrawals", rec("withdraw_id", store.id(), "last_time", now(), "status", 0,
                    "money", money, "_owner", r.uinOfUser()));
            return ok("ret_msg", "提现申请已提交");
        });
        on(276, r -> {
            Map<String, Object> a = r.user();
            return ok("vip_type", vipState(a), "has_clinic_card", store.all("clinic_cards", "_owner", r.uinOfUser()).isEmpty() ? 0 : 1,
                    "has_service_card", store.all("member_cards", "_owner", r.uinOfUser()).isEmpty() ? 0 : 1);
        });
        on(253, r -> {
            Map<String, Object> vip = store.find("vips", "_owner", r.uinOfUser());
            if (vip == null || num(vip.get("_paid")) != 1) {
                return ok("vip_state", 0, "start_time", 0L, "expiration_time", 0L, "limit_left_time", "",
                        "service_list", new ArrayList<Object>(), "limit_service_list", new ArrayList<Object>());
            }
            boolean expired = lnum(vip.get("expiration_time")) < now();
            Map<String, Object> reply = Store.pick(vip, "start_time", "expiration_time", "service_list", "limit_service_list");
            reply.put("vip_state", expired ? 2 : 1);
            reply.put("limit_left_time", "");
            return reply;
        });
        on(255, r -> {
            boolean enabled = num(store.seedObject("vip").get("enabled")) == 1;
            return ok("has_privilege", vipState(r.user()) == 1 ? 1 : 0, "is_vip_enable", enabled ? 1 : 0,
                    "has_request_privilege", vipState(r.user()) == 1 ? 1 : 0);
        });
        on(412, r -> {
            // one token an account, so a page's token stays good when another request asks for one
            Object token = r.user().get("_token");
            if (token == null) {
                token = "T" + Long.toHexString(store.id()) + Long.toHexString(now());
                r.user().put("_token", token);
            }
            return ok("token", token);
        });
    }

    int vipState(Map<String, Object> a) {
        Map<String, Object> vip = store.find("vips", "_owner", a.get("client_id"));
        if (vip == null || num(vip.get("_paid")) != 1) {
            return 0;
        }
        return lnum(vip.get("expiration_time")) < now() ? 2 : 1;
    }

    /** Copies without the stand-in's own keys, for JSON carried in a packet. */
    static Object clean(Object o) {
        return HttpApi.clean(o);
    }

    // ---- follow-up plan consults ----

    private Map<String, Object> plan(Req r, int doctorId) {
        return plan(r.uinOfUser(), doctorId);
    }

    /** The owner's follow-up plan consult with the doctor; the first call starts it. */
    Map<String, Object> plan(int owner, int doctorId) {
        for (Map<String, Object> p : store.all("plans", "_owner", owner)) {
            if (num(p.get("doctor_id")) == doctorId) {
                return p;
            }
        }
        Map<String, Object> d = doctorRow(doctor(doctorId));
        int asks = num(store.seedObject("consult_rules").get("plan_asks"));
        return store.add("plans", rec("doctor_id", doctorId, "price", d.get("leave_price"), "msg_direct", 0,
                "record_state", 0, "is_need_accept", 0, "record_last_rsp_time", (long) secs(),
                "doctor_name", d.get("user_name"), "doctor_addr", d.get("doctor_addr"), "doctor_dep", d.get("doctor_dep"),
                "doctor_headimg", d.get("doctor_headimg"), "left_count", asks, "is_can_ask", 1, "total_count", asks,
                "can_not_content", "", "article_json", "", "unread_count", 0, "msg_content", "", "_owner", owner));
    }

    private List<Map<String, Object>> planMessages(Req r, int doctorId, long afterId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.all("plan_messages", "_owner", r.uinOfUser())) {
            if ((doctorId == 0 || num(m.get("doctor_id")) == doctorId) && lnum(m.get("msg_id")) > afterId) {
                out.add(m);
            }
        }
        return out;
    }

    private void plans() {
        on(269, r -> {
            long since = r.l("record_last_rsp_time");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : store.all("plans", "_owner", r.uinOfUser())) {
                if (lnum(p.get("record_last_rsp_time")) >= since || since == 0) {
                    list.add(p);
                }
            }
            return ok("record_cnt", list.size(), "record_list", list);
        });
        on(271, r -> {
            String content = r.need("msg_content");
            Map<String, Object> p = plan(r, r.i("doctor_id"));
            if (num(p.get("left_count")) <= 0) {
                throw fail(1117, "本周期提问次数已用完");
            }
            long id = store.id();
            store.add("plan_messages", rec("msg_id", id, "doctor_id", p.get("doctor_id"), "msg_direct", 0,
                    "msg_content", content, "create_time", Store.time(now()), "_owner", r.uinOfUser()));
            p.put("left_count", num(p.get("left_count")) - 1);
            p.put("is_can_ask", num(p.get("left_count")) > 0 ? 1 : 0);
            p.put("msg_content", content);
            p.put("msg_direct", 0);
            p.put("record_last_rsp_time", (long) secs());
            return ok("msg_id", id, "msg_cnt", planMessages(r, num(p.get("doctor_id")), 0).size(),
                    "create_time", Store.time(now()), "msg_list", new ArrayList<Object>());
        });
        // 267: every doctor's messages after msg_id (the app's sync from its newest stored one)
        on(267, r -> {
            List<Map<String, Object>> list = planMessages(r, r.i("doctor_id"), r.l("msg_id"));
            return ok("msg_cnt", list.size(), "msg_list", list);
        });
        // 268: one doctor's page of 20 before msg_id, the newest first (the chat asks it from its
        // oldest stored message, or Long.MAX_VALUE with none, when the user pulls for older ones)
        on(268, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : planMessages(r, r.i("doctor_id"), 0)) {
                if (lnum(m.get("msg_id")) < r.l("msg_id")) {
                    list.add(0, m);
                }
            }
            list = list.subList(0, Math.min(20, list.size()));
            return ok("msg_cnt", list.size(), "msg_list", new ArrayList<Map<String, Object>>(list));
        });
        on(270, r -> {
            Map<String, Object> p = plan(r, r.i("doctor_id"));
            Map<String, Object> order = p.get("order_number") == null ? null : store.find("orders", "order_number", p.get("order_number"));
            if (order == null || num(order.get("status")) == 3 && num(p.get("left_count")) <= 0) {
                order = store.newOrder(r.uinOfUser(), 24, num(p.get("price")), "随访咨询 " + p.get("doctor_name"), p);
                final Map<String, Object> plan = p;
                p.put("_on_paid", (Runnable) () -> {
                    plan.put("left_count", plan.get("total_count"));
                    plan.put("is_can_ask", 1);
                    plan.put("record_last_rsp_time", (long) secs());
                });
            }
            Map<String, Object> reply = Store.pick(order);
            reply.put("pay_state", num(order.get("status")) == 3 ? 1 : 0);
            return reply;
        });
    }

    // ---- uploads, articles ----

    private void misc() {
        on(317, r -> {
            r.user();
            int type = r.i("msg_type");
            String ext = type == 3 ? ".amr" : type == 2 ? ".jpg" : ".dat";
            return ok("upload_service", HttpApi.BASE + "upload", "file_name", store.id() + ext,
                    "file_type", type == 3 ? "audio/amr" : type == 2 ? "image/jpeg" : "application/octet-stream");
        });
        on(358, r -> {
            // the config files of seed "config_files": a file whose md5 differs from the app's is to be fetched
            Map<String, String> local = new HashMap<String, String>();
            com.pribelio.common.protocol.ProtocolEntityArray rows = r.in.getEntityArray("config_list");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                local.put(rows.get(i).getString("file_name"), rows.get(i).getString("file_md5"));
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String name : store.seedObject("config_files").keySet()) {
                String md5 = Store.md5(store.configFile(name));
                list.add(rec("file_name", name, "file_md5", md5, "file_url", HttpApi.BASE + "config/" + name,
                        "need_update", md5.equals(local.get(name)) ? 0 : 1));
            }
            return ok("config_list", list);
        });
        on(319, r -> ok("upload_service", HttpApi.BASE + "upload", "file_name", store.id() + ".log", "file_type", "text/plain"));
        on(318, r -> ok("download_key", "?key=" + Long.toHexString(store.id())));
        on(326, r -> ok("tag_list", store.all("question_tags", "_father_tag_id", r.i("father_tag_id"))));
        on(338, r -> {
            Map<String, Object> a = store.find("articles", "article_id", r.i("knowledge_id"));
            if (a == null) {
                throw fail(1209, "文章不存在");
            }
            a.put("good_cnt", num(a.get("good_cnt")) + (r.i("praise") == 1 ? 1 : -1));
            return ok();
        });
        on(322, r -> {
            Map<String, Object> a = store.find("articles", "article_id", r.i("knowledge_id"));
            if (a != null) {
                a.put("share_cnt", num(a.get("share_cnt")) + 1);
            }
            return ok();
        });
    }

    // ---- the older screens with no live entry ----

    /** A hot question as the question lists read it: with its doctor's name, picture and hospital. */
    private Map<String, Object> hotQuestion(Map<String, Object> q) {
        Map<String, Object> d = store.find("doctors", "user_uin", q.get("doctor_id"));
        Map<String, Object> m = new LinkedHashMap<String, Object>(q);
        m.put("doctor_name", d == null ? "" : d.get("user_name"));
        m.put("doctor_headimg", d == null ? "" : d.get("doctor_headimg"));
        m.put("doctor_addr", d == null ? "" : d.get("doctor_addr"));
        m.put("weight_num", lnum(q.get("weight_num")));
        return m;
    }

    private List<Map<String, Object>> hotQuestions(List<?> ids) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object id : ids) {
            Map<String, Object> q = store.find("hot_questions", "hot_question_id", id);
            if (q != null) {
                out.add(hotQuestion(q));
            }
        }
        return out;
    }

    /** The rows below the cursor (none: cursor 0 or less), highest key first, one page of 10. */
    private static List<Map<String, Object>> below(List<Map<String, Object>> rows, String key, long cursor) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows) {
            if (cursor <= 0 || lnum(r.get(key)) < cursor) {
                out.add(r);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(lnum(b.get(key)), lnum(a.get(key))));
        return page(out, 1, 10);
    }

    /** A seed article as an essay row (knowledge_list); its weight is its time. */
    private static Map<String, Object> essay(Map<String, Object> a) {
        return rec("knowledge_id", a.get("article_id"), "knowledge_title", a.get("article_title"),
                "knowledge_create_time", Store.day(lnum(a.get("_time")) * 1000), "summary_pic", "",
                "knowledge_summary", a.get("article_des"), "knowledge_addr", a.get("article_link"),
                "comment_cnt", 0, "good_cnt", a.get("good_cnt"), "read_cnt", 0, "share_cnt", a.get("share_cnt"),
                "weight_num", lnum(a.get("_time")));
    }

    private List<Map<String, Object>> essays(List<Map<String, Object>> articles) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : articles) {
            out.add(essay(a));
        }
        return out;
    }

    private void legacy() {
        // hot questions of a tag by question id: update_type 1 the newer ones, 2 the older ones
        on(323, r -> {
            int tag = r.i("tag_id");
            int from = r.i("hot_question_id");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> q : store.table("hot_questions")) {
                int id = num(q.get("hot_question_id"));
                if ((tag == 0 || num(q.get("_tag_id")) == tag) && (r.i("update_type") == 2 ? id < from : id > from)) {
                    list.add(hotQuestion(q));
                }
            }
            return ok("hot_question_list", page(list, 1, 10));
        });
        on(324, r -> ok("period_list", store.table("periods")));
        on(325, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : below(store.all("period_contents", "_period_id", r.i("period_id")), "weight_num", r.l("weight_num"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>(c);
                m.put("create_time", lnum(c.get("create_time")));
                m.put("weight_num", lnum(c.get("weight_num")));
                m.put("question_list", hotQuestions((List<?>) c.get("_questions")));
                m.put("related_question_list", hotQuestions((List<?>) c.get("_related")));
                list.add(m);
            }
            return ok("content_list", list);
        });
        on(345, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> q : store.table("hot_questions")) {
                if ((r.i("father_tag_id") == 0 || num(q.get("_father_tag_id")) == r.i("father_tag_id"))
                        && (r.i("tag_id") == 0 || num(q.get("_tag_id")) == r.i("tag_id"))) {
                    list.add(hotQuestion(q));
                }
            }
            return ok("hot_question_list", below(list, "weight_num", r.i("update_type") == 2 ? r.l("weight_num") : 0));
        });
        Handler vote = r -> {
            Map<String, Object> q = store.find("hot_questions", "hot_question_id", r.i("hot_question_id"));
            if (q == null) {
                throw fail(1210, "问题不存在");
            }
            String counter = r.cmd == 333 ? "good_cnt" : "bad_cnt";
            q.put(counter, num(q.get(counter)) + 1);
            return ok();
        };
        on(333, vote);
        on(334, vote);
        on(335, r -> {
            Map<String, Object> dep = store.find("departments", "department_id", r.i("dep_id"));
            return ok("dep_state", dep != null && num(dep.get("message")) == 1 ? 1 : 2);
        });
        // a doctor's comments, newest first, older than the cursor (ms)
        on(336, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> e : store.all("evaluations", "doctor_id", r.i("doctor_uin"))) {
                // a rating the app sent is dated when it is first listed
                if (e.get("_time") == null) {
                    e.put("_time", now());
                }
                Map<String, Object> owner = e.get("_owner") == null ? null : store.account(num(e.get("_owner")));
                list.add(rec("comment_type", e.get("is_praise"), "comment_content", e.get("comment"),
                        "user_name", owner == null ? e.get("_user_name") : owner.get("client_name"),
                        "user_headimg", owner == null ? "" : owner.get("client_headimg_url"),
                        "create_time", lnum(e.get("_time")), "update_time", lnum(e.get("_time"))));
            }
            return ok("comment_list", below(list, "create_time", r.l("weight_num")));
        });
        on(337, r -> ok("knowledge_list", below(essays(store.all("articles", "doctor_uin", r.i("doctor_uin"))), "weight_num",
                r.i("update_type") == 2 ? r.l("weight_num") : 0)));
        // the essays of a column (0: all), below the weight of the last one shown
        on(367, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : store.table("articles")) {
                if ((r.i("father_column_id") == 0 || num(a.get("_father_column_id")) == r.i("father_column_id"))
                        && (r.i("column_id") == 0 || num(a.get("_column_id")) == r.i("column_id"))) {
                    list.add(essay(a));
                }
            }
            return ok("knowledge_list", below(list, "weight_num", r.l("weight_num")));
        });
        on(383, r -> {
            String word = r.str("keyword");
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : store.table("articles")) {
                if (matches(a, word, "article_title", "article_des")) {
                    found.add(essay(a));
                }
            }
            return ok("knowledge_list", page(found, r.i("page_index"), 10),
                    "word_list", found.isEmpty() ? new ArrayList<Object>() : Collections.singletonList(rec("match_word", word.trim())));
        });
        // doctors of a department (0: of the patient type's departments), 10 a page
        on(380, r -> {
            int dep = r.i("department_id");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.table("doctors")) {
                Map<String, Object> of = store.find("departments", "department_id", d.get("doctor_dep_id"));
                if (dep != 0 ? num(d.get("doctor_dep_id")) == dep
                        : r.i("patient_type") == 0 || of != null && num(of.get("patient_type")) == r.i("patient_type")) {
                    list.add(d);
                }
            }
            if (r.i("sort_type") == 1) {
                Collections.sort(list, (a, b) -> Double.compare(rate(b), rate(a)));
            }
            return ok("doctor_list", doctorRows(page(list, r.i("page_index"), 10), 0));
        });
        // the fast-consult doctors of a department
        on(385, r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : doctorsWhere("doctor_dep_id", r.i("department_id"))) {
                if (num(d.get("eme_price")) > 0) {
                    list.add(pricedDoctor(d, 1));
                }
            }
            return ok("doctor_list", list);
        });
        // the older chat with a doctor (common ChatActivity): a reply outside a sheet names its
        // doctor and is kept with the patient's messages to that doctor (direct 2: patient to doctor)
        Handler consultMessage = handlers.get(356);
        on(356, r -> {
            if (r.i("record_type") != 3 || r.l("sheet_id") != 0 || r.i("doctor_id") == 0) {
                return consultMessage.handle(r);
            }
            doctor(r.i("doctor_id"));
            long id = store.id();
            String time = Store.time(now());
            store.add("chat_messages", rec("doctor_id", r.i("doctor_id"), "msg_id", id, "msg_type", r.i("msg_type"),
                    "msg_content", text(r, "msg_content"), "msg_direct", 2, "create_time", time, "_owner", r.uinOfUser()));
            return ok("msg_id", id, "create_time", time, "msg_list", new ArrayList<Object>());
        });
    }
}
