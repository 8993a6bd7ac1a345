package com.solrotec.sml.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.city.City_cnActivity;
import com.solrotec.sml.mine.activity.AddressUpdateActivity;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.mine.activity.UserUpdateActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
    private StandInServer server;
    private MineInfoActivity mine;
    private Intent opened;

    /** The gallery: one picture whose file path is in the DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register(server, "13800000002", "abc123");
        UserUtils.saveUserNo(TestSupport.userNo(server, "13800000002", "abc123"));
        mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        TestSupport.waitFor(() -> text(mine, R.id.mineinfo_details_phone_tv).equals("13800000002"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a row, runs the screen it opens to its end and hands its result back. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        mine.findViewById(row).performClick();
        opened = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private void save(Activity edit) throws Exception {
        edit.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(edit::isFinishing);
        shadowOf(mine).receiveResult(opened, shadowOf(edit).getResultCode(), null);
    }

    private void edit(int row, String value) throws Exception {
        UserUpdateActivity edit = open(row, UserUpdateActivity.class);
        ((EditText) edit.findViewById(R.id.user_edit_value_et)).setText(value);
        save(edit);
    }

    @Test
    public void editsEachFieldAndShowsItAfterSaving() throws Exception {
        edit(R.id.mineinfo_details_name_ll, "张三");
        edit(R.id.mineinfo_details_office_phone_ll, "025-1234567");
        edit(R.id.mineinfo_details_workno_ll, "A1001");
        edit(R.id.mineinfo_details_office_ll, "明理律所");
        edit(R.id.mineinfo_details_email_ll, "z@example.com");
        edit(R.id.mineinfo_details_phone_ll, "13900000002");
        TestSupport.waitFor(() -> text(mine, R.id.mineinfo_details_phone_tv).equals("13900000002"));
        assertEquals("张三", text(mine, R.id.mineinfo_details_name_tv));
        assertEquals("025-1234567", text(mine, R.id.mineinfo_details_office_phone_tv));
        assertEquals("A1001", text(mine, R.id.mineinfo_details_workno_tv));
        assertEquals("明理律所", text(mine, R.id.mineinfo_details_office_tv));
        assertEquals("z@example.com", text(mine, R.id.mineinfo_details_email_tv));

        UserUpdateActivity sex = open(R.id.mineinfo_details_sex_ll, UserUpdateActivity.class);
        ((Spinner) sex.findViewById(R.id.user_sex_spn)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(sex);
        TestSupport.waitFor(() -> text(mine, R.id.mineinfo_details_sex_tv).equals("女"));

        new City("province", 320000, "江苏省", 0, 0).save();
        new City("city", 320100, "南京市", 320000, 0).save();
        new City("county", 320102, "玄武区", 320000, 320100).save();
        AddressUpdateActivity address = open(R.id.mineinfo_details_address_ll, AddressUpdateActivity.class);
        address.findViewById(R.id.address_edit_location_tv).performClick();
        Intent pick = shadowOf(address).getNextStartedActivityForResult().intent;
        City_cnActivity city = Robolectric.buildActivity(City_cnActivity.class, pick).setup().get();
        ListView list = (ListView) city.findViewById(R.id.city_listview);
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, 0, 0);
        }
        assertTrue(city.isFinishing());
        shadowOf(address).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        ((EditText) address.findViewById(R.id.address_edit_address_et)).setText("中山路1号");
        save(address);
        TestSupport.waitFor(() -> text(mine, R.id.mineinfo_details_address_tv).equals("江苏省 南京市 玄武区中山路1号"));
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndKept() throws Exception {
        File picture = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        mine.findViewById(R.id.mineinfo_details_headview_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_gallery).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        TestSupport.waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        String profile = TestSupport.post(server, "sapp.personal.query", "{\"userNo\":\"" + UserUtils.getUserNo() + "\"}");
        assertTrue(profile, profile.matches(".*\"headImg\":\"http://[^\"]*/images/img[^\"]+\".*"));
    }
}
