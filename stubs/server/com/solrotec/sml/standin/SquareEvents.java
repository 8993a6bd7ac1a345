/*
 * Stand-in for the app's back end: the cooperation board (办案协作). Each user's posts are kept in
 * memory; the board lists the open posts of all users by conditions, keyword and page.
 */
package com.solrotec.sml.standin;

import static com.solrotec.sml.standin.StandInServer.code;
import static com.solrotec.sml.standin.StandInServer.copy;
import static com.solrotec.sml.standin.StandInServer.find;
import static com.solrotec.sml.standin.StandInServer.hasWord;
import static com.solrotec.sml.standin.StandInServer.map;
import static com.solrotec.sml.standin.StandInServer.matches;
import static com.solrotec.sml.standin.StandInServer.now;
import static com.solrotec.sml.standin.StandInServer.num;
import static com.solrotec.sml.standin.StandInServer.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts live in one list shared by the handlers registered here, newest first, and squareNo comes
 * from a counter that starts at 1. Edit, status change and delete go through own(), which refuses
 * posts of other users. Only posts whose status key is 1 appear on the public board.
 */
public class SquareEvents {

    private static final String[] MAPS = {"type", "role", "province", "city"};
    private static final String GONE = "该协作不存在或已删除";

    public static void register(StandInServer s) {
        List<JsonObject> squares = new ArrayList<>(); // newest first
        int[] next = {1};

        s.on("sapp.square.addoredit.v0", r -> {
            String user = s.store.me(r).userNo;
            JsonObject in = r.entity.getAsJsonObject("square");
            JsonObject sq;
            if (num(in, "squareNo") > 0) {
                sq = own(squares, num(in, "squareNo"), user);
            } else {
                sq = new JsonObject();
                sq.addProperty("squareNo", next[0]++);
                sq.addProperty("userNo", user);
                sq.addProperty("publishTime", now());
                sq.add("status", code(s, "Square/status", 1));
                squares.add(0, sq);
            }
            for (String f : MAPS) {
                sq.add(f, map(in.get(f)));
            }
            for (String f : new String[] {"title", "content", "phone"}) {
                sq.addProperty(f, str(in, f));
            }
            String img = str(in, "imgNames");
            if (!img.isEmpty()) {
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
                        && matches(r.entity, sq, true)
                        && hasWord(r.entity, str(sq, "title"), str(sq, "content"))) {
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
            JsonObject sq = find(squares, "squareNo", num(r.entity, "squareNo"), GONE);
            JsonObject d = copy(sq, "phone", "title", "squareNo", "status", "province", "city", "type", "role", "content");
            d.addProperty("imgUrl", imgUrl(s, r, sq));
            String owner = str(sq, "userNo");
            String sex = s.store.profileField(owner, "sex");
            JsonObject lawyer = new JsonObject();
            lawyer.addProperty("lawyerName", s.lawyerName(owner));
            lawyer.addProperty("mobile", s.lawyerMobile(owner));
            lawyer.addProperty("sex", sex.isEmpty() ? "" : sex.equals("0") ? "男" : "女");
            d.add("lawyer", lawyer);
            return StandInServer.ok("data", d);
        });
        s.on("sapp.square.status.change", r -> {
            JsonObject sq = own(squares, num(r.entity, "squareNo"), s.store.me(r).userNo);
            sq.add("status", code(s, "Square/status", num(map(r.entity.get("status")), "key") == 1 ? 1 : 0));
            return StandInServer.ok();
        });
        s.on("sapp.square.del", r -> {
            squares.remove(own(squares, num(r.entity, "squareNo"), s.store.me(r).userNo));
            return StandInServer.ok();
        });
        s.on("sapp.my.square.list", r -> {
            String user = s.store.me(r).userNo;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sq : squares) {
                if (str(sq, "userNo").equals(user)) {
                    JsonObject item = copy(sq, "title", "publishTime", "squareNo", "status");
                    item.addProperty("imgUrls", imgUrl(s, r, sq));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
    }

    private static String imgUrl(StandInServer s, StandInServer.Request r, JsonObject sq) {
        return sq.has("imgName") ? s.imageUrl(r, str(sq, "imgName")) : null;
    }

    private static JsonObject own(List<JsonObject> squares, int no, String user) {
        JsonObject sq = find(squares, "squareNo", no, GONE);
        if (!str(sq, "userNo").equals(user)) {
            throw new StandInServer.Refused("只能修改自己发布的协作");
        }
        return sq;
    }
}
