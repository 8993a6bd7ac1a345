/*
 * Stand-in for the app's back end: the cooperation board (办案协作). Each user's posts are kept in
 * memory; the board lists the open posts of all users by conditions, keyword and page.
 */
package com.solrotec.sml.standin;

import static com.solrotec.sml.standin.ReferenceEvents.codeText;
import static com.solrotec.sml.standin.ReferenceEvents.commMap;
import static com.solrotec.sml.standin.ReferenceEvents.copy;
import static com.solrotec.sml.standin.ReferenceEvents.num;
import static com.solrotec.sml.standin.ReferenceEvents.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SquareEvents {

    private static final String[] MAPS = {"type", "role", "province", "city"};

    public static void register(StandInServer s) {
        List<JsonObject> squares = new ArrayList<>(); // newest first
        int[] next = {1};

        s.on("sapp.square.addoredit.v0", r -> {
            String user = r.userNo();
            if (user == null) {
                return StandInServer.fail("请先登录");
            }
            JsonObject in = r.entity.getAsJsonObject("square");
            JsonObject sq;
            if (num(in, "squareNo") > 0) {
                sq = own(squares, num(in, "squareNo"), user);
            } else {
                sq = new JsonObject();
                sq.addProperty("squareNo", next[0]++);
                sq.addProperty("userNo", user);
                sq.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                sq.add("status", status(s, 1));
                squares.add(0, sq);
            }
            for (String f : MAPS) {
                sq.add(f, commMapOf(in.get(f)));
            }
            for (String f : new String[] {"title", "content", "phone"}) {
                sq.addProperty(f, str(in, f));
            }
            String img = str(in, "imgNames");
            if (img != null && !img.isEmpty()) {
                sq.addProperty("imgName", img);
            } else {
                sq.remove("imgName"); // an edit without imgNames drops the image
            }
            return StandInServer.ok("data", copy(sq, "squareNo"));
        });
        s.on("sapp.square.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sq : squares) {
                if (num(sq.getAsJsonObject("status"), "key") == 1
                        && ReferenceEvents.matches(r.entity, f -> sq.get(f) != null && sq.get(f).isJsonObject()
                                ? str(sq.getAsJsonObject(f), "key") : null)
                        && ReferenceEvents.hasWord(r.entity, str(sq, "title"), str(sq, "content"))) {
                    JsonObject item = copy(sq, "title", "publishTime", "squareNo", "status", "role");
                    item.addProperty("imgUrls", imgUrl(s, r, sq));
                    item.addProperty("lawyerName", s.lawyerName(str(sq, "userNo")));
                    item.addProperty("mobile", str(sq, "phone"));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.square.query", r -> {
            JsonObject sq = find(squares, num(r.entity, "squareNo"));
            JsonObject d = copy(sq, "phone", "title", "squareNo", "status", "province", "city", "type", "role", "content");
            d.addProperty("imgUrl", imgUrl(s, r, sq));
            String owner = str(sq, "userNo");
            String sex = s.store.profileField(owner, "sex");
            JsonObject lawyer = new JsonObject();
            lawyer.addProperty("lawyerName", s.lawyerName(owner));
            lawyer.addProperty("mobile", s.lawyerMobile(owner));
            lawyer.addProperty("sex", sex == null || sex.isEmpty() ? "" : sex.equals("0") ? "男" : "女");
            d.add("lawyer", lawyer);
            return StandInServer.ok("data", d);
        });
        s.on("sapp.square.status.change", r -> {
            JsonObject sq = own(squares, num(r.entity, "squareNo"), r.userNo());
            sq.add("status", status(s, num(commMapOf(r.entity.get("status")), "key") == 1 ? 1 : 0));
            return StandInServer.ok();
        });
        s.on("sapp.square.del", r -> {
            squares.remove(own(squares, num(r.entity, "squareNo"), r.userNo()));
            return StandInServer.ok();
        });
        s.on("sapp.my.square.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sq : squares) {
                if (sq.get("userNo").getAsString().equals(r.userNo())) {
                    JsonObject item = copy(sq, "title", "publishTime", "squareNo", "status");
                    item.addProperty("imgUrls", imgUrl(s, r, sq));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
    }

    /** A {key,text} that arrives as an object or as the JSON text of one (null when absent). */
    private static JsonObject commMapOf(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonObject status(StandInServer s, int key) {
        return commMap(key, codeText(s, "Square/status", key));
    }

    private static String imgUrl(StandInServer s, StandInServer.Request r, JsonObject sq) {
        return sq.has("imgName") ? s.imageUrl(r, str(sq, "imgName")) : null;
    }

    private static JsonObject find(List<JsonObject> squares, int no) {
        for (JsonObject sq : squares) {
            if (num(sq, "squareNo") == no) {
                return sq;
            }
        }
        throw new StandInServer.Refused("该协作不存在或已删除");
    }

    private static JsonObject own(List<JsonObject> squares, int no, String user) {
        JsonObject sq = find(squares, no);
        if (!sq.get("userNo").getAsString().equals(user)) {
            throw new StandInServer.Refused("只能修改自己发布的协作");
        }
        return sq;
    }
}
