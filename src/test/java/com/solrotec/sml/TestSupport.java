package com.solrotec.sml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.MD5Util;
import com.solrotec.sml.utils.UserUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for a test, drives the main looper while the app waits on it, and acts as a user. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("sml.server", server.url());
        return server;
    }

    public static void stopServer(StandInServer server) {
        server.stop();
        System.clearProperty("sml.server");
    }

    /** Runs the stand-in server around each test of a class that holds it as a {@code @Rule}. */
    public static class StandIn extends ExternalResource {
        public StandInServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            stopServer(server);
        }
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

    /** The userNo that logging in gives, as LoginActivity stores it; "" when the login is refused. */
    public static String userNo(StandInServer server, String mobile, String password) throws Exception {
        String reply = post(server, "sapp.user.login", "{\"user\":{\"userName\":\"" + mobile
                + "\",\"password\":\"" + MD5Util.MD5Encode(password) + "\"}}");
        return reply.contains("\"userNo\":\"") ? reply.replaceAll(".*\"userNo\":\"([^\"]*)\".*", "$1") : "";
    }

    /**
     * Registers an account (password abc123) with its lawyer name filled in, and stores its userNo
     * as a login does, without the login screen.
     */
    public static String loginByServer(StandInServer server, String mobile) throws Exception {
        register(server, mobile, "abc123");
        UserUtils.saveUserNo(userNo(server, mobile, "abc123"));
        post(server, "sapp.personal.edit", "{\"userNo\":\"" + UserUtils.getUserNo()
                + "\",\"lawyer\":{\"key\":\"lawyerName\",\"value\":\"律师" + mobile.substring(7) + "\"}}");
        return UserUtils.getUserNo();
    }

    /** Fills in the login screen and taps 登录. */
    public static LoginActivity tapLogin(String mobile, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_pwd_cb)).setChecked(remember);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs a registered account (password abc123) in through the login screen, as a user would. */
    public static void login(String mobile) throws Exception {
        waitFor(tapLogin(mobile, "abc123", false)::isFinishing);
    }

    /** Creates and shows the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps the title's right button, then the item of the popup menu it opens, which must be shown. */
    public static void menu(Activity activity, int itemId) {
        activity.findViewById(R.id.title_right_btn).performClick();
        View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
    }

    /** Opens a filter button's list popup and, once it holds the entry, picks the entry at pos. */
    public static void pick(View button, int pos) throws Exception {
        button.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > pos);
        list.performItemClick(null, pos, pos);
    }

    /** Scrolls the list back to its top and pulls it down far enough to refresh it. */
    public static void pull(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        for (int i = 0; i < 50 && list.getChildCount() > 0
                && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        drag(ptr, 10, 300, 500);
    }

    /** Scrolls the list to its end and pulls it up far enough to load the next page. */
    public static void pullUp(PullToRefreshListView ptr) {
        scrollToEnd(ptr.getRefreshableView());
        drag(ptr, 400, 200, 10);
    }

    public static void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    private static void drag(PullToRefreshListView ptr, int... ys) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 10, ys[Math.min(i, 2)], 0));
        }
    }

    /** Taps `button`, then 相册 in the photo dialog, and hands a picture back as the gallery would. */
    public static void pickFromGallery(Activity a, int button) throws Exception {
        Intent pick = choosePhoto(a, button, R.id.dialog_img_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File shot = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.parse("content://gallery/images/7");
        shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's row
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return shot.getPath(); }
            public void close() { }
        });
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** As pickFromGallery, but the gallery hands back a picture that no file stands behind. */
    public static void pickWithoutFileFromGallery(Activity a, int button) {
        Intent pick = choosePhoto(a, button, R.id.dialog_img_gallery);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/8")));
    }

    /** The media provider's scan of a camera's output file, which Android asks for as the camera starts: the file keeps its file Uri. */
    public static class MediaScan extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps `button`, then 拍照 in the photo dialog, and returns the camera intent the screen started. */
    public static Intent startCamera(Activity a, int button) {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        return choosePhoto(a, button, R.id.dialog_img_camera);
    }

    /** With storage mounted, taps `button`, then `choice` in the photo dialog; returns the intent started for its result. */
    private static Intent choosePhoto(Activity a, int button, int choice) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Makes the default time zone one where it is now 15 o'clock (16 if the hour turns meanwhile) and returns the old one. */
    public static TimeZone zoneAtThreePm() {
        TimeZone old = TimeZone.getDefault();
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        return old;
    }
}
