// Backend stand-in for the app's servers: the HTTP JSON API (one handler per path), served over
// HTTPS by a plain HTTP/1.1 reader on the stand-in's SSL server socket.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.lnum;
import static backend.Store.num;
import static backend.Store.rec;
import static backend.Store.str;

/**
 * Replies are {"result": {...}} with err_code 0 on success, as the callers read them. Catalogue
 * results the app only reads come from the seed's "http" object, by path; the rest are computed
 * from the store and the request.
 */
final class HttpApi {

    static final String BASE = "https://api.medapp.example/";

    interface Handler {
        Object handle(Q q) throws Exception;
    }

    /** A reply that is not wrapped in "result" (a file, a page's own JSON). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One HTTP request: path without the leading '/', and query plus form parameters. */
    final class Q {
        final String path;
        final Map<String, String> params = new HashMap<String, String>();
        byte[] body = new byte[0];
        String contentType = "";

        Q(String path) {
            this.path = path;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? null : v.trim();
        }

        int i(String k) {
            return num(p(k));
        }

        /** The caller's account: by session_key, else token; null when none. */
        Map<String, Object> user() {
            Map<String, Object> a = store.accountBySessionText(params.get("session_key"));
            if (a == null && p("token") != null) {
                a = store.find("accounts", "_token", p("token"));
            }
            return a;
        }
    }

    private final Store store;
    private final PacketApi packets;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    HttpApi(Store store, PacketApi packets) {
        this.store = store;
        this.packets = packets;
        account();
        home();
        doctors();
        wallet();
        clinic();
        files();
        legacy();
    }

    private void on(String path, Handler h) {
        handlers.put(path, h);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = rec("err_code", 0, "err_msg", "");
        m.putAll(rec(kv));
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return rec("err_code", code, "err_msg", msg, "msg", msg);
    }

