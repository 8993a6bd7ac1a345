/*
 * Stand-in for the app's back end: the reference data an admin would enter there (courts and their
 * halls, judgment documents, law news, tenders, adverts and the code lists), read from data.json and
 * answered by search, conditions and paging; advert and record images are drawn at start.
 */
package com.solrotec.sml.standin;

import static com.solrotec.sml.standin.StandInServer.array;
import static com.solrotec.sml.standin.StandInServer.code;
import static com.solrotec.sml.standin.StandInServer.commMap;
import static com.solrotec.sml.standin.StandInServer.copy;
import static com.solrotec.sml.standin.StandInServer.esc;
import static com.solrotec.sml.standin.StandInServer.find;
import static com.solrotec.sml.standin.StandInServer.hasWord;
import static com.solrotec.sml.standin.StandInServer.matches;
import static com.solrotec.sml.standin.StandInServer.num;
import static com.solrotec.sml.standin.StandInServer.obj;
import static com.solrotec.sml.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * register first turns each colour listed under images into a generated PNG, then adds one handler
 * per event type. Each handler takes its records from data() on every call, and the list handlers
 * filter them with matches and hasWord before paging. Hall votes live only in the votes map inside
 * register, so they are kept in memory and start empty with each registration.
 */
public class ReferenceEvents {

