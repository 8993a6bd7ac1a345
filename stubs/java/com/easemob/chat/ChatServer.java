// Stand-in for the chat SDK (com.easemob): its link to the chat server, here the chat part of the
// stand-in server (POST form fields eventType and entity to the sml.server address).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class ChatServer {

    /** Posts one event; returns the reply when its err is 0, else throws with err and errMsg. */
    static JsonObject call(String eventType, JsonObject entity) throws EaseMobException {
        JsonObject reply;
        try {
            String url = System.getProperty("sml.server", "http://app.lawservice.example/outside");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String body = "eventType=" + URLEncoder.encode(eventType, "UTF-8")
                    + "&entity=" + URLEncoder.encode(entity.toString(), "UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // An error status still carries the server's {"err","errMsg"} in the error stream.
            int status = conn.getResponseCode();
            InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (stream == null) {
                throw new IOException("HTTP " + status);
            }
            Reader in = new InputStreamReader(stream, "UTF-8");
            try {
                reply = JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (IOException | JsonParseException | IllegalStateException e) {
            throw new EaseMobException(-1, e.toString());
        }
        int err = reply.get("err").getAsInt();
        if (err != 0) {
            throw new EaseMobException(err, reply.get("errMsg").getAsString());
        }
        return reply;
    }
}