    /** The seed's result for a catalogue path (err_code 0 added). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> seeded(String path) {
        Object o = store.seedObject("http").get(path);
        Map<String, Object> m = ok();
        if (o instanceof Map) {
            m.putAll((Map<String, Object>) o);
        }
        return m;
    }

    private void seed(String... paths) {
        for (final String p : paths) {
            on(p, q -> seeded(p));
        }
    }

    /** A deep copy without the stand-in's own ("_") keys. */
    @SuppressWarnings("unchecked")
    static Object clean(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    m.put(e.getKey(), clean(e.getValue()));
                }
            }
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<Object>();
            for (Object x : (List<Object>) o) {
                l.add(clean(x));
            }
            return l;
        }
        return o instanceof Runnable ? null : o;
    }

    // ---- the HTTP side ----

    void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
        }
        // "METHOD target HTTP/1.1"; the app does not encode every query value, so the target may hold spaces
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(" HTTP/");
        String target = line.substring(first + 1, last > first ? last : line.length());
        byte[] body = readBody(in, headers);

        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
        Q request = new Q(path);
        if (q >= 0) {
            parseForm(target.substring(q + 1), request.params, false);
        }
        request.body = body;
        request.contentType = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
            // Volley encodes form bodies (a space as '+'); HttpUtils sends a '+' as %2B
            parseForm(new String(body, StandardCharsets.UTF_8), request.params, true);
        }

        Raw reply = dispatch(request);
        OutputStream out = socket.getOutputStream();
        // Each connection carries exactly one request: the reply always sends Connection: close,
        // whereas HTTP/1.1 keeps connections open by default. Any status other than 200 is sent
        // with the reason phrase "Not Found", whatever its code.
        String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + reply.type + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head.getBytes(StandardCharsets.ISO_8859_1));
        all.write(reply.body);
        out.write(all.toByteArray());
        out.flush();
    }

    private Raw dispatch(Q q) {
        Handler h = handlers.get(q.path);
        if (h == null && q.path.startsWith("files/")) {
            h = handlers.get("files/");
        }
        if (h == null && q.path.startsWith("config/")) {
            h = handlers.get("config/");
        }
        if (h == null && q.path.startsWith("static/")) {
            h = handlers.get("static/");
        }
        if (h == null) {
            return new Raw(404, "text/plain; charset=UTF-8", ("no such page: " + q.path).getBytes(StandardCharsets.UTF_8));
        }
        Object result;
        synchronized (store) {
            try {
                result = h.handle(q);
            } catch (Exception e) {
                result = err(1000, "服务器错误: " + e);
            }
            if (result instanceof Raw) {
                return (Raw) result;
            }
            String json = gson.toJson(rec("result", clean(result)));
            return new Raw(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0; size = Integer.parseInt(readLine(in).trim(), 16)) {
                copy(in, body, size);
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(n, buf.length));
            if (r < 0) {
                throw new IOException("short body");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void parseForm(String form, Map<String, String> into, boolean encoded) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                // In the query string a '+' is kept as a literal plus, because it is escaped to
                // %2B before decoding. Standard application/x-www-form-urlencoded parsing, which
                // URLDecoder follows, reads '+' as a space, and form bodies are decoded in that
                // standard way.
                v = URLDecoder.decode(encoded ? v : v.replace("+", "%2B"), "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // a raw '%' that is no escape: kept as sent
            }
            String old = into.get(k);
            // When a key repeats, the later value replaces the earlier one, except for keys ending
            // in "[]", whose values are joined with commas. Standard form parsing keeps each
            // repeated value separately.
            into.put(k, old != null && k.endsWith("[]") ? old + "," + v : v);
        }
    }

    // ---- account and clinic patients ----

    private List<Map<String, Object>> hisPatients(String phone) {
        return phone == null ? new ArrayList<Map<String, Object>>() : store.all("his_patients", "phone", phone);
    }

    private void account() {
        Handler patients = q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            String phone = q.p("phone") == null || q.p("phone").isEmpty() ? str(a.get("phone")) : q.p("phone");
            return ok("patient_info", hisPatients(phone));
        };
        on("p/app_client/clinic_doctor_details/getPatientInfoByPhone", patients);
        on("p/app_client/client_login/logout", q -> {
            Map<String, Object> a = q.user();
            if (a != null) {
                store.endSessions(num(a.get("client_id")));
            }
            return ok();
        });
        on("p/app_client/clinic_doctor_details/getHasMedicalRecordByPhone", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            boolean has = !hisPatients(q.p("phone")).isEmpty() && a.get("_his_bound") == null;
            return ok("has_record", has ? 1 : 0);
        });
        on("p/app_client/common/send_mobile_code", q -> {
            String phone = q.p("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return err(1009, "手机号码格式错误");
            }
            // the forms that check this code (ApplyCallActivity, AppointmentDetailActivity) check 4 characters
            store.sendSms(phone, 4);
            return ok();
        });
        on("p/app_client/common/check_mobile_code", q -> {
            String phone = q.p("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return err(1009, "手机号码有误");
            }
            if (!store.checkSms(phone, q.p("code"))) {
                return err(3008, "验证失败");
            }
            verifiedPhones.add(phone);
            return ok();
        });
        on("p/his/api/bind", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(500, "鉴权失败");
            }
            String phone = q.p("phone");
            if (!store.checkSms(phone, q.p("code"))) {
                return err(3008, "验证码错误");
            }
            if (phone.equals(a.get("_his_phone"))) {
                return err(2, "该账号已绑定");
            }
            a.put("_his_phone", phone);
            a.put("_his_bound", 1);
            // 0: bound and the clinic knows the phone (the app lists its patients); 1: bound, no visit yet
            return hisPatients(phone).isEmpty() ? err(1, "绑定成功") : ok();
        });
        on("p/his/api/getUserList", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            return ok("patient_info", hisPatients(str(a.get("_his_phone") == null ? a.get("phone") : a.get("_his_phone"))));
        });
        Handler records = q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.table("his_records")) {
                if (Store.same(r.get("patient_id"), q.p("patient_id"))
                        || (q.p("patient_id") == null && Store.same(r.get("_phone"), q.p("phone")))) {
                    list.add(r);
                }
            }
            List<Map<String, Object>> appointments = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> ap : store.all("appointments", "_owner", a.get("client_id"))) {
                appointments.add(rec("id", ap.get("record_id")));
            }
            Map<String, Object> data = rec("err_code", 0, "medical_record_list", page(list, q.i("page"), q.i("pageSize")),
                    "appointment_record_list", appointments);
            return q.path.endsWith("MedicalRecord") ? ok("appointment_record_list", appointments,
                    "medical_record_list", page(list, q.i("page"), q.i("pageSize"))) : ok("data", data);
        };
        on("p/app_client/clinic_doctor_details/MedicalRecord", records);
        on("p/his/MedicalRecord/index", records);
        on("p/his/medicalfee/getHisBillByPhone", q -> {
            if (q.user() == null) {
                return err(1001, "鉴权失败");
            }
            List<Map<String, Object>> bills = store.all("his_bills", "_phone", q.p("phone"));
            return ok("data", rec("err_code", 0, "medical_record_list", page(bills, q.i("page"), q.i("pageSize"))));
        });
        on("p/his/clinic/getScheduleRecord", q -> {
            Map<String, Object> ap = store.find("appointments", "record_id", q.p("schedule_id"));
            return ap == null ? err(404, "预约不存在") : appointmentResult(ap);
        });
        on("p/app_client/client_index/systemMsg", q -> {
            Map<String, Object> a = q.user();
            List<Map<String, Object>> msgs = new ArrayList<Map<String, Object>>(store.table("system_messages"));
            if (a != null) {
                msgs.addAll(store.all("user_messages", "_owner", a.get("client_id")));
            }
            // newest first; of one second, the later message first
            Collections.sort(msgs, (x, y) -> lnum(y.get("system_msg_timestamp")) != lnum(x.get("system_msg_timestamp"))
                    ? Long.compare(lnum(y.get("system_msg_timestamp")), lnum(x.get("system_msg_timestamp")))
                    : Long.compare(lnum(y.get("system_msg_id")), lnum(x.get("system_msg_id"))));
            // pages count from 0 (the badge check) or 1 (the list)
            List<Map<String, Object>> part = page(msgs, Math.max(1, q.i("page")), 10);
            return part.isEmpty() ? err(1005, "没有更多消息") : ok("system_msg", part);
        });
        on("p/app_client/client_index/getShareInfo", q -> seeded("p/app_client/client_index/getShareInfo"));
        on("p/app_client/health_plan/syn_flow_up_data", q -> {
            store.add("flow_up_data", rec("client_id", q.p("client_id"), "visitor_id", q.p("visitor_id"),
                    "health_plan_data", q.p("health_plan_data")));
            return ok();
        });
    }

    private final java.util.Set<String> verifiedPhones = new java.util.HashSet<String>();

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- home feed and encyclopedia ----

    private void home() {
        seed("p/app_client/homepage/get_homepage", "p/app_client/suspension/get_suspension_list",
                "p/app_client/encyclopedia/get_ad_list", "p/app_client/encyclopedia/encyclopedia_recommend_v3",
                "p/app_client/encyclopedia/encyclopedia_recommend_v2", "p/app_client/live/get_course_main_page",
                "p/app_client/health_care/get_health_group_list", "p/app_client/encyclopedia/get_icon_list",
                "p/app_client/encyclopedia/get_medical_record_case_detail", "p/app_client/article_category/index",
                "p/app_client/frequent_problem/get_problem", "p/app_client/membership_card/check_outpatient_tickets");
        on("p/app_client/homepage/info", q -> {
            // the typed sections of every period asked for, in the seed's order
            Map<String, Object> home = seeded("p/app_client/homepage/info");
            List<String> periods = java.util.Arrays.asList((q.p("period_id") == null ? "" : q.p("period_id")).split(","));
            List<Object> sections = new ArrayList<Object>();
            Object all = home.get("content_list");
            if (all instanceof List) {
                for (Object s : (List<?>) all) {
                    Object p = ((Map<?, ?>) s).get("period_id");
                    if (p == null || periods.contains(str(p))) {
                        sections.add(s);
                    }
                }
            }
            home.put("content_list", sections);
            return home;
        });
        on("p/app_client/minicard/get_tips", q -> {
            List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : store.table("minicard_tips")) {
                if (Store.same(t.get("period_id"), q.p("period_id")) || t.get("period_id") == null) {
                    tips.add(t);
                }
            }
            return ok("list", tips);
        });
        on("p/app_client/health_care/get_health_tag_list", q -> {
            List<Map<String, Object>> tags = store.all("health_tags", "group_id", q.p("group_id"));
            return ok("health_tag_list", tags);
        });
        on("p/app_client/disease_case/get_recipe", q -> {
            int month = q.i("moon_age");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : store.table("recipes")) {
                if (month >= num(r.get("from_month"))) {
                    list.add(r);
                }
            }
            List<Map<String, Object>> part = page(list, q.i("page_index"), 10);
            return ok("list", part);
        });
        on("p/app_client/live/get_my_course", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            List<Map<String, Object>> mine = store.all("my_courses", "_owner", a.get("client_id"));
            return ok("list", page(mine, q.i("page_index"), 10), "attendance_good_course", mine.size(),
                    "attendance_live_course", 0, "attendance_plane_course", 0, "learning_time", 0);
        });
        on("p/app_client/coupons/get_new_bonus", q -> {
            Map<String, Object> a = q.user();
            Map<String, Object> bonus = store.seedObject("new_user_bonus");
            if (a == null || bonus.isEmpty() || a.get("_new_bonus") != null) {
                return err(1004, "没有可领取的红包");
            }
            a.put("_new_bonus", 1);
            Map<String, Object> c = new LinkedHashMap<String, Object>((Map<String, Object>) bonus.get("coupon"));
            c.put("cash_coupon_id", store.id());
            c.put("status", 1);
            c.put("valid_time", System.currentTimeMillis() + 86400000L * Math.max(1, num(c.get("valid_days"))));
            c.put("_owner", a.get("client_id"));
            store.add("coupons", c);
            PacketApi.notice(a, 2);
            return ok("bonus_img", bonus.get("bonus_img"));
        });
        on("p/app_client/coupons/get_doctor_bonus", q -> {
            Map<String, Object> a = q.user();
            Map<String, Object> scan = a == null ? null : store.find("doctor_scans", "_owner", a.get("client_id"));
            if (scan == null) {
                return err(1004, "没有医生红包");
            }
            Map<String, Object> d = store.find("doctors", "user_uin", scan.get("doctor_id"));
            return ok("doctor_name", d.get("user_name"), "doctor_img", d.get("doctor_headimg"), "doctor_title", d.get("doctor_title"),
                    "doctor_addr", d.get("doctor_addr"), "doctor_dep", d.get("doctor_dep"), "doctor_id", d.get("user_uin"),
                    "bonus_img", store.seedObject("new_user_bonus").get("bonus_img"));
        });
    }

    // ---- doctors and phone consults ----

    private Map<String, Object> doctorOf(String id) {
        return store.find("doctors", "user_uin", num(id));
    }

    private void doctors() {
        on("p/app_client/encyclopedia/get_doctor_detail", q -> {
            Map<String, Object> d = doctorOf(q.p("doctor_id"));
            if (d == null) {
                return err(404, "医生不存在");
            }
            return ok("doctor_detail_url", d.get("doctor_profile_url"), "share_title", d.get("user_name") + " " + d.get("doctor_title"),
                    "share_summary", d.get("doctor_specialty"), "doctor_avatar", d.get("doctor_headimg"));
        });
        on("p/app_client/tel_doc_momknows/get_doc_info", q -> {
            Map<String, Object> d = doctorOf(q.p("doc_id"));
            if (d == null) {
                return err(404, "医生不存在");
            }
            Map<String, Object> row = PacketApi.doctorRow(d);
            boolean tel = num(row.get("is_quick_tel_online")) == 1;
            Map<String, Object> info = rec("doctor_id", str(d.get("user_uin")), "doctor_addr", d.get("doctor_addr"),
                    "doctor_headimg", d.get("doctor_headimg"), "user_name", d.get("user_name"), "doctor_dep", d.get("doctor_dep"),
                    "doctor_title", d.get("doctor_title"), "five_score", d.get("doctor_score"), "busy_state", 0,
                    "phone_state", tel ? "1" : "0", "tel_price", str(d.get("phone_price")), "doctor_intro", d.get("doctor_desc"),
                    "tel_time", str(d.get("service_time")), "doctor_specialty", d.get("doctor_specialty"),
                    "good_rate", d.get("doctor_praise_rate"),
                    // the price after any reduction, in cents, as the booking's pay bar shows it (none here)
                    "reduced_rates", str(d.get("phone_price")), "schedule", new ArrayList<Object>(),
                    "hospital_rank", d.get("doctor_addr_level"), "is_vip", 0, "emergency_state", row.get("is_quick_text_online"),
                    "tel_state", tel ? 1 : 0, "telPrice", d.get("phone_price"), "emergencyPrice", d.get("eme_price"),
                    "quickServiceTime", row.get("quick_service_time"), "telServiceTime", row.get("tel_service_time"),
                    "addr_level", d.get("doctor_addr_level"));
            return ok("doctor_info", info);
        });
        on("p/tel_consult/tel_consult/unlock_tel_doctor", q -> doctorOf(q.p("doctor_id")) == null ? err(404, "医生不存在") : ok());
        on("p/app_client/tel_doc_momknows/save_consult", q -> {
            // ApplyCallActivity sends no session here: the consult's owner is the client_id it names
            Map<String, Object> a = store.account(q.i("client_id"));
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            String mobile = q.p("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return err(1009, "手机号码有误");
            }
            // the account's own phone was verified when it signed up
            if (!verifiedPhones.contains(mobile) && !mobile.equals(str(a.get("phone")))) {
                return err(3008, "手机未通过验证");
            }
            Map<String, Object> d = doctorOf(q.p("doc_id"));
            if (d == null) {
                return err(404, "医生不存在");
            }
            String pics = q.p("consult_pic[]");
            Map<String, Object> t = packets.newTelConsult(num(a.get("client_id")), d, mobile, null, null,
                    q.p("consult_desc"), pics == null ? "[]" : gson.toJson(java.util.Arrays.asList(pics.split(","))),
                    q.i("consulter_id"), q.i("consulter_type"), q.p("consulter_name"));
            return ok("consult_info", rec("consult_id", str(t.get("tel_id"))));
        });
        on("api/appointment/appointment-cancel.html", q -> {
            Map<String, Object> ap = store.find("appointments", "record_id", q.p("record_id"));
            String msg;
            boolean done = ap != null && num(ap.get("appointment_status")) == 1;
            if (done) {
                ap.put("appointment_status", 4);
                ap.put("cancel_reason", q.p("cancel_reason"));
                msg = "取消成功";
            } else {
                msg = "预约不存在或已取消";
            }
            // the page's own keys, which the caller reads, and the "result" every ApiRequest reads
            String json = gson.toJson(rec("success", done ? "true" : "false", "code", done ? 0 : 1, "message", msg,
                    "result", done ? ok() : err(1, msg)));
            return new Raw(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- membership, VIP, health plans, cards ----

    private Map<String, Object> memberCards(Map<String, Object> a, int type) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : store.all("member_cards", "_owner", a.get("client_id"))) {
            if (type == 0 || num(c.get("card_type")) == type) {
                list.add(c);
            }
        }
        return ok("card_count", String.valueOf(list.size()), "order_list", list);
    }

    private Map<String, Object> redeemCode(Map<String, Object> a, String code) {
        Map<String, Object> c = store.find("redeem_codes", "code_id", code);
        if (code == null || code.isEmpty()) {
            return err(1001, "参数错误");
        }
        if (c == null) {
            return err(1015, "兑换码不存在");
        }
        if (c.get("_used_by") != null) {
            Map<String, Object> r = err(1014, "该兑换码已使用");
            r.put("code_type", c.get("code_type"));
            r.put("card_type", c.get("card_type"));
            return r;
        }
        if (lnum(c.get("expire_time")) != 0 && lnum(c.get("expire_time")) < System.currentTimeMillis() / 1000) {
            Map<String, Object> r = err(3004, "兑换码已过期");
            r.put("code_type", c.get("code_type"));
            r.put("card_type", c.get("card_type"));
            return r;
        }
        c.put("_used_by", a.get("client_id"));
        if (num(c.get("code_type")) == 1) {
            addPlan(a, c.get("plan_name"));
        } else {
            addMemberCard(a, c);
        }
        return ok("code_type", c.get("code_type"), "card_type", c.get("card_type"), "skip_url", c.get("skip_url"));
    }

    private void addPlan(Map<String, Object> a, Object name) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        store.add("health_plans", rec("plan_state", 1, "plan_url", BASE + "p/webapp/health_plan.html",
                "plan_name", name, "plan_id", String.valueOf(store.id()), "valid_date", Store.day(end.getTimeInMillis()),
                "_owner", a.get("client_id")));
    }

    @SuppressWarnings("unchecked")
    private void addMemberCard(Map<String, Object> a, Map<String, Object> template) {
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        Object t = template.get("card");
        if (t instanceof Map) {
            card.putAll((Map<String, Object>) t);
        }
        // the card's own copy of its services: activating it changes their status
        List<Object> services = new ArrayList<Object>();
        if (card.get("card_validity_amount") instanceof List) {
            for (Object service : (List<Object>) card.get("card_validity_amount")) {
                services.add(new LinkedHashMap<String, Object>((Map<String, Object>) service));
            }
        }
        card.put("card_validity_amount", services);
        card.put("card_id", String.valueOf(store.id()));
        card.put("card_number", "C" + store.id());
        // the code the clinic checks the card by (offline authority, activation)
        card.put("validate_card", String.format("%06d", store.id() % 1000000));
        card.put("_owner", a.get("client_id"));
        store.add("member_cards", card);
    }

    @SuppressWarnings("unchecked")
    private void wallet() {
        Handler cards = q -> {
            Map<String, Object> a = q.user();
            return a == null ? err(1001, "鉴权失败") : memberCards(a, q.i("type"));
        };
        on("p/app_client/card/getCardList", cards);
        on("p/app_client/membership_card/get_membership_card_list", q -> ok("membership_card_list", store.table("membership_cards")));
        on("p/app_client/vip/get_vip_list", q -> {
            Map<String, Object> m = ok("privilege_desc_list", store.seedObject("vip").get("privilege_desc_list"));
            for (Map<String, Object> t : store.table("vip_types")) {
                m.put(str(t.get("_slot")), t);
            }
            return m;
        });
        on("p/app_client/card/validate", q -> {
            Map<String, Object> a = q.user();
            return a == null ? err(1016, "鉴权失败") : redeemCode(a, q.p("code_id"));
        });
        on("p/app_client/card/convert", q -> {
            Map<String, Object> a = q.user();
            return a == null ? err(1016, "鉴权失败") : redeemCode(a, q.p("code_id"));
        });
        on("p/app_client/card/activateCard", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1004, "鉴权失败");
            }
            Map<String, Object> card = store.find("member_cards", "card_number", q.p("card_id"));
            if (card == null || !Store.same(card.get("_owner"), a.get("client_id"))) {
                return err(1004, "会员卡不存在");
            }
            // a card is to be activated while one of its services is (status 0)
            List<Map<String, Object>> inactive = new ArrayList<Map<String, Object>>();
            for (Object service : (List<?>) card.get("card_validity_amount")) {
                if (num(((Map<?, ?>) service).get("status")) == 0) {
                    inactive.add((Map<String, Object>) service);
                }
            }
            if (inactive.isEmpty()) {
                return err(1011, "已经激活过会员卡");
            }
            if (!store.checkSms(q.p("phone"), q.p("verify_code"))) {
                return err(3008, "验证码错误");
            }
            for (Map<String, Object> service : inactive) {
                service.put("status", 1);
            }
            card.put("card_custom_phone", q.p("phone"));
            return ok();
        });
        on("p/app_client/member_card/order_submit", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            Map<String, Object> template = store.find("membership_cards", "f_card_type", q.p("card_type"));
            if (template == null) {
                return err(1009, "参数错误");
            }
            for (Map<String, Object> o : store.all("orders", "_owner", a.get("client_id"))) {
                if (num(o.get("order_type")) == 21 && num(o.get("status")) != 3) {
                    return err(2056, "您有订单仍未支付");
                }
            }
            final Map<String, Object> forCard = rec("card", template.get("_card"), "card_name", template.get("f_card_name"));
            final Map<String, Object> owner = a;
            Map<String, Object> order = store.newOrder(num(a.get("client_id")), 21,
                    (int) Math.round(Double.parseDouble(str(template.get("f_current_price"))) * 100), "会员卡 " + template.get("f_card_name"), forCard);
            forCard.put("_on_paid", (Runnable) () -> addMemberCard(owner, forCard));
            order.put("_url", BASE + "p/webapp/member_card/pay.html?order_number=" + order.get("order_number"));
            return ok("order_url", order.get("_url"));
        });
        on("p/app_client/member_card/order_list", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : store.all("orders", "_owner", a.get("client_id"))) {
                if (num(o.get("order_type")) == 21 && num(o.get("status")) != 3) {
                    list.add(rec("order_number", o.get("order_number"), "order_fee", String.format("%.2f", num(o.get("total_amount")) / 100.0),
                            "card_name", ((Map<?, ?>) o.get("_for")).get("card_name"), "order_url", o.get("_url"),
                            "limit_time", String.valueOf(lnum(o.get("max_valid_time")) / 1000), "msg_name", o.get("description")));
                }
            }
            return ok("order_list", list);
        });
        on("p/app_client/vip/pay_submit", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            Map<String, Object> type = store.find("vip_types", "vip_id", q.p("vip_id"));
            if (type == null) {
                return err(1009, "参数错误");
            }
            final Map<String, Object> vip = rec("vip_id", type.get("vip_id"), "_owner", a.get("client_id"));
            final int days = num(type.get("_days"));
            final Object services = type.get("_services");
            Map<String, Object> order = store.newOrder(num(a.get("client_id")), 20, num(type.get("current_price")),
                    str(type.get("vip_name")), vip);
            vip.put("_on_paid", (Runnable) () -> {
                long start = System.currentTimeMillis();
                vip.put("start_time", start);
                vip.put("expiration_time", start + 86400000L * days);
                vip.put("service_list", services == null ? new ArrayList<Object>() : services);
                vip.put("limit_service_list", new ArrayList<Object>());
                store.add("vips", vip);
            });
            return ok("pay_id", order.get("pay_id"));
        });
        on("p/app_client/member_card/check_service", q -> {
            // the app reads no body, only an HTTP error: so an order not paid (status 3) answers with one
            Map<String, Object> o = store.find("orders", "pay_id", q.p("pay_number"));
            if (o == null || num(o.get("status")) != 3) {
                return new Raw(404, "text/plain; charset=UTF-8", ("no paid order: " + q.p("pay_number")).getBytes(StandardCharsets.UTF_8));
            }
            return ok();
        });
        on("p/app_client/health_plan/get_health_plan_list", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            Map<String, Object> m = seeded("p/app_client/health_plan/get_health_plan_list");
            List<Map<String, Object>> plans = store.all("health_plans", "_owner", a.get("client_id"));
            m.put("plan_list", plans);
            m.put("valid_count", plans.size());
            m.put("user_state", plans.isEmpty() ? 0 : 1);
            return m;
        });
        on("p/app_client/health_plan/get_health_fund_list", q -> {
            Map<String, Object> a = q.user();
            return a == null ? err(1001, "鉴权失败") : ok("fund_list", store.all("health_funds", "_owner", a.get("client_id")));
        });
    }

    // ---- clinic appointments ----

    private Map<String, Object> spot(String id) {
        return store.find("clinic_spots", "spot_id", id);
    }

    /** The slots of one day of a clinic doctor, booked ones with state 2. */
    private List<Map<String, Object>> slots(Object doctorId, Calendar day) {
        List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
        Map<String, Object> hours = store.seedObject("clinic_hours");
        int minutes = Math.max(10, num(hours.get("slot_minutes")));
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, num(hours.get("from_hour")));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) c.clone();
        end.set(Calendar.HOUR_OF_DAY, num(hours.get("to_hour")));
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
        for (; c.before(end); c.add(Calendar.MINUTE, minutes)) {
            long seconds = c.getTimeInMillis() / 1000;
            boolean booked = false;
            for (Map<String, Object> ap : store.all("appointments", "doctor_id", doctorId)) {
                booked |= lnum(ap.get("_time")) == seconds && num(ap.get("appointment_status")) == 1;
            }
            boolean past = c.getTimeInMillis() < System.currentTimeMillis();
            tags.add(rec("formatDate", f.format(c.getTime()), "state", booked || past ? 2 : 0, "startMills", seconds));
        }
        return tags;
    }

    private Calendar dayOf(String millisOrSeconds) {
        long t = lnum(millisOrSeconds);
        Calendar c = Calendar.getInstance();
        if (t > 0) {
            c.setTimeInMillis(t < 100000000000L ? t * 1000 : t);
        }
        return c;
    }

    /** A day's status as AppointDate reads it: 1 with a free slot, 2 when every slot is taken or past. */
    private static int dayStatus(List<Map<String, Object>> slots) {
        for (Map<String, Object> slot : slots) {
            if (num(slot.get("state")) == 0) {
                return 1;
            }
        }
        return 2;
    }

    private static Calendar midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> spotDoctors(Map<String, Object> spot) {
        Object d = spot.get("doctors");
        return d instanceof List ? (List<Map<String, Object>>) d : new ArrayList<Map<String, Object>>();
    }

    private Map<String, Object> appointmentResult(Map<String, Object> ap) {
        Map<String, Object> m = ok();
        m.putAll(ap);
        m.put("left_time", Math.max(0, lnum(ap.get("_time")) - System.currentTimeMillis() / 1000));
        return m;
    }

    private void clinic() {
        on("p/his/appointment/newGetSpotList", q -> {
            Map<String, Object> spot = spot(q.p("spot_id"));
            if (spot == null) {
                return err(404, "诊所不存在");
            }
            Calendar day = midnight(dayOf(q.p("time")));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < 7; i++) {
                Calendar d = midnight(Calendar.getInstance());
                d.add(Calendar.DAY_OF_MONTH, i);
                List<Map<String, Object>> doctors = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> doc : spotDoctors(spot)) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(doc);
                    List<Map<String, Object>> tags = slots(doc.get("id"), d);
                    m.put("total", tags);
                    all.addAll(tags);
                    doctors.add(m);
                }
                // dates go as text of their midnight in seconds
                list.add(rec("date", String.valueOf(d.getTimeInMillis() / 1000), "status", dayStatus(all), "value", doctors));
            }
            return ok("list", list, "appointmentList", spot.get("appointment_types"), "illustrate", spot.get("illustrate"),
                    "spotName", spot.get("spotName"), "time", day.getTimeInMillis() / 1000);
        });
        on("p/his/appointment/getAppointmentType", q -> {
            Map<String, Object> spot = spot(q.p("spot_id"));
            return spot == null ? err(404, "诊所不存在") : ok("appointmentList", spot.get("appointment_types"), "illustrate", spot.get("illustrate"));
        });
        on("p/his/appointment/newGetDoctorTime", q -> {
            Map<String, Object> spot = spot(q.p("spot_id"));
            if (spot == null) {
                return err(404, "诊所不存在");
            }
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < 7; i++) {
                Calendar d = midnight(Calendar.getInstance());
                d.add(Calendar.DAY_OF_MONTH, i);
                List<Map<String, Object>> tags = slots(q.p("doctor_id"), d);
                list.add(rec("date", d.getTimeInMillis() / 1000, "dateStr", f.format(d.getTime()), "status", dayStatus(tags),
                        "value", tags));
            }
            return ok("list", list);
        });
        on("p/his/appointment/createAppointment", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            Map<String, Object> spot = spot(q.p("spotId"));
            String patient = q.p("patientName");
            if (spot == null || q.p("time") == null || patient == null || patient.isEmpty() || q.p("iphone") == null) {
                return err(1009, "参数错误");
            }
            Map<String, Object> doctor = null;
            for (Map<String, Object> d : spotDoctors(spot)) {
                if (Store.same(d.get("id"), q.p("doctorId"))) {
                    doctor = d;
                }
            }
            if (doctor == null) {
                return err(404, "医生不存在");
            }
            long t = lnum(q.p("time"));
            long seconds = t > 100000000000L ? t / 1000 : t;
            // the time must be a free slot of that doctor's day
            String wanted = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
            boolean free = false;
            for (Map<String, Object> slot : slots(doctor.get("id"), dayOf(String.valueOf(seconds)))) {
                free |= wanted.equals(slot.get("formatDate")) && num(slot.get("state")) == 0;
            }
            if (!free) {
                return err(1014, "该时间已被预约");
            }
            String id = String.valueOf(store.id());
            List<?> types = spot.get("appointment_types") instanceof List ? (List<?>) spot.get("appointment_types") : new ArrayList<Object>();
            String typeName = "";
            for (Object ty : types) {
                if (Store.same(((Map<?, ?>) ty).get("status"), q.p("type"))) {
                    typeName = str(((Map<?, ?>) ty).get("typeName"));
                }
            }
            Map<String, Object> ap = rec("appointment_status", 1, "record_id", id, "doctor_name", doctor.get("username"),
                    "dep_name", doctor.get("departmentName"), "schedule_time", String.valueOf(seconds),
                    "clinic_addr", spot.get("address"), "is_vip", 0, "clinic_details_url", spot.get("details_url"),
                    "addr_guide", spot.get("addr_guide"), "clinic_id", spot.get("spot_id"), "doctor_id", doctor.get("id"),
                    "username", patient, "phone", q.p("iphone"), "type_description", typeName,
                    "remark", q.p("remark"), "_time", seconds, "_owner", a.get("client_id"));
            store.add("appointments", ap);
            return appointmentResult(ap);
        });
        on("p/app_client/clinic_doctor_details/getAppointmentRecordByPhone", q -> {
            Map<String, Object> a = q.user();
            if (a == null) {
                return err(1001, "鉴权失败");
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> ap : store.all("appointments", "_owner", a.get("client_id"))) {
                Map<String, Object> spot = spot(str(ap.get("clinic_id")));
                list.add(rec("id", ap.get("record_id"), "record_id", num(ap.get("record_id")), "allAddress", ap.get("clinic_addr"),
                        "time", Store.time(lnum(ap.get("_time")) * 1000), "type_description", ap.get("type_description"),
                        "username", ap.get("username"), "appointment_status", ap.get("appointment_status"),
                        "f_latitude", spot.get("latitude"), "f_longitude", spot.get("longitude"),
                        "f_extend_latitude", spot.get("latitude"), "f_extend_longitude", spot.get("longitude")));
            }
            Collections.reverse(list);
            return ok("appointment_record", page(list, q.i("page"), q.i("pageSize")));
        });
    }

    // ---- uploads and downloads ----

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private void files() {
        // the metrics host: a JSON array of reports, kept as sent
        on("data/push", q -> {
            store.table("metrics").add(rec("reports", new String(q.body, StandardCharsets.UTF_8)));
            return new Raw(200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
        });
        // the seed's pages: the About page (AboutUsActivity loads it over plain HTTP), the course banner's
        for (String page : store.seedObject("pages").keySet()) {
            on(page, q -> new Raw(200, "text/html; charset=UTF-8",
                    str(store.seedObject("pages").get(q.path)).getBytes(StandardCharsets.UTF_8)));
        }
        on("upload", q -> {
            byte[] data = filePart(q);
            String name = q.p("file_name") == null ? store.id() + ".dat" : q.p("file_name");
            String path = "files/" + store.id() + "/" + name;
            files.put(path, data);
            String json = gson.toJson(rec("", data == null ? 1 : 0, "FileAddr", BASE + path));
            return new Raw(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        });
        on("config/", q -> {
            byte[] data = store.configFile(q.path.substring("config/".length()));
            return data == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "application/json; charset=UTF-8", data);
        });
        // the pictures and the update package the seed names: plain placeholders kept beside it (stubs/static)
        on("static/", q -> {
            java.io.File f = new java.io.File(store.dir, q.path);
            return !f.isFile() ? new Raw(404, "text/plain", new byte[0])
                    : new Raw(200, q.path.endsWith(".png") ? "image/png" : q.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "image/jpeg", java.nio.file.Files.readAllBytes(f.toPath()));
        });
        on("files/", q -> {
            byte[] data = files.get(q.path);
            return data == null ? new Raw(404, "text/plain", new byte[0]) : new Raw(200, "application/octet-stream", data);
        });
    }

    /** The multipart body's text fields go to params; the file part's bytes are returned. */
    private byte[] filePart(Q q) {
        int b = q.contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + q.contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = q.body;
        byte[] file = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (head.contains("filename=")) {
                    file = value;
                } else if (m.find()) {
                    q.params.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- the older screens with no live entry ----

    /** The article's author as the lists show it: name and title. */
    private String authorOf(Map<String, Object> a) {
        Map<String, Object> d = store.find("doctors", "user_uin", a.get("doctor_uin"));
        return d == null ? "" : d.get("user_name") + " " + d.get("doctor_title");
    }

    /** The tag name of an article category item (seed article_category/index), by its id. */
    private String tagName(Object tagId) {
        Object list = store.seedObject("http").get("p/app_client/article_category/index");
        for (Object category : (List<?>) ((Map<?, ?>) list).get("list")) {
            for (Object item : (List<?>) ((Map<?, ?>) category).get("items")) {
                if (Store.same(((Map<?, ?>) item).get("f_physical_id"), tagId)) {
                    return str(((Map<?, ?>) item).get("text"));
                }
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private void legacy() {
        seed("p/app_client/famous_doctor/get_banner_list");
        on("p/app_client/nutrition_health/department_list", q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> dep : store.table("departments")) {
                if (q.p("patient_type") == null || num(dep.get("patient_type")) == q.i("patient_type")) {
                    list.add(rec("id", dep.get("department_id"), "name", dep.get("department_name"), "icon", "",
                            "rest_total_sheet", 0, "sheet_price", dep.get("price")));
                    names.add(rec("id", str(dep.get("department_id")), "name", dep.get("department_name")));
                }
            }
            return ok("department_list", list, "departments", names);
        });
        // the original articles' periods with their tags, and the cases by symptom
        on("p/app_client/encyclopedia/get_classify_knowledge_new", q -> {
            List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> period : store.table("periods")) {
                List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
                List<String> seen = new ArrayList<String>();
                for (Map<String, Object> a : store.all("articles", "_period_id", period.get("period_id"))) {
                    if (!seen.contains(str(a.get("_tag_id")))) {
                        seen.add(str(a.get("_tag_id")));
                        tags.add(rec("tag_id", str(a.get("_tag_id")), "tag_name", tagName(a.get("_tag_id"))));
                    }
                }
                if (!tags.isEmpty()) {
                    classes.add(rec("period_id", str(period.get("period_id")), "period_name", period.get("period_name"), "period_tag_list", tags));
                }
            }
            Map<String, Map<String, Object>> bodies = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> c : store.table("cases")) {
                Map<String, Object> body = bodies.get(str(c.get("case_tag_name")));
                if (body == null) {
                    body = rec("body_name", c.get("case_tag_name"), "click_image", "", "case_data", new ArrayList<Object>());
                    bodies.put(str(c.get("case_tag_name")), body);
                }
                ((List<Object>) body.get("case_data")).add(c);
            }
            return ok("classify_list", classes, "case_list", new ArrayList<Object>(bodies.values()));
        });
        // the cases of each period, by symptom
        on("p/app_client/encyclopedia/get_article_home", q -> {
            List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> period : store.table("periods")) {
                Map<String, Map<String, Object>> symbols = new LinkedHashMap<String, Map<String, Object>>();
                for (Map<String, Object> c : store.all("cases", "case_period_id", period.get("period_id"))) {
                    Map<String, Object> symbol = symbols.get(str(c.get("case_tag_id")));
                    if (symbol == null) {
                        symbol = rec("symbols_type_id", str(c.get("case_tag_id")), "symbols_type_name", c.get("case_tag_name"),
                                "symbols_case_list", new ArrayList<Object>());
                        symbols.put(str(c.get("case_tag_id")), symbol);
                    }
                    ((List<Object>) symbol.get("symbols_case_list")).add(rec("case_id", str(c.get("case_id")), "case_name", c.get("case_name"),
                            "case_url", c.get("case_link"), "doctor_avatar", ""));
                }
                if (!symbols.isEmpty()) {
                    periods.add(rec("period_id", str(period.get("period_id")), "period_name", period.get("period_name"),
                            "period_select_icon_url", "", "period_unselect_icon_url", "", "period_case_list", new ArrayList<Object>(symbols.values())));
                }
            }
            return ok("case_list", periods);
        });
        // a category's articles (id: a period or a tag), or a period's articles of a tag ("0": all)
        on("p/app_client/encyclopedia/get_article_list", q -> {
            List<Map<String, Object>> today = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> knowledges = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : store.table("articles")) {
                boolean byId = Store.same(a.get("_period_id"), q.p("id")) || Store.same(a.get("_tag_id"), q.p("id"));
                boolean byPeriod = Store.same(a.get("_period_id"), q.p("period_id"))
                        && ("0".equals(q.p("classify_id")) || Store.same(a.get("_tag_id"), q.p("classify_id")));
                if (byId) {
                    today.add(rec("knowledge_title", a.get("article_title"), "knowledge_url", a.get("article_link"),
                            "knowledge_creater_headimg", "", "knowledge_creater_desc", authorOf(a), "knowledge_summary_pic_url", ""));
                }
                if (byPeriod) {
                    knowledges.add(rec("knowledge_id", str(a.get("article_id")), "knowledge_title", a.get("article_title"),
                            "knowledge_summary", a.get("article_des"), "knowledge_summary_pic_url", "", "is_top", 0,
                            "knowledge_read_number", 0, "knowledge_read_good_number", a.get("good_cnt"),
                            "knowledge_share_number", a.get("share_cnt"), "knowledge_url", a.get("article_link"),
                            "knowledge_time", lnum(a.get("_time")), "knowledge_creater_desc", authorOf(a)));
                }
            }
            return ok("article_list", page(today, q.i("page"), q.i("page_size")),
                    "knowledges_list", page(knowledges, q.i("page_index"), 10), "article_topic", new ArrayList<Object>());
        });
        // the phone-consult doctors of a department, 20 a page, with every id for the later pages
        on("p/app_client/doctor_list_phone", q -> {
            List<Map<String, Object>> doctors = new ArrayList<Map<String, Object>>();
            List<String> ids = new ArrayList<String>();
            for (Map<String, Object> d : store.all("doctors", "doctor_dep_id", q.i("department_id"))) {
                if (num(d.get("phone_price")) > 0) {
                    ids.add(str(d.get("user_uin")));
                    doctors.add(rec("doctor_id", str(d.get("user_uin")), "doctor_hospital", d.get("doctor_addr"),
                            "doctor_img", d.get("doctor_headimg"), "doctor_name", d.get("user_name"), "doctor_dep", d.get("doctor_dep"),
                            "doctor_title", d.get("doctor_title"), "five_score", d.get("doctor_score"), "busy_state", 0,
                            "phone_state", num(d.get("online_state")) == 1 ? "1" : "0",
                            "tel_fee", new java.math.BigDecimal(num(d.get("phone_price"))).movePointLeft(2).toPlainString(),
                            "doctor_intro", d.get("doctor_desc"), "tel_time", str(d.get("service_time")),
                            "doctor_specialty", d.get("doctor_specialty"), "good_rate", d.get("doctor_praise_rate"),
                            "doctor_platform_title", d.get("doctor_platform_title"), "is_vip", 0));
                }
            }
            return ok("amount", doctors.size(), "page_amount", 20, "doctors", page(doctors, q.i("page"), 20), "doctor_id_list", ids);
        });
        // a period page also shows the period's recommended doctors and cases
        final Handler info = handlers.get("p/app_client/homepage/info");
        on("p/app_client/homepage/info", q -> {
            Map<String, Object> home = (Map<String, Object>) info.handle(q);
            Map<String, Object> period = store.find("periods", "period_id", num(q.p("period_id")));
            List<Map<String, Object>> doctors = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : store.all("doctors", "recommend", 1)) {
                Map<String, Object> dep = store.find("departments", "department_id", d.get("doctor_dep_id"));
                if (period == null || dep == null || num(dep.get("patient_type")) == ("baby".equals(period.get("_kind")) ? 1 : 2)) {
                    doctors.add(PacketApi.doctorRow(d));
                }
            }
            List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : store.all("cases", "case_period_id", num(q.p("period_id")))) {
                labels.add(rec("name", c.get("case_name"), "type", 1, "url", c.get("case_link"), "doctor_avatar", ""));
            }
            home.put("recommend_doctor", rec("index", 2, "doctor_list", doctors));
            home.put("disease", rec("index", 0, "tab_list", new ArrayList<Object>(), "label_list", labels));
            home.put("nutrition", rec("index", 1));
            return home;
        });
    }
}
