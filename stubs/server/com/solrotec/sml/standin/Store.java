/*
 * Stand-in for the app's back end: the state of each user (account, profile, SMS codes, chat
 * contacts and messages, images, tasks, reminders, court notices, cases), kept in memory, and the
 * events that read and change it.
 */
package com.solrotec.sml.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrotec.sml.standin.StandInServer.Refused;
import com.solrotec.sml.standin.StandInServer.Request;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.solrotec.sml.standin.StandInServer.array;
import static com.solrotec.sml.standin.StandInServer.code;
import static com.solrotec.sml.standin.StandInServer.esc;
import static com.solrotec.sml.standin.StandInServer.fail;
import static com.solrotec.sml.standin.StandInServer.fieldText;
import static com.solrotec.sml.standin.StandInServer.find;
import static com.solrotec.sml.standin.StandInServer.map;
import static com.solrotec.sml.standin.StandInServer.matches;
import static com.solrotec.sml.standin.StandInServer.now;
import static com.solrotec.sml.standin.StandInServer.num;
import static com.solrotec.sml.standin.StandInServer.obj;
import static com.solrotec.sml.standin.StandInServer.ok;
import static com.solrotec.sml.standin.StandInServer.page;
import static com.solrotec.sml.standin.StandInServer.str;

/**
 * Nothing in this stub proves how the real back end behaves. Calling register binds each event
 * name to a handler on the given StandInServer. The handlers that act for a user find the caller
 * through me, which refuses a missing or unknown userNo. Tasks, reminders, court notices and cases
 * go in per-user lists found by userNo and kind. Record numbers, message ids, SMS ids and image
 * names all take their number from the one counter nextNo, so they rise together across all users
 * and kinds.
 */
class Store {

    /** The profile fields that sapp.personal.query answers and sapp.personal.edit may change. */
    static final List<String> PROFILE = Arrays.asList("lawyerName", "email", "sex", "mobile",
            "officePhone", "firmName", "address", "workYear", "workNo", "headImg", "location");

    static class Account {
        String userNo, loginName, password;
        final JsonObject profile = new JsonObject();
    }

    private static final String GONE = "记录不存在或已删除";

    private final StandInServer s;
    /** The last code made for each mobile, for StandInServer.smsCode. */
    final Map<String, String> lastCode = new ConcurrentHashMap<>();
    /** Outstanding codes by "purpose:mobile". */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> byNo = new LinkedHashMap<>();
    private final Map<String, Account> byLogin = new HashMap<>();
    /** Chat contacts, by login name. */
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** Each user's records by "userNo/kind". */
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    /** The userNo of each uploaded image's uploader, by image name. */
    private final Map<String, String> uploaders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextNo = 1;

    Store(StandInServer s) {
        this.s = s;
    }