    public static void register(StandInServer s) throws IOException {
        JsonObject images = obj(s.data(), "images");
        for (String name : images.keySet()) {
            s.images.put(name, png(Integer.decode(images.get(name).getAsString())));
        }
        Map<Integer, int[]> votes = new HashMap<>(); // courtHallNo -> {useful, invalid}

        s.on("sapp.court.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : records(s, "courts")) {
                if (matches(r.entity, c, true) && hasWord(r.entity, str(c, "name"), str(c, "address"))) {
                    JsonObject item = copy(c, "courtNo", "name");
                    item.add("county", commMap(num(c, "county"), area(s, num(c, "county"))));
                    item.addProperty("imgUrl", s.imageUrl(r, str(c, "img")));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.court.query.v0", r -> {
            JsonObject c = find(records(s, "courts"), "courtNo", num(r.entity, "courtNo"), "该法院不存在");
            JsonObject d = copy(c, "courtNo", "name", "address", "present", "mobile");
            d.add("county", commMap(num(c, "county"), area(s, num(c, "county"))));
            d.addProperty("imgUrl", s.imageUrl(r, str(c, "img")));
            JsonArray halls = new JsonArray();
            for (JsonElement h : c.getAsJsonArray("halls")) {
                halls.add(copy(h.getAsJsonObject(), "courtHallNo", "name"));
            }
            d.add("courtHall", halls);
            return StandInServer.ok("data", d);
        });
        s.on("sapp.court.hall.getMobile", r -> StandInServer.ok("data",
                copy(hall(s, num(r.entity, "courtHallNo")), "mobile")));
        s.on("sapp.court.hall.mobile", r -> {
            int no = num(r.entity, "courtHallNo");
            hall(s, no);
            int[] v = votes.computeIfAbsent(no, k -> new int[2]);
            v[num(r.entity, "type") == 1 ? 1 : 0]++;
            JsonObject d = new JsonObject();
            d.addProperty("useful", v[0]);
            d.addProperty("invalid", v[1]);
            return StandInServer.ok("data", d);
        });

        s.on("sapp.caseprocess.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : records(s, "caseProcesses")) {
                if (hasWord(r.entity, str(c, "title"), str(c, "content"))) {
                    JsonObject item = copy(c, "caseProcessNo", "title", "publishTime");
                    item.addProperty("imgUrl", s.imageUrl(r, str(c, "img")));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.caseprocess.query", r -> {
            JsonObject c = find(records(s, "caseProcesses"), "caseProcessNo", num(r.entity, "caseProcessNo"), "该文书不存在");
            JsonObject d = copy(c, "caseProcessNo", "title", "publishTime", "content");
            d.addProperty("imgUrl", s.imageUrl(r, str(c, "img")));
            return StandInServer.ok("data", d);
        });
        s.addGetPage("sapp.caseprocess.query", e -> page(s, "caseProcesses", "caseProcessNo", e,
                c -> html(str(c, "title"), str(c, "publishTime"), str(c, "content"))));

        s.on("sapp.news.queryList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : records(s, "news")) {
                if (hasWord(r.entity, str(n, "title"), str(n, "tagName"), str(n, "content"))) {
                    JsonObject item = copy(n, "newsNo", "title", "tagName", "createTime");
                    item.addProperty("imgUrl", s.imageUrl(r, str(n, "img")));
                    out.add(item);
                }
            }
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.news.short.url", r -> {
            int no = num(find(records(s, "news"), "newsNo", num(r.entity, "newsNo"), "该文章不存在"), "newsNo");
            JsonObject d = new JsonObject();
            d.addProperty("url", s.base(r) + "/outside?eventType=sapp.news.query&entity="
                    + URLEncoder.encode("{\"newsNo\":" + no + "}", StandardCharsets.UTF_8));
            return StandInServer.ok("data", d);
        });
        s.addGetPage("sapp.news.query", e -> page(s, "news", "newsNo", e,
                n -> html(str(n, "title"), str(n, "tagName") + "  " + str(n, "createTime"), str(n, "content"))));

        s.on("sapp.tender.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : records(s, "tenders")) {
                if (matches(r.entity, t, true) && hasWord(r.entity, str(t, "title"), str(t, "content"))) {
                    JsonObject item = copy(t, "tenderNo", "title", "createTime");
                    item.addProperty("validStr", "截止日期：" + str(t, "deadline"));
                    out.add(item);
                }
            }
            out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.tender.query", r -> StandInServer.ok("data", copy(
                find(records(s, "tenders"), "tenderNo", num(r.entity, "tenderNo"), "该招标信息不存在"),
                "tenderNo", "title", "createTime", "content")));
        s.addGetPage("sapp.tender.query", e -> page(s, "tenders", "tenderNo", e,
                t -> html(str(t, "title"), area(s, num(t, "province")) + " " + area(s, num(t, "city")) + "  "
                        + str(code(s, "Trade/industry", num(t, "industry")), "text") + "  " + str(t, "createTime"),
                        str(t, "content") + "\n截止日期：" + str(t, "deadline"))));

        s.on("sapp.advert.list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : records(s, "adverts")) {
                JsonObject item = new JsonObject();
                item.addProperty("imgUrl", s.imageUrl(r, str(a, "img")));
                out.add(item);
            }
            return StandInServer.page(out, r.entity);
        });
        s.on("sapp.base.list", r -> {
            JsonElement list = obj(s.data(), "baseLists").get(str(r.entity, "className") + "/" + str(r.entity, "fieldName"));
            return list == null ? StandInServer.fail("没有该代码表") : StandInServer.ok("list", list);
        });
        s.on("sapp.depend.list", r -> {
            JsonElement lists = obj(s.data(), "dependLists").get(str(r.entity, "className") + "/" + str(r.entity, "fieldName"));
            if (lists == null) {
                return StandInServer.fail("没有该代码表");
            }
            JsonElement list = lists.getAsJsonObject().get(String.valueOf(num(r.entity, "parentKey")));
            return StandInServer.ok("list", list == null ? new JsonArray() : list);
        });
    }

    private static List<JsonObject> records(StandInServer s, String key) {
        List<JsonObject> list = new ArrayList<>();
        array(s.data(), key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject hall(StandInServer s, int no) {
        for (JsonObject c : records(s, "courts")) {
            for (JsonElement h : c.getAsJsonArray("halls")) {
                if (num(h.getAsJsonObject(), "courtHallNo") == no) {
                    return h.getAsJsonObject();
                }
            }
        }
        throw new StandInServer.Refused("该法庭不存在");
    }

    private static String area(StandInServer s, int id) {
        return str(obj(s.data(), "areas"), String.valueOf(id));
    }

    /** The page of the entity's record, null when there is none. */
    private static String page(StandInServer s, String key, String noField, JsonObject entity,
                               Function<JsonObject, String> html) {
        try {
            return html.apply(find(records(s, key), noField, num(entity, noField), ""));
        } catch (StandInServer.Refused e) {
            return null;
        }
    }

    private static String html(String title, String sub, String text) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(esc(title)).append("</title></head><body><h3>").append(esc(title))
                .append("</h3><p style=\"color:#888\">").append(esc(sub)).append("</p>");
        for (String p : text.split("\n")) {
            b.append("<p>").append(esc(p)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** A plain 640x320 picture in one colour with a lighter band, as PNG bytes. */
    private static byte[] png(int rgb) throws IOException {
        int w = 640, h = 320;
        int light = rgb | 0x404040;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = i / w < h * 3 / 4 ? rgb : light;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
