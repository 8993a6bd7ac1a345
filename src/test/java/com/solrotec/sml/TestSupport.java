package com.solrotec.sml;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.MD5Util;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for a test and drives the main looper while the app waits on it. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("sml.server", server.url());
        return server;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Counted in real sleeps: Robolectric fakes the clock of the code it loads, this class too.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Posts one event to the server as NetManger does and returns the raw reply. */
    public static String post(StandInServer server, String eventType, String entity) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        String body = "eventType=" + URLEncoder.encode(eventType, "UTF-8")
                + "&entity=" + URLEncoder.encode(entity, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers an account through the server's SMS and registration events. */
    public static void register(StandInServer server, String mobile, String password) throws Exception {
        post(server, "sapp.sms.validateNO.regSend", "{\"mobile\":\"" + mobile + "\"}");
        post(server, "sapp.user.lawyer.register", "{\"user\":{\"mobile\":\"" + mobile + "\",\"password\":\""
                + password + "\",\"validateNo\":\"" + server.smsCode(mobile) + "\"}}");
    }

    /** Registers an account and logs it in through the login screen, as a user would. */
    public static void login(StandInServer server, String mobile) throws Exception {
        register(server, mobile, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** The userNo that logging in gives, as LoginActivity stores it. */
    public static String userNo(StandInServer server, String mobile, String password) throws Exception {
        String reply = post(server, "sapp.user.login", "{\"user\":{\"userName\":\"" + mobile
                + "\",\"password\":\"" + MD5Util.MD5Encode(password) + "\"}}");
        return reply.replaceAll(".*\"userNo\":\"([^\"]*)\".*", "$1");
    }
}