    void register() {
        // accounts
        s.on("sapp.sms.validateNO.regSend", r -> sendCode(r, "reg"));
        s.on("sapp.sms.validateNo.pwdSend", r -> sendCode(r, "pwd"));
        s.on("sapp.sms.validateNo.check", r -> {
            String mobile = str(r.entity, "mobile"), code = str(r.entity, "validateNo");
            if (!code.equals(codes.get("pwd:" + mobile)) && !code.equals(codes.get("reg:" + mobile))) {
                return fail("验证码错误或已失效");
            }
            return ok();
        });
        s.on("sapp.user.lawyer.register", r -> {
            JsonObject u = obj(r.entity, "user");
            String mobile = str(u, "mobile"), password = str(u, "password");
            if (mobile.isEmpty() || password.isEmpty()) {
                return fail("手机号和密码不能为空");
            }
            if (byLogin.containsKey(mobile)) {
                return fail("该手机号已注册");
            }
            takeCode("reg", mobile, str(u, "validateNo"));
            Account a = new Account();
            a.userNo = String.valueOf(10000 + byNo.size() + 1);
            a.loginName = mobile;
            a.password = md5(password);
            for (String f : PROFILE) {
                a.profile.addProperty(f, "");
            }
            a.profile.addProperty("mobile", mobile);
            byNo.put(a.userNo, a);
            byLogin.put(mobile, a);
            return userNo(a);
        });
        s.on("sapp.user.password.forget", r -> {
            JsonObject u = obj(r.entity, "user");
            Account a = byLogin.get(str(u, "mobile"));
            if (a == null) {
                return fail("该手机号未注册");
            }
            if (str(u, "password").isEmpty()) {
                return fail("密码不能为空");
            }
            takeCode("pwd", a.loginName, str(u, "validateNo"));
            a.password = str(u, "password").toLowerCase();
            return userNo(a);
        });
        s.on("sapp.user.login", r -> {
            JsonObject u = obj(r.entity, "user");
            Account a = byLogin.get(str(u, "userName"));
            if (a == null || !a.password.equalsIgnoreCase(str(u, "password"))) {
                return fail("用户名或密码错误");
            }
            return userNo(a);
        });
        s.on("sapp.personal.query", r -> ok("data", profile(r, me(r))));
        s.on("sapp.personal.edit", r -> {
            Account a = me(r);
            Map<String, String> pairs = pairs(obj(r.entity, "lawyer"));
            if (pairs.isEmpty()) {
                return fail("没有要修改的资料");
            }
            for (Map.Entry<String, String> p : pairs.entrySet()) {
                if (!PROFILE.contains(p.getKey())) {
                    return fail("不能修改的资料项: " + p.getKey());
                }
            }
            pairs.forEach((k, v) -> a.profile.addProperty(k, v));
            return ok();
        });
        // the business screens need the lawyer's profile: without a name the app sends the user to fill it in
        s.on("sapp.business.validate.my.data", r -> str(me(r).profile, "lawyerName").isEmpty()
                ? fail("请先完善个人资料") : ok());
        s.on("sapp.load.card.html", r -> {
            JsonObject e = new JsonObject();
            e.addProperty("userNo", me(r).userNo);
            return ok("url", s.base(r) + "/outside?eventType=sapp.load.card.html&entity="
                    + URLEncoder.encode(e.toString(), StandardCharsets.UTF_8));
        });
        s.addGetPage("sapp.load.card.html", this::cardPage);

        // chat users and the chat part
        s.on("sapp.hx.hy.user.list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String login : friends.getOrDefault(me(r).loginName, Set.of())) {
                list.add(chatUser(r, byLogin.get(login)));
            }
            return page(list, r.entity);
        });
        s.on("sapp.hx.user.list", r -> {
            String kw = str(r.entity, "keyWord");
            List<JsonObject> list = new ArrayList<>();
            for (Account a : byNo.values()) {
                if (str(a.profile, "lawyerName").contains(kw) || a.loginName.contains(kw)) {
                    list.add(chatUser(r, a));
                }
            }
            return page(list, r.entity);
        });
        s.on("sapp.hx.users", r -> {
            List<JsonObject> list = new ArrayList<>();
            JsonElement ids = r.entity.get("emJids");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                Account a = byLogin.get(id.getAsString());
                if (a != null) {
                    list.add(chatUser(r, a));
                }
            }
            return page(list, r.entity);
        });
        s.on("hx.login", r -> {
            Account a = byLogin.get(str(r.entity, "username"));
            return a != null && a.password.equalsIgnoreCase(str(r.entity, "password"))
                    ? ok() : fail("用户名或密码错误");
        });
        s.on("hx.contact.add", r -> {
            String user = chatName(r, "username"), peer = chatName(r, "peer");
            if (user.equals(peer)) {
                return fail("不能添加自己为好友");
            }
            friends.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(peer);
            friends.computeIfAbsent(peer, k -> new LinkedHashSet<>()).add(user);
            return ok();
        });
        s.on("hx.message.send", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("msgId", "msg" + nextNo++);
            m.addProperty("from", chatName(r, "from"));
            m.addProperty("to", chatName(r, "to"));
            m.addProperty("text", str(r.entity, "text"));
            m.addProperty("time", System.currentTimeMillis());
            messages.add(m);
            JsonObject d = new JsonObject();
            d.add("msgId", m.get("msgId"));
            d.add("time", m.get("time"));
            return ok("data", d);
        });
        s.on("hx.message.list", r -> {
            String user = str(r.entity, "username"), peer = str(r.entity, "peer");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages) {
                String from = str(m, "from"), to = str(m, "to");
                if (from.equals(user) && to.equals(peer) || from.equals(peer) && to.equals(user)) {
                    list.add(m);
                }
            }
            return page(list, null);
        });

        // images
        s.on("sapp.image.upload", r -> {
            Account a = me(r);
            if (r.upload == null) {
                return fail("没有上传的图片");
            }
            String ext = r.uploadName != null && r.uploadName.matches(".*\\.[A-Za-z]{3,4}")
                    ? r.uploadName.substring(r.uploadName.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = "img" + nextNo++ + "_" + System.currentTimeMillis() + ext;
            s.images.put(name, r.upload);
            uploaders.put(name, a.userNo);
            JsonObject d = new JsonObject();
            d.addProperty("imgUrl", s.imageUrl(r, name));
            return ok("data", d);
        });
        s.on("sapp.image.del", r -> {
            Account a = me(r);
            String url = str(r.entity, "imgUrl"), name = url.substring(url.lastIndexOf('/') + 1);
            if (!s.images.containsKey(name)) {
                return fail("图片不存在");
            }
            String uploader = uploaders.get(name);
            if (uploader != null && !uploader.equals(a.userNo)) {
                return fail("只能删除自己上传的图片");
            }
            uploaders.remove(name);
            s.images.remove(name);
            return ok();
        });

        // tasks
        s.on("sapp.task.list", r -> page(select(recs(r, "task"), r.entity), r.entity));
        s.on("sapp.task.query", r -> ok("data", find(recs(r, "task"), "taskNo", num(r.entity, "taskNo"), GONE)));
        s.on("sapp.task.status.change", r -> {
            find(recs(r, "task"), "taskNo", num(r.entity, "taskNo"), GONE)
                    .add("status", code(s, "Task/status", num(r.entity, "status")));
            return ok();
        });
        s.on("sapp.task.edit", r -> {
            JsonObject t = obj(r.entity, "task"), rec;
            if (str(t, "taskNo").isEmpty()) {
                rec = add(recs(r, "task"), "taskNo");
                rec.add("id", rec.get("taskNo"));
                rec.addProperty("createTime", now());
                rec.add("status", code(s, "Task/status", 0));
            } else {
                rec = find(recs(r, "task"), "taskNo", num(t, "taskNo"), GONE);
            }
            rec.addProperty("title", str(t, "title"));
            rec.addProperty("remark", str(t, "remark"));
            return ok("data", rec);
        });
        s.on("sapp.task.del", r -> remove(recs(r, "task"), "taskNo", num(r.entity, "taskNo")));

        // reminders: lists carry beforeTime as its int key, details as a {key,text} pair
        s.on("sapp.remind.edit", r -> {
            JsonObject in = obj(r.entity, "remind");
            int no = num(in, "remindNo");
            JsonObject rec = no > 0 ? find(recs(r, "remind"), "remindNo", no, GONE) : add(recs(r, "remind"), "remindNo");
            for (String f : new String[] {"title", "content", "remindTime"}) {
                rec.addProperty(f, str(in, f));
            }
            rec.add("type", code(s, "Remind/type", num(in, "type")));
            rec.addProperty("beforeTime", num(in, "beforeTime"));
            return ok("data", remindDetails(rec));
        });
        s.on("sapp.remind.query", r -> ok("data", remindDetails(find(recs(r, "remind"), "remindNo", num(r.entity, "remindNo"), GONE))));
        s.on("sapp.remind.del", r -> remove(recs(r, "remind"), "remindNo", num(r.entity, "remindNo")));
        s.on("sapp.remind.list", r -> page(select(recs(r, "remind"), r.entity), r.entity));

        // court notices
        s.on("sapp.courtnotice.addoredit", r -> {
            JsonObject in = obj(r.entity, "courtNotice");
            int no = num(in, "courtNoticeNo");
            JsonObject rec = no > 0 ? find(recs(r, "notice"), "courtNoticeNo", no, GONE) : add(recs(r, "notice"), "courtNoticeNo");
            for (String f : new String[] {"title", "location", "remark", "sender", "addressee", "noticeTime"}) {
                rec.addProperty(f, str(in, f));
            }
            rec.add("event", code(s, "CourtNotice/event", num(in, "event")));
            rec.add("type", code(s, "CourtNotice/type", num(in, "type")));
            return ok("data", rec);
        });
        s.on("sapp.courtnotice.list", r -> page(select(recs(r, "notice"), r.entity), r.entity));
        s.on("sapp.courtnotice.query", r -> ok("data", find(recs(r, "notice"), "courtNoticeNo", num(r.entity, "courtNoticeNo"), GONE)));
        s.on("sapp.courtnotice.del", r -> remove(recs(r, "notice"), "courtNoticeNo", num(r.entity, "courtNoticeNo")));

        // cases: the three code fields arrive as JSON strings of {key,text}
        s.on("sapp.caseman.addoredit", r -> {
            JsonObject in = obj(r.entity, "caseMan");
            int no = num(in, "casemanNo");
            JsonObject rec = no > 0 ? find(recs(r, "case"), "casemanNo", no, GONE) : add(recs(r, "case"), "casemanNo");
            for (String f : new String[] {"title", "entrust", "caseResult", "caseNum", "imgNames"}) {
                rec.addProperty(f, str(in, f));
            }
            for (String f : new String[] {"caseNature", "trialProcess", "trialRole"}) {
                rec.add(f, map(in.get(f)));
            }
            return ok("data", caseOut(r, rec));
        });
        s.on("sapp.caseman.list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : select(recs(r, "case"), r.entity)) {
                list.add(caseOut(r, rec));
            }
            return page(list, r.entity);
        });
        s.on("sapp.caseman.query", r -> ok("data", caseOut(r, find(recs(r, "case"), "casemanNo", num(r.entity, "casemanNo"), GONE))));
        s.on("sapp.caseman.del", r -> remove(recs(r, "case"), "casemanNo", num(r.entity, "casemanNo")));
    }

    String profileField(String userNo, String field) {
        Account a = userNo == null ? null : byNo.get(userNo);
        return a == null ? "" : str(a.profile, field);
    }

    // ---- accounts ----

    private Object sendCode(Request r, String purpose) {
        String mobile = str(r.entity, "mobile");
        if (mobile.isEmpty()) {
            return fail("请输入手机号");
        }
        if (purpose.equals("reg") && byLogin.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (purpose.equals("pwd") && !byLogin.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + mobile, code);
        lastCode.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        JsonObject d = new JsonObject();
        d.addProperty("smsMessageId", "sms" + nextNo++);
        d.addProperty("dateCreated", now());
        return ok("data", d);
    }

    /** Uses up the outstanding code of that purpose, or refuses a wrong or stale one. */
    private void takeCode(String purpose, String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(purpose + ":" + mobile))) {
            throw new Refused("验证码错误或已失效");
        }
        codes.remove(purpose + ":" + mobile);
    }

    private static Object userNo(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("userNo", a.userNo);
        return ok("data", d);
    }

    Account me(Request r) {
        Account a = r.userNo() == null ? null : byNo.get(r.userNo());
        if (a == null) {
            throw new Refused("用户不存在，请重新登录");
        }
        return a;
    }

    private JsonObject profile(Request r, Account a) {
        JsonObject p = a.profile.deepCopy();
        String img = str(p, "headImg");
        p.addProperty("headImg", img.isEmpty() || img.startsWith("http") ? img : s.imageUrl(r, img));
        return p;
    }

    /**
     * The profile edits a lawyer object carries: {"key","value"} or {"keys":[…],"values":[…]} as the
     * app sends them, or profile fields named directly.
     */
    private static Map<String, String> pairs(JsonObject lawyer) {
        Map<String, String> out = new LinkedHashMap<>();
        if (lawyer.has("key")) {
            out.put(str(lawyer, "key"), str(lawyer, "value"));
        }
        JsonArray keys = array(lawyer, "keys"), values = array(lawyer, "values");
        for (int i = 0; i < keys.size(); i++) {
            out.put(keys.get(i).getAsString(), i < values.size() ? values.get(i).getAsString() : "");
        }
        return out;
    }

    private String cardPage(JsonObject entity) {
        Account a = byNo.get(str(entity, "userNo"));
        if (a == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>")
                .append(esc(str(a.profile, "lawyerName"))).append("</title></head><body>");
        String[][] rows = {{"lawyerName", "姓名"}, {"firmName", "律所"}, {"mobile", "手机"},
                {"officePhone", "办公电话"}, {"email", "邮箱"}, {"address", "地址"}};
        for (String[] row : rows) {
            String v = row[0].equals("address") ? str(a.profile, "location") + str(a.profile, "address")
                    : str(a.profile, row[0]);
            b.append("<p>").append(row[1]).append(": ").append(esc(v)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    // ---- chat ----

    private String chatName(Request r, String field) {
        String name = str(r.entity, field);
        if (!byLogin.containsKey(name)) {
            throw new Refused("用户不存在: " + name);
        }
        return name;
    }

    private JsonObject chatUser(Request r, Account a) {
        JsonObject p = profile(r, a), u = new JsonObject();
        String name = str(p, "lawyerName");
        u.addProperty("userName", name.isEmpty() ? a.loginName : name);
        u.addProperty("loginName", a.loginName);
        u.addProperty("mobile", str(p, "mobile"));
        u.addProperty("orgName", str(p, "firmName"));
        u.addProperty("headImg", str(p, "headImg"));
        return u;
    }

    // ---- records ----

    private List<JsonObject> recs(Request r, String kind) {
        return records.computeIfAbsent(me(r).userNo + "/" + kind, k -> new ArrayList<>());
    }

    private JsonObject add(List<JsonObject> list, String noField) {
        JsonObject rec = new JsonObject();
        rec.addProperty(noField, nextNo++);
        list.add(rec);
        return rec;
    }

    private static Object remove(List<JsonObject> list, String noField, int no) {
        list.remove(find(list, noField, no, GONE));
        return ok();
    }

    /** The records that meet the entity's conds (op 2 = contains, else equals), in its orders. */
    private static List<JsonObject> select(List<JsonObject> all, JsonObject entity) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : all) {
            if (matches(entity, rec, false)) {
                out.add(rec);
            }
        }
        JsonArray orders = array(entity, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) { // the first order counts most
            JsonObject o = orders.get(i).getAsJsonObject();
            String field = str(o, "field");
            Comparator<JsonObject> c = Comparator.comparing(rec -> fieldText(rec, field),
                    Comparator.nullsFirst(Store::compareText));
            out.sort("desc".equalsIgnoreCase(str(o, "dir")) ? c.reversed() : c);
        }
        return out;
    }

    private static int compareText(String a, String b) {
        if (a.matches("-?\\d{1,18}") && b.matches("-?\\d{1,18}")) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return a.compareTo(b);
    }

    private JsonObject remindDetails(JsonObject rec) {
        JsonObject d = rec.deepCopy();
        d.add("beforeTime", code(s, "Remind/beforeTime", num(rec, "beforeTime")));
        return d;
    }

    private JsonObject caseOut(Request r, JsonObject rec) {
        JsonObject d = rec.deepCopy();
        String img = str(rec, "imgNames");
        d.addProperty("imgUrls", img.isEmpty() || img.startsWith("http") ? img : s.imageUrl(r, img));
        return d;
    }

    private static String md5(String plain) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
